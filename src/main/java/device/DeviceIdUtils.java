package device;

import android.text.TextUtils;

import java.util.UUID;

import multiprocess.MultiProcessSp;

/**
 * The q36 id: a random UUID in its 36-character text form, made once per installation and kept in
 * the multi-process store, so every process reports the same value.
 */
public class DeviceIdUtils {
    private static final String SECTION = "appconfig";
    private static final String KEY_Q36 = "device_q36";

    private static volatile String q36;

    public static String getQ36() {
        String value = q36;
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        synchronized (DeviceIdUtils.class) {
            value = MultiProcessSp.getStringValue(SECTION, KEY_Q36, "");
            if (TextUtils.isEmpty(value)) {
                value = UUID.randomUUID().toString();
                MultiProcessSp.setStringValue(SECTION, KEY_Q36, value, false);
            }
            q36 = value;
        }
        return value;
    }
}
