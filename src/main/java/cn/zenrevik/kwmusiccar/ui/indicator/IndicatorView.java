package cn.zenrevik.kwmusiccar.ui.indicator;

import java.util.List;

import app.layout.TextRange;

/**
 * The bar a BaseIndicator draws under its titles. It gets the titles' places (setItems) and
 * follows the pager's scrolling between them.
 */
public interface IndicatorView {

    void setItems(List<TextRange> items);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
