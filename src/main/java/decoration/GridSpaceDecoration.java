package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontalSpace between neighbouring columns and
 * verticalSpace between rows, nothing at the outer edges, and every column keeps the same width.
 * For a grid that scrolls sideways (isVertical false) columns and rows swap: the span runs down the
 * screen. Works with any layout manager; a plain linear list counts as one span.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean isVertical;

    public GridSpaceDecoration(int space) {
        this(space, space);
    }

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, true);
    }

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace, boolean isVertical) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.isVertical = isVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int group = position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            group = lookup.getSpanGroupIndex(position, spanCount);
        }
        // The gap across the span is spread so that each cell gives up the same amount.
        int acrossSpace = isVertical ? horizontalSpace : verticalSpace;
        int alongSpace = isVertical ? verticalSpace : horizontalSpace;
        int start = spanIndex * acrossSpace / spanCount;
        int end = acrossSpace - (spanIndex + spanSize) * acrossSpace / spanCount;
        int before = group > 0 ? alongSpace : 0;
        if (isVertical) {
            outRect.set(start, before, end, 0);
        } else {
            outRect.set(before, start, 0, end);
        }
    }
}
