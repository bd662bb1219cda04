package es.caldevo.matchpoint.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home's scrolling container; its scroll listener (set through ApiCompat) keeps the header in
 * view.
 */
public class LinearLayoutStickyHeader extends ScrollView {

    /**
     * Only the XML inflation constructor exists, so the view cannot be built in code from a
     * Context alone.
     */
    public LinearLayoutStickyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
