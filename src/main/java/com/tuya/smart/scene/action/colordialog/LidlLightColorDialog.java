/*
 * A bottom-anchored dialog for choosing a light's color, or its white brightness and temperature,
 * which sends the choice back through onColorLightClickListener. showDialog keeps a single static
 * instance and dismisses one that is still showing before opening the next. onCreate sets up the
 * window, inflates and binds the views, reads the ContentTypeLightBean from the content bean, and
 * then, by content type, shows the matching layouts and binds the seek bars. Every listener writes
 * the shared hue, saturation and brightness fields and retints the center images. Save packs those
 * fields into a ContentTypeLightBackBean. setContentBean must be called before show(), because
 * onCreate dereferences contentBean.
 */
package com.tuya.smart.scene.action.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import unnamed.R;
import unnamed.ColorUtils;
import unnamed.RangeUtils;

public class LidlLightColorDialog
        extends Dialog {
    /**
     * Color state shared by all listeners and by the save getters. Brightness is kept as a ratio
     * within minBrightness..maxBrightness. Saturation is such a ratio only in
     * TYPE_LIGHT_COLOR_NEW; the white types take it straight from an HSV conversion.
     */
    private float hue = 0;
    private float saturation = 1;
    private float brightness = 1;
    private onColorLightClickListener clickListener;
    private LidlLightColorSeekBar hueSeekBar;
    private ImageView centerImage;
    private ImageView secondCenterImage;
    private LidlLightSeekbar sunSeekBar;
    /**
     * Raw value ranges from the light bean. In the white types the saturation bounds stay 0.
     */
    private int maxBrightness = 0;
    private int minBrightness = 0;
    private int maxSaturation = 0;
    private int minSaturation = 0;
    private ContentTypeEnum contentType;
    private ContentViewPagerBean contentBean;
    private ContentTypeLightBean lightBean;

    private LidlLightColorSeekBar whiteSeekBar;
    private RelativeLayout sunLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout secondWhiteLayout;
    private RelativeLayout lightLayout;
    private LidlLightSeekbar lightSeekBar;
    private TextView sunProgressText;
    private TextView lightProgressText;
    private TextView titleView;
    private TextView cancelButton;
    private TextView saveButton;


    /**
     * Only setColorTemp and the white seek bar write this, so it stays 0 outside
     * TYPE_LIGHT_WHITE_BAT.
     */
    private int colorTemp = 0;

    public LidlLightColorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setClickListener(onColorLightClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContentBean(ContentViewPagerBean contentBean) {
        this.contentBean = contentBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();

        setContentView(R.layout.scene_lidl_light_color_dialog);

        bindViews();

        // Throws if contentBean was never set, and assumes its view bean is a
        // ContentTypeLightBean.
        lightBean = (ContentTypeLightBean) contentBean.getContentTypeViewBean();

        applyContentType();

        bindButtons();
    }

    private void applyContentType() {
        contentType = contentBean.getContentType();
        switch (contentType) {
            case TYPE_LIGHT_WHITE_B:
                colorLayout.setVisibility(View.GONE);
                secondWhiteLayout.setVisibility(View.VISIBLE);
                sunLayout.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.INVISIBLE);
                // In the white types, index 0 of the current, max and min arrays carries
                // brightness.
                applyTemperature((int) lightBean.getColorCurrent()[0], lightBean.getColorMax()[0], lightBean.getColorMin()[0]);
                // Runs after applyTemperature so that the brightness ratio used for the second
                // image's tint is already set.
                applyWhiteColor();
                break;
            case TYPE_LIGHT_WHITE_BAT:
                colorLayout.setVisibility(View.GONE);
                secondWhiteLayout.setVisibility(View.VISIBLE);
                sunLayout.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.INVISIBLE);
                applyTemperature((int) lightBean.getColorCurrent()[0], lightBean.getColorMax()[0], lightBean.getColorMin()[0]);
                // Index 1 carries the color temperature. applyTemperature must run first because
                // setColorTemp tints with the brightness it stores.
                setColorTemp((int) lightBean.getColorCurrent()[1], lightBean.getColorMax()[1], lightBean.getColorMin()[1]);
                break;
            case TYPE_LIGHT_COLOR_NEW:
                colorLayout.setVisibility(View.VISIBLE);
                secondWhiteLayout.setVisibility(View.GONE);
                lightLayout.setVisibility(View.VISIBLE);
                sunLayout.setVisibility(View.VISIBLE);
                applyLightState(lightBean.getColorCurrent(), lightBean.getColorMax(), lightBean.getColorMin());
                break;
            // Other types bind no seek bars, so save reports the field defaults: hue 0, saturation
            // 1, brightness 1.
            default:
                break;
        }
    }

    /**
     * Hue and saturation come from temperatureToHsv with a fixed first argument of 4500.
     * Brightness is stored as the ratio of defaultBright within min..max.
     */
    private void applyTemperature(int defaultBright, int max, int min) {
        float[] hsvWhite = ColorUtils.temperatureToHsv(4500, defaultBright);
        this.hue = hsvWhite[0];
        this.brightness = RangeUtils.toRatio(defaultBright, min, max);
        this.saturation = hsvWhite[1];
        this.maxBrightness = max;
        this.minBrightness = min;
        // Called only after max and min are stored, since bindSunSeekBar sizes the bar from them.
        bindSunSeekBar();
    }

    private void applyWhiteColor() {
        int white = getContext().getResources().getColor(R.color.arc_one_light_color);
        this.whiteSeekBar.setArcColors(new int[]{white, white});

        float[] hsvs = new float[3];
        Color.colorToHSV(getContext().getResources().getColor(R.color.arc_one_light_circle_color), hsvs);

        // hsvBuffer keeps the circle color's hue and saturation. In TYPE_LIGHT_WHITE_B the sun
        // listener later rewrites only index 2.
        hsvBuffer[0] = hsvs[0];
        hsvBuffer[1] = hsvs[1];
        hsvBuffer[2] = ColorUtils.toHsvValue(brightness);
        secondCenterImage.setColorFilter(Color.HSVToColor(hsvBuffer));

        this.whiteSeekBar.refresh();
    }

    /**
     * Derives hue and saturation from the temperature, then binds the white bar. The bar draws
     * with the current brightness.
     */
    public void setColorTemp(int defaultTemp, int max, int min) {
        colorTemp = defaultTemp;
        float[] hsv = ColorUtils.colorTempToHsv(colorTemp);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        bindWhiteSeekBar(max, min);
    }

    /**
     * Reusable HSV array whose hue and saturation come from applyWhiteColor. Only the
     * TYPE_LIGHT_WHITE_B path reads it.
     */
    private float[] hsvBuffer = new float[3];

    private void bindWhiteSeekBar(final int max, final int min) {
        int color = ColorUtils.hsvToColor(new float[]{hue, saturation, ColorUtils.toHsvValue(brightness)});
        secondCenterImage.setColorFilter(color);

        // The bar runs from 0 to max - min and is offset by min. With min 100, max 1000 and temp
        // 400, the bar gets max 900 and progress 300, and the listener maps 300 back to 400.
        whiteSeekBar.setMaxValue(max - min);
        whiteSeekBar.setProgress(colorTemp - min);
        whiteSeekBar.setOnProgressChangeListener(new LidlLightColorSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(LidlLightColorSeekBar circularSeekBar) {
            }

            @Override
            public void onProgressChanged(LidlLightColorSeekBar circularSeekBar, int progress, boolean fromUser) {
                colorTemp = progress + min;
                float[] hsv = ColorUtils.colorTempToHsv(colorTemp);
                LidlLightColorDialog.this.hue = hsv[0];
                LidlLightColorDialog.this.saturation = hsv[1];
                int targetColor = ColorUtils.hsvToColor(new float[]{hue, saturation, ColorUtils.toHsvValue(brightness)});
                secondCenterImage.setColorFilter(targetColor);
            }

            @Override
            public void onStopTrackingTouch(LidlLightColorSeekBar circularSeekBar) {
            }
        });
    }

    private void applyLightState(float[] colorCurrent, int[] colorMax, int[] colorMin) {
        this.hue = colorCurrent[0];
        // Range arrays are shifted by one against colorCurrent: index 0 of max and min bounds
        // saturation (current[1]), and index 1 bounds brightness (current[2]).
        this.saturation = RangeUtils.toRatio((int) colorCurrent[1], colorMin[0], colorMax[0]);
        this.brightness = RangeUtils.toRatio((int) colorCurrent[2], colorMin[1], colorMax[1]);

        this.maxSaturation = colorMax[0];
        this.minSaturation = colorMin[0];

        this.maxBrightness = colorMax[1];
        this.minBrightness = colorMin[1];

        // The fields above must be set before binding, because each bind reads them to draw and to
        // place its thumb.
        bindHueSeekBar();

        bindLightSeekBar();

        bindSunSeekBar();
    }

    private void bindHueSeekBar() {
        float[] resultHsv = new float[3];
        resultHsv[0] = hue;
        resultHsv[1] = saturation;
        resultHsv[2] = ColorUtils.toHsvValue(brightness);
        int targetColor = ColorUtils.hsvToColor(resultHsv);
        centerImage.setColorFilter(targetColor);
        // The bar runs opposite to hue, so hue 90 gives progress 270, and the listener applies 360
        // - progress to invert it. The cast drops the hue's fraction.
        hueSeekBar.setProgress(360 - (int) hue);
        hueSeekBar.setOnProgressChangeListener(new LidlLightColorSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(LidlLightColorSeekBar circularSeekBar) {
            }

            @Override
            public void onProgressChanged(LidlLightColorSeekBar circularSeekBar, int progress, boolean fromUser) {
                hue = 360 - progress;
                int color = ColorUtils.hsvToColor(new float[]{hue, saturation, ColorUtils.toHsvValue(brightness)});
                centerImage.setColorFilter(color);
            }

            @Override
            public void onStopTrackingTouch(LidlLightColorSeekBar circularSeekBar) {
            }
        });
    }

    private void bindSunSeekBar() {
        sunSeekBar.setMax(maxBrightness - minBrightness);
        // Converts the brightness ratio back to a position on the 0..(max - min) bar.
        int brightProgress = RangeUtils.fromRatio(brightness, 0, maxBrightness - minBrightness);
        sunSeekBar.setProgress(brightProgress);
        // The label shows (progress + min) / 10 rounded. With min 10 and progress 490, that is 500
        // / 10, shown as 50%.
        sunProgressText.setText(toPercent(brightProgress + minBrightness) + "%");
        sunSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is pushed to 1. The change fires this listener again with 1, so
                // brightness never takes the value at progress 0 and its lowest is min + 1.
                if (progress == 0) {
                    sunSeekBar.setProgress(1);
                } else {
                    brightness = RangeUtils.toRatio(progress + minBrightness, minBrightness, maxBrightness);
                    int color = ColorUtils.hsvToColor(new float[]{hue, saturation, ColorUtils.toHsvValue(brightness)});
                    centerImage.setColorFilter(color);
                    // TYPE_LIGHT_WHITE_B tints the second image with the fixed circle hue and
                    // saturation, changing only the value. TYPE_LIGHT_WHITE_BAT uses the
                    // temperature-derived color. The color type tints only centerImage.
                    if (contentType == ContentTypeEnum.TYPE_LIGHT_WHITE_B) {
                        hsvBuffer[2] = ColorUtils.toHsvValue(brightness);
                        secondCenterImage.setColorFilter(Color.HSVToColor(hsvBuffer));
                    } else if (contentType == ContentTypeEnum.TYPE_LIGHT_WHITE_BAT) {
                        secondCenterImage.setColorFilter(color);
                    }
                    // The label is recomputed from the stored ratio rather than from progress, so
                    // it matches what save will report.
                    int sunProgress = RangeUtils.fromRatio(brightness, 0, maxBrightness - minBrightness);
                    sunProgressText.setText(toPercent(sunProgress + minBrightness) + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewTrackerAgent.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Divides a raw value by 10 and rounds half up, so 505 gives 50.5, which becomes 51.
     */
    private int toPercent(float progress) {
        return Math.round(progress / 10F);
    }

    private void bindLightSeekBar() {
        lightSeekBar.setMax(maxSaturation - minSaturation);
        // Places the thumb from the saturation ratio in the same way the sun bar does for
        // brightness.
        lightSeekBar.setProgress(RangeUtils.fromRatio(saturation, 0, maxSaturation - minSaturation));
        // Like the brightness label, the label shows the raw value, progress plus min.
        lightProgressText.setText(toPercent(lightSeekBar.getProgress() + minSaturation) + "%");
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the new position as a ratio within the saturation range, matching what
                // getHsvValue maps back.
                saturation = RangeUtils.toRatio(minSaturation + progress, minSaturation, maxSaturation);
                lightProgressText.setText(toPercent(progress + minSaturation) + "%");
                int color = ColorUtils.hsvToColor(new float[]{hue, saturation, ColorUtils.toHsvValue(brightness)});
                centerImage.setColorFilter(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ViewTrackerAgent.onStopTrackingTouch(seekBar);
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        // Android requires requestFeature before any content is added, which is why onCreate calls
        // setupWindow before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, content height, anchored to the bottom with the slide style's animations.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.BottomInAndOutStyle;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        hueSeekBar = findViewById(R.id.seekbar_color_light);
        centerImage = findViewById(R.id.iv_center);
        secondCenterImage = findViewById(R.id.iv_second_light_center);

        sunLayout = findViewById(R.id.rl_sun);
        lightLayout = findViewById(R.id.rl_light);
        sunSeekBar = findViewById(R.id.seekbar_sun);
        lightSeekBar = findViewById(R.id.seekbar_light);
        sunProgressText = findViewById(R.id.tv_sun_progress);
        lightProgressText = findViewById(R.id.tv_light_progress);

        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);

        colorLayout = findViewById(R.id.rl_light_color);
        secondWhiteLayout = findViewById(R.id.rl_second_white_color);
        whiteSeekBar = findViewById(R.id.seekbar_white_light);

        // The title is set only when a content bean exists, leaving the layout's default text
        // otherwise.
        if (contentBean != null) {
            titleView.setText(contentBean.getTitle());
        }
    }

    private void bindButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Closes the instance that showDialog recorded, which is this dialog when it was
                // opened through showDialog.
                if (currentDialog != null) {
                    currentDialog.cancel();
                }
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });

        // The listener receives the result before the dialog closes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                ContentTypeLightBackBean lightBackBean = new ContentTypeLightBackBean();
                // The point values are the working fields, with saturation and brightness as
                // ratios. The value triple holds raw values mapped back into their ranges.
                lightBackBean.setPointHSV(getHsvPoint());
                lightBackBean.setValueHSV(getHsvValue());
                lightBackBean.setBrightness(getBrightness());
                // This is still 0 unless the type was TYPE_LIGHT_WHITE_BAT.
                lightBackBean.setTemp(getColorTemp());
                if (clickListener != null) {
                    clickListener.onSave(lightBackBean);
                }
                if (currentDialog != null) {
                    currentDialog.cancel();
                }
            }
        });
    }

    private int getColorTemp() {
        return colorTemp;
    }

    private float[] getHsvPoint() {
        return new float[]{hue, saturation, brightness};
    }

    private int[] getHsvValue() {
        // Hue is truncated to whole degrees, and saturation and brightness are mapped from their
        // ratios into their raw min..max ranges.
        return new int[]{(int) hue, RangeUtils.fromRatio(saturation, minSaturation, maxSaturation),
                RangeUtils.fromRatio(brightness, minBrightness, maxBrightness)};
    }

    private int getBrightness() {
        // Equals the third entry of getHsvValue.
        return RangeUtils.fromRatio(brightness, minBrightness, maxBrightness);
    }

    public interface onColorLightClickListener {
        void onCancel();

        void onSave(ContentTypeLightBackBean value);
    }

    /**
     * The single dialog opened through showDialog, which both buttons close. It holds the dialog,
     * and through it the context, until the next showDialog call replaces it.
     */
    private static LidlLightColorDialog currentDialog;

    public static void showDialog(Context context, ContentViewPagerBean contentBean,
                                  onColorLightClickListener lightClickListener) {
        // A dialog that is still showing is dismissed before the reference is overwritten, so only
        // one is on screen at a time.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new LidlLightColorDialog(context, R.style.customDialog);
        currentDialog.setContentBean(contentBean);
        currentDialog.setClickListener(lightClickListener);
        currentDialog.show();
    }

}
