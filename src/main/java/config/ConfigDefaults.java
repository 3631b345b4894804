package config;

import cn.zenrevik.base.util.DeviceInfoUtils;

/**
 * Defaults of this build that the server config may change (ConfigManager switches): what is
 * preselected before the user chose anything, the grid width of portrait pages, and which
 * features show at all. A switch the server did not send keeps the default written here.
 */
public class ConfigDefaults {

    /**
     * The download quality code preselected before the user saved one.
     */
    public static int getDefaultQuality() {
        return ConfigManager.getInstance().getInt("defaultDownloadQuality", 0);
    }

    /**
     * The sound effect in use before the user picked one; 0 is none.
     */
    public static int getDefaultSoundEffect() {
        return ConfigManager.getInstance().getInt("defaultSoundEffect", 0);
    }

    /**
     * Columns of the vertically scrolling grids of the portrait layout; by default as many as the
     * screen width allows (DeviceInfoUtils.getScreenLevel).
     */
    public static int getSpanCount() {
        return ConfigManager.getInstance().getInt("verticalSpanCount", DeviceInfoUtils.getScreenLevel());
    }

    public static boolean isDownloadEnabled() {
        return ConfigManager.getInstance().getBoolean("isDownloadEnabled", true);
    }

    /**
     * Whether MV hits are shown among the direct search results.
     */
    public static boolean isMvEnabled() {
        return ConfigManager.getInstance().getBoolean("isMvEnabled", true);
    }

    /**
     * Whether the search results have a video tab.
     */
    public static boolean isVideoTabEnabled() {
        return ConfigManager.getInstance().getBoolean("isVideoTabEnabled", true);
    }
}
