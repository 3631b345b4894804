/*
 * Hands a ViewPager2 a list of fragments that already exist, through FragmentStateAdapter:
 * setFragments fills the list, and createFragment and getItemCount read it by position. Each
 * method first checks one bit of SwordSwitches.switches1. When that bit is set and SwordProxy
 * reports the call as supported, the proxy's result replaces the method's own body.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setFragments(List<Fragment> fragments) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[251] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(fragments, this, 2015).isSupported) {
            return;
        }
        // The list is replaced, not appended to. The adapter keeps its own copy of the references,
        // so later edits to the caller's list don't change the pages.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[252] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(position, this, 2019);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
        }
        // Returns the stored instance itself, not a new one. A position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[252] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 2023);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        // An empty list gives 0 pages.
        return fragments == null ? 0 : fragments.size();
    }
}
