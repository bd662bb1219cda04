/*
 * Draws maxStars equal-width star images in a horizontal row and maps touches along the width to a
 * fractional rating. The view registers itself as its own touch listener, and that listener
 * forwards to onTouchEvent. onTouchEvent computes a rating and passes it to setRating, which
 * redraws the stars and notifies the optional listener only when the value actually changes.
 */
package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.caldevo.matchpoint.appclient.hebron.R;

public class StarRatingView extends FrameLayout implements View.OnTouchListener {
    private int maxStars = 5;
    private ImageView[] stars;
    private double rating = 0;
    private OnRatingChangeListener listener;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);  // Listen to touch events on the whole view

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        addView(linearLayout);

        initializeStars(linearLayout);
    }

    /**
     * Each star gets zero width and weight 1, so the row is split evenly and the fraction of the
     * width at the touch point lines up with star positions.
     */
    private void initializeStars(LinearLayout linearLayout) {
        stars = new ImageView[maxStars];
        for (int i = 0; i < maxStars; i++) {
            ImageView star = new ImageView(getContext());
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    1.0f
            );
            star.setLayoutParams(starParams);
            star.setImageResource(R.drawable.ic_star_border);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setColorFilter(0xFFFFA500, android.graphics.PorterDuff.Mode.SRC_IN);

            linearLayout.addView(star);
            stars[i] = star;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, including up and cancel, so once a down is consumed this view
        // keeps receiving the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float touchX = event.getX();
            float totalWidth = getWidth();
            if (totalWidth == 0) return false; // Prevent division by zero

            // Scales x to the star count and clamps it to [0, maxStars]. Touching x 150 in a 300
            // px view gives 2.5, and dragging past either edge yields 0 or maxStars.
            double newRating = Math.max(0, Math.min((touchX / totalWidth) * maxStars, maxStars));
            setRating(newRating);
            return true;
        }
        return true;
    }

    public void setRating(double newRating) {
        // Out-of-range or unchanged values return early, so redraws and listener calls happen only
        // for real changes.
        if (newRating < 0 || newRating > maxStars || this.rating == newRating) return;
        double oldRating = this.rating;
        this.rating = newRating;

        for (int i = 0; i < maxStars; i++) {
            // Stars below the integer part are filled, and the star at the integer part is
            // half-filled if there is any fractional remainder. 2.5 fills stars 0 and 1,
            // half-fills star 2 and leaves 3 and 4 empty. A whole 3.0 fills stars 0 to 2 and shows
            // no half star.
            if (i < Math.floor(newRating)) {
                stars[i].setImageResource(R.drawable.ic_star_filled);
            } else if (i == Math.floor(newRating) && newRating % 1 != 0) {
                stars[i].setImageResource(R.drawable.ic_star_half);
            } else {
                stars[i].setImageResource(R.drawable.ic_star_border);
            }
            // The tint is applied again after each image change, using the same color as
            // initializeStars.
            stars[i].setColorFilter(0xFFFFA500, android.graphics.PorterDuff.Mode.SRC_IN);
        }

        if (listener != null) {
            listener.onRatingChanged(this, oldRating, newRating);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(StarRatingView starRating, double oldRating, double newRating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }
}
