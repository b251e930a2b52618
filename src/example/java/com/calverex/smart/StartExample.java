package com.calverex.smart;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.device_detail.utils.ThirdPartMatterUtilsKt;
import com.tuya.smart.homearmed.camera.proxy.widget.HomeSecurityLoadingImageView;
import com.tuya.smart.rpc.bean.StorageSign;
import com.tuya.smart.uispecs.component.StrokeText;
import com.tuya.smart.uispecs.component.StrokeTextView;
import com.tuya.smart.uispecs.component.StrokeTextView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.R;
import unnamed.RouterModule;
import unnamed.UrlRouter;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start example. Android (here Robolectric) hosts the program: this class does only the host's part,
 * creating what Android would create and calling what a caller would call, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        widgets();
        homePage();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private void widgets() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet outline = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strokeColor, "#FF0000").addAttribute(R.attr.strokeWidth, "3px")
                .addAttribute(R.attr.stroke_Color, "#00FF00").build();
        StrokeTextView strokeTextView = new StrokeTextView(app, outline);
        strokeTextView.setText("Outlined");
        print("StrokeTextView '" + strokeTextView.getText() + "' text colour #"
                + Integer.toHexString(strokeTextView.getCurrentTextColor()));
        StrokeTextView2 strokeTextView2 = new StrokeTextView2(app, outline);
        strokeTextView2.setText("Framed");
        strokeTextView2.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeTextView2 '" + strokeTextView2.getText() + "' outline '" + strokeTextView2.innerTextView.getText()
                + "' colour #" + Integer.toHexString(strokeTextView2.innerTextView.getCurrentTextColor()));
        StrokeText strokeText = new StrokeText(app);
        strokeText.setText("Shadowed");
        strokeText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        print("StrokeText '" + strokeText.getText() + "' measured width " + strokeText.getMeasuredWidth());

        HomeSecurityLoadingImageView loading = new HomeSecurityLoadingImageView(app);
        String[] overlays = {"wake-up", "loading", "error"};
        for (int code = 0; code <= 4; code++) {
            loading.loadPage(code, "code " + code);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < overlays.length; i++) {
                if (loading.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown.append(overlays[i]).append(' ');
                }
            }
            print("HomeSecurityLoadingImageView loadPage(" + code + "): view "
                    + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", overlays " + shown);
        }
        loading.showErrorWithAction("Camera offline", "Retry");
        print("HomeSecurityLoadingImageView error: '" + ((TextView) loading.findViewById(R.id.tv_loading_err)).getText()
                + "' action '" + ((TextView) loading.findViewById(R.id.tv_error)).getText() + "'");

        StorageSign sign = new StorageSign();
        sign.setUrl("https://storage.example.com:8443/bucket/file?sig=1");
        print("StorageSign end URI " + sign.getEndUri());

        DeviceBean device = new DeviceBean();
        device.setTripartiteMatter(true);
        print("DeviceBean third-party Matter: " + ThirdPartMatterUtilsKt.isThirdPartMatter(device));
    }

    private void homePage() {
        DeviceBean lamp = homeDevice("lamp1", "Desk lamp", 3, true);
        lamp.getDps().put("child_lock", false);
        DeviceBean plug = homeDevice("plug1", "Coffee plug", 2, false);
        DeviceBean sensor = homeDevice("th1", "Climate sensor", 1, null);
        sensor.getDps().put("temperature", 21.5);
        sensor.setIsBle(true);
        sensor.setIsLocalOnline(true);
        HomeCloud.setCurrentHome(new HomeCloud.Home(1, "Flat", 2,
                Arrays.asList(new HomeCloud.Room(10, "Living room", Arrays.asList("plug1", "lamp1")),
                        new HomeCloud.Room(11, "Bedroom", Arrays.asList("th1"))),
                new ArrayList<>(), Arrays.asList(lamp, plug, sensor)));
        List<String> opened = new ArrayList<>();
        UrlRouter.register(new RouterModule() {
            @Override
            public void route(Context context, String url, Bundle bundle, int requestCode) {
                opened.add(url);
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.pager_sliding_tab)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append('[').append(((TextView) tabs.getChildAt(i)).getText()).append("] ");
        }
        print("Home screen tabs: " + titles);
        printCards(home, "first page");
        RecyclerView page = shownPage(home);
        page.getChildAt(0).findViewById(R.id.iv_dev_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printCards(home, "after tapping the first card's switch");
        home.findViewById(R.id.iv_room_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_func);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < popup.getChildCount(); i++) {
            entries.append('[').append(((TextView) popup.getChildAt(i).findViewById(R.id.tv_func_title)).getText()).append("] ");
        }
        print("Header popup: " + entries);
        popup.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        printCards(home, "after the popup's style entry");
        home.findViewById(R.id.iv_room_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup.getChildAt(2).performClick();
        print("Popup entry '" + ((TextView) popup.getChildAt(2).findViewById(R.id.tv_func_title)).getText()
                + "' asked the router for: " + opened);
    }

    private static DeviceBean homeDevice(String devId, String name, long order, Boolean on) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        device.setDisplayOrder(order);
        if (on != null) {
            device.getDps().put("switch", on);
        }
        return device;
    }

    private static RecyclerView shownPage(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void printCards(HomeActivity home, String when) {
        RecyclerView page = shownPage(home);
        print("Cards, " + when + (page.getLayoutManager() instanceof GridLayoutManager ? " (grid):" : " (list):"));
        for (int i = 0; i < page.getChildCount(); i++) {
            View card = page.getChildAt(i);
            TextView name = card.findViewById(R.id.tv_dev_name);
            if (name == null) {
                continue;
            }
            ImageView toggle = card.findViewById(R.id.iv_dev_switch);
            int art = toggle.getDrawable() == null ? 0 : shadowOf(toggle.getDrawable()).getCreatedFromResId();
            String state = toggle.getVisibility() != View.VISIBLE ? "no switch"
                    : art == R.drawable.homepage_classic_flew_item_on || art == R.drawable.homepage_classic_multi_item_on
                    ? "switch on" : "switch off";
            print("  " + name.getText() + " | " + ((TextView) card.findViewById(R.id.tv_dev_room)).getText() + " | " + state);
        }
    }
}
