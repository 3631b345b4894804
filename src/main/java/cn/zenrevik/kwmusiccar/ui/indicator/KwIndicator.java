package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip above a ViewPager. It holds one navigator (a BaseIndicator such as TextIndicator,
 * which draws the titles and the bar under the selected one) and passes the pager's scrolling to
 * it, so the bar follows the pages.
 */
public class KwIndicator extends FrameLayout {
    private BaseIndicator navigator;
    private ViewPager viewPager;

    public KwIndicator(Context context) {
        super(context);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows navigator in place of the previous one.
     */
    public void setNavigator(BaseIndicator navigator) {
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewPager != null) {
                navigator.attachViewPager(viewPager);
            }
        }
    }

    /**
     * Makes the navigator follow the pages of viewPager from now on.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (navigator != null) {
            navigator.attachViewPager(viewPager);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (navigator != null) {
                    navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (navigator != null) {
                    navigator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (navigator != null) {
                    navigator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Builds the navigator's titles again, e.g. after their colours changed with the skin.
     */
    public void refresh() {
        if (navigator != null) {
            navigator.notifyDataSetChanged();
        }
    }
}
