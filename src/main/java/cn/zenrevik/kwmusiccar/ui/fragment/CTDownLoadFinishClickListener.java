/*
 * Stateless click listener that hands each clicked view to the static
 * CTDownLoadFinishFragment.onBatchClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class CTDownLoadFinishClickListener implements View.OnClickListener {
    /**
     * Nothing is stored, so this one shared instance can serve every view.
     */
    public static final CTDownLoadFinishClickListener INSTANCE = new CTDownLoadFinishClickListener();

    private CTDownLoadFinishClickListener() {}

    @Override
    public final void onClick(View it) {
        CTDownLoadFinishFragment.onBatchClick(it);
    }
}
