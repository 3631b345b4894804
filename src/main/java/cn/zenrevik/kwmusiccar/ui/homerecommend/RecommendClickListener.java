/*
 * Stateless click handler shared through the single INSTANCE. Each click passes the clicked View
 * to PersonalRecommendView.notifyQrStateClick.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.view.View;

public final class RecommendClickListener implements View.OnClickListener {
    public static final RecommendClickListener INSTANCE = new RecommendClickListener();

    private RecommendClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PersonalRecommendView.notifyQrStateClick(view);
    }
}
