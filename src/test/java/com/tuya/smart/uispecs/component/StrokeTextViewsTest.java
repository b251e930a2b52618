/*
 * Covers three outlined-text views. Each is built from a Robolectric attribute set, measured with
 * no bounds and drawn into a 200 by 50 bitmap canvas. StrokeTextView is checked through its paint
 * after drawing. StrokeTextView2 is checked through the inner text view it keeps in step with its
 * own text. StrokeText is checked through the grey copies that ShadowCanvas records and through
 * its extra pixel of width.
 */
package com.tuya.smart.uispecs.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.HashSet;
import java.util.Set;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class StrokeTextViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Canvas canvas() {
        // Drawing needs a backing bitmap. The tests look at paints and recorded text, not pixels.
        return new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
    }

    private static void measure(View view) {
        // UNSPECIFIED used as the whole spec means size 0 in UNSPECIFIED mode, so the view takes
        // its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Test
    public void strokeTextViewOutlinesWithItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").addAttribute(R.attr.strokeWidth, "3px").build();
        StrokeTextView view = new StrokeTextView(app, attrs);
        view.setText("Outlined");
        // The paint is read after draw, so the checks see settings applied either when the
        // attributes load or during drawing.
        view.draw(canvas());

        // The stroke colour attribute becomes the text colour, and 3px becomes a stroke width of
        // exactly 3.
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals(Paint.Style.STROKE, view.getPaint().getStyle());
        assertEquals(3f, view.getPaint().getStrokeWidth(), 0f);
    }

    @Test
    public void strokeTextView2DrawsItsTextAsAnOutlineBehind() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.stroke_Color, "#00FF00").build();
        StrokeTextView2 view = new StrokeTextView2(app, attrs);
        view.setText("Framed");
        measure(view);

        assertEquals("Framed", view.innerTextView.getText().toString());
        assertEquals(Color.GREEN, view.innerTextView.getCurrentTextColor());
        assertEquals(Paint.Style.STROKE, view.innerTextView.getPaint().getStyle());
        // No width attribute was given, so 2 is the view's default stroke width.
        assertEquals(2f, view.innerTextView.getPaint().getStrokeWidth(), 0f);

        StrokeTextView2 unset = new StrokeTextView2(app, Robolectric.buildAttributeSet().build());
        // Without stroke_Color, the inner text colour is 0x00ffffff, which is white with zero
        // alpha, so the outline is not visible.
        assertEquals(0x00ffffff, unset.innerTextView.getCurrentTextColor());
    }

    @Test
    public void strokeTextDrawsEightGreyCopiesAroundTheText() {
        StrokeText view = new StrokeText(app);
        view.setText(null);
        // Setting null text reads back as an empty string.
        assertEquals("", view.getText().toString());
        view.setText("Hi");
        measure(view);
        int plainWidth = new android.widget.TextView(app) {
            {
                setText("Hi");
                measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
        }.getMeasuredWidth();
        // A plain TextView with the same text measures one pixel narrower, so StrokeText adds
        // exactly 1 to its width.
        assertEquals(plainWidth + 1, view.getMeasuredWidth());

        Canvas canvas = canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        Set<String> offsets = new HashSet<>();
        // The first eight drawn text events are the outline copies. Each one is the full text in
        // grey.
        for (int i = 0; i < 8; i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            assertEquals("Hi", event.text);
            assertEquals(Color.GRAY, event.paint.getColor());
            offsets.add(event.x + "," + event.y);
        }
        // Eight distinct x,y pairs mean no two copies are drawn at the same position.
        assertEquals(8, offsets.size());

        view.setPadding(10, 0, 0, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        measure(view);
        canvas = canvas();
        view.draw(canvas);
        ShadowCanvas.TextHistoryEvent first = shadowOf(canvas).getDrawnTextEvent(0);
        // With left padding 10 and a 40px size, the first copy is drawn at x 10 using that size.
        assertEquals(10f, first.x, 0f);
        assertEquals(40f, first.paint.getTextSize(), 0f);
    }
}
