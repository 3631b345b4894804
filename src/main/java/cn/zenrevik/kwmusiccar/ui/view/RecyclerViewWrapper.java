/*
 * A RecyclerView that drives an external CommonScrollBar in place of its built-in vertical
 * scrollbar, and scrolls itself when that bar is dragged. bindScrollBar stores the bar, registers
 * this list as the bar's offset listener and draws the thumb once. The thumb is then refreshed on
 * every scroll. After the first child attaches, an adapter data observer is also registered once,
 * and it refreshes the thumb 500 ms after each data change. computeScrollOffset maps the list's
 * scroll position into the bar's padded height, and it also sets the thumb size and the bar's
 * visibility.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RecyclerViewWrapper extends RecyclerView implements CommonScrollBar.ScrollOffsetListener {
    /**
     * Set on the first child attach so the data observer is registered only once. It is never
     * reset, so an adapter set later gets no observer.
     */
    private boolean adapterObserverAttached = false;
    /**
     * Set by bindScrollBar. While it is null, every scrollbar update is skipped.
     */
    private CommonScrollBar scrollBar;

    public RecyclerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Listeners and animator settings are applied here, so only this constructor sets them up.
        initView();
    }

    private void setupListeners(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[610] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4886).isSupported) {
            return;
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[605] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 4843).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[605] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, dx, dy}, this, 4846).isSupported) {
                    return;
                }
                // 更新scrollBar
                updateScrollBar();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[606] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(view, this, 4850).isSupported) {
                    return;
                }
                // A child can only attach once an adapter exists, so getAdapter() below returns
                // the adapter that produced that child.
                if(!adapterObserverAttached) {
                    adapterObserverAttached = true;

                    // The returned offset is discarded; the call is made for its side effects on
                    // the thumb size and the bar's visibility.
                    computeScrollOffset();
                    // Every change callback below defers to scheduleScrollBarUpdate instead of
                    // updating at once.
                    getAdapter().registerAdapterDataObserver(new AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[606] >> 2 & 1) > 0
                                    && SwordProxy.proxyOneArg(null, this, 4851).isSupported) {
                                return;
                            }
                            super.onChanged();
                            scheduleScrollBarUpdate();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[606] >> 7 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{positionStart, itemCount}, this, 4856).isSupported) {
                                return;
                            }
                            super.onItemRangeChanged(positionStart, itemCount);
                            scheduleScrollBarUpdate();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[607] >> 0 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{positionStart, itemCount, payload}, this, 4857).isSupported) {
                                return;
                            }
                            super.onItemRangeChanged(positionStart, itemCount, payload);
                            scheduleScrollBarUpdate();
                        }

                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[607] >> 5 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{positionStart, itemCount}, this, 4862).isSupported) {
                                return;
                            }
                            super.onItemRangeInserted(positionStart, itemCount);
                            scheduleScrollBarUpdate();
                        }

                        @Override
                        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[608] >> 7 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{fromPosition, toPosition, itemCount}, this, 4872).isSupported) {
                                return;
                            }
                            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                            scheduleScrollBarUpdate();
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            byte[] switches = SwordSwitches.switches1;
                            if (switches != null && (switches[608] >> 1 & 1) > 0
                                    && SwordProxy.proxyMoreArgs(new Object[]{positionStart, itemCount}, this, 4866).isSupported) {
                                return;
                            }
                            super.onItemRangeRemoved(positionStart, itemCount);
                            scheduleScrollBarUpdate();
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
    /**
     * Bar height minus its top and bottom padding, which is the track the thumb moves in. It is
     * recomputed on each computeScrollOffset call.
     */
    int viewportHeight;
    private int computeScrollOffset(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[613] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4910);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        int scrollOffset = 0;
        // Without a bound bar there is no track to map into, so the offset is 0.
        if(scrollBar == null)
            return scrollOffset;

        // 需要计算scrollbar的高度、位置、可视范围
        viewportHeight = scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        int h = 0;
        int offset = computeVerticalScrollOffset();
        h += offset;

        int range = computeVerticalScrollRange();
        int extend = computeVerticalScrollExtent();

        // The bar's visibility is decided from the total content height before the thumb is sized.
        updateScrollBarVisibility(range);
        // The thumb fraction is the visible part over the total content height; e.g. extent 500
        // over range 2000 gives 0.25.
        scrollBar.updateThumbSize(extend * 1.0f / range, range);
        // Scales the scroll offset to the track, e.g. offset 500, range 2000 and a 400 px track
        // give 100.
        scrollOffset = (int)(h * 1.0f / range * viewportHeight);
        return scrollOffset;
    }

    private void updateScrollBarVisibility(int range) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[614] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(range, this, 4919).isSupported) {
            return;
        }
        int visibility = getVisibility();
        // When the content fits, meaning range is no more than the list's height, the bar is
        // INVISIBLE and keeps its space. Otherwise the bar copies the list's own visibility.
        if(range <= getMeasuredHeight()){
            scrollBar.setVisibility(INVISIBLE);
        }else{
            scrollBar.setVisibility(visibility);
        }
    }

    private void initView(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[609] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4878).isSupported) {
            return;
        }
        setupListeners();
        // The built-in scrollbar is off because the bound CommonScrollBar replaces it; overscroll
        // effects are off too.
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Add, change, move and remove animations all take 100 ms.
        getItemAnimator().setAddDuration(100);
        getItemAnimator().setChangeDuration(100);
        getItemAnimator().setMoveDuration(100);
        getItemAnimator().setRemoveDuration(100);
    }

    private void scheduleScrollBarUpdate(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[611] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4890).isSupported) {
            return;
        }
        // Each data change posts its own update 500 ms later, longer than the 100 ms item
        // animations, so a burst of changes runs several updates.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[606] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 4854).isSupported) {
                    return;
                }
                updateScrollBar();
            }
        }, 500);
    }

    private void updateScrollBar() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[612] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4904).isSupported) {
            return;
        }
        // 更新滚动条位置
        if(scrollBar != null){
            int offset = computeScrollOffset();
            scrollBar.updateThumbOffset(offset);
        }
    }

    /**
     * The bar this list drives; dragging it scrolls the list through scrollByOffset.
     */
    public void bindScrollBar(CommonScrollBar bar) {
        this.scrollBar = bar;
        // The bar reports drags back through scrollByOffset.
        bar.setScrollOffsetListener(this);
        // Draws the thumb at once; if the bar is not measured yet, the track is 0 and the thumb
        // sits at 0 until the next scroll or data change.
        updateScrollBar();
    }

    @Override
    public void scrollByOffset(float scrollOffset) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[610] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(scrollOffset, this, 4883).isSupported) {
            return;
        }
        // The bar's value is used as list pixels and truncated toward zero, so moves under 1 px
        // are dropped.
        scrollBy(0, (int)scrollOffset);
    }

    @Override
    public void setVisibility(int visibility) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[615] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(visibility, this, 4923).isSupported) {
            return;
        }
        super.setVisibility(visibility);
        // Keeps the bar's visibility in step with the list's new visibility.
        if(scrollBar != null)
            updateScrollBarVisibility(computeVerticalScrollRange());
    }
}
