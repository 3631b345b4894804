/*
 * Forwards like-radio load completion to the personal recommend view. Each onLoaded call invokes
 * PersonalRecommendView.notifyLikeRadioChanged with the captured view.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

public final class LikeRadioListener implements cn.zenrevik.mod.likeradio.LikeRadioListener {
    public final PersonalRecommendView view;

    public LikeRadioListener(PersonalRecommendView personalRecommendView) {
        this.view = personalRecommendView;
    }

    @Override
    public final void onLoaded() {
        PersonalRecommendView.notifyLikeRadioChanged(this.view);
    }
}
