package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to BatchOperationFragment.goBack.
 */
public final /* synthetic */ class BatchOperationBackClickListener implements View.OnClickListener {
    public static final /* synthetic */ BatchOperationBackClickListener INSTANCE = new BatchOperationBackClickListener();

    private BatchOperationBackClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BatchOperationFragment.goBack(view);
    }
}
