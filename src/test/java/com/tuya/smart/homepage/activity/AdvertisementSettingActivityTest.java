/*
 * Drives AdvertisementSettingActivity against ConsentSettingsServer, whose answers reach the
 * screen as main-looper tasks. open builds the screen for a given isFromRegister value, press
 * clicks a view and then delivers the reply, and checked reads a switch. A user is signed in
 * before each open, because a null sign-in makes the server answer with an error, as the last test
 * shows. Choices saved from one screen are read back by the next open.
 */
package com.tuya.smart.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calverex.smart.cloud.ConsentSettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlagStore;
import unnamed.R;
import unnamed.RouterModule;
import unnamed.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementSettingActivityTest {

    private ActivityController<AdvertisementSettingActivity> open(boolean fromRegister) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementSettingActivity.class)
                .putExtra("isFromRegister", fromRegister);
        // setup() runs the main looper, which delivers the server's answer to querySettings.
        return Robolectric.buildActivity(AdvertisementSettingActivity.class, intent).setup();
    }

    /**
     * Runs every posted task, which delivers any pending server reply before the asserts.
     */
    private static void serverAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(AdvertisementSettingActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Finishing after a save waits for the server reply, so each click is followed by idling the
     * looper. On an error reply the screen stays open.
     */
    private static void press(AdvertisementSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        serverAnswers();
    }

    @Test
    public void screenShowsTitleAndPrivacyLinksAskTheRouter() {
        ConsentSettingsServer.signIn("screen-user");
        AdvertisementSettingActivity activity = open(false).get();
        // A loading dialog was made during open and is no longer showing, because setup already
        // delivered the reply.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        assertEquals("Ads and data collection", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        final String[] routed = new String[1];
        // The module records the URL instead of navigating, so the link target can be read.
        UrlRouter.register(new RouterModule() {
            @Override
            public void route(Context context, String url, Bundle bundle, int requestCode) {
                routed[0] = url;
            }
        });
        // Both texts end in the same link and carry exactly one ClickableSpan, which routes to
        // privacy_policy.
        for (int id : new int[]{R.id.tv_privacy_content, R.id.tv_data_analyze}) {
            // Cleared on each round so the second text cannot pass on the first one's URL.
            routed[0] = null;
            TextView text = activity.findViewById(id);
            assertTrue(text.getText().toString().endsWith("Privacy Policy."));
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(text);
            assertEquals("privacy_policy", routed[0]);
        }
    }

    @Test
    public void eachButtonSavesItsChoiceWhichComesBackOnTheNextOpen() {
        ConsentSettingsServer.signIn("button-user");
        AdvertisementSettingActivity activity = open(false).get();
        // A newly signed-in user starts with both switches off.
        assertFalse(checked(activity, R.id.sb_ad_recommend) || checked(activity, R.id.sb_data_analyze));
        press(activity, R.id.btn_advertisement_agree);
        assertTrue(activity.isFinishing());
        // Reopening reads the saved choice back: agree turned both switches on.
        activity = open(false).get();
        assertTrue(checked(activity, R.id.sb_ad_recommend));
        assertTrue(checked(activity, R.id.sb_data_analyze));

        press(activity, R.id.btn_advertisement_reject_all);
        assertTrue(activity.isFinishing());
        activity = open(false).get();
        assertFalse(checked(activity, R.id.sb_ad_recommend));
        assertFalse(checked(activity, R.id.sb_data_analyze));

        // Turning on only sb_ad_recommend before confirm shows that confirm saves each switch as
        // it is set, not a fixed pair.
        activity.findViewById(R.id.sb_ad_recommend).performClick();
        press(activity, R.id.btn_advertisement_confirm);
        assertTrue(activity.isFinishing());
        activity = open(false).get();
        assertTrue(checked(activity, R.id.sb_ad_recommend));
        assertFalse(checked(activity, R.id.sb_data_analyze));
    }

    @Test
    public void fromRegisterBackIsIgnoredAndLeavingClearsTheFirstInFlag() {
        ConsentSettingsServer.signIn("register-user");
        // is_first_in is set to true first, so that its clearing when the screen is left can be
        // seen.
        SharedPreferences flags = RuntimeEnvironment.getApplication()
                .getSharedPreferences(FlagStore.PREFS_NAME, Context.MODE_PRIVATE);
        flags.edit().putBoolean("is_first_in", true).commit();
        ActivityController<AdvertisementSettingActivity> controller = open(true);
        AdvertisementSettingActivity activity = controller.get();
        // In register mode the toolbar has no navigation icon and back does nothing.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Running pause, stop and destroy in order is the leave that clears the flag.
        controller.pause().stop().destroy();
        assertFalse(flags.getBoolean("is_first_in", true));

        activity = open(false).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation icon is drawn by an ImageButton child of the toolbar, so clicking those
        // children presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorIsShownAndKeepsTheScreenOpen() {
        // With no user the server answers with an error: a toast appears, the loading dialog is
        // hidden, and agree no longer finishes the screen.
        ConsentSettingsServer.signIn(null);
        AdvertisementSettingActivity activity = open(false).get();
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        press(activity, R.id.btn_advertisement_agree);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
