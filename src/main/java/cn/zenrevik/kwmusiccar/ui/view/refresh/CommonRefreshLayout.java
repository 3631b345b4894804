package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * 下拉刷新、上拉加载的列表容器。It holds one list (its content child, usually a RecyclerView): pulling
 * the list down past its top and letting go asks the {@link RefreshListener} to refresh, and
 * scrolling the list to its end asks it to load more. A header shows while a refresh runs and a
 * footer while more is loading, until the page calls finishRefresh / finishLoadMore. A bound
 * {@link CommonScrollBar} follows the list's scroll position.
 */
public class CommonRefreshLayout extends FrameLayout {

    /** Pull distance (dp) at which letting go starts a refresh. */
    private static final int REFRESH_TRIGGER_DP = 64;
    /** The pull follows the finger at this rate. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_MS = 200;

    private RefreshListener refreshListener;
    private CommonScrollBar scrollBar;
    private View content;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean nightMode;

    private final LinearLayout header;
    private final TextView headerText;
    private final LinearLayout footer;
    private final TextView footerText;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateScrollBar();
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                    && recyclerView.canScrollVertically(-1)) {
                startLoadMore();
            }
        }
    };

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateScrollBar();
        }
    };

    public CommonRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = dp(REFRESH_TRIGGER_DP);

        header = new LinearLayout(context);
        headerText = new TextView(context);
        addStateView(header, headerText, Gravity.TOP);
        footer = new LinearLayout(context);
        footerText = new TextView(context);
        addStateView(footer, footerText, Gravity.BOTTOM);
        applyTextColor();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The scroll bar that shows where the list stands.
     */
    public void bindScrollBar(CommonScrollBar bar) {
        this.scrollBar = bar;
        updateScrollBar();
    }

    /**
     * Back to the start: no refresh or load running, more data allowed, the list in place.
     */
    public void reset() {
        refreshing = false;
        loadingMore = false;
        noMoreData = false;
        dragging = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        View v = findContent();
        if (v != null) {
            v.animate().cancel();
            v.setTranslationY(0);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * True when the last page has been loaded: scrolling to the end no longer asks for more.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            loadingMore = false;
            footer.setVisibility(GONE);
        }
    }

    /**
     * Shows (or hides) the refresh header without asking the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            this.refreshing = true;
            showHeader("正在刷新…");
            moveContent(header.getHeight() > 0 ? header.getHeight() : dp(48));
        } else {
            finishRefresh(true);
        }
    }

    /**
     * Shows (or hides) the load-more footer without asking the listener.
     */
    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
        if (loading) {
            footerText.setText("正在加载…");
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    /**
     * Ends a refresh, whether it succeeded or not; the list slides back to its place.
     */
    public void finishRefresh(boolean success) {
        refreshing = false;
        dragging = false;
        moveContent(0);
        header.setVisibility(GONE);
    }

    /**
     * Ends a load of more data, whether it succeeded or not; the next scroll to the end asks again
     * (unless there is no more data).
     */
    public void finishLoadMore(boolean success) {
        loadingMore = false;
        footer.setVisibility(GONE);
        updateScrollBar();
    }

    /**
     * Night mode draws the header and footer text light.
     */
    public void setNightMode(boolean night) {
        this.nightMode = night;
        applyTextColor();
    }

    /**
     * Lets go of the listener, the scroll bar and the list's listeners (the page's view is going).
     */
    public void release() {
        refreshListener = null;
        scrollBar = null;
        View v = content;
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).removeOnScrollListener(scrollListener);
        }
        if (v != null) {
            v.removeOnLayoutChangeListener(layoutListener);
            v.animate().cancel();
        }
        content = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || refreshing || findContent() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float offset = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                content.setTranslationY(offset);
                showHeader(offset >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                float offset = content.getTranslationY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                    startRefresh();
                } else {
                    moveContent(0);
                    header.setVisibility(GONE);
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && child != footer) {
            attachContent(child);
            // The state views stay above the list.
            header.bringToFront();
            footer.bringToFront();
        }
    }

    private void startRefresh() {
        refreshing = true;
        showHeader("正在刷新…");
        moveContent(header.getHeight() > 0 ? header.getHeight() : dp(48));
        RefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || noMoreData || loadingMore || refreshing) {
            return;
        }
        setLoadingMore(true);
        RefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private View findContent() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    attachContent(child);
                    break;
                }
            }
        }
        return content;
    }

    private void attachContent(View child) {
        if (content == child) {
            return;
        }
        content = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(scrollListener);
        }
        child.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * Thumb size and offset follow the list the way RecyclerViewWrapper moves its bar: the thumb
     * is extent/range of the track, its offset the list's offset scaled to the track.
     */
    private void updateScrollBar() {
        CommonScrollBar bar = scrollBar;
        if (bar == null || !(content instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) content;
        int range = list.computeVerticalScrollRange();
        int extent = list.computeVerticalScrollExtent();
        if (range <= 0 || range <= list.getMeasuredHeight()) {
            bar.setVisibility(INVISIBLE);
            return;
        }
        bar.setVisibility(list.getVisibility());
        int track = bar.getMeasuredHeight() - bar.getPaddingTop() - bar.getPaddingBottom();
        bar.updateThumbSize(extent * 1.0f / range, range);
        bar.updateThumbOffset((int) (list.computeVerticalScrollOffset() * 1.0f / range * track));
    }

    private void showHeader(String text) {
        headerText.setText(text);
        header.setVisibility(VISIBLE);
    }

    private void moveContent(float y) {
        View v = findContent();
        if (v != null) {
            v.animate().translationY(y).setDuration(ANIM_MS).start();
        }
    }

    private void addStateView(LinearLayout box, TextView text, int gravity) {
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(getContext());
        int size = dp(20);
        box.addView(progress, new LinearLayout.LayoutParams(size, size));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        box.addView(text, textParams);
        box.setVisibility(GONE);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    private void applyTextColor() {
        int color = nightMode ? Color.argb(0x99, 0xFF, 0xFF, 0xFF) : Color.argb(0x99, 0, 0, 0);
        headerText.setTextColor(color);
        footerText.setTextColor(color);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
