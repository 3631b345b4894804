package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLogger;

/**
 * LinearLayoutManager for the app's lists. A list whose adapter changed its data without telling
 * the RecyclerView makes the layout throw IndexOutOfBoundsException ("Inconsistency detected");
 * the layout pass is then logged and skipped instead of crashing, and the next notified change
 * lays the list out again.
 */
public class KwLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "KwLinearLayoutManager";

    public KwLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
