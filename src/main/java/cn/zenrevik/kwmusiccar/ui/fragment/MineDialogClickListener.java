/*
 * Dialog button listener that fixes a list position alongside the fragment. On click, it passes
 * both, plus the dialog and the pressed button code, to MineFragment.handleCacheDialogClick.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;

public final class MineDialogClickListener implements DialogInterface.OnClickListener {
    public final MineFragment fragment;
    public final int position;

    public MineDialogClickListener(MineFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MineFragment.handleCacheDialogClick(fragment, position, dialogInterface, which);
    }
}
