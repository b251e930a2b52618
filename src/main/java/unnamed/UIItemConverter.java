/*
 * Returns a new list on each call and leaves the input unchanged; the cards are added as they are,
 * in input order.
 */
package unnamed;

import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.bean.HomeUILastTip;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page's cards into its rows: the add-device tip when there are none, else the cards, the share tip
 * when a card is shared with the user, and the last row.
 */
public final class UIItemConverter {
    private UIItemConverter() {
    }

    public static List<IHomeUIItem> convert(List<HomeItemUIBean> beans) {
        List<IHomeUIItem> items = new ArrayList<>();
        // Null counts as empty; the empty tip is then the only row, with no last row after it.
        if (beans == null || beans.isEmpty()) {
            items.add(new HomeUIEmpty());
            return items;
        }
        items.addAll(beans);
        // The loop stops at the first shared card, so three cards with two shared give five rows:
        // the three cards, one share tip, then the last row.
        for (HomeItemUIBean bean : beans) {
            if (bean.isShared()) {
                items.add(new HomeUIShareTip());
                break;
            }
        }
        items.add(new HomeUILastTip());
        return items;
    }
}
