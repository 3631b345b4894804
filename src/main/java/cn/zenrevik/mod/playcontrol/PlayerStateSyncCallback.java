package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.open.ApiCallback;

/**
 * Hands the applied FM fav result for one item to PlayerStateManager.onFmFavApplied. result must be a
 * Boolean, or the cast throws.
 */
public final class PlayerStateSyncCallback implements ApiCallback {
    public final PlayerStateManager playerStateManager;
    public final FMContent fmContent;

    public PlayerStateSyncCallback(PlayerStateManager playerStateManager, FMContent fmContent) {
        this.playerStateManager = playerStateManager;
        this.fmContent = fmContent;
    }

    @Override
    public final void onResult(int code, String message, Object result) {
        PlayerStateManager.accessOnFmFavResult(this.playerStateManager, this.fmContent, code, message, (Boolean) result);
    }
}
