/*
 * Shows a horizontally paged banner: a RecyclerView snapped one item at a time by PagerSnapHelper,
 * with a row of dot indicators overlaid at the bottom. setData builds the adapter, jumps to a
 * large start position and draws one dot per item. A WeakHandler message repeats every 3000 ms to
 * advance one page. Touch, window focus and window visibility stop and restart that loop. The
 * scroll listener keeps currentPosition, the dots and the page listener in step with what is on
 * screen. Each method first checks a flag in SwordSwitches.switches1, and when SwordProxy reports
 * support it returns early or returns the proxy's result.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.UiState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class BannerRecyclerView extends FrameLayout implements WeakHandler.MessageListener {

    /**
     * Adapter position of the page on screen, not an item index; the item index is currentPosition
     * % item count.
     */
    private int currentPosition;
    private RecyclerView recyclerView;
    private LinearLayout indicatorContainer;
    private BannerAdapter adapter;
    private boolean indicatorsEnabled = true;

    /**
     * True only when setData received more than one item; auto scroll and the indicators are used
     * only then.
     */
    private boolean multiPage;
    private WeakHandler handler;
    private OnPageSelectedListener pageListener;
    private BannerClickListener clickListener;


    private Drawable unselectedIndicator;
    private Drawable selectedIndicator;
    private int indicatorSize;
    private int indicatorSpacing;
    private boolean autoScroll = true;
    // 因为手势的冲突
    private float downX;
    private float downY;

    /**
     * Told of every scroll from onScrolled, and of state changes only when they move
     * currentPosition.
     */
    private List<OnBannerScrollListener> scrollListeners = new ArrayList<>();

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private Drawable createIndicatorDrawable(int color) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[169] >> 4) & (byte)1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Integer.valueOf(color), this, 1357);
            if (proxyOneArg.isSupported) {
                return (Drawable) proxyOneArg.result;
            }
        }
        // Corner radius equals the side length, so the 4dp square is drawn as a round dot.
        int size = DensityUtils.dp2px(4.0f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(size, size);
        drawable.setCornerRadius(size);
        drawable.setColor(color);
        return drawable;
    }


    private void initView(Context context, AttributeSet attrs) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[161] >> 3) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{context, attrs}, this, 1292).isSupported) {
            return;
        }
        int page;
        int indicatorMargin;

        // Attribute indices 0 to 5 come from the BannerRecyclerView styleable; the array is
        // recycled in finally even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerRecyclerView, 0, 0);
        try {
            setSelectedIndicator(ta.getDrawable(2));
            setUnselectedIndicator(ta.getDrawable(5));
            indicatorSize = ta.getDimensionPixelSize(3, DensityUtils.dp2px(4.0f));
            indicatorSpacing = ta.getDimensionPixelSize(1, DensityUtils.dp2px(5.0f));
            page = ta.getInt(0, 0);
            indicatorMargin = ta.getDimensionPixelSize(4, DensityUtils.dp2px(10.0f));
        } finally {
            ta.recycle();
        }


        // This view is passed as the handler's listener, so the delayed what = 1 messages come
        // back to handleMessage.
        handler = new WeakHandler(this);

        recyclerView = new RecyclerView(context);
        // Only the inner list is kept out of accessibility; this FrameLayout is left as it is.
        ViewCompat.setImportantForAccessibility(recyclerView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        recyclerView.setLayoutManager(new BannerLayoutManager(context));
        recyclerView.addOnScrollListener(new ScrollListener());
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // The list fills the frame and the indicator row is added after it, so the dots are drawn
        // on top of the pages.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, layoutParams);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams infindicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // other values are used as a raw gravity
        switch (page) {
            case 0:
                page = Gravity.CENTER;
                break;
            case 1:
                page = Gravity.LEFT;
                break;
            case 2:
                page = Gravity.RIGHT;
                break;
        }

        // BOTTOM is always ORed in, so the attribute only picks the horizontal placement, e.g. 1
        // gives LEFT | BOTTOM.
        infindicatorParams.gravity = page | Gravity.BOTTOM;
        // The same margin goes above and below the row; only the bottom one moves the dots off the
        // edge.
        infindicatorParams.setMargins(0, indicatorMargin, 0, indicatorMargin);
        addView(indicatorContainer, infindicatorParams);
    }

    private void initIndicators(int count) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[170] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(count), this, 1367).isSupported) {
            return;
        }
        // Old dots are cleared first, so calling this again with a new count rebuilds the row
        // rather than appending to it.
        indicatorContainer.removeAllViews();

        for (int index = 0; index < count; index ++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = indicatorSize;
            params.height = indicatorSize;
            // Half the spacing on each side puts a full spacing between neighbouring dots; integer
            // division drops an odd pixel, e.g. 15px gives 7 + 7 = 14.
            params.leftMargin = indicatorSpacing / 2;
            params.rightMargin = indicatorSpacing / 2;

            // Dot 0 starts selected, which matches setData's start position: with 3 items it is
            // 30, and 30 % 3 = 0.
            imageView.setImageDrawable(index == 0 ? selectedIndicator : unselectedIndicator);

            indicatorContainer.addView(imageView, params);
        }
    }

    private void setSelectedIndicator(Drawable indicator) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[168] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(indicator, this, 1349).isSupported) {
            return;
        }
        // A plain color from XML becomes a 4dp round dot of that color; any other drawable is used
        // unchanged; with none the dot is white.
        if (indicator == null) {
            selectedIndicator = createIndicatorDrawable(Color.WHITE);
        } else if (indicator instanceof ColorDrawable) {
            selectedIndicator = createIndicatorDrawable(((ColorDrawable) indicator).getColor());
        } else {
            selectedIndicator = indicator;
        }
    }

    private void setUnselectedIndicator(Drawable indicator) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[167] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(indicator, this, 1341).isSupported) {
            return;
        }
        if (indicator == null) {
            // With no attribute the unselected dot is white with alpha 0x50, so it shows fainter
            // than the selected one.
            unselectedIndicator = createIndicatorDrawable(0x50FFFFFF);
        } else if (indicator instanceof ColorDrawable) {
            unselectedIndicator = createIndicatorDrawable(((ColorDrawable) indicator).getColor());
        } else {
            unselectedIndicator = indicator;
        }
    }

    private void notifyPageSelected() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[176] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1414).isSupported) {
            return;
        }
        if (pageListener != null) {
            pageListener.onPageSelected(currentPosition);
        }
    }


    private void updateIndicators() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[171] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1373).isSupported) {
            return;
        }
        if (!indicatorsEnabled) {
            return;
        }

        // Returns when there are no dots, which is the case for a single item because setData then
        // removes them all.
        if (indicatorContainer == null || indicatorContainer.getChildCount() <= 0 || adapter.getData() == null) {
            return;
        }

        for (int index = 0; index < indicatorContainer.getChildCount(); index++) {
            ImageView imageView = (ImageView) indicatorContainer.getChildAt(index);
            // Maps the large adapter position back to an item index, e.g. position 31 with 3 items
            // selects dot 1.
            imageView.setImageDrawable(index == (currentPosition % adapter.getData().size()) ? selectedIndicator : unselectedIndicator);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[172] >> 6) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(ev, this, 1383);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        // Runs before the event reaches the children, so the parent's interception is settled even
        // when the list consumes the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                // stop auto scroll
                toggleAutoScroll(false);
                // Claims the gesture at once; the first move below may hand it back if the drag
                // turns out to be vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
            } break;

            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A mostly horizontal drag keeps the parent from intercepting; a mostly vertical
                // one lets the parent take over, e.g. to scroll a list.
                if (dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                // start auto scroll
                if (multiPage) {
                    toggleAutoScroll(true);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            } break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void addPageListener(OnBannerScrollListener listener) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[167] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 1337).isSupported) {
            return;
        }
        // No duplicate check: adding the same listener twice makes it get each callback twice.
        scrollListeners.add(listener);
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[176] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(msg, this, 1409).isSupported) {
            return;
        }
        // If any condition fails the message is dropped and not reposted, so the loop stays
        // stopped until toggleAutoScroll(true) runs again.
        if (multiPage && autoScroll && KwApp.isForeground() && !UiState.isPaused && getVisibility() == VISIBLE) {
            switch (msg.what) {
                case 1: {
                    // Only the next adapter position is requested; currentPosition itself is
                    // updated by the scroll listener once the scroll moves.
                    int toPosition = currentPosition + 1;

                    recyclerView.smoothScrollToPosition(toPosition);
                    updateIndicators();

                    // Reposts itself, so the banner keeps advancing every 3000 ms while the
                    // conditions above hold.
                    handler.sendEmptyMessageDelayed(1, 3000);
                } break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[174] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1399).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Stops the pending message so the handler does not keep scrolling a view that has left
        // the window.
        toggleAutoScroll(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[175] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(hasWindowFocus), this, 1405).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (multiPage) {
            // Gaining focus restarts the 3000 ms countdown from zero; losing it cancels the
            // pending step.
            toggleAutoScroll(hasWindowFocus);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[175] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(visibility), this, 1402).isSupported) {
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        if (multiPage) {
            toggleAutoScroll(visibility == VISIBLE);
        }
    }

    public void setData(BannerItemFactory factory, List items) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[165] >> 4) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{factory, items}, this, 1325).isSupported) {
            return;
        }
        // Null or empty data is ignored and the banner keeps its previous adapter and position.
        if (items != null && !items.isEmpty()) {
            adapter = new BannerAdapter<>(factory, items);
            // A click listener set before any data is applied here to the new adapter.
            if (clickListener != null) {
                adapter.setItemClickListener(clickListener);
            }
            recyclerView.setAdapter(adapter);

            int page = items.size();
            multiPage = page > 1;
            if (multiPage) {
                // Starts far from position 0 so the user can also swipe backwards, e.g. 4 items
                // start at position 40, where 40 % 4 = 0 is the first item.
                currentPosition = (items.size() * 10);
                recyclerView.scrollToPosition(currentPosition);
                initIndicators(page);
            } else {
                currentPosition = 0;
                indicatorContainer.removeAllViews();
            }

            notifyPageSelected();
            // Also cancels a loop left over from earlier data when the new data has only one item.
            toggleAutoScroll(multiPage);
        }
    }

    public void setItemClickListener(BannerClickListener listener) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[166] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 1333).isSupported) {
            return;
        }
        // A null listener is ignored, so a set listener cannot be cleared through this method.
        if (listener != null) {
            clickListener = listener;
        }
        if (adapter != null && listener != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void setPageListener(OnPageSelectedListener listener) {
        this.pageListener = listener;
    }

    public void setAutoScroll(boolean on) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[174] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(on), this, 1395).isSupported) {
            return;
        }
        // The flag is also read by handleMessage, so turning it off stops the loop even if a
        // message is already queued.
        this.autoScroll = on;
        if (multiPage) {
            toggleAutoScroll(on);
        }
    }

    public void toggleAutoScroll(boolean start) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[173] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(start), this, 1391).isSupported) {
            return;
        }
        // Cancels the pending step before any new one is posted, so repeated calls never run two
        // chains at once.
        handler.removeMessages(1);
        if (start) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            byte[] bArr = SwordSwitches.switches1;
            if (bArr != null && ((bArr[158] >> 7) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(newState)}, this, 1272).isSupported) {
                return;
            }
            super.onScrollStateChanged(recyclerView, newState);
            // Both casts assume the layout manager installed in initView is a LinearLayoutManager.
            int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            // Only one visible item means the snap has settled on a page; during a drag two are
            // visible and nothing changes here.
            if (firstPosition == lastPosition) {
                if (currentPosition != firstPosition) {
                    currentPosition = firstPosition;
                    updateIndicators();
                    notifyPageSelected();

                    if (scrollListeners != null) {
                        for (OnBannerScrollListener listener : scrollListeners) {
                            listener.onScrollStateChanged(recyclerView, newState, currentPosition);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            byte[] bArr = SwordSwitches.switches1;
            if (bArr != null && ((bArr[156] >> 5) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)}, this, 1254).isSupported) {
                return;
            }
            super.onScrolled(recyclerView, dx, dy);
            int dataCount = adapter.getData() == null ? 0 : adapter.getData().size();
            // A single item cannot page, so neither the scroll listeners nor the position tracking
            // run for it.
            if (dataCount < 2) {
                return;
            }

            if (scrollListeners != null) {
                for (OnBannerScrollListener listener : scrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }

            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View view = recyclerView.getLayoutManager().findViewByPosition(firstVisibleItemPosition);
            // Uses the width of this frame, which equals the list width because the list is added
            // with MATCH_PARENT.
            float width = getWidth();
            if (width != 0f && view != null) {
                float rightRatio = ((float) view.getRight()) / width;
                // With width 1000, a right edge at 850 gives 0.85, so the first item counts as
                // current; at 150 it gives 0.15 and the next one does; between 0.2 and 0.8 nothing
                // changes.
                if (rightRatio >= 0.8f) {
                    if (currentPosition != firstVisibleItemPosition) {
                        currentPosition = firstVisibleItemPosition;
                        updateIndicators();
                        notifyPageSelected();
                    }
                } else if (rightRatio <= 0.2f) {
                    if (currentPosition != (firstVisibleItemPosition + 1)) {
                        currentPosition = firstVisibleItemPosition + 1;
                        updateIndicators();
                        notifyPageSelected();
                    }

                }
            }
        }
    }

}
