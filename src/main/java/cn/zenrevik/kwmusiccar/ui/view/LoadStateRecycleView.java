/*
 * Wraps a RecyclerView in a RelativeLayout that switches between loading, empty, error and content
 * states through a StatusView helper. attach must be called first. It inflates the layout, finds
 * the list, creates the StatusView in its loading state, stores the retry callback and gives the
 * list a one-column grid. Until then, setAdapter, showContent, showEmpty and showError do nothing,
 * because the list and helper fields are still null. Each method first checks a bit in
 * SwordSwitches.switches1; when that bit is set and SwordProxy reports the call as supported, the
 * method returns before its own logic.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.DeviceInfoUtils;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import decoration.SpaceItemDecoration2;

/**
 * 用于支持数据加载过程状态切换显示的RecyclerView
 */
public class LoadStateRecycleView extends RelativeLayout implements StatusView.RetryListener {
    /**
     * Passed to attach. Its onRetry runs when the status view asks this layout to reload.
     */
    public interface LoadStateCallback{


        /**
         * 重新加载数据
         */
        void onRetry();

    }

    /**
     * Found by id in attach and null before that, which is why every state method checks it.
     */
    private RecyclerView recyclerView;

    /**
     * Created in attach with this layout as both host and retry listener; it draws the loading,
     * empty and error states over the list.
     */
    private StatusView loadStateHelper;

    /**
     * Stored by attach and may be null, in which case retries are silently dropped.
     */
    private LoadStateCallback retryCallback;

    /**
     * Inflates nothing here; the child views exist only after attach.
     */
    public LoadStateRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRetry() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[650] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5206).isSupported) {
            return;
        }
        // A null callback means nobody asked to be told about retries.
        if(retryCallback != null){
            retryCallback.onRetry();
        }
    }

    /**
     * 设置Layout, 默认为1列
     * @param recycler RecyclerView
     * @return RecyclerView
     */
    public RecyclerView setupGridLayout(RecyclerView recycler, int column, int spaceLevel) {
        byte[] switches = SwordSwitches.switches1;
        // When the proxy handles the call, its result is returned in place of configuring the
        // list.
        if (switches != null && (switches[603] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{recycler, column, spaceLevel}, this, 4829);
            if (proxyResult.isSupported) {
                return (RecyclerView) proxyResult.result;
            }
        }
        if (recycler != null) {
            // A vertical, non-reversed grid with the given number of spans; with column 1 it lays
            // out like a plain list.
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL, false);
            // A spaceLevel of zero or less, such as the -1 that attach passes, adds no spacing;
            // each call with a positive value adds another SpaceItemDecoration2.
            if (spaceLevel > 0) {
                recycler.addItemDecoration(new SpaceItemDecoration2(DeviceInfoUtils.getBaseLevel(), spaceLevel, false));
            }
            recycler.setLayoutManager(layoutManager);
        }
        // Returns the instance it was given, null included, so the caller can chain on it.
        return recycler;
    }

    public void attach(LoadStateCallback retryCallback){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[603] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(retryCallback, this, 4826).isSupported) {
            return;
        }
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById below can reach the list.
        LayoutInflater.from(getContext()).inflate(R.layout.load_state_recycleview, this, true);
        recyclerView = findViewById(R.id.recycleview);
        loadStateHelper = new StatusView(this, this);
        // The loading state shows at once, before any adapter exists.
        loadStateHelper.showLoading();
        this.retryCallback = retryCallback;
        // Default setup: one column and no spacing decoration.
        setupGridLayout(recyclerView, 1, -1);
    }

    public void setAdapter(BaseRecyclerAdapter adapter){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[604] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(adapter, this, 4840).isSupported) {
            return;
        }
        // Setting an adapter counts as data ready, so the overlay is hidden. List visibility is
        // left alone, so after showEmpty or showError the list stays GONE until showContent.
        if(recyclerView != null) {
            recyclerView.setAdapter(adapter);
            loadStateHelper.hideStateAndLoading();
        }
    }

    public void showContent(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[654] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5236).isSupported) {
            return;
        }
        if(loadStateHelper  != null)
            loadStateHelper.hideStateAndLoading();
        if(recyclerView != null)
            recyclerView.setVisibility(VISIBLE);
    }

    public void showEmpty(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[652] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5217).isSupported) {
            return;
        }
        // Empty and error both hide the list with GONE, so the status view fills the area.
        if(loadStateHelper  != null)
            loadStateHelper.showEmptyState();
        if(recyclerView != null)
            recyclerView.setVisibility(GONE);
    }
    public void showError(){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[652] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5223).isSupported) {
            return;
        }
        if(loadStateHelper  != null)
            loadStateHelper.showServerError();
        if(recyclerView != null)
            recyclerView.setVisibility(GONE);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[650] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(enabled, this, 5201).isSupported) {
            return;
        }
        // Only the inner list's flag changes; super is not called, so this layout's own
        // nested-scrolling flag keeps its value.
        if(recyclerView != null)
            recyclerView.setNestedScrollingEnabled(enabled);
    }
}
