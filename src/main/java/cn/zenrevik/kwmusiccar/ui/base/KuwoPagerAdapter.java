/*
 * Pager adapter that serves a caller-supplied list of BaseKuwoFragment pages through
 * FragmentPagerAdapter. It is built with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
 * selected page reaches the resumed state while the other pages stay started. The page count and
 * item lookup read the list directly, and a null list means zero pages.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuwoPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so later changes to the caller's list are seen by getCount and getItem.
     */
    private List<BaseKuwoFragment> fragments;
    protected Map<String, Bundle> bundles = new HashMap<>();

    public KuwoPagerAdapter(FragmentManager fm, List<BaseKuwoFragment> fragments) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[251] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2011);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[249] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 1998);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
        }
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[253] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{container, position, object}, this, 2025).isSupported) {
            return;
        }
        // FragmentPagerAdapter detaches the page fragment rather than removing it, so the instance
        // and its state survive until the page is shown again.
        super.destroyItem(container, position, object);
        BaseKuwoFragment fragment = (BaseKuwoFragment) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[252] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{container, position}, this, 2018);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        BaseKuwoFragment fragment = fragments.get(position);
        String tag = "pos" + position;
        Bundle savedBundle = bundles.get(tag);
        // FragmentPagerAdapter reuses a fragment already registered for this container and item
        // id, and calls getItem only when none exists.
        return super.instantiateItem(container, position);
    }
}
