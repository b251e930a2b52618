/*
 * Keeps at most one loading dialog, held in a static field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One loading dialog at a time, shown over a screen while it waits for the server.
 */
public final class LoadingDialogUtil {
    private static Dialog dialog;

    private LoadingDialogUtil() {
    }

    public static void showLoading(Context context) {
        // Dismisses any earlier dialog first, so repeated calls never stack dialogs.
        hideLoading();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot close it; only hideLoading does, and hideLoading does nothing when no dialog
        // is shown.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
