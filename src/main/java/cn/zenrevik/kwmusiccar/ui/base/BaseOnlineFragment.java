/*
 * Base for online pages that attaches a StatusView to the created view and reloads the current
 * page when that view asks for a retry. The page index is kept in the instance-state Bundle under
 * "current_page": it is restored in onCreate, defaulting to 0, and written back in
 * onSaveInstanceState, so a recreated fragment retries the same page. Subclasses do the actual
 * loading by overriding onPageLoad.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.StatusView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import mvpview.BaseView;

public class BaseOnlineFragment extends BaseKuwoFragment implements StatusView.RetryListener, BaseView {
    /**
     * Assigned in this class only from saved state in onCreate; read through getCurrentPage.
     */
    private int page;

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[260] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2081).isSupported) {
            return;
        }
        // Retry goes through loadCurrentPage, so it takes the same onPageLoad path as a normal
        // refresh.
        loadCurrentPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[250] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2001).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("current_page", 0);
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2053).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[257] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(outState, this, 2063).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        // Saves getCurrentPage() rather than the field, so a subclass that overrides
        // getCurrentPage decides what is restored.
        outState.putInt("current_page", getCurrentPage());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2012).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The StatusView is not kept in a field; passing this registers onRetry as its retry
        // callback.
        new StatusView(view, this);
    }

    public int getCurrentPage() {
        return page;
    }

    /**
     * 刷新当前Page
     */
    public void loadCurrentPage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[258] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2068).isSupported) {
            return;
        }
        // Passes the stored index, so with no saved state this loads page 0.
        onPageLoad(page);
    }

    /**
     * 开启加载
     *
     * @param page 加载页
     */
    public void onPageLoad(int page) {

    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public void onPause2() {
    }
}
