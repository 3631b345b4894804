package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

/**
 * Click listener bound to one URL string; each click forwards that URL and the clicked view to
 * VipBadgeHolder.onVipSongClick.
 */
public final class UrlClickListener implements View.OnClickListener {
    public final String url;

    public UrlClickListener(String str) {
        this.url = str;
    }

    @Override
    public final void onClick(View view) {
        VipBadgeHolder.onVipSongClick(this.url, view);
    }
}
