/*
 * Click listener that forwards each clicked view to onDeleteClick on the ClearCacheFragment it was
 * built with.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final ClearCacheFragment fragment;

    public ClearCacheClickListener(ClearCacheFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        fragment.onDeleteClick(view);
    }
}
