package modmgr;

import app.core.ServiceLocator;
import cn.zenrevik.mod.playcontrol.PlayControl;

/**
 * The music player module, as the play bar reaches it.
 */
public final class PlayModule {

    private PlayModule() {
    }

    public static PlayControl getPlayControl() {
        return ServiceLocator.getPlayer();
    }
}
