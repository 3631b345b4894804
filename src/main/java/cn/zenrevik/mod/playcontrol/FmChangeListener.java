/*
 * Carries an ApiCallback result into PlayerStateManager.accessUpdateFmFavStatus. It passes the
 * manager and FMContent fixed at construction, together with the result code, the message and the
 * data cast to Boolean.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

public final class FmChangeListener implements ApiCallback {

    public final PlayerStateManager playerStateManager;
    public final FMContent           fmContent;

    public FmChangeListener(final PlayerStateManager playerStateManager,
                            final FMContent           fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public final void onResult(final int code, final String message, final Object data) {
        PlayerStateManager.accessUpdateFmFavStatus(playerStateManager, fmContent, code, message, (Boolean) data);
    }
}
