/*
 * Adds a selected flag to TabLayout tabs and a static pool that supplies them. createTabFromPool
 * hands out SelectableTab instances with the flag cleared; selectTabAndMark sets the flag and then
 * selects through the inherited selectTab, while the overridden selectTab clears the flag of the
 * tab it receives. Every method except the constructor and the SelectableTab accessors first runs
 * the SwordSwitches and SwordProxy guard.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwTabLayout extends TabLayout {
    /**
     * Static, so tabs released by one layout can be reused by any other; the synchronized pool
     * holds at most 16, and release returns false once it is full.
     */
    private static final Pools.Pool<Tab> tabPool = new Pools.SynchronizedPool<>(16);

    public void selectTabSilently(Tab tab) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[97] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(tab, this, 782).isSupported) {
            return;
        }
        // Selects and sets the flag without updating the indicator.
        this.selectTabAndMark(tab, false);
    }

    public void selectTabAndMark(Tab tab, boolean updateIndicator) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tab, updateIndicator}, this, 796).isSupported) {
            return;
        }
        if(tab instanceof KwTabLayout.SelectableTab) {
            ((KwTabLayout.SelectableTab)tab).setSelected(true);
        }
        // Calls the inherited selectTab directly, skipping this class's override, which would
        // clear the flag just set.
        super.selectTab(tab, updateIndicator);
    }

    public KwTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Tab createTabFromPool() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 801);
            if (result.isSupported) {
                return (Tab) result.result;
            }
        }
        Tab tab = tabPool.acquire();
        // An empty pool yields a new SelectableTab, while pooled tabs have their flag cleared.
        if(tab instanceof KwTabLayout.SelectableTab) {
            ((KwTabLayout.SelectableTab)tab).setSelected(false);
        }
        return tab == null?new KwTabLayout.SelectableTab():tab;
    }

    @Override
    public boolean releaseFromTabPool(Tab tab) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[100] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(tab, this, 807);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Any Tab may be released here, so acquire can return a plain Tab, which is handed out
        // without a flag reset.
        return tabPool.release(tab);
    }

    @Override
    public void selectTab(@Nullable Tab tab, boolean updateIndicator) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[96] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tab, updateIndicator}, this, 769).isSupported) {
            return;
        }
        // Clears only the given tab's flag; a tab marked earlier keeps its flag after another tab
        // is selected.
        if(tab instanceof KwTabLayout.SelectableTab) {
            ((KwTabLayout.SelectableTab)tab).setSelected(false);
        }
        super.selectTab(tab, updateIndicator);
    }

    public static class SelectableTab extends Tab {
        private boolean selected = false;

        public boolean getSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
