package cn.zenrevik.kwmusiccar.ui.indicator;

import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * How a tab indicator draws the bar under the selected title (GradientIndicatorView reads it):
 * its size, corner radius and place, how it follows the pages (mode, and the interpolators of its
 * start and end edges), and its colour. Built with Builder; a value not set keeps its default
 * (a bar at the bottom that moves linearly).
 */
public class TabTitleView {
    /**
     * How the bar's ends are placed under an item (modes 2 to 5 in GradientIndicatorView; others
     * span the whole item).
     */
    public int mode;
    public int width;
    public int height;
    public int cornerRadius;
    public int verticalOffset;
    public int verticalPadding;
    public int horizontalInset;
    /**
     * Gravity.TOP or Gravity.BOTTOM: the edge of the indicator the bar keeps to.
     */
    public int gravity = Gravity.BOTTOM;
    public int color;
    /**
     * True to paint the bar in the skin's highlight colour instead of color.
     */
    public boolean useHighlightColor;
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();

    public static class Builder {
        private final TabTitleView config = new TabTitleView();

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            config.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setVerticalOffset(int verticalOffset) {
            config.verticalOffset = verticalOffset;
            return this;
        }

        public Builder setHorizontalInset(int horizontalInset) {
            config.horizontalInset = horizontalInset;
            return this;
        }

        public Builder setUseHighlightColor(boolean useHighlightColor) {
            config.useHighlightColor = useHighlightColor;
            return this;
        }

        public Builder setStartInterpolator(Interpolator interpolator) {
            config.startInterpolator = interpolator;
            return this;
        }

        public Builder setEndInterpolator(Interpolator interpolator) {
            config.endInterpolator = interpolator;
            return this;
        }

        public TabTitleView build() {
            return config;
        }
    }
}
