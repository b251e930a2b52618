/*
 * Exercises HomeActivity's device list end to end. Each test sets a home in HomeCloud, launches
 * the activity and reads the ViewPager pages, which are RecyclerViews tagged with a room ID: -1
 * for all devices and -2 for the rooms-and-shared tab. Clicks that navigate go through UrlRouter,
 * whose registered module records each URL, so asserts read the opened list. The header button
 * opens a PopupWindow whose entries switch between list and grid styles or route to other screens.
 * Loads, toggles and popup actions post work to the main looper, so most steps idle it before
 * reading views.
 */
package com.tuya.smart.homepage.device.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calverex.smart.HomeActivity;
import com.calverex.smart.home.HomeCloud;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.homepage.bean.HomeUILastTip;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.RouterModule;
import unnamed.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceListTest {
    /**
     * Each entry is the routed URL, followed by a space and the first bundle value when the bundle
     * has one. Examples are "device_panel lamp", or "add_device" alone for an empty bundle.
     */
    private final List<String> opened = new ArrayList<>();
    private HomeActivity activity;

    @Before
    public void setUp() {
        UrlRouter.register(new RouterModule() {
            @Override
            public void route(Context context, String url, Bundle bundle, int requestCode) {
                opened.add(url + (bundle.isEmpty() ? "" : " " + bundle.get(bundle.keySet().iterator().next())));
            }
        });
    }

    /**
     * The name equals the ID, so list titles can be read as IDs. A null on leaves no switch entry
     * in getDps, which hides the card's switch, as the sensor card shows.
     */
    private static DeviceBean device(String id, long order, Boolean on) {
        DeviceBean device = new DeviceBean();
        device.setDevId(id);
        device.setName(id);
        device.setDisplayOrder(order);
        if (on != null) {
            device.getDps().put("switch", on);
        }
        return device;
    }

    /**
     * Members are device IDs, and the room ID is also the tag of the room's page.
     */
    private static HomeCloud.Room room(long id, String name, String... members) {
        return new HomeCloud.Room(id, name, Arrays.asList(members));
    }

    /**
     * Each launch replaces the current home and builds a new activity, so later reads go to the
     * new views.
     */
    private void launch(int role, List<HomeCloud.Room> rooms, List<HomeCloud.Group> groups, DeviceBean... devices) {
        HomeCloud.setCurrentHome(new HomeCloud.Home(role, rooms, groups, Arrays.asList(devices)));
        launch();
    }

    private void launch() {
        // Idling after setup lets the posted home load fill the pages.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The boxed Long matches the page tag through equals. Null means the pager has not built that
     * page, since a ViewPager keeps only pages near the current one.
     */
    private RecyclerView page(long roomId) {
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Long.valueOf(roomId).equals(pager.getChildAt(i).getTag())) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Device rows appear by their title; other rows appear by class name, such as HomeUILastTip or
     * HomeUIShareTip.
     */
    @SuppressWarnings("unchecked")
    private List<String> titles(long roomId) {
        List<String> titles = new ArrayList<>();
        for (IHomeUIItem item : ((ListDelegationAdapter<List<IHomeUIItem>>) page(roomId).getAdapter()).getItems()) {
            titles.add(item instanceof HomeItemUIBean ? ((HomeItemUIBean) item).getTitle().toString()
                    : item.getClass().getSimpleName());
        }
        return titles;
    }

    /**
     * Returns null for a position that is not laid out, so only rows on screen can be read.
     */
    private View row(long roomId, int position) {
        return page(roomId).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Gives the resource ID the drawable was created from, or 0 when there is no drawable, so
     * icons compare as R.drawable IDs.
     */
    private int art(View view) {
        ImageView image = (ImageView) view;
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * The latest popup is returned even if it did not show, so callers check isShowing.
     */
    private PopupWindow openPopup() {
        activity.findViewById(R.id.iv_room_set).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads only entries that have a laid-out child view.
     */
    private List<String> popupEntries(PopupWindow popup) {
        RecyclerView entries = popup.getContentView().findViewById(R.id.recycler_func);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            names.add(((TextView) entries.getChildAt(i).findViewById(R.id.tv_func_title)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks an entry by its position, then idles so the action it posts is finished.
     */
    private void clickPopupEntry(PopupWindow popup, int position) {
        ((RecyclerView) popup.getContentView().findViewById(R.id.recycler_func)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void roomPagesFollowTheRoomsAndTheirSortRules() {
        DeviceBean shared = device("shared", 5, true);
        shared.setIsShare(true);
        // Role 2 with two rooms: a and b in Living, c in Bed. loose is in no room, and shared is a
        // shared device.
        launch(2, Arrays.asList(room(10, "Living", "a", "b"), room(11, "Bed", "c")), Collections.emptyList(),
                device("a", 1, true), device("b", 3, true), device("c", 2, true), device("loose", 4, true), shared);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_sliding_tab)).getChildAt(0);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabTitles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Rooms follow the given list, between the fixed first and last tabs.
        assertEquals(Arrays.asList("All devices", "Living", "Bed", "Rooms and shared"), tabTitles);
        // All devices sorts by displayOrder, highest first: orders 5, 4, 3, 2, 1 give shared,
        // loose, b, c, a. The share tip follows because a shared device is present, and the last
        // tip closes the page.
        assertEquals(Arrays.asList("shared", "loose", "b", "c", "a", "HomeUIShareTip", "HomeUILastTip"), titles(-1));
        // A room page holds only its members and shows no share tip.
        assertEquals(Arrays.asList("a", "b", "HomeUILastTip"), titles(10));
        // The device plugin's cache returns the very DeviceBean instance given to the home.
        assertSame(shared, PluginManager.service(ITuyaDevicePlugin.class).getDevListCacheManager().getDev("shared"));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        idle();
        // The pages for Bed and the last tab exist only once the pager sits at index 3.
        assertEquals(Arrays.asList("c", "HomeUILastTip"), titles(11));
        // The last tab keeps room members and shared devices in the same order but drops loose,
        // which has no room.
        assertEquals(Arrays.asList("shared", "b", "c", "a", "HomeUIShareTip", "HomeUILastTip"), titles(-2));

        launch(2, Collections.emptyList(), Collections.emptyList(), device("a", 1, true));
        assertNull("a load replaces the cached devices",
                PluginManager.service(ITuyaDevicePlugin.class).getDevListCacheManager().getDev("shared"));
    }

    @Test
    public void cardsShowTheDeviceInBothStyles() {
        DeviceBean lamp = device("lamp", 4, true);
        // child_lock gives the lamp a function that its card offers as a shortcut, which is why
        // tv_dev_func shows.
        lamp.getDps().put("child_lock", false);
        DeviceBean sensor = device("sensor", 3, null);
        sensor.getDps().put("temperature", 21.5);
        // A BLE sensor with no switch entry shows its temperature as its status, along with a BLE
        // offline badge.
        sensor.setIsBle(true);
        DeviceBean offline = device("offline", 2, false);
        offline.setIsOnline(false);
        // Orders 4, 3 and 2 put lamp, sensor and offline in rows 0 to 2. The group holding the
        // offline device comes next, at row 3.
        launch(2, Collections.singletonList(room(10, "Living", "lamp")),
                Collections.singletonList(new HomeCloud.Group("group", "group", Collections.singletonList("offline"), 1)),
                lamp, sensor, offline);

        View card = row(-1, 0);
        assertEquals("lamp", ((TextView) card.findViewById(R.id.tv_dev_name)).getText().toString());
        // tv_dev_room names the room the lamp belongs to.
        assertEquals("Living", ((TextView) card.findViewById(R.id.tv_dev_room)).getText().toString());
        assertEquals(R.drawable.homepage_dev_default_icon, art(card.findViewById(R.id.iv_dev_icon)));
        assertEquals(R.drawable.homepage_classic_flew_item_on, art(card.findViewById(R.id.iv_dev_switch)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_dev_func).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.iv_ble_online_status).getVisibility());
        View sensorCard = row(-1, 1);
        assertEquals(View.GONE, sensorCard.findViewById(R.id.iv_dev_switch).getVisibility());
        assertEquals("temperature 21.5", ((TextView) sensorCard.findViewById(R.id.sensor_dev_status)).getText().toString());
        assertEquals(R.drawable.homepage_base_ble_offline, art(sensorCard.findViewById(R.id.iv_ble_online_status)));
        // The offline device's whole card is drawn at half alpha.
        assertEquals(0.5f, row(-1, 2).getAlpha(), 0f);
        View groupCard = row(-1, 3);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks a group card.
        assertNotNull(((TextView) groupCard.findViewById(R.id.tv_dev_name)).getCompoundDrawables()[2]);
        assertEquals("an offline group is not greyed", 1f, groupCard.getAlpha(), 0f);

        // Entry 0 switches to grid style, as the header test shows, and the rows are bound again
        // with the multi-item layout.
        clickPopupEntry(openPopup(), 0);
        card = row(-1, 0);
        assertTrue(page(-1).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.homepage_classic_multi_item_on, art(card.findViewById(R.id.iv_dev_switch)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_func_icon).getVisibility());
        assertEquals(View.GONE, row(-1, 1).findViewById(R.id.iv_dev_switch).getVisibility());
        // In grid style the offline dimming moves from the row to its inner cv_multi_item card.
        assertEquals(0.5f, row(-1, 2).findViewById(R.id.cv_multi_item).getAlpha(), 0f);
    }

    /**
     * Maps the top margin back to R.dimen.dp_10 or dp_5 when it equals either offset, and
     * otherwise returns the raw pixels, so asserts compare resource IDs.
     */
    private int topMargin(View row) {
        int px = ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin;
        return px == activity.getResources().getDimensionPixelOffset(R.dimen.dp_10) ? R.dimen.dp_10
                : px == activity.getResources().getDimensionPixelOffset(R.dimen.dp_5) ? R.dimen.dp_5 : px;
    }

    @Test
    public void cardActionsReachThePresenter() {
        DeviceBean lamp = device("lamp", 3, true);
        lamp.getDps().put("child_lock", false);
        DeviceBean plug = device("plug", 1, false);
        // No rooms: lamp (order 3) comes first, the pair group sits at row 1 and plug (order 1) at
        // row 2.
        launch(2, Collections.emptyList(),
                Collections.singletonList(new HomeCloud.Group("pair", "pair", Arrays.asList("lamp", "plug"), 2)), lamp, plug);

        // The lamp's switch flips its switch entry from true to false.
        row(-1, 0).findViewById(R.id.iv_dev_switch).performClick();
        idle();
        assertEquals(false, lamp.getDps().get("switch"));
        assertEquals(R.drawable.homepage_classic_flew_item_off, art(row(-1, 0).findViewById(R.id.iv_dev_switch)));
        // With both members off, the pair card's switch shows off, and pressing it turns it on.
        assertEquals(R.drawable.homepage_classic_flew_item_off, art(row(-1, 1).findViewById(R.id.iv_dev_switch)));
        row(-1, 1).findViewById(R.id.iv_dev_switch).performClick();
        idle();
        assertEquals(R.drawable.homepage_classic_flew_item_on, art(row(-1, 1).findViewById(R.id.iv_dev_switch)));
        // The plug goes offline before the next toggle, so rows drawn after that toggle see it
        // offline, and its card drops the constraint to its hidden switch.
        plug.setIsOnline(false);
        row(-1, 0).findViewById(R.id.iv_dev_switch).performClick();
        idle();
        assertEquals("the offline plug's card no longer leans on its hidden switch", ConstraintLayout.LayoutParams.UNSET,
                ((ConstraintLayout.LayoutParams) row(-1, 2).findViewById(R.id.ll_dev_compose).getLayoutParams()).rightToLeft);

        View card = row(-1, 0);
        // The shortcut panel starts hidden. tv_dev_func opens it, its first child flips child_lock
        // from false to true, and a second tap on tv_dev_func hides it.
        assertEquals(View.GONE, card.findViewById(R.id.fl_dev_func).getVisibility());
        card.findViewById(R.id.tv_dev_func).performClick();
        idle();
        ViewGroup shortcuts = row(-1, 0).findViewById(R.id.fl_dev_func);
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        shortcuts.getChildAt(0).performClick();
        idle();
        assertEquals(true, lamp.getDps().get("child_lock"));
        row(-1, 0).findViewById(R.id.tv_dev_func).performClick();
        idle();
        assertEquals(View.GONE, row(-1, 0).findViewById(R.id.fl_dev_func).getVisibility());

        // Clicks route at once, without idling: a click opens the panel and a long click opens the
        // ordering screen, both with the devId.
        row(-1, 0).performClick();
        row(-1, 0).performLongClick();
        assertEquals(Arrays.asList("device_panel lamp", "device_order lamp"), opened);

        // In grid style the function icon opens a Material bottom sheet. Its first entry flips
        // child_lock back to false and closes the sheet.
        clickPopupEntry(openPopup(), 0);
        row(-1, 0).findViewById(R.id.iv_func_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(false, lamp.getDps().get("child_lock"));
        // Clicking the grid card also opens the panel, which shows up as the third recorded URL.
        row(-1, 0).findViewById(R.id.cv_multi_item).performClick();
        assertEquals("device_panel lamp", opened.get(2));
    }

    @Test
    public void eachRowGetsItsOwnTopMargin() {
        DeviceBean[] devices = new DeviceBean[20];
        for (int i = 0; i < devices.length; i++) {
            // Orders 20 down to 1 keep d0 first and d19 last.
            devices[i] = device("d" + i, devices.length - i, true);
        }
        launch(2, Collections.emptyList(), Collections.emptyList(), devices);
        // Position 20 is the first row after the twenty devices. Scrolling there and back makes
        // rows be recycled and bound again.
        page(-1).scrollToPosition(devices.length);
        idle();
        page(-1).scrollToPosition(0);
        idle();
        // The first row gets dp_10 and the next gets dp_5, even after rebinding.
        assertEquals(R.dimen.dp_10, topMargin(row(-1, 0)));
        assertEquals(R.dimen.dp_5, topMargin(row(-1, 1)));
    }

    @Test
    public void tipRowsFollowTheHomeAndItsRole() {
        // Role 0 with no devices shows the empty tip without the add button.
        launch(0, Collections.emptyList(), Collections.emptyList());
        assertEquals(View.GONE, row(-1, 0).findViewById(R.id.tv_add_device).getVisibility());
        assertEquals(activity.getString(R.string.ty_home_empty_tip),
                ((TextView) row(-1, 0).findViewById(R.id.tv_no_devices)).getText().toString());

        // Role 1 shows the add button, which routes add_device with an empty bundle.
        launch(1, Collections.emptyList(), Collections.emptyList());
        View add = row(-1, 0).findViewById(R.id.tv_add_device);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        DeviceBean shared = device("shared", 1, true);
        shared.setIsShare(true);
        // A shared device gives the rows shared, share tip and last tip, and the tip's share icon
        // routes shared_devices.
        launch(1, Collections.emptyList(), Collections.emptyList(), shared);
        row(-1, 1).findViewById(R.id.iv_share).performClick();
        assertTrue(titles(-1).get(2).equals(HomeUILastTip.class.getSimpleName()));
        assertEquals(Arrays.asList("add_device", "shared_devices"), opened);
    }

    @Test
    public void headerPopupFollowsRoleStyleAndPull() {
        // Role -1 with a room: the tabs show, and the popup offers no Device order.
        launch(-1, Collections.singletonList(room(10, "Living", "a")), Collections.emptyList(), device("a", 1, true));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tab_container).getVisibility());
        PopupWindow popup = openPopup();
        assertEquals(Arrays.asList("Grid view", "Room management"), popupEntries(popup));
        // Entry 1, Room management, closes the popup and routes room_manager.
        clickPopupEntry(popup, 1);
        assertFalse(popup.isShowing());
        clickPopupEntry(openPopup(), 0);
        // The grid style reaches every page, including the room page.
        assertTrue(page(-1).getAdapter() instanceof com.tuya.smart.homepage.device.list.base.adapter.IMultiStyleAdapter);
        assertTrue(page(10).getLayoutManager() instanceof GridLayoutManager);

        // The home changes without a relaunch, yet the next popup lists the entries for role 2 and
        // offers List view because grid is on.
        HomeCloud.setCurrentHome(new HomeCloud.Home(2, Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(device("a", 1, true))));
        popup = openPopup();
        assertEquals(Arrays.asList("List view", "Device order", "Room management"), popupEntries(popup));
        // Entry 1 is now Device order.
        clickPopupEntry(popup, 1);
        assertEquals(Arrays.asList("room_manager", "device_order"), opened);

        // A drag from y 10 to y 200, 190 px downward, held without ACTION_UP, leaves the list
        // pulled down.
        long now = SystemClock.uptimeMillis();
        RecyclerView list = page(-1);
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        activity.findViewById(R.id.iv_room_set).performClick();
        idle();
        assertFalse("no popup while the list is pulled down", popup.isShowing());

        // ACTION_UP ends the pull, and with no home set the popup opens again.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200, 0));
        HomeCloud.setCurrentHome(null);
        popup = openPopup();
        assertTrue(popup.isShowing());
        clickPopupEntry(popup, 0);
        assertEquals("the home is gone at the next load", View.VISIBLE, activity.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tab_container).getVisibility());
    }
}
