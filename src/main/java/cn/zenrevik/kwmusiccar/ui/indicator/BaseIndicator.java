package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.layout.TextRange;

/**
 * The navigator a KwIndicator shows: a strip of titles, one per page of the bound ViewPager
 * (createItemView), with a bar under them (createIndicator) that follows the pages. The strip
 * scrolls sideways when the titles are wider than the view; in adjust mode the titles share the
 * width evenly instead. Tapping a title selects its page.
 */
public abstract class BaseIndicator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private IndicatorView indicatorView;
    private final List<TextRange> items = new ArrayList<>();
    private ViewPager viewPager;
    private boolean adjustMode;
    private int selectedIndex;
    private boolean scrolled;

    public BaseIndicator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The bar drawn under the titles.
     */
    public abstract IndicatorView createIndicator(Context context);

    /**
     * The title of page index; it must be a View.
     */
    public abstract IndicatorItemView createItemView(Context context, int index);

    /**
     * True: the titles share the width evenly and don't scroll.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        notifyDataSetChanged();
    }

    /**
     * 0 lays the titles out from the start of the strip; any other mode centres them when they
     * are narrower than it.
     */
    public void setTabMode(int tabMode) {
        titleContainer.setGravity(tabMode == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    @Override
    public void setFadingEdgeLength(int length) {
        super.setFadingEdgeLength(length);
        scrollView.setHorizontalFadingEdgeEnabled(length > 0);
        scrollView.setFadingEdgeLength(length);
    }

    /**
     * Shows one title per page of viewPager (whose adapter is set), with its current page
     * selected.
     */
    public void attachViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selectedIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
        notifyDataSetChanged();
    }

    private int getItemCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Builds the titles and the bar again (after the pages or the skin changed).
     */
    public void notifyDataSetChanged() {
        titleContainer.removeAllViews();
        if (indicatorView != null) {
            content.removeView((View) indicatorView);
        }
        Context context = getContext();
        int count = getItemCount();
        scrollView.setFillViewport(true);
        for (int i = 0; i < count; i++) {
            IndicatorItemView item = createItemView(context, i);
            if (!(item instanceof View)) {
                continue;
            }
            View view = (View) item;
            LinearLayout.LayoutParams params;
            if (adjustMode) {
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            titleContainer.addView(view, params);
        }
        indicatorView = createIndicator(context);
        if (indicatorView instanceof View) {
            content.addView((View) indicatorView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        updateSelection();
        scrolled = false;
        requestLayout();
    }

    /**
     * Builds the titles again (with the colours set since) with page index selected.
     */
    public void updateSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    private void updateSelection() {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IndicatorItemView) {
                if (i == selectedIndex) {
                    ((IndicatorItemView) child).onSelected(i, count);
                } else {
                    ((IndicatorItemView) child).onDeselected(i, count);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        items.clear();
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            TextRange range = new TextRange();
            int x = titleContainer.getLeft() + child.getLeft();
            range.start = x;
            range.end = x + child.getWidth();
            if (child instanceof IndicatorItemView) {
                IndicatorItemView item = (IndicatorItemView) child;
                range.offset = x + item.getContentLeft();
                range.padding = x + item.getContentRight();
                range.left = child.getTop() + item.getContentTop();
                range.right = child.getTop() + item.getContentBottom();
            } else {
                range.offset = range.start;
                range.padding = range.end;
                range.left = child.getTop();
                range.right = child.getBottom();
            }
            items.add(range);
        }
        if (indicatorView != null) {
            indicatorView.setItems(items);
            if (!scrolled && !items.isEmpty()) {
                indicatorView.onPageScrolled(selectedIndex, 0f, 0);
            }
        }
        scrollToSelected(false);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrolled = true;
        if (indicatorView != null) {
            indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        updateSelection();
        if (indicatorView != null) {
            indicatorView.onPageSelected(position);
        }
        scrollToSelected(true);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicatorView != null) {
            indicatorView.onPageScrollStateChanged(state);
        }
    }

    /**
     * Scrolls the strip so that the selected title is in its middle (as far as it can).
     */
    private void scrollToSelected(boolean smooth) {
        if (adjustMode || selectedIndex < 0 || selectedIndex >= items.size()) {
            return;
        }
        TextRange range = items.get(selectedIndex);
        int x = (range.start + range.end) / 2 - scrollView.getWidth() / 2;
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }
}
