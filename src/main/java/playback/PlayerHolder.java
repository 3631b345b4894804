package playback;

import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayHelper;

/**
 * The audiobook player, for the screens that show its state.
 */
public final class PlayerHolder {

    private PlayerHolder() {
    }

    public static PlayController getPlayer() {
        return PlayHelper.getInstance();
    }
}
