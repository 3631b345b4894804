package cn.zenrevik.unkeep.base.utils;

/**
 * Whether the device is in the home country, from the location LocationHelper tells.
 */
public final class HomeLocationUtils {

    private HomeLocationUtils() {
    }

    public static boolean isAtHome() {
        return LocationHelper.HOME_COUNTRY.equals(LocationHelper.getInstance().getLocation());
    }
}
