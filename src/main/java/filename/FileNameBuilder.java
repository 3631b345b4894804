package filename;

import android.text.TextUtils;

import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.base.util.AppInfo2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Names under which logs are uploaded: a name unique to this device and moment, optionally joined
 * with the kind of upload, plus the parameters every log upload carries.
 */
public class FileNameBuilder {

    /** "&lt;device id&gt;_&lt;yyyyMMddHHmmssSSS&gt;", e.g. "21234506789_20250114093000123". */
    public static String newName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        String deviceId = AppInfo2.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        }
        return deviceId + "_" + time;
    }

    /** name joined with type by '_'; name alone when type is empty. */
    public static String build(String name, String type) {
        if (TextUtils.isEmpty(type)) {
            return name;
        }
        return name + "_" + type;
    }

    /**
     * Address of the log uploaded as path + ".zip" on the log server; the feedback QR code
     * carries it.
     */
    public static String createUrl(String path) {
        String file = path + ".zip";
        try {
            file = URLEncoder.encode(file, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return ApiUrls.logUrl() + "type=feedback&file=" + file;
    }

    /** Who sent a log: user, device, version and install source. */
    public static HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AppInfo2.getAppUid());
        params.put("devid", AppInfo2.getDeviceId());
        params.put("version", AppInfo2.versionName);
        params.put("src", AppInfo2.apkName);
        return params;
    }
}
