package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

/**
 * Hands PlayerStateManager whether an FM station is among the favourites for one station
 * (PlayerStateManager.accessUpdateFmFavStatus). The result is a Boolean.
 */
public final class FmFavStatusCallback implements ApiCallback<Boolean> {
    private final PlayerStateManager playerStateManager;
    private final FMContent fmContent;

    public FmFavStatusCallback(PlayerStateManager playerStateManager, FMContent fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public void onResult(int code, String message, Boolean result) {
        PlayerStateManager.accessUpdateFmFavStatus(playerStateManager, fmContent, code, message, result);
    }
}
