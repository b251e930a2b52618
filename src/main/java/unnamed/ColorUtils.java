/*
 * Converts colour resources, colour temperatures and brightness ratios into Android colour values.
 * colorTempToHsv maps a device temperature onto kelvin and passes it to temperatureToHsv, which
 * estimates RGB channels that Color.RGBToHSV turns into hue and saturation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Colour helpers.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Warmest and coolest white, in kelvin, that a device colour temperature of 0 and 1000 stand for. */
    private static final int WARMEST_KELVIN = 2700;
    private static final int COOLEST_KELVIN = 6500;

    /**
     * Hue and saturation of a black body at the given temperature (callers read no value, so value is not used).
     */
    public static float[] temperatureToHsv(int kelvin, int value) {
        // Each channel follows a curve in t = kelvin / 100; e.g. 2700 K gives t 27, so red is 255,
        // green is 99.47 × ln 27 − 161.12 ≈ 167 and blue is 138.52 × ln 17 − 305.04 ≈ 87.
        double t = kelvin / 100.0;
        double red = t <= 66 ? 255 : 329.698727446 * Math.pow(t - 60, -0.1332047592);
        double green = t <= 66 ? 99.4708025861 * Math.log(t) - 161.1195681661
                : 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        double blue = t >= 66 ? 255 : t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        float[] hsv = new float[3];
        Color.RGBToHSV(toChannel(red), toChannel(green), toChannel(blue), hsv);
        return hsv;
    }

    private static int toChannel(double channel) {
        // The curves can leave 0..255 at extreme temperatures, so each channel is clamped before
        // rounding.
        return (int) Math.round(Math.max(0, Math.min(255, channel)));
    }

    /** A brightness ratio as an HSV value, held within 0..1. */
    public static float toHsvValue(float ratio) {
        return Math.max(0F, Math.min(1F, ratio));
    }

    /**
     * Hue and saturation of a device colour temperature (0 warmest to 1000 coolest).
     */
    public static float[] colorTempToHsv(int colorTemp) {
        // Values past either end clamp, so 1500 acts as 1000; e.g. 500 gives ratio 0.5 and 2700 +
        // 0.5 × 3800 = 4600 K.
        float ratio = toHsvValue(colorTemp / 1000F);
        return temperatureToHsv(Math.round(WARMEST_KELVIN + ratio * (COOLEST_KELVIN - WARMEST_KELVIN)), 1000);
    }

    public static int hsvToColor(float[] hsv) {
        return Color.HSVToColor(hsv);
    }
}
