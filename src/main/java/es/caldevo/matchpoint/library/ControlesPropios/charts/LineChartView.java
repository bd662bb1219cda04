package es.caldevo.matchpoint.library.ControlesPropios.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import es.caldevo.matchpoint.library.ControlesPropios.SmoothLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's line chart (SmoothLineChart) fed with series of values: the first series is
 * drawn in the first colour, with each value over its point when popups are shown, and a caption
 * under each point.
 */
public class LineChartView extends SmoothLineChart {
    // setShowPopup: the value over every point.
    public static final int SHOW_POPUPS_All = 1;
    // The horizontal step between points, that of SmoothLineChart's drawing.
    private static final int ESPACIADO = 300;

    private int showPopup;
    private List<String> bottomTextList = new ArrayList<>();
    private final Paint textoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw places captions with the same ESPACIADO, so the two must match to keep each
        // caption under its point.
        setPointSpacing(ESPACIADO);
        textoPaint.setTextSize(30);
        textoPaint.setColor(Color.GRAY);
    }

    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
    }

    public void setColorArray(int[] colores) {
        // Only the first colour is used; an empty array throws ArrayIndexOutOfBoundsException.
        setLineColor(colores[0]);
    }

    public void setFloatDataList(ArrayList<ArrayList<Float>> series) {
        List<PointData> puntos = new ArrayList<>();
        // Only the first series is drawn. The labels are fixed here, so call setShowPopup before
        // this.
        for (Float valor : series.get(0)) {
            // With popups off, each point's label is empty.
            puntos.add(new PointData(valor, showPopup == SHOW_POPUPS_All ? String.valueOf(valor) : ""));
        }
        setData(puntos);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < bottomTextList.size(); i++) {
            // Each caption starts at x = i * 300 (e.g. the third at 600), 4 px above the bottom.
            canvas.drawText(bottomTextList.get(i), i * ESPACIADO, getHeight() - 4, textoPaint);
        }
    }
}
