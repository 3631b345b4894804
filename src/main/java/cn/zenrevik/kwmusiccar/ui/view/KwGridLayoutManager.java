package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;

/**
 * GridLayoutManager for the app's grids. Like KwLinearLayoutManager, a layout pass that throws
 * IndexOutOfBoundsException because the adapter changed its data without telling the RecyclerView
 * ("Inconsistency detected") is logged and skipped instead of crashing; the next notified change
 * lays the grid out again.
 */
public class KwGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "KwGridLayoutManager";

    public KwGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public KwGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KwLogger.error(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
