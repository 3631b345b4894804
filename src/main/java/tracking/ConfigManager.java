package tracking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.navigation.NavigationManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import multiprocess.MultiProcessSp;

/**
 * Where the user is, for the statistics logs: the page on top of the navigation (its id and
 * path), how the search on top was started, and the activation code of this installation.
 */
public class ConfigManager {
    private static final String TAG = "TrackingConfig";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile String actCode;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Page id of the page on top; "" when no app page is shown. */
    public String getPageId() {
        Fragment top = NavigationManager.INSTANCE.getTopFragment();
        if (top instanceof BaseKuwoFragment) {
            return ((BaseKuwoFragment) top).getPageId();
        }
        return "";
    }

    /** Statistics path of the page on top, e.g. "root->search"; "" when no app page is shown. */
    public String getPagePath() {
        Fragment top = NavigationManager.INSTANCE.getTopFragment();
        if (top instanceof BaseKuwoFragment) {
            return ((BaseKuwoFragment) top).getSourceType().generatePath();
        }
        return "";
    }

    /** How the search shown on top was started (its "key_from" argument); null when none is. */
    public SearchFrom getSearchFrom() {
        Fragment top = NavigationManager.INSTANCE.getTopFragment();
        Bundle args = top != null ? top.getArguments() : null;
        if (args != null && args.getSerializable("key_from") instanceof SearchFrom) {
            return (SearchFrom) args.getSerializable("key_from");
        }
        return null;
    }

    /** The activation code stored for this installation; "" before activation. */
    public String getActCode() {
        String code = actCode;
        if (code == null) {
            refresh();
            code = actCode;
        }
        return code;
    }

    /** Reloads the stored values (the activation code) from the multi-process store. */
    public void refresh() {
        actCode = MultiProcessSp.getStringValue("appconfig", "key_act_code", "");
    }

    /**
     * Asks for a fresh location for the logs. This build has no location source, so the logs
     * carry none.
     */
    public void updateLocation() {
        KwLogger.debug(TAG, "updateLocation: no location source");
    }
}
