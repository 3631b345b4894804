/*
 * Captures a title and a list when built, so that a later click calls the fragment's
 * openMoreRecommend with them plus the clicked View. The list reference is stored as given, so
 * changes made to it later are seen at click time.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.view.View;

import java.util.List;

public final class SongListClickListener implements View.OnClickListener {
    public final HomeRecommendFragment fragment;
    public final String title;
    public final List list;

    public SongListClickListener(HomeRecommendFragment homeRecommendFragment, String title, List list) {
        this.fragment = homeRecommendFragment;
        this.title = title;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openMoreRecommend(this.title, this.list, view);
    }
}
