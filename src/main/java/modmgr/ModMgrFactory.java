package modmgr;

import app.core.ServiceLocator;
import cn.zenrevik.application.App;
import cn.zenrevik.kwmusiccasvip.R;

/**
 * Sets up the play modules and gives the app information shown on the player.
 */
public final class ModMgrFactory {

    private static final AppInfoMgr appInfoMgr = new AppInfoMgr();

    private ModMgrFactory() {
    }

    /** Creates (and so initialises) the music and the FM player modules. */
    public static void initPlayMgr() {
        ServiceLocator.getPlayer();
        ServiceLocator.getPlayControl();
    }

    public static AppInfoMgr getAppInfoMgr() {
        return appInfoMgr;
    }

    /**
     * The app's texts for the player.
     */
    public static final class AppInfoMgr {
        /** The slogan shown under the app name when nothing else is shown. */
        public String getAppSlogan() {
            return App.getRealApplication().getString(R.string.play_slogan);
        }
    }
}
