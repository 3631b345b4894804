package cn.zenrevik.kwmusiccar.ui.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Follows how far a collapsing app bar has scrolled: a page fades its header out and its title in
 * by the fraction handed to {@link #onOffsetChanged(int, int, float)}.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        int offset = Math.abs(verticalOffset);
        float percent = range > 0 ? Math.min(1f, offset * 1f / range) : 0f;
        onOffsetChanged(offset, range, percent);
    }

    /**
     * @param offset  how far the bar has scrolled up, in pixels (0 when fully expanded)
     * @param range   how far it can scroll
     * @param percent offset / range: 0 expanded, 1 collapsed
     */
    public abstract void onOffsetChanged(int offset, int range, float percent);
}
