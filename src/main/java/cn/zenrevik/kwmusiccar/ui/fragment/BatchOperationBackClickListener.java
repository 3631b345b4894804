/*
 * A single shared click listener that holds no state and passes the clicked view to
 * BatchOperationFragment.goBack.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

public final class BatchOperationBackClickListener implements View.OnClickListener {
    public static final BatchOperationBackClickListener INSTANCE = new BatchOperationBackClickListener();

    private BatchOperationBackClickListener() {
    }

    @Override
    public final void onClick(View view) {
        BatchOperationFragment.goBack(view);
    }
}
