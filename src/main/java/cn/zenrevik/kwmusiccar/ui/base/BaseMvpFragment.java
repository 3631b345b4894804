/*
 * Base fragment that owns an MVP presenter and builds the RecyclerViews its subclasses show.
 * onCreate asks the subclass for a presenter and stores it, and onDestroyView detaches the view
 * from that presenter and stops it. findRecyclerView chooses the layout manager and spacing from
 * the screen orientation through two overridable factory methods. initGridRecyclerView builds a
 * horizontal grid with a span count the caller gives. Both hand the finished list to
 * onRecyclerViewReady. Every concrete method first tests a bit in SwordSwitches.switches1, and
 * when SwordProxy reports the call as supported it returns early, with the proxy's result where
 * the method has one, and skips the body.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.DeviceInfoUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.mvp.presenter.WeakViewPresenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import decoration.SpaceItemDecoration2;
import decoration.SpacingItemDecoration;

import config.ConfigDefaults;

import mvpview.RelaxView;

/**
 * 为Fragment提供Presenter, 生命周期处理
 */
public abstract class BaseMvpFragment<V extends RelaxView, T extends WeakViewPresenter< V>>
        extends LazyLoadFragment {
    /**
     * Assigned only in onCreate and never cleared, so the same instance stays in place if the view
     * is rebuilt without a new onCreate.
     */
    protected T presenter;

    /**
     * Called once per onCreate, after super.onCreate; the result must not be null because
     * onDestroyView calls into it without a check.
     */
    public abstract T createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[246] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1974).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[247] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1979).isSupported) {
            return;
        }
        super.onDestroyView();
        // Runs after super.onDestroyView: the view is detached first, then the presenter is
        // stopped.
        presenter.detachView();
        presenter.onStop();
    }

    /**
     * The view must contain a RecyclerView with this id, since the lookup result is used without a
     * null check; subclasses change the outcome by overriding createLayoutManager or
     * createItemDecoration.
     */
    public RecyclerView findRecyclerView(View view, int id) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[247] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, id}, this, 1982);
            if (proxyResult.isSupported) {
                return (RecyclerView) proxyResult.result;
            }
        }
        RecyclerView rvList = view.findViewById(id);
        // One portrait flag feeds both factories, so the layout manager and the spacing always
        // belong to the same orientation.
        boolean screenPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        rvList.setLayoutManager(createLayoutManager(screenPortrait));
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration(screenPortrait);
        // addItemDecoration appends, so configuring the same list twice stacks two decorations.
        rvList.addItemDecoration(itemDecoration);
        onRecyclerViewReady(rvList);
        return rvList;
    }

    /**
     * spanCount goes straight into a horizontal KwGridLayoutManager, and spacing is added only
     * when spaceHor is above zero, so 0 or a negative value gives a grid with no gaps.
     */
    public RecyclerView initGridRecyclerView(View view, int id, int spanCount, int spaceHor) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[250] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, id, spanCount, spaceHor}, this, 2008);
            if (proxyResult.isSupported) {
                return (RecyclerView) proxyResult.result;
            }
        }
        RecyclerView rvList = view.findViewById(id);
        KwGridLayoutManager mLayoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.HORIZONTAL, false);
        if (spaceHor > 0) {
            SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(DeviceInfoUtils.getScreenLevel(), spaceHor, false);
            rvList.addItemDecoration(itemDecoration);
        }
        rvList.setLayoutManager(mLayoutManager);
        onRecyclerViewReady(rvList);
        return rvList;
    }

    /**
     * Portrait gives a vertical grid with ConfigDefaults.getSpanCount() spans; landscape gives a
     * horizontal grid whose span count is DeviceInfoUtils.getScreenLevel(). Overrides must not
     * return null, as findRecyclerView passes the result straight to setLayoutManager.
     */
    @NonNull
    public RecyclerView.LayoutManager createLayoutManager(boolean screenPortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[253] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(screenPortrait, this, 2027);
            if (proxyResult.isSupported) {
                return (RecyclerView.LayoutManager) proxyResult.result;
            }
        }
        if (screenPortrait) {
            return new KwGridLayoutManager(getContext(), ConfigDefaults.getSpanCount(), RecyclerView.VERTICAL, false);
        } else {
            return new KwGridLayoutManager(getContext(), DeviceInfoUtils.getScreenLevel(), RecyclerView.HORIZONTAL, false);
        }
    }

    /**
     * Portrait uses SpacingItemDecoration with the fixed values 10 and 10. Landscape uses
     * SpaceItemDecoration2 keyed by the screen level, spaced by the x20 dimension. getDimension
     * returns that dimension in pixels as a float, and the cast truncates it, so 20.7 becomes 20.
     */
    public RecyclerView.ItemDecoration createItemDecoration(boolean screenPortrait) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[253] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(screenPortrait, this, 2032);
            if (proxyResult.isSupported) {
                return (RecyclerView.ItemDecoration) proxyResult.result;
            }
        }
        if (screenPortrait) {
            return new SpacingItemDecoration(10, 10, false);
        } else {
            return new SpaceItemDecoration2(DeviceInfoUtils.getScreenLevel(),
                    (int) getResources().getDimension(R.dimen.x20), false);
        }
    }

    /**
     * Maps a presenter state code to a localized string and shows it through ToastUtil.showOnMain;
     * any code other than the three listed states, unknown ones included, gets the server error
     * text.
     */
    public void showErrorToast(int code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(code, this, 2038).isSupported) {
            return;
        }
        String msg;
        // 2: 网络错误, 6: 已退出登录, 3: 无数据, 其余: 服务器错误
        switch (code) {
            case BasePresenter.STATE_NO_NETWORK:
                msg = getResources().getString(R.string.network_error);
                break;
            case BasePresenter.STATE_NOT_LOGGED_IN:
                msg = getResources().getString(R.string.logout);
                break;
            case BasePresenter.STATE_EMPTY:
                msg = getResources().getString(R.string.no_data_error);
                break;
            default:
                msg = getResources().getString(R.string.server_error);
                break;
        }
        ToastUtil.showOnMain(msg);
    }
}
