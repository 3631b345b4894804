package cn.zenrevik.kwmusiccar.ui.indicator;

/**
 * One title of a BaseIndicator (a View). It shows whether its page is the selected one, and
 * tells where its content (the text) lies inside it, in its own coordinates, so the bar can be
 * sized to the text.
 */
public interface IndicatorItemView {

    void onSelected(int index, int count);

    void onDeselected(int index, int count);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
