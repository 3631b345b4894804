package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a list or grid: horizontalSpace between neighbours across a
 * line, verticalSpace between lines. The span count and the scroll direction are read from the
 * RecyclerView's layout manager (a linear layout counts as one span), so the same decoration fits
 * the portrait (vertical) and landscape (horizontal) layouts. With includeEdge the gaps are also
 * put around the outer items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int fixedSpanCount;
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, false);
    }

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this(0, horizontalSpace, verticalSpace, includeEdge);
    }

    /**
     * A spanCount of 0 or less takes the span count from the layout manager.
     */
    protected SpacingItemDecoration(int spanCount, int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.fixedSpanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = fixedSpanCount;
        int spanIndex;
        int spanSize = 1;
        int lineIndex;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            if (spanCount <= 0) {
                spanCount = grid.getSpanCount();
            }
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            lineIndex = lookup.getSpanGroupIndex(position, spanCount);
        } else {
            if (spanCount <= 0) {
                spanCount = 1;
            }
            spanIndex = position % spanCount;
            lineIndex = position / spanCount;
        }
        boolean vertical = !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;

        // Across a line the gap is shared out so every item gets the same width; between lines
        // the gap goes before each line but the first (or around all lines with includeEdge).
        int acrossSpace = vertical ? horizontalSpace : verticalSpace;
        int alongSpace = vertical ? verticalSpace : horizontalSpace;
        int acrossStart;
        int acrossEnd;
        int alongStart;
        int alongEnd;
        if (includeEdge) {
            acrossStart = acrossSpace - spanIndex * acrossSpace / spanCount;
            acrossEnd = (spanIndex + spanSize) * acrossSpace / spanCount;
            alongStart = lineIndex == 0 ? alongSpace : 0;
            alongEnd = alongSpace;
        } else {
            acrossStart = spanIndex * acrossSpace / spanCount;
            acrossEnd = acrossSpace - (spanIndex + spanSize) * acrossSpace / spanCount;
            alongStart = lineIndex > 0 ? alongSpace : 0;
            alongEnd = 0;
        }
        if (vertical) {
            outRect.set(acrossStart, alongStart, acrossEnd, alongEnd);
        } else {
            outRect.set(alongStart, acrossStart, alongEnd, acrossEnd);
        }
    }
}
