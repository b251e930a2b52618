/*
 * Decides whether a device card shows its on/off switch.
 */
package unnamed;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

/**
 * Rules of the card's switch.
 */
public final class SwitchUtils {
    private SwitchUtils() {
    }

    /**
     * A card shows a switch when its device has a main switch and is no sensor.
     */
    public static boolean canShowSwitch(HomeItemUIBean bean) {
        // A negative status means no switch value was read; any sensor text hides the switch even
        // when a switch exists.
        return bean.getSwitchStatus() >= 0 && bean.getSensorUIBeanList().isEmpty();
    }
}
