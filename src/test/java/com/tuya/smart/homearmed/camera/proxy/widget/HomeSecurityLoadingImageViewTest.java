/*
 * Checks how HomeSecurityLoadingImageView maps loadPage codes onto its three overlay children and
 * their texts. Also checks the action link that showErrorWithAction adds, which a later error code
 * keeps. Each test starts from a fresh view built on the Robolectric application context.
 */
package com.tuya.smart.homearmed.camera.proxy.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class HomeSecurityLoadingImageViewTest {
    private HomeSecurityLoadingImageView view;

    @Before
    public void setUp() {
        view = new HomeSecurityLoadingImageView(RuntimeEnvironment.getApplication());
    }

    /**
     * The asserts pair children 0, 1 and 2 with the wake-up, loading and error texts.
     */
    private int overlay(int index) {
        return view.getChildAt(index).getVisibility();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void loadPageShowsOneOverlayPerCode() {
        view.loadPage(0, "waking");
        assertEquals(View.VISIBLE, overlay(0));
        assertEquals(View.GONE, overlay(1));
        assertEquals("waking", text(R.id.tv_wake_up));

        view.loadPage(1, "loading");
        assertEquals(View.GONE, overlay(0));
        assertEquals(View.VISIBLE, overlay(1));
        assertEquals("loading", text(R.id.tv_loading));

        // Code 2 hides the whole view, not only an overlay, and accepts a null text.
        view.loadPage(2, null);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, overlay(2));

        // Code 4 brings the view back and shows the error overlay with its link hidden.
        view.loadPage(4, "offline");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, overlay(2));
        assertEquals("offline", text(R.id.tv_loading_err));
        assertEquals(View.GONE, view.findViewById(R.id.tv_error).getVisibility());

        // An unknown code hides all three overlays.
        view.loadPage(9, "ignored");
        assertEquals(View.GONE, overlay(0));
        assertEquals(View.GONE, overlay(1));
        assertEquals(View.GONE, overlay(2));
    }

    @Test
    public void errorWithActionShowsTheLinkThatErrorOnlyKeeps() {
        view.showErrorWithAction("failed", "retry");
        assertEquals(View.VISIBLE, overlay(2));
        assertEquals("retry", text(R.id.tv_error));

        // Code 3 replaces the error text but leaves the link from showErrorWithAction visible.
        view.loadPage(3, "still failing");
        assertEquals("still failing", text(R.id.tv_loading_err));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_error).getVisibility());
    }
}
