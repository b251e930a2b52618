/*
 * Draws a colour ring with a thumb and turns touches on the ring into a progress value. The
 * gradient shader is built in onDraw and kept on the paint, so refresh() clears it to pick up new
 * colours. Every progress change goes through one clamping setter that redraws and notifies the
 * listener, with fromUser marking drags. A drag needs an ACTION_DOWN on the ring, after which MOVE
 * events update progress until UP or CANCEL.
 */
package com.tuya.smart.scene.action.colordialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.R;

/**
 * A ring seek bar. Progress runs clockwise from the top, 0 to the max value over the whole ring; the ring is drawn
 * in the arc colours, spread evenly from the top clockwise. Dragging on the ring moves the thumb there.
 */
public class LidlLightColorSeekBar extends View {

    /**
     * Start and stop bracket one drag. onProgressChanged also fires for changes made in code, with
     * fromUser false.
     */
    public interface OnProgressChangeListener {
        void onStartTrackingTouch(LidlLightColorSeekBar seekBar);

        void onProgressChanged(LidlLightColorSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(LidlLightColorSeekBar seekBar);
    }

    /** Default colours: the hue ring, whose progress p shows hue 360 - p. */
    private int[] arcColors = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
    private int maxValue = 360;
    private int progress;
    private OnProgressChangeListener listener;
    private boolean tracking;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LidlLightColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arcColors attribute is optional. Without it the default hue ring stays; a given
        // array replaces the default, and any entry that is not a colour is read as white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LidlLightColorSeekBar);
        int colorsId = a.getResourceId(R.styleable.LidlLightColorSeekBar_arcColors, 0);
        a.recycle();
        if (colorsId != 0) {
            TypedArray colors = getResources().obtainTypedArray(colorsId);
            arcColors = new int[colors.length()];
            for (int i = 0; i < arcColors.length; i++) {
                arcColors[i] = colors.getColor(i, Color.WHITE);
            }
            colors.recycle();
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setArcColors(int[] colors) {
        // Only stores the array; the ring keeps its old shader until refresh() clears it.
        arcColors = colors;
    }

    /** Redraws the ring, taking up colours set since. */
    public void refresh() {
        arcPaint.setShader(null);
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        // Re-applies the current progress so it is clamped into the new range. Progress 300 with a
        // new max of 100 becomes 100 and notifies the listener.
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamps to 0..maxValue. An unchanged value returns early, so a drag that stays within one
        // step neither redraws nor calls the listener.
        value = Math.max(0, Math.min(maxValue, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) / 8F;
    }

    /**
     * The stroke is an eighth of the shorter side, and the radius leaves half a stroke free, so
     * the ring's outer edge meets the view's edge. A 200 px side gives a 25 px stroke, a radius of
     * 87.5 and an outer edge at 100.
     */
    private float radius() {
        return (Math.min(getWidth(), getHeight()) - ringWidth()) / 2F;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 200 dp square, which is 400 px at density 2; resolveSize lets the parent's
        // spec cap or override it.
        int size = Math.round(200 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        if (arcPaint.getShader() == null) {
            SweepGradient gradient = new SweepGradient(cx, cy, arcColors, null);
            Matrix rotate = new Matrix();
            // SweepGradient starts at three o'clock. Rotating it by -90 degrees about the centre
            // moves the first colour to the top, where progress 0 sits.
            rotate.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(rotate);
            arcPaint.setShader(gradient);
        }
        arcPaint.setStrokeWidth(ringWidth());
        canvas.drawCircle(cx, cy, radius(), arcPaint);
        // Sin gives x and minus cos gives y because screen y grows downward. With max 360,
        // progress 90 puts the thumb at the right of the ring.
        double angle = Math.toRadians(360.0 * progress / maxValue);
        float thumbX = cx + (float) (radius() * Math.sin(angle));
        float thumbY = cy - (float) (radius() * Math.cos(angle));
        // The thumb is a white disk with a dark grey outline of the same radius, half the ring
        // width so it fits inside the ring. One paint serves both passes, so its style and colour
        // are reset for each pass.
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, thumbY, ringWidth() / 2F, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(thumbX, thumbY, ringWidth() / 2F, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2F;
        float dy = event.getY() - getHeight() / 2F;
        switch (event.getActionMasked()) {
            // A touch counts when it lies within one ring width of the stroke's centre line. With
            // radius 87.5 and width 25, distances from 62.5 to 112.5 from the centre are accepted.
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring starts a drag.
                if (Math.abs(Math.hypot(dx, dy) - radius()) > ringWidth()) {
                    return false;
                }
                tracking = true;
                // Stops parents such as a pager from taking over the gesture while the thumb is
                // being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    moveTo(dx, dy);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Moves the thumb to the angle of the touch, clockwise from the top. */
    private void moveTo(float dx, float dy) {
        // atan2(dx, -dy) measures the touch clockwise from the top: straight up gives 0, right 90,
        // down 180, and left -90, which the +360 and % 360 turn into 270. A touch just left of the
        // top, near 359.9, rounds to max, the same spot as 0.
        double degrees = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        setProgress((int) Math.round(degrees * maxValue / 360), true);
    }
}
