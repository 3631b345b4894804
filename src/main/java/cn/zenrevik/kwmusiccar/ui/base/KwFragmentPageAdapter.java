/*
 * Base class for FragmentStatePagerAdapter pagers whose pages are BaseKuwoFragment objects built
 * by a subclass's createPage. The superclass runs in the resume-only-current-fragment mode and
 * calls getItem when it holds no fragment for a position. instantiateItem then tags each page it
 * returns with an id made from its position. A separate Bundle is carried through restoreBundle
 * and saveBundle under the key "key_bundle" for subclasses to use. Each overridden or public
 * method first checks a SwordSwitches bit and lets SwordProxy supply the result when the proxy
 * reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.zenrevik.base.log.KwLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class KwFragmentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, is never left null by restoreBundle, and saveBundle writes it out unchanged.
     */
    protected Bundle stateBundle = new Bundle();

    public KwFragmentPageAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public BaseKuwoFragment getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[255] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 2041);
            if (proxyResult.isSupported) {
                return (BaseKuwoFragment) proxyResult.result;
            }
        }
        return createPage(position);
    }

    public abstract BaseKuwoFragment createPage(int pos);

    public void restoreBundle(Bundle savedState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[253] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(savedState, this, 2030).isSupported) {
            return;
        }
        if(savedState != null) {
            // getBundle gives null when the key is absent; the check below swaps that for an empty
            // Bundle.
            stateBundle = savedState.getBundle("key_bundle");
        }

        if(stateBundle == null) {
            stateBundle = new Bundle();
        }
    }

    public void saveBundle(Bundle out) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[254] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(out, this, 2039).isSupported) {
            return;
        }
        out.putBundle("key_bundle", stateBundle);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[255] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{container, position}, this, 2046);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        // For example, position 3 gives the page id "pos3".
        String formatId = "pos" + position;
        KwLogger.info("KwFragmentPageAdapter", "fragment: " + null);
        // The superclass either reuses the fragment it already holds for this position or calls
        // getItem, and the id is set on the result in both cases.
        BaseKuwoFragment fragment = (BaseKuwoFragment) super.instantiateItem(container,position);
        fragment.setPageId(formatId);
        return fragment;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[254] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{state, loader}, this, 2035).isSupported) {
            return;
        }
        try {
            // Any exception from the superclass restore is logged at debug level and not rethrown
            // to the caller.
            super.restoreState(state, loader);
        } catch (Exception e) {
            KwLogger.debug("KwFragmentPageAdapter", "restoreState exception " + e.getMessage());
        }
    }
}
