package es.caldevo.matchpoint.library.ControlesPropios;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SmoothLineChart extends View {

    private Paint linePaint = new Paint();
    private Paint pointPaint = new Paint();
    private Paint textPaint = new Paint();
    private List<PointData> points = new ArrayList<>();
    private int pointRadius = 20;
    private int pointSpacing = 300; // Espaciado horizontal entre puntos

    // Variables para definir una altura fija
    private int graphHeight = 400; // Altura fija del gráfico

    public SmoothLineChart(Context context) {
        super(context);
        init();
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);

        pointPaint.setColor(Color.GREEN);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(36);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no data there is nothing to draw.
        if (points.isEmpty()) return;

        Path path = new Path();

        // Trazado de las líneas curvas
        for (int i = 0; i < points.size(); i++) {
            PointData point = points.get(i);
            float x = i * pointSpacing;
            // Maps value to screen y with 50 px per unit up from the bottom: value 2 gives 400 -
            // 100 = 300, value 8 reaches the top edge (0), and larger or negative values fall
            // outside the fixed height.
            float y = graphHeight - (float) point.value * 50;  // Escala ajustada para altura fija

            if (i == 0) {
                path.moveTo(x, y);
            } else {
                float prevX = (i - 1) * pointSpacing;
                float prevY = graphHeight - (float) points.get(i - 1).value * 50;

                // Both control points sit halfway across, at the previous and at the current
                // height, so the line leaves and reaches each point level.
                path.cubicTo((prevX + x) / 2, prevY, (prevX + x) / 2, y, x, y);
            }
        }

        // Dibuja el gráfico con curvas suaves
        canvas.drawPath(path, linePaint);

        // Dibuja los puntos, etiquetas y líneas verticales
        for (int i = 0; i < points.size(); i++) {
            PointData point = points.get(i);
            // Must use the same x and y formulas as the path loop so circles and labels sit on the
            // line.
            float x = i * pointSpacing;
            float y = graphHeight - (float) point.value * 50;

            canvas.drawCircle(x, y, pointRadius, pointPaint);

            // Ajusta la posición del texto
            canvas.drawText(point.label, x - 30, y - 40, textPaint);

            // Dibuja una línea vertical desde el borde superior hasta el punto
            canvas.drawLine(x, 0, x, y, linePaint);
        }
    }

    public void setData(List<PointData> data) {
        this.points.clear();
        // Copies the entries, so later changes to the caller's list do not reach the chart.
        this.points.addAll(data);
        requestLayout();
        invalidate();
    }

    public void setPointRadius(int radius) {
        this.pointRadius = radius;
    }

    /**
     * Applies on the next measure and draw; this setter triggers neither.
     */
    public void setPointSpacing(int spacing) {
        this.pointSpacing = spacing;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        pointPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one spacing per point, so with 4 points and spacing 300 the width is 1200 while
        // the last point sits at x = 900.
        int width = resolveSize(points.size() * pointSpacing, widthMeasureSpec);
        int height = resolveSize(graphHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public static class PointData {
        double value;
        String label;

        public PointData(double value, String label) {
            this.value = value;
            this.label = label;
        }
    }
}
