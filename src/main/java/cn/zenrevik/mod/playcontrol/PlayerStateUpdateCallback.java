package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

/**
 * Hands the result of an FM fav request for one item back to PlayerStateManager.onFmFavResult. result
 * must be a Boolean, or the cast throws.
 */
public final class PlayerStateUpdateCallback implements ApiCallback {
    public final PlayerStateManager playerStateManager;
    public final FMContent fmContent;

    public PlayerStateUpdateCallback(PlayerStateManager playerStateManager, FMContent fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public final void onResult(int code, String message, Object result) {
        PlayerStateManager.accessOnFmUnfavResult(this.playerStateManager, this.fmContent, code, message, (Boolean) result);
    }
}
