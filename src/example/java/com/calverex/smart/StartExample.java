package com.calverex.smart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.device_detail.utils.ThirdPartMatterUtilsKt;
import com.tuya.smart.homearmed.camera.proxy.widget.HomeSecurityLoadingImageView;
import com.tuya.smart.rpc.bean.StorageSign;
import com.tuya.smart.scene.action.colordialog.LidlLightColorDialog;
import com.tuya.smart.scene.action.colordialog.LidlLightColorSeekBar;
import com.tuya.smart.uispecs.component.StrokeText;
import com.tuya.smart.uispecs.component.StrokeTextView;
import com.tuya.smart.uispecs.component.StrokeTextView2;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.R;

/**
 * README's start example. Android (here Robolectric) hosts the program: this class does only the host's part,
 * creating what Android would create and calling what a caller would call, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        widgets();
        lightColorDialog();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private void widgets() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet outline = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").addAttribute(R.attr.strokeWidth, "3px")
                .addAttribute(R.attr.stroke_Color, "#00FF00").build();
        StrokeTextView strokeTextView = new StrokeTextView(app, outline);
        strokeTextView.setText("Outlined");
        print("StrokeTextView '" + strokeTextView.getText() + "' text colour #"
                + Integer.toHexString(strokeTextView.getCurrentTextColor()));
        StrokeTextView2 strokeTextView2 = new StrokeTextView2(app, outline);
        strokeTextView2.setText("Framed");
        strokeTextView2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeTextView2 '" + strokeTextView2.getText() + "' outline '" + strokeTextView2.innerTextView.getText()
                + "' colour #" + Integer.toHexString(strokeTextView2.innerTextView.getCurrentTextColor()));
        StrokeText strokeText = new StrokeText(app);
        strokeText.setText("Shadowed");
        strokeText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeText '" + strokeText.getText() + "' measured width " + strokeText.getMeasuredWidth());

        HomeSecurityLoadingImageView loading = new HomeSecurityLoadingImageView(app);
        String[] overlays = {"wake-up", "loading", "error"};
        for (int code = 0; code <= 4; code++) {
            loading.loadPage(code, "code " + code);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < overlays.length; i++) {
                if (loading.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(overlays[i]).append(' ');
                }
            }
            print("HomeSecurityLoadingImageView loadPage(" + code + "): view "
                    + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", overlays " + shown);
        }
        loading.showErrorWithAction("Camera offline", "Retry");
        print("HomeSecurityLoadingImageView error: '" + ((TextView) loading.findViewById(R.id.tv_loading_err)).getText()
                + "' action '" + ((TextView) loading.findViewById(R.id.tv_error)).getText() + "'");

        StorageSign sign = new StorageSign();
        sign.setUrl("https://storage.example.com:8443/bucket/file?sig=1");
        print("StorageSign end URI " + sign.getEndUri());

        DeviceBean device = new DeviceBean();
        device.setTripartiteMatter(true);
        print("DeviceBean third-party Matter: " + ThirdPartMatterUtilsKt.isThirdPartMatter(device));
    }

    private void lightColorDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A colour light at hue 90, saturation 500 of 0..1000 and brightness 505 of 10..1000.
        ContentTypeLightBean light = new ContentTypeLightBean(new float[]{90, 500, 505},
                new int[]{1000, 1000}, new int[]{0, 10});
        LidlLightColorDialog.showDialog(activity, new ContentViewPagerBean("Colour", ContentTypeEnum.TYPE_LIGHT_COLOR_NEW,
                light), new LidlLightColorDialog.onColorLightClickListener() {
            @Override
            public void onCancel() {
                print("LidlLightColorDialog cancelled");
            }

            @Override
            public void onSave(ContentTypeLightBackBean value) {
                print("LidlLightColorDialog saved " + value);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LidlLightColorSeekBar ring = dialog.findViewById(R.id.seekbar_color_light);
        TextView sunLabel = dialog.findViewById(R.id.tv_sun_progress);
        print("LidlLightColorDialog '" + ((TextView) dialog.findViewById(R.id.tv_title)).getText() + "' hue ring at "
                + ring.getProgress() + ", brightness " + sunLabel.getText() + ", saturation "
                + ((TextView) dialog.findViewById(R.id.tv_light_progress)).getText()
                + ", ring size " + ring.getWidth() + "x" + ring.getHeight());
        // A finger on the ring's right edge (a quarter turn: progress 90, hue 270), then the brightness bar to 80%.
        float x = ring.getWidth() - ring.getWidth() / 16F;
        float y = ring.getHeight() / 2F;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ((SeekBar) dialog.findViewById(R.id.seekbar_sun)).setProgress(790);
        print("LidlLightColorDialog hue ring moved to " + ring.getProgress() + ", brightness " + sunLabel.getText());
        dialog.findViewById(R.id.tv_save).performClick();
        print("LidlLightColorDialog showing after save: " + dialog.isShowing());
    }
}
