package cn.zenrevik.unkeep.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;

import java.util.Locale;

/**
 * Where the device is, for the copyright check before play: the country of the mobile network it
 * is on (else of its SIM card, else of its locale) and the client address a server last reported
 * (IpInfo.ip). The catalogue is licensed for the home country; a device known to be elsewhere has
 * no copyright for it.
 */
public class LocationHelper {
    /** ISO code of the home country, lower case. */
    static final String HOME_COUNTRY = "cn";

    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The lower-case ISO country code of the device's location, or "" when it cannot be told.
     */
    public String getLocation() {
        String country = null;
        Context context = App.getRealApplication();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    country = tm.getNetworkCountryIso();
                    if (TextUtils.isEmpty(country)) {
                        country = tm.getSimCountryIso();
                    }
                }
            } catch (Exception e) {
                country = null;
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toLowerCase(Locale.US);
    }

    /**
     * The client address as a server saw it, or "" while none is known.
     */
    public String getIp() {
        String ip = IpInfo.ip;
        return ip == null ? "" : ip;
    }

    /**
     * False only when the device is known to be outside the home country.
     */
    public boolean hasCopyright() {
        String location = getLocation();
        return TextUtils.isEmpty(location) || HOME_COUNTRY.equals(location);
    }
}
