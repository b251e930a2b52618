package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeText extends AppCompatTextView {

    private int strokeWidth = 1;

    private String mText;

    private Paint paint;

    private float descent;

    private float textHeight;

    public StrokeText(Context context) {
        super(context);
        initPaint();
    }

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size and font metrics are read here; onDraw reads them again after a text size change.
        paint.setTextSize(this.getTextSize());
        paint.setColor(Color.GRAY);
        Paint.FontMetrics fm = paint.getFontMetrics();
        descent = fm.bottom;
        textHeight = fm.bottom - fm.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only stroke widths 1 to 3 draw the outline; any other value falls back to plain text
        // drawing.
        if (strokeWidth <= 0|| strokeWidth >= 4) {
            super.onDraw(canvas);
            return;
        }
        if (paint.getTextSize() != getTextSize()) {
            initPaint();
        }

        // The copies start where the view's own text does, after its padding and gravity.
        float left = getCompoundPaddingLeft() + (getLayout() == null ? 0 : getLayout().getLineLeft(0));
        // Baseline y: with top -12 and bottom 4, textHeight is 16 and descent 4, so the baseline
        // is paddingTop + 12.
        float baseline = getPaddingTop() + textHeight - descent;

        // Draw the text shifted in eight directions to form the outline
        canvas.drawText(mText, left, baseline - strokeWidth, paint);
        canvas.drawText(mText, left, baseline + strokeWidth, paint);
        canvas.drawText(mText, left + strokeWidth, baseline, paint);
        canvas.drawText(mText, left + strokeWidth, baseline + strokeWidth, paint);
        canvas.drawText(mText, left + strokeWidth, baseline - strokeWidth, paint);
        canvas.drawText(mText, left - strokeWidth, baseline, paint);
        canvas.drawText(mText, left - strokeWidth, baseline + strokeWidth, paint);
        canvas.drawText(mText, left - strokeWidth, baseline - strokeWidth, paint);
        // The shifted copies go first so the view's own text paints over them.
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Keeps a String copy of the text for the outline passes in onDraw (a null text is empty).
        mText = getText().toString();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeWidth <= 0 || strokeWidth >= 4) {
            return;
        }
        // Adds one stroke width to the measured width so the right-shifted copies fit.
        setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
    }

}
