/*
 * Gives every grid card the same inset on all four sides, computed from two gap sizes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around the cards of a grid: half of each gap on every side of a card.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int vertical;
    private final int horizontal;

    public GridSpacingDecoration(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each side gets half a gap, so two neighbours add up to one gap; with integer division,
        // horizontal 9 gives 4 per side and 8 between cards.
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
    }
}
