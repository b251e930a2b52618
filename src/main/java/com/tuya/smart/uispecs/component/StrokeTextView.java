/*
 * Draws text as an outline only. The constructor reads strokeColor and strokeWidth from the layout
 * attributes and makes strokeColor the text color. Each onDraw switches the view's own paint to
 * STROKE style with that width before the normal text drawing runs, so glyphs come out hollow.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.R;

public class StrokeTextView extends AppCompatTextView
{
    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;

    public StrokeTextView(Context context)
    {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Read only when attributes are given, so the code-only constructor keeps white and a
            // zero width.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, Color.WHITE);
            strokeWidth = a.getDimension(R.styleable.StrokeTextView_strokeWidth, 0);
            a.recycle();
        }
        // Applied even without attributes, so such a view draws white outlines.
        this.setTextColor(strokeColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 is Android's hairline mode, drawn one pixel wide whatever the scale.
        textPaint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);
    }
}
