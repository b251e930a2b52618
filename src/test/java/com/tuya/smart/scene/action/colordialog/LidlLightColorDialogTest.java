/*
 * Exercises the light colour dialog under Robolectric. show opens the dialog through the static
 * showDialog with a page bean of current values and per-channel max and min arrays. It then runs
 * the main looper and keeps the latest dialog for the view and text helpers. The listener counts
 * cancels and keeps the last saved bean. Tests read the ring, bars, labels and centre preview tint
 * after opening and after touches or setProgress calls, then click save or cancel to check what
 * the listener receives.
 */
package com.tuya.smart.scene.action.colordialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ColorUtils;
import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class LidlLightColorDialogTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with its own activity, a
     * null saved and zero cancels.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ContentTypeLightBackBean saved;
    private int cancels;
    private Dialog dialog;

    private Dialog show(ContentTypeEnum type, float[] current, int[] max, int[] min) {
        LidlLightColorDialog.showDialog(activity, new ContentViewPagerBean("Light", type,
                new ContentTypeLightBean(current, max, min)), new LidlLightColorDialog.onColorLightClickListener() {
            @Override
            public void onCancel() {
                cancels++;
            }

            @Override
            public void onSave(ContentTypeLightBackBean value) {
                saved = value;
            }
        });
        // Idling the main looper runs work the dialog has posted before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // All helpers read this field, so a second show points them at the newer dialog.
        dialog = ShadowDialog.getLatestDialog();
        return dialog;
    }

    /** Hue 90, saturation 500 of 0..1000, brightness 505 of 10..1000. */
    private Dialog showColour() {
        return show(ContentTypeEnum.TYPE_LIGHT_COLOR_NEW, new float[]{90, 500, 505}, new int[]{1000, 1000},
                new int[]{0, 10});
    }

    private <T extends View> T view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The preview is compared as an SRC_ATOP filter of the HSV colour: hue in degrees, saturation
     * and value as fractions from 0 to 1.
     */
    private void assertCentre(int id, float hue, float saturation, float value) {
        assertEquals(new PorterDuffColorFilter(Color.HSVToColor(new float[]{hue, saturation, value}),
                PorterDuff.Mode.SRC_ATOP), ((ImageView) view(id)).getColorFilter());
    }

    private void touch(View ring, int action, float x, float y) {
        // The down time, event time and meta state are all zero, and only the action and the
        // coordinates vary.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void colourLightOpensWithItsValuesOnRingAndBars() {
        showColour();
        assertEquals("Light", text(R.id.tv_title));
        assertEquals(View.VISIBLE, view(R.id.rl_light_color).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_second_white_color).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_light).getVisibility());
        // The ring shows hue 90 as progress 270, and the touch test below turns progress 90 back
        // into hue 270.
        assertEquals(270, ((LidlLightColorSeekBar) view(R.id.seekbar_color_light)).getProgress());
        SeekBar sun = view(R.id.seekbar_sun);
        // The bar covers the brightness range 1000 - 10 = 990, and brightness 505 sits at 505 - 10
        // = 495.
        assertEquals(990, sun.getMax());
        assertEquals(495, sun.getProgress());
        // The label shows 51%, which is 505 of 1000 rounded. The bar position would give 495/990 =
        // 50%. The saturation label shows 500 of 1000 as 50%.
        assertEquals("51%", text(R.id.tv_sun_progress));
        assertEquals("50%", text(R.id.tv_light_progress));
        // The preview value of 0.5 comes from the bar, 495/990, not from the raw 505/1000 that the
        // label uses.
        assertCentre(R.id.iv_center, 90, 0.5F, 0.5F);
    }

    @Test
    public void whiteLightsOpenWithBrightnessAndTemperature() {
        // A brightness-only white light hides the colour ring and shows the white ring. The
        // saturation row becomes invisible rather than gone.
        show(ContentTypeEnum.TYPE_LIGHT_WHITE_B, new float[]{1000}, new int[]{1000}, new int[]{10});
        assertEquals(View.GONE, view(R.id.rl_light_color).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_second_white_color).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.rl_light).getVisibility());
        assertEquals("100%", text(R.id.tv_sun_progress));
        float[] circle = new float[3];
        // With no temperature channel, the preview takes the hue and saturation of the arc circle
        // colour, with value 1 for brightness 1000.
        Color.colorToHSV(activity.getColor(R.color.arc_one_light_circle_color), circle);
        assertCentre(R.id.iv_second_light_center, circle[0], circle[1], 1F);

        show(ContentTypeEnum.TYPE_LIGHT_WHITE_BAT, new float[]{505, 400}, new int[]{1000, 1000}, new int[]{10, 100});
        assertEquals(View.VISIBLE, view(R.id.rl_second_white_color).getVisibility());
        assertEquals("51%", text(R.id.tv_sun_progress));
        // Temperature 400 with a minimum of 100 and a maximum of 1000 sits on the white ring at
        // 400 - 100 = 300.
        assertEquals(300, ((LidlLightColorSeekBar) view(R.id.seekbar_white_light)).getProgress());
        float[] warm = ColorUtils.colorTempToHsv(400);
        // The hue and saturation come from colorTempToHsv of the raw temperature. The value 0.5 is
        // (505 - 10) / 990.
        assertCentre(R.id.iv_second_light_center, warm[0], warm[1], 0.5F);
    }

    @Test
    public void ringAndBarsChangeValuesAndPreview() {
        showColour();
        LidlLightColorSeekBar ring = view(R.id.seekbar_color_light);
        // A touch on the ring's right edge is a quarter turn: progress 90, hue 270.
        touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() - 10, ring.getHeight() / 2F);
        touch(ring, MotionEvent.ACTION_UP, ring.getWidth() - 10, ring.getHeight() / 2F);
        assertEquals(90, ring.getProgress());
        assertCentre(R.id.iv_center, 270, 0.5F, 0.5F);
        ((SeekBar) view(R.id.seekbar_light)).setProgress(250);
        // Saturation bar 250 on a 0..1000 range reads 25% and gives the preview a saturation of
        // 0.25.
        assertEquals("25%", text(R.id.tv_light_progress));
        ((SeekBar) view(R.id.seekbar_sun)).setProgress(990);
        // The brightness bar at its maximum of 990 reads 100% and gives the preview a value of 1.
        assertEquals("100%", text(R.id.tv_sun_progress));
        assertCentre(R.id.iv_center, 270, 0.25F, 1F);

        dialog.findViewById(R.id.tv_save).performClick();
        // The saved bean holds the preview HSV as fractions and the device values: hue 270,
        // saturation 250 and brightness 990 + 10 = 1000. The temperature is 0 for a colour light.
        assertArrayEquals(new float[]{270, 0.25F, 1F}, saved.getPointHSV(), 1e-6F);
        assertArrayEquals(new int[]{270, 250, 1000}, saved.getValueHSV());
        assertEquals(1000, saved.getBrightness());
        assertEquals(0, saved.getTemp());
        // Saving also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void temperatureRingChangesTemperatureAndIsSaved() {
        show(ContentTypeEnum.TYPE_LIGHT_WHITE_BAT, new float[]{1000, 400}, new int[]{1000, 1000}, new int[]{10, 100});
        ((LidlLightColorSeekBar) view(R.id.seekbar_white_light)).setProgress(900);
        // White ring progress 900 is temperature 900 + 100 = 1000, which the preview shows through
        // colorTempToHsv(1000) at full brightness.
        float[] cool = ColorUtils.colorTempToHsv(1000);
        assertCentre(R.id.iv_second_light_center, cool[0], cool[1], 1F);
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(1000, saved.getTemp());
        assertEquals(1000, saved.getBrightness());
    }

    @Test
    public void cancelClosesAndASecondDialogReplacesTheFirst() {
        Dialog first = showColour();
        Dialog second = showColour();
        // Opening a second dialog dismisses the first without calling onCancel, so only the cancel
        // button counts as a cancel.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(0, cancels);
        second.findViewById(R.id.tv_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(1, cancels);
        assertNull(saved);
    }

    @Test
    public void brightnessBarNeverReachesItsMinimum() {
        showColour();
        ((SeekBar) view(R.id.seekbar_sun)).setProgress(0);
        // Setting 0 is lifted to 1. Progress 1 is brightness 11, which is 1.1% of 1000 and is
        // shown as 1%.
        assertEquals(1, ((SeekBar) view(R.id.seekbar_sun)).getProgress());
        assertEquals("1%", text(R.id.tv_sun_progress));
    }

    @Test
    public void saturationLabelCountsFromTheDeviceMinimum() {
        show(ContentTypeEnum.TYPE_LIGHT_COLOR_NEW, new float[]{0, 1000, 1000}, new int[]{1000, 1000},
                new int[]{100, 10});
        // The saturation minimum is 100. Value 1000 reads 100%, and bar progress 0 then reads 10%,
        // the minimum 100 of 1000, not 0%.
        assertEquals("100%", text(R.id.tv_light_progress));
        ((SeekBar) view(R.id.seekbar_light)).setProgress(0);
        assertEquals("10%", text(R.id.tv_light_progress));
    }
}
