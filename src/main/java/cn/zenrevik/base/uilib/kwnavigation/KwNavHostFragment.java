/*
 * Hosts AndroidX Navigation in a fragment and swaps in a KwNavigation fragment navigator, which
 * places destinations through the child fragment manager into this fragment's own container or a
 * fallback resource id. Every method first tests one bit of the shared SwordSwitches.switches1
 * array. When that bit is set and the proxy reports support, the proxy's outcome replaces the
 * whole method body. Otherwise the lifecycle callbacks defer to NavHostFragment and log a debug
 * line. During creation the superclass calls onCreateNavController, which calls
 * createFragmentNavigator, which in turn calls getContainerId.
 */
package cn.zenrevik.base.uilib.kwnavigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwNavHostFragment extends NavHostFragment {

    private int getContainerId() {
        // When the patch switch is on, a hot patch may supply the result instead
        byte[] switches1 = SwordSwitches.switches1;
        // Each method tests its own byte index and bit position, so each can be switched on its
        // own. A null array skips the check entirely.
        if (switches1 != null && (switches1[91] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 735);
            if (proxyOneArg.isSupported) {
                return ((Integer)proxyOneArg.result).intValue();
            }
        }
        int id = getId();
        // An id of 0 or -1 means this fragment has no usable id. For example, getId() returning 0
        // yields R.id.nav_host_fragment_container, while an id of 42 is returned unchanged.
        return (id == 0 || id == -1) ? R.id.nav_host_fragment_container : id;
    }

    /**
     * Called from onCreateNavController, so requireContext and getChildFragmentManager are only
     * reached once the fragment is attached.
     */
    public Navigator<? extends androidx.navigation.fragment.FragmentNavigator.Destination> createFragmentNavigator() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[91] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 732);
            if (proxyOneArg.isSupported) {
                return (Navigator) proxyOneArg.result;
            }
        }
        return new KwNavigation(requireContext(), getChildFragmentManager(), getContainerId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[92] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(context, this, 741);
            if (proxyOneArg.isSupported) {
                // Returning here skips super.onAttach and the debug log. The other lifecycle
                // callbacks below follow the same early-return rule.
                return;
            }
        }
        super.onAttach(context);
        KwLogger.debug("KwNavHostFragment", "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[93] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(bundle, this, 747);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onCreate(bundle);
        KwLogger.debug("KwNavHostFragment", "onCreate");
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    @CallSuper
    public void onCreateNavController(@NonNull NavController navController) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[90] >> 3 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(navController, this, 724);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // The superclass method is not called, so the two navigators added here are what this hook
        // registers. The dialog navigator is added first, then the fragment navigator from
        // createFragmentNavigator.
        navController.getNavigatorProvider().addNavigator(new DialogFragmentNavigator(requireContext(), getChildFragmentManager()));
        navController.getNavigatorProvider().addNavigator(createFragmentNavigator());
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[93] >> 6 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 751);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onDestroy();
        // The log line is written only after super.onDestroy completes without the proxy taking
        // over.
        KwLogger.debug("KwNavHostFragment", "onDestroy");
    }

    @Override
    public void onDetach() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[94] >> 2 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 755);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        super.onDetach();
        KwLogger.debug("KwNavHostFragment", "onDetach");
    }
}
