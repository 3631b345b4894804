/*
 * Adapts daily-recommendation change events to the personal recommend view. Each onChanged call
 * forwards to PersonalRecommendView.notifySkinChanged, passing the view captured at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import cn.zenrevik.mod.dailyrec.DailyRecChangeListener;

public final class DailyRecommendListener implements DailyRecChangeListener {
    public final PersonalRecommendView view;

    public DailyRecommendListener(PersonalRecommendView personalRecommendView) {
        this.view = personalRecommendView;
    }

    @Override
    public final void onChanged() {
        PersonalRecommendView.notifySkinChanged(this.view);
    }
}
