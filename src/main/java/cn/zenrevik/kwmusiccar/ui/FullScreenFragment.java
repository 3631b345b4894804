/*
 * Fragment that turns off the base fragment's top bar and otherwise passes its view and visibility
 * callbacks to the superclass. Each of those callbacks first checks a SwordSwitches bit, and skips
 * the superclass call when SwordProxy reports it as supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class FullScreenFragment extends BaseKuwoFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[409] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3275).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        // Inverted form of the early-return check: super.onDestroyView runs only when the proxy
        // does not take the call.
        if (!(switches1 != null && (switches1[410] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3281).isSupported)) {
            super.onDestroyView();
        }
    }

    @Override
    public boolean isTopBarEnabled() {
        // A fixed false, not tied to any state of this fragment.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[409] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(hidden, this, 3278).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
    }
}
