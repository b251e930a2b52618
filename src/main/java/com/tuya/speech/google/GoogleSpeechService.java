/*
 * Chat models come from GoogleChatModel, and availability is tied to Google Play services.
 * isServiceAvailable returns true only when GoogleApiAvailability reports SUCCESS. For any other
 * result it returns false. If the problem is one the user can resolve, it first shows the
 * library's error dialog, and dismissing that dialog finishes the activity through ActivityUtils.
 * In that case the context is cast to Activity, so a non-Activity context throws
 * ClassCastException.
 */
package com.tuya.speech.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.loader.app.LoaderManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.speech.AbsGoogleSpeechService;
import com.tuya.smart.speech.model.IChatModel;

import unnamed.ActivityUtils;
import unnamed.GoogleChatModel;

public class GoogleSpeechService extends AbsGoogleSpeechService {
    @Override
    public IChatModel createChatModel(Context context, SafeHandler handler, LoaderManager loaderManager) {
        return new GoogleChatModel(context, handler, loaderManager);
    }

    @Override
    public boolean isServiceAvailable(Context context) {
        return checkPlayServices(context);
    }

    private boolean checkPlayServices(final Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog dialog = googleAPI.getErrorDialog((Activity) context, result,
                        2404);
                dialog.show();
                // The listener is attached after show(); it still runs because a dismissal cannot
                // happen before this call returns.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityUtils.finishActivity((Activity) context, 1);
                    }
                });
            }
            // False is returned right away, even while the dialog is still open.
            return false;
        }
        return true;
    }
}
