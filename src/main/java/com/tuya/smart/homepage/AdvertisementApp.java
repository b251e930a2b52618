/*
 * Router module that opens the advertisement settings screen for the url "ad_setting", copying any
 * bundle into the intent's extras. Other urls are ignored, and the activity is started without
 * using requestCode.
 */
package com.tuya.smart.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.homepage.activity.AdvertisementSettingActivity;

import unnamed.RouterModule;

public class AdvertisementApp extends RouterModule {

    private static final String TAG = AdvertisementApp.class.getSimpleName();

    @Override
    public void route(Context context, String url, Bundle bundle, int requestCode) {
        if ("ad_setting".equals(url)) {
            Intent intent = new Intent(context, AdvertisementSettingActivity.class);
            // A null bundle just means the activity starts with no extras; in that case
            // isFromRegister defaults to false.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }
}
