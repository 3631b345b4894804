package cn.zenrevik.base.uilib;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a TabLayout in step with a ViewPager2: one tab per page, each built by the callback, and
 * selecting a tab turns the pager (and the other way round). Nothing is linked until attach; detach
 * unlinks both again.
 */
public class TabIndicatorBinder {

    /**
     * Builds the tab for one pager position (its text or custom view).
     */
    public interface OnConfigureTabCallback {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public TabIndicatorBinder(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
                              @NonNull final OnConfigureTabCallback callback) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                callback.onConfigureTab(tab, position);
            }
        });
    }

    public void attach() {
        mediator.attach();
    }

    public void detach() {
        mediator.detach();
    }
}
