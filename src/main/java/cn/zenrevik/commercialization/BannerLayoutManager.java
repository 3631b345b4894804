package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal layout for the banner pager. Smooth scrolls (the auto scroll to the next page) run
 * slower than the default so the page change is visible.
 */
public class BannerLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds a smooth scroll takes per pixel; the default is 25 ms per inch.
     */
    private static final float MILLIS_PER_INCH = 150f;

    public BannerLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
