package es.caldevo.matchpoint.library.Loyalty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loyalty badge: a round badge in the colour of the level (grey until one is set).
 */
public class CustomBadgeView extends View {
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pintura.setColor(Color.GRAY);
    }

    public void setTintColor(int color) {
        // invalidate so the new colour is drawn straight away.
        pintura.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so the centred circle fits a view that is not
        // square.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, pintura);
    }
}
