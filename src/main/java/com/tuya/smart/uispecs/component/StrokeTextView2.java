/*
 * Gives text an outline by pairing this view with a second TextView built from the same attributes
 * and never added to a parent. That inner view strokes its glyphs 2 pixels wide in strokeColor.
 * This view keeps it in step by copying the text in onMeasure and forwarding layout params,
 * measure and layout to it. onDraw paints the inner view first, then this view's filled text on
 * top, so only the stroke's outer edge shows.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.R;

public class StrokeTextView2 extends AppCompatTextView {
    private int strokeColor;
    public TextView innerTextView;

    public StrokeTextView2(Context context) {
        this(context, null);
    }

    public StrokeTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView2(final Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        innerTextView = new TextView(context, attrs);
        applyAttributes(attrs);
    }

    public void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView2);
        // The default 0xffffff has zero alpha, so without a stroke_Color attribute the outline is
        // fully transparent.
        strokeColor = a.getColor(R.styleable.StrokeTextView2_stroke_Color, 0xffffff);
        a.recycle();

        // The inner view draws the outline behind this view's text
        TextPaint outlinePaint = innerTextView.getPaint();
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(strokeColor);
        // Gravity is copied once here, so a later setGravity on this view does not reach the inner
        // view.
        innerTextView.setGravity(getGravity());
        innerTextView.setBackground(null);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerTextView.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence innerText = innerTextView.getText();
        // Text is synced only here, so a setText shows in the outline only after the next measure
        // pass. equals compares the two CharSequences, so a styled and a plain copy of the same
        // characters may still count as different.
        if (innerText == null || !innerText.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring with the same specs gives the inner view the same size as this one, so both
        // texts line up.
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner view gets the same bounds as this view, so its text lands where this view's
        // text does.
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
