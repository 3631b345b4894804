package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

/**
 * Hands PlayerStateManager the result of adding an FM station to the favourites for one station
 * (PlayerStateManager.accessOnFmFavResult). The result is a Boolean.
 */
public final class FmFavAddCallback implements ApiCallback<Boolean> {
    private final PlayerStateManager playerStateManager;
    private final FMContent fmContent;

    public FmFavAddCallback(PlayerStateManager playerStateManager, FMContent fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public void onResult(int code, String message, Boolean result) {
        PlayerStateManager.accessOnFmFavResult(playerStateManager, fmContent, code, message, result);
    }
}
