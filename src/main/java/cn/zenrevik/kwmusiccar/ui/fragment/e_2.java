package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

/**
 * Shared stateless click listener that forwards to BatchOperationFragment.goBack.
 */
public final /* synthetic */ class e_2 implements View.OnClickListener {
    public static final /* synthetic */ e_2 INSTANCE = new e_2();

    private e_2() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BatchOperationFragment.goBack(view);
    }
}
