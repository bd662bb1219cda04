package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress / max, with a pointer dot at
 * the end of the filled arc. It only shows a count: the screens set its progress.
 */
public class CircularSeekBar extends View {
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arco = new RectF();
    private int max = 100;
    private int progress;
    private final int colorPrincipal;
    private int pointerColor;
    private int pointerHaloColor;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue valor = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, valor, true);
        colorPrincipal = valor.data;
        pointerColor = valor.data;
        pointerHaloColor = valor.data;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIsTouchEnabled(boolean touchEnabled) {
        setEnabled(touchEnabled);
    }

    public void setPointerColor(int color) {
        pointerColor = color;
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        pointerHaloColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float grosor = Math.min(getWidth(), getHeight()) / 10f;
        float radio = Math.min(getWidth(), getHeight()) / 2f - grosor;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        arco.set(cx - radio, cy - radio, cx + radio, cy + radio);
        float barrido = max > 0 ? 360f * Math.min(progress, max) / max : 0;

        pintura.setStyle(Paint.Style.STROKE);
        pintura.setStrokeWidth(grosor);
        pintura.setColor(Color.LTGRAY);
        canvas.drawArc(arco, 0, 360, false, pintura);
        pintura.setColor(colorPrincipal);
        canvas.drawArc(arco, -90, barrido, false, pintura);

        double angulo = Math.toRadians(barrido - 90);
        float px = cx + (float) (radio * Math.cos(angulo)), py = cy + (float) (radio * Math.sin(angulo));
        pintura.setStyle(Paint.Style.FILL);
        pintura.setColor(pointerHaloColor);
        canvas.drawCircle(px, py, grosor, pintura);
        pintura.setColor(pointerColor);
        canvas.drawCircle(px, py, grosor / 2, pintura);
    }
}
