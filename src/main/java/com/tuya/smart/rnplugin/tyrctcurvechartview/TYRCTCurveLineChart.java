/*
 * Hosts an inflated layout with a horizontal scroll view, a curve chart and a y-axis view, and
 * passes each prop it receives on to one or both of those children. The chart's width is
 * xAxisWidth times the number of x titles, and the scroll offset is index times xAxisWidth. Both
 * are worked out again each time one of their inputs changes, so the props can arrive in any
 * order. Choosing the temperature unit also replaces the y titles with one of two fixed five-entry
 * arrays.
 */
package com.tuya.smart.rnplugin.tyrctcurvechartview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.tuya.smart.rnplugin.tyrctcurvechartview.R;
import com.tuya.smart.rnplugin.tyrctcurvechartview.curveLineChart.CurveLineChart;
import com.tuya.smart.rnplugin.tyrctcurvechartview.curveLineChart.YAxisView;

public class TYRCTCurveLineChart extends LinearLayout {
    private HorizontalScrollView scrollView;
    private CurveLineChart curveLineChart;
    private YAxisView yAxisView;

    public TYRCTCurveLineChart(Context context) {
        super(context);
        initView();
    }

    public TYRCTCurveLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public TYRCTCurveLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, so its root's own size attributes are not
        // applied; addView then gives it this LinearLayout's default layout params.
        LayoutInflater layoutInflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = layoutInflater.inflate(R.layout.panel_curve_linechart,null, false);
        scrollView = parentView.findViewById(R.id.scrollView);
        curveLineChart = parentView.findViewById(R.id.curveLineChart);
        yAxisView = parentView.findViewById(R.id.yAxisView);
        addView(parentView);
    }

    /**
     * Item position to scroll to; zero or a negative value means no scroll.
     */
    private int index;
    public void setIndex(int index) {
        this.index = index;
        scrollToIndex();
    }

    /**
     * All three guards must pass. setIndex, setXAxisWidth and setXAxisTitleArray each call back
     * here, so whichever of them arrives last triggers the scroll.
     */
    private void scrollToIndex() {
        if(index<=0){
            return;
        }
        if(xAxisWidth<=0){
            return;
        }
        if(xItemCount <= 0){
            return;
        }
        // Posting defers the scroll until the current call returns. In the setters,
        // updateChartWidth runs right after this, so the chart already has its new width when
        // scrollTo runs.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Each item is xAxisWidth wide. Example: 60 * 4 = 240.
                int scrollWidth = xAxisWidth*index;
                scrollView.scrollTo(scrollWidth,0);
            }
        });
    }

    /**
     * Width in pixels of one x item, truncated from the float prop; it is used both for the chart
     * width and for the scroll step.
     */
    private int xAxisWidth;
    /**
     * Number of x titles last set; zero until setXAxisTitleArray is called.
     */
    private int xItemCount;

    /**
     * The cast drops the fraction, e.g. 120.7 becomes 120, and both views get the same height so
     * the axis and the plot stay the same height.
     */
    public void setYAxisHeight(float height) {
        curveLineChart.setHeight((int)height);
        yAxisView.setHeight((int)height);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; every colour
     * setter here has the same behaviour.
     */
    public void setYTextColor(String color) {
        yAxisView.setYAxisTextColor(Color.parseColor(color));
    }

    public void setYTextFontSize(float fontSize) {
        curveLineChart.setYAxisFontSize(fontSize);
        yAxisView.setYAxisFontSize(fontSize);
    }

    public void setXAxisWidth(float width) {
        this.xAxisWidth = (int)width;
        scrollToIndex();
        updateChartWidth();
    }

    /**
     * For example, 60 px per item with 7 titles gives a chart 420 px wide. While either value is
     * zero, the chart keeps its earlier width.
     */
    private void updateChartWidth() {
        if(xAxisWidth>0&& xItemCount>0){
            curveLineChart.setWidth(xAxisWidth * xItemCount);
        }
    }

    public void setXAxisTitleArray(String[] xAxisTitleArray) {
        curveLineChart.setXItem(xAxisTitleArray);
        this.xItemCount = xAxisTitleArray.length;
        scrollToIndex();
        updateChartWidth();
    }

    /**
     * Default y titles that setIsCentigrade picks between.
     */
    private String[] celsiusTitles = {"42.2", "40.4", "38.6", "36.8","35.0"};
    private String[] fahrenheitTitles = {"108.2", "104.9", "101.6", "98.3", "95.0"};

    /**
     * The chart and the axis view get the same array, so the labels drawn beside the plot match
     * the rows inside it.
     */
    public void setYAxisTitleArray(String[] yAxisTitleArray) {
        curveLineChart.setYItem(yAxisTitleArray);
        yAxisView.setYItem(yAxisTitleArray);
    }

    public void setXTextColor(String color) {
        curveLineChart.setXAxisTextColor(Color.parseColor(color));
    }

    public void setXTextFontSize(float fontSize) {
        curveLineChart.setXAxisFontSize(fontSize);
    }

    public void setPointColor(String color) {
        curveLineChart.setPointColor(Color.parseColor(color));
    }

    public void setPointArray(String[] pointArray) {
        curveLineChart.setPoints(pointArray);
    }

    public void setPointTextFontSize(float fontSize) {
        curveLineChart.setPointFontSize(fontSize);
    }

    public void setmXAxisIntervalNum(int mXAxisIntervalNum) {
        curveLineChart.setxIntervalNum(mXAxisIntervalNum);
    }

    /**
     * Both views get the flag before the titles are replaced. This overwrites any y titles set
     * earlier, and a later setYAxisTitleArray call overrides these defaults in turn.
     */
    public void setIsCentigrade(boolean isCentigrade) {
        curveLineChart.setIsentigrade(isCentigrade);
        yAxisView.setIsentigrade(isCentigrade);
        if(isCentigrade){
            setYAxisTitleArray(celsiusTitles);
        }else {
            setYAxisTitleArray(fahrenheitTitles);
        }
    }

    public void setNormalTempAreaColor(String color) {
        yAxisView.setNormalTempAreaColor(Color.parseColor(color));
    }

    public void setLowFeverTempAreaColor(String color) {
        yAxisView.setLowFeverTempAreaColor(Color.parseColor(color));
    }

    public void setHighFeverTempAreaColor(String color) {
        yAxisView.setHighFeverTempAreaColor(Color.parseColor(color));
    }

    public void setNormalTempColorOpacity(float normalTempColorOpacity) {
        yAxisView.setNormalTempColorOpacity(normalTempColorOpacity);
    }

    public void setLowFeverColorOpacity(float lowFeverColorOpacity) {
        yAxisView.setLowFeverColorOpacity(lowFeverColorOpacity);
    }

    public void setHighFeverColorOpacity(float highFeverColorOpacity) {
        yAxisView.setHighFeverColorOpacity(highFeverColorOpacity);
    }

    public void setmPointNormalTextColor(String normalTextColor) {
        curveLineChart.setmPointNormalTextColor(Color.parseColor(normalTextColor));
    }

    public void setmPointLowFeverTextColor(String lowFeverTextColor) {
        curveLineChart.setmPointLowFeverTextColor(Color.parseColor(lowFeverTextColor));
    }

    public void setmPointHighFeverTextColor(String highFeverTextColor) {
        curveLineChart.setmPointHighFeverTextColor(Color.parseColor(highFeverTextColor));
    }

    public void setmPointOtherTextColor(String otherTextColor) {
        curveLineChart.setmPointOtherTextColor(Color.parseColor(otherTextColor));
    }
}
