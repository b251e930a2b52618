package com.calverex.smart.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's consent-settings service (ad recommendations and data collection) and for the signed-in
 * user that the sign-in service would give. It keeps per user the last pair of choices it was sent and answers on
 * the main thread, as the cloud client delivers its results. A user who never sent a choice has consented to nothing.
 */
public final class ConsentSettingsServer {
    public interface Callback {
        void onSuccess(boolean adRecommend, boolean dataAnalyze);

        void onError(String code, String message);
    }

    private static final Map<String, boolean[]> SAVED = new ConcurrentHashMap<>();
    private static volatile String signedInUser;

    private ConsentSettingsServer() {
    }

    public static void signIn(String userId) {
        signedInUser = userId;
    }

    public static void query(Callback callback) {
        answer(null, callback);
    }

    public static void submit(boolean adRecommend, boolean dataAnalyze, Callback callback) {
        answer(new boolean[]{adRecommend, dataAnalyze}, callback);
    }

    private static void answer(final boolean[] sent, final Callback callback) {
        final String user = signedInUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onError("USER_SESSION_INVALID", "Please sign in first.");
                    return;
                }
                if (sent != null) {
                    SAVED.put(user, sent);
                }
                boolean[] saved = SAVED.containsKey(user) ? SAVED.get(user) : new boolean[2];
                callback.onSuccess(saved[0], saved[1]);
            }
        });
    }
}
