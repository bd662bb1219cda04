/*
 * Shows a list of strings as a horizontally scrolling row of rounded, clickable labels. The
 * setTags overloads form a chain: each stores one more style option and delegates to the shorter
 * form, ending in setTags(List), which rebuilds every label from the stored fields. Because those
 * fields persist, a later call with fewer arguments reuses the earlier styling. Label colors come
 * from the principal color or from a hash of the label text, optionally blended toward the
 * principal color. Clicks report the label's index and text to the delegate.
 */
package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class TagsView extends HorizontalScrollView {

    private LinearLayout container;
    private float customHorizontalPadding = 15; // Default padding value
    private int fontSize = 14; // Default font size
    private boolean usarColorPrincipal; // Use the main color for every tag
    private boolean usarColorBase; // Base color blending setting
    private boolean sinRelleno; // No background fill
    private float cornerRadius = 8; // Default corner radius

    private List<String> tags;

    /**
     * Only the longest setTags overload assigns this field. The click listeners read it at click
     * time, so the most recently assigned delegate receives the callback.
     */
    private TagsViewDelegate delegado;

    public TagsView(Context context) {
        super(context);
        init();
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        addView(container);
        setHorizontalScrollBarEnabled(false); // Disable horizontal scrollbar
    }

    public void setTags(List<String> tags, boolean usarColorPrincipal, float customHorizontalPadding, int fontSize, boolean sinRelleno, boolean usarColorBase, float cornerRadius,TagsViewDelegate delegado) {
        this.delegado=delegado;
        this.cornerRadius = cornerRadius;
        setTags(tags, usarColorPrincipal, customHorizontalPadding, fontSize, sinRelleno, usarColorBase);
    }

    public void setTags(List<String> tags, boolean usarColorPrincipal, float customHorizontalPadding, int fontSize, boolean sinRelleno, boolean usarColorBase, float cornerRadius) {
        this.cornerRadius = cornerRadius;
        setTags(tags, usarColorPrincipal, customHorizontalPadding, fontSize, sinRelleno, usarColorBase);
    }

    public void setTags(List<String> tags, boolean usarColorPrincipal, float customHorizontalPadding, int fontSize, boolean sinRelleno, boolean usarColorBase) {
        this.usarColorBase = usarColorBase;
        setTags(tags, usarColorPrincipal, customHorizontalPadding, fontSize, sinRelleno);
    }

    public void setTags(List<String> tags, boolean usarColorPrincipal, float customHorizontalPadding, int fontSize, boolean sinRelleno) {
        this.sinRelleno = sinRelleno;
        setTags(tags, usarColorPrincipal, customHorizontalPadding, fontSize);
    }

    public void setTags(List<String> tags, boolean usarColorPrincipal, float customHorizontalPadding, int fontSize) {
        this.usarColorPrincipal = usarColorPrincipal;
        this.customHorizontalPadding = customHorizontalPadding;
        this.fontSize = fontSize;
        setTags(tags);
    }


    /**
     * tags must be non-null, since the loop iterates it directly; an empty list just clears the
     * row. Every label is discarded and recreated, so click indices always match positions in the
     * latest list.
     */
    public void setTags(List<String> tags) {
        this.tags=tags;
        container.removeAllViews();
        int indice=0;
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setGravity(Gravity.CENTER);
            tagView.setText(tag);
            tagView.setTextColor(Color.WHITE); // Default white text color
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize); // Set font size
            tagView.setPadding((int) customHorizontalPadding, 0, (int) customHorizontalPadding, 0); // Set padding
            tagView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.gotham_medium));

            // Fetched for each tag and used either directly or as the blend base in
            // getColorForTag.
            int colorPrincipal = Utils.obtenerColorPrincipal(getContext());

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(cornerRadius); // Set custom corner radius
            background.setColor(usarColorPrincipal ? colorPrincipal : getColorForTag(tag,usarColorBase,colorPrincipal)); // Set background color

            // Outline mode overrides the fill set above: the fill becomes white, and the tag's
            // color moves to the text and to a 2 px border.
            if(sinRelleno)
            {
                background.setColor(Color.WHITE); // White background
                tagView.setTextColor(usarColorPrincipal ? colorPrincipal : getColorForTag(tag,usarColorBase,colorPrincipal));
                background.setStroke(2, (usarColorPrincipal ? colorPrincipal : getColorForTag(tag,usarColorBase,colorPrincipal)));
            }


            tagView.setBackground(background);



            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            // A fixed 15 px gap follows each label, including the last one.
            params.setMargins(0, 0, 15, 0);
            tagView.setLayoutParams(params);
            container.addView(tagView);

            // Copied into a final local so that the anonymous listener keeps this tag's index.
            final int finalIndice = indice;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(delegado!=null)
                        delegado.onUnTagSeleccionado(finalIndice,tag);
                }
            });
            indice++;

        }
    }

    /**
     * Takes the low 24 bits of String.hashCode as the red, green and blue bytes, so the same text
     * always gets the same color. With usarColorBase, each channel becomes about 20% hash and 80%
     * principal color. A hash channel of 0 and a principal channel of 250 give about 200, which
     * keeps tags close to the principal color.
     */
    private int getColorForTag(String tag,boolean usarColorBase,int colorPrincipal) {
        int hash = tag.hashCode();
        int r = (hash >> 16) & 0xFF;
        int g = (hash >> 8) & 0xFF;
        int b = hash & 0xFF;

        if (usarColorBase) {
            int r2 = (colorPrincipal >> 16) & 0xFF;
            int g2 = (colorPrincipal >> 8) & 0xFF;
            int b2 = colorPrincipal & 0xFF;
            r = (int) (r * 0.19999999F + r2 * 0.8F);
            g = (int) (g * 0.19999999F + g2 * 0.8F);
            b = (int) (b * 0.19999999F + b2 * 0.8F);
        }

        return Color.rgb(r, g, b);
    }


    public interface TagsViewDelegate
    {
        public void onUnTagSeleccionado(int indice,String s);
    }
}
