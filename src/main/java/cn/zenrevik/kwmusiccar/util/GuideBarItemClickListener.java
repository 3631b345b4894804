/*
 * Close listener for the guide bar's popup image dialog; it holds the bar, its position and
 * source, and reports the close through GuideBarClickListener.
 */
package cn.zenrevik.kwmusiccar.util;

import android.view.View;

import cn.zenrevik.base.bean.GuideBarData;
import cn.zenrevik.statistics.SourceType;

public final class GuideBarItemClickListener implements View.OnClickListener {
    public final int position;

    public final GuideBarData guideBar;

    public final SourceType sourceType;

    public GuideBarItemClickListener(int position, GuideBarData guideBar, SourceType sourceType) {
        this.position = position;
        this.guideBar = guideBar;
        this.sourceType = sourceType;
    }

    @Override
    public final void onClick(View view) {
        // Forwards to the static close hook, which logs event type 2 for this bar.
        GuideBarClickListener.dispatchCloseClick(this.position, this.guideBar, this.sourceType, view);
    }
}
