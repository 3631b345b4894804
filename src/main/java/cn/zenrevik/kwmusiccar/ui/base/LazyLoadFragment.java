/*
 * Fragment base that delays work until the page is first shown, calling onFragmentFirstVisible
 * once per create and destroy cycle. Three paths can fire it. onFragmentResume fires it while the
 * user-visible hint is set. onHiddenChanged fires it when the fragment is shown after its view
 * exists. setUserVisibleHint fires it when the page turns visible after view creation. Each path
 * clears firstVisiblePending, so later triggers do nothing. View hierarchy state saved under
 * "mStateArray" while the first visit is pending is applied to the view on that visit. Once the
 * view exists, setUserVisibleHint also reports page in or out on every change.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class LazyLoadFragment extends BaseKuwoFragment {
    //首次可见回调是否尚未执行
    private boolean firstVisiblePending;
    //是否已经创建了View
    private boolean viewCreated;
    /**
     * Hierarchy state read from the restored Bundle; applied in onFragmentFirstVisible and saved
     * again only while the first visit is still pending.
     */
    private SparseArray<Parcelable> stateArray;
    /**
     * Bundle from the latest onViewStateRestored, possibly null, handed to onFragmentFirstVisible.
     */
    private Bundle savedBundle;
    protected LazyLoadFragment.OnPageChangeListener pageChangeListener = null;

    public LazyLoadFragment() {
        viewCreated = false;
    }

    /**
     * Called from both onCreate and onDestroy, so a recreated instance waits for its first visit
     * again.
     */
    private void resetFlags() {
        firstVisiblePending = true;
        viewCreated = false;
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2040).isSupported) {
            return;
        }
        super.onFragmentResume();
        KwLogger.debug(this.getClassName(), "onFragmentResume");
        // Unlike onHiddenChanged and setUserVisibleHint, this path does not check viewCreated.
        if (this.getUserVisibleHint()) {
            if (this.firstVisiblePending) {
                this.onFragmentFirstVisible(this.savedBundle);
                // Cleared after the callback, so if onFragmentFirstVisible throws, the flag stays
                // set and a later trigger runs it again.
                this.firstVisiblePending = false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[252] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2017).isSupported) {
            return;
        }
        KwLogger.debug(this.getClassName(), "onCreate");
        super.onCreate(savedInstanceState);
        this.resetFlags();
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2055).isSupported) {
            return;
        }
        super.onDestroy();
        this.resetFlags();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(hidden, this, 2043).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        KwLogger.debug(this.getClassName(), "onHiddenChanged");
        if (!hidden) {
            // Being shown before the view exists does nothing and leaves the first visit pending.
            if (this.viewCreated && this.firstVisiblePending) {
                this.onFragmentFirstVisible(this.savedBundle);
                this.firstVisiblePending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 2034).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        // Carried forward only while the array has not yet been applied to a view on the first
        // visit.
        if (this.firstVisiblePending) {
            outState.putSparseParcelableArray("mStateArray", this.stateArray);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[252] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2024).isSupported) {
            return;
        }
        KwLogger.debug(this.getClassName(), "onViewCreated");
        // Set before super, so code reached from the parent's onViewCreated already sees the view
        // as created.
        this.viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2049).isSupported) {
            return;
        }
        super.onViewStateRestored(savedInstanceState);
        // Stored even when null, replacing any earlier Bundle.
        this.savedBundle = savedInstanceState;
        if (savedInstanceState != null) {
            // With a null Bundle the previous array stays in place.
            this.stateArray = savedInstanceState.getSparseParcelableArray("mStateArray");
        }
    }

    public void onFragmentFirstVisible(Bundle savedBundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedBundle, this, 2056).isSupported) {
            return;
        }
        KwLogger.debug(this.getClassName(), "onFragmentFirstVisible");
        this.getPageLoadReporter(savedBundle);
        View view = this.getView();
        if (this.stateArray != null) {
            if (view != null) {
                try {
                    // Any Throwable, Errors included, is caught and logged, so bad saved state
                    // cannot abort the first visit.
                    view.restoreHierarchyState(this.stateArray);
                } catch (Throwable e) {
                    KwLogger.error(this.getClassName(), "restoreHierarchyState error " + e.getMessage());
                }
            }

        }
    }

    public void setPageChangeListener(LazyLoadFragment.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(isVisibleToUser, this, 2054).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists only the hint is recorded; the first visit and page reports wait,
        // and onFragmentResume or onHiddenChanged can still fire the first visit later.
        if (!this.viewCreated) {
            return;
        }

        if (this.firstVisiblePending) {
            if (isVisibleToUser) {
                this.onFragmentFirstVisible(this.savedBundle);
                this.firstVisiblePending = false;
            }
        }

        // Page in or out is reported on every visibility change once the view exists, unlike the
        // first-visit callback, which runs once.
        if (isVisibleToUser) {
            this.reportPageIn();
        } else {
            this.reportPageOut();
        }
    }

    /**
     * Told the scroll state of the page's list (RecyclerView.SCROLL_STATE_*): the host shows its
     * small play bar while the list is idle (0) and hides it while it moves.
     */
    public interface OnPageChangeListener {

        void onScrollStateChanged(int state);
    }
}
