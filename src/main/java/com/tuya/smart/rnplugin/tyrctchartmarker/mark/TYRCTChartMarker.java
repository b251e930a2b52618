package com.tuya.smart.rnplugin.tyrctchartmarker.mark;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.react.views.view.ReactViewGroup;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class TYRCTChartMarker extends ReactViewGroup implements IMarker {

	public TYRCTChartMarker(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Relays the view's current bounds instead of the l, t, r, b arguments it was given.
		super.onLayout(changed, getLeft(), getTop(), getRight(), getBottom());
	}

	/**
	 * Held weakly so the marker never keeps the chart alive.
	 */
	private WeakReference<Chart<?>> chartRef;

	private MPPointF offset = new MPPointF();

	/**
	 * Sets the layout offset of the marker.
	 */
	public void setOffset(float offsetX, float offsetY) {
		offset.x = offsetX;
		offset.y = offsetY;
	}

	/**
	 * Returns the offset of the marker on the x- and y-axis.
	 */
	public MPPointF getOffset() {
		return offset;
	}

	/**
	 * Constrains the marker to the chart's bounds, in a copy, so the set offset stays as it was.
	 */
	public MPPointF getOffsetForDrawingAtPoint(float markX, float markY) {
		MPPointF offset = new MPPointF();
		offset.x = getOffset().x;
		offset.y = getOffset().y;
		Chart<?> chartView = getChartView();

		int width = getWidth();
		int height = getHeight();

		if (markX + offset.x < 0.f) {
			offset.x = -markX;
		} else if (chartView != null&&markX + width + offset.x > chartView.getWidth()) {
			offset.x = chartView.getWidth() - markX - width;
		}

		if (markY + offset.y < 0.f) {
			offset.y = - markY;
		} else if (chartView != null &&
				markY + height + offset.y > chartView.getHeight()) {
			offset.y = chartView.getHeight() - markY - height;
		}

		return offset;
	}


	/**
	 * Measures and lays out the marker for the given entry.
	 */
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		// Unspecified specs let the marker take its content size. The view is laid out at the
		// origin because draw moves it with a canvas translate.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * Draws the marker on the given position with the given Canvas object.
	 */
	@Override
	public void draw(Canvas canvas, float markX, float markY) {

		MPPointF offset = getOffsetForDrawingAtPoint(markX, markY);

		// Save and restore keep the translation from leaking into the rest of the chart drawing.
		int saveId = canvas.save();
		// translate to the correct position and draw
		canvas.translate(markX + offset.x, markY + offset.y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}


	/**
	 * Returns the chart this marker belongs to, or null if none is set.
	 */
	public Chart<?> getChartView() {
		return (chartRef == null) ? null : chartRef.get();
	}


	public void setChartView(Chart<?> chart) {
		this.chartRef = new WeakReference<Chart<?>>(chart);
	}
}
