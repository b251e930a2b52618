/*
 * Checks that UrlRouter.open with the ad_setting URL starts AdvertisementSettingActivity from the
 * calling activity and copies the caller's extras onto the intent. Any other URL starts nothing
 * from the caller.
 */
package com.tuya.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.homepage.activity.AdvertisementSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import unnamed.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementAppTest {
    // The screen that follows the link: startActivity needs an Activity as its context.
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void adSettingUrlOpensTheScreenWithTheCallersExtras() {
        Bundle extras = new Bundle();
        // isFromRegister is the extra the settings screen reads to choose its register mode, as
        // its own tests show.
        extras.putBoolean("isFromRegister", true);
        UrlRouter.open(caller, "ad_setting", extras);

        // getNextStartedActivity returns the intent recorded by startActivity, or null when no
        // activity was started.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AdvertisementSettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isFromRegister", false));
    }

    @Test
    public void otherUrlOpensNothing() {
        UrlRouter.open(caller, "privacy_policy", new Bundle());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
