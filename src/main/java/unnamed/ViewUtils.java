/*
 * Each helper changes one view in place; hide uses GONE, so the hidden view also gives up its
 * layout space.
 */
package unnamed;

import android.view.View;

/**
 * Shows and hides views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Sets the view's click listener.
     */
    public static void show(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
