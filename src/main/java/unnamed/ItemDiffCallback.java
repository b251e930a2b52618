/*
 * Gives DiffUtil two row lists so that only the changed rows of a page are redrawn.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * Compares two versions of a page's rows: cards by id, tips by kind. A card's contents count as changed
 * unless it is the same bean.
 */
public class ItemDiffCallback extends DiffUtil.Callback {
    private final List<IHomeUIItem> before;
    private final List<IHomeUIItem> after;

    public ItemDiffCallback(List<IHomeUIItem> before, List<IHomeUIItem> after) {
        this.before = before;
        this.after = after;
    }

    @Override
    public int getOldListSize() {
        return before.size();
    }

    @Override
    public int getNewListSize() {
        return after.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        IHomeUIItem old = before.get(oldPosition);
        IHomeUIItem now = after.get(newPosition);
        if (old instanceof HomeItemUIBean && now instanceof HomeItemUIBean) {
            // String.valueOf turns a null old id into the text null, so it never equals a null new
            // id.
            return String.valueOf(((HomeItemUIBean) old).getId()).equals(((HomeItemUIBean) now).getId());
        }
        // Any rows other than two cards match by class alone, so a card never matches a tip, and
        // any two tips of one kind do.
        return old.getClass() == now.getClass();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        IHomeUIItem old = before.get(oldPosition);
        // Non-card rows reuse the identity test, so a matched tip counts as unchanged. Cards
        // compare by reference, so a rebuilt bean with equal values still counts as changed and is
        // rebound.
        return !(old instanceof HomeItemUIBean) ? areItemsTheSame(oldPosition, newPosition) : old == after.get(newPosition);
    }
}
