/*
 * Click listener that keeps a SourceType and the view it was built for, and on each click hands
 * both, plus the clicked view, to TopBarController.dispatchClick.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

import cn.zenrevik.statistics.SourceType;

public final class SourceClickListener implements View.OnClickListener {
    public final SourceType sourceType;
    public final View sourceView;

    public SourceClickListener(SourceType sourceType, View view) {
        this.sourceType = sourceType;
        this.sourceView = view;
    }

    @Override
    public final void onClick(View view) {
        TopBarController.dispatchClick(this.sourceType, this.sourceView, view);
    }
}
