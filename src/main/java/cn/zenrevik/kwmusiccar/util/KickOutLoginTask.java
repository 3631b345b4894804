/*
 * A Runnable that calls KickOutLoginTipMgr.showKickOutDialog for the activity given at
 * construction, so the call can be posted and run later.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;

public final class KickOutLoginTask implements Runnable {
    public final Activity activity;

    public KickOutLoginTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KickOutLoginTipMgr.showKickOutDialog(this.activity);
    }
}
