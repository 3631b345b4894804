package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

/**
 * Hands PlayerStateManager the result of removing an FM station from the favourites for one
 * station (PlayerStateManager.accessOnFmUnfavResult). The result is a Boolean.
 */
public final class FmFavRemoveCallback implements ApiCallback<Boolean> {
    private final PlayerStateManager playerStateManager;
    private final FMContent fmContent;

    public FmFavRemoveCallback(PlayerStateManager playerStateManager, FMContent fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public void onResult(int code, String message, Boolean result) {
        PlayerStateManager.accessOnFmUnfavResult(playerStateManager, fmContent, code, message, result);
    }
}
