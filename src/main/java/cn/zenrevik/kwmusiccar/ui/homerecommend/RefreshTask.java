/*
 * Runnable that, when run, calls PersonalRecommendView.notifyRefreshTask with the captured view
 * and the boolean given as isVertical at construction.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

public final class RefreshTask implements Runnable {
    public final PersonalRecommendView view;
    public final boolean flag;

    public RefreshTask(PersonalRecommendView personalRecommendView, boolean isVertical) {
        this.view = personalRecommendView;
        this.flag = isVertical;
    }

    @Override
    public final void run() {
        PersonalRecommendView.notifyRefreshTask(this.view, this.flag);
    }
}
