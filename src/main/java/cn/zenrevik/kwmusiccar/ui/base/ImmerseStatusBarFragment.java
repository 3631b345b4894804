/*
 * Thin MVP fragment layer whose two lifecycle overrides only run the Sword switch check and then
 * defer to BaseMvpFragment. It behaves like its parent unless the proxy claims the call.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.mvp.presenter.WeakViewPresenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import mvpview.RelaxView;

public abstract class ImmerseStatusBarFragment<V extends RelaxView, T extends WeakViewPresenter<V>>extends BaseMvpFragment<V, T> {
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[250] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2004).isSupported) {
            return;
        }
        // When the proxy claims this call, super is skipped, so the presenter is neither detached
        // nor stopped.
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1995).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
