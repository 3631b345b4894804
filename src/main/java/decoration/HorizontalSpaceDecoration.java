package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Side-by-side spacing: space between items that stand next to each other in a row (the columns
 * of a grid, or the items of a single row), and edge before the first and after the last of each
 * row. Rows are not spaced. Without arguments nothing is added, so items sit flush.
 */
public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public HorizontalSpaceDecoration() {
        this(0, 0);
    }

    public HorizontalSpaceDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int count = state.getItemCount();
        boolean first;
        boolean last;
        if (manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            int spanIndex = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
            int spanSize = grid.getSpanSizeLookup().getSpanSize(position);
            first = spanIndex == 0;
            last = spanIndex + spanSize >= spanCount || position == count - 1;
        } else {
            // a single row: the whole list
            first = position == 0;
            last = position == count - 1;
        }
        outRect.left = first ? edge : space / 2;
        outRect.right = last ? edge : space - space / 2;
    }
}
