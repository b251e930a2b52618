/*
 * Drives the consent screen. Each server call first shows the view's loading state, and both the
 * success and the error path hide it again. Results from ConsentSettingsServer come back through
 * callbacks, and errors from either call go through showError, which logs them and toasts the
 * message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.cloud.ConsentSettingsServer;
import com.tuya.smart.homepage.view.IAdvertisementSettingView;

/**
 * Loads and saves the user's ad-recommendation and data-collection consent on the server for the consent screen.
 */
public class AdvertisementSettingPresenter {
    private static final String TAG = "AdvertisementSetting";
    /**
     * Router url key of the privacy page, opened through UrlRouter.
     */
    public static final String PRIVACY_URL = "privacy_policy";

    private final Context context;
    private final IAdvertisementSettingView view;

    public AdvertisementSettingPresenter(Context context, IAdvertisementSettingView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Shows the saved choices on the switches.
     */
    public void querySettings() {
        view.showLoading();
        ConsentSettingsServer.query(new ConsentSettingsServer.Callback() {
            @Override
            public void onSuccess(boolean adRecommend, boolean dataAnalyze) {
                // The switches take the values stored on the server.
                view.setSwitchChecked(adRecommend, dataAnalyze);
                view.hideLoading();
            }

            @Override
            public void onError(String code, String message) {
                showError(code, message);
            }
        });
    }

    /**
     * Asks the router for the privacy page.
     */
    public void openPrivacyPage(String title) {
        // No bundle is passed, so the privacy page gets no extras.
        UrlRouter.open(context, PRIVACY_URL, null);
    }

    /**
     * Saves both choices and closes the screen once the server has them.
     */
    public void submitSettings(boolean adRecommend, boolean dataAnalyze, final boolean isFromRegister) {
        view.showLoading();
        ConsentSettingsServer.submit(adRecommend, dataAnalyze, new ConsentSettingsServer.Callback() {
            @Override
            public void onSuccess(boolean adRecommend, boolean dataAnalyze) {
                // Logs the values the server returned; inside this callback they shadow the
                // method's own arguments.
                L.i(TAG, "saved ad " + adRecommend + ", data " + dataAnalyze + ", from register " + isFromRegister);
                view.hideLoading();
                // Only an Activity context can be finished; with any other context the screen
                // drops its loading state and stays open.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onError(String code, String message) {
                // On failure the screen stays open with its switches unchanged, so the user can
                // submit again.
                showError(code, message);
            }
        });
    }

    /**
     * Shared failure path: logs the code and message at warn level, ends loading and shows the
     * server's message in a short toast.
     */
    private void showError(String code, String message) {
        L.w(TAG, code + ": " + message);
        view.hideLoading();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
