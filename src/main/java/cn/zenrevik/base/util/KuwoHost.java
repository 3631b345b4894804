/*
 * Maps each service in Host to a production host and an optional test host, and picks between them
 * by debug mode. getHostUrl first asks getOverrideHost, which looks in a replacement map stored as
 * JSON under appconfig/test_host. The key for that lookup is the host the current mode would use,
 * and the built-in host is used only when no replacement is found. The map is loaded once and then
 * kept in static fields.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import multiprocess.MultiProcessSp;

import java.util.HashMap;
import java.util.Map;

/**
 * 一些host的管理
 */

public class KuwoHost {

    // host如果要支持替换的，在这边添加枚举
    public enum Host {
        LOGIN("i.musicapp.example", "testlogin.musicapp.example"), // 登录
        AR_LOGIN("ar.i.musicapp.example", "test.i.musicapp.example"),
        MOBI("mobi.musicapp.example", "test-mobi.musicapp.example"),
        API2496("api2496.musicapp.example"),
        RCM("rcm.musicapp.example"),
        NMOBI("nmobi.musicapp.example", "test-mobi.musicapp.example"),
        MREG("mreg.musicapp.example"),
        NMSUBLIST("nmsublist.musicapp.example", "test-mobi.musicapp.example"),
        CLOUD_OLD("nplserver.musicapp.example"),
        VIP1("vip1.musicapp.example", "testvip.musicapp.example"),
        ARTIST_FEEDS("artistfeeds.musicapp.example", "artistfeeds-test.musicapp.example"),
        MGXHTJ("mgxhtj.musicapp.example"),
        SEARCH("search.musicapp.example"), // 搜索相关
        MUSIC_PAY("musicpay.musicapp.example", "musicpaytest1.musicapp.example"),
        GXH2("gxh2.musicapp.example", "gxh2test.musicapp.example"),
        PIC("artistpicserver.musicapp.example"),
        PIC2("artistpic.musicapp.example"),
        VIP("car-vip.musicapp.example", "car-vip-test.musicapp.example"),
        LOG("log.musicapp.example"),
        PAY("pay.musicapp.example"),
        MUSIC_PAY30("musicpay30.musicapp.example"),
        WAPI("wapi.musicapp.example", "test-wapi.musicapp.example"),
        WBD("wbd.musicapp.example", "test-wbd.musicapp.example"),
        BASE_DATA("mobilebasedata.musicapp.example", "mobilebasedata-test.musicapp.example"),
        AUDIOBOOK_PAY("audiobookpay.musicapp.example", "audiobookpay.musicapp.example"),
        ST("st.musicapp.example"),
        H5("h5app.musicapp.example", "h5app-test.musicapp.example"), // H5地址
        FEED_BACK("feedback.musicapp.example", "feedback.musicapp.example"),
        VALIDATE_LOGIN("loginserver.musicapp.example"),
        AUDIO_BOOKS("audiobooks.musicapp.example"),
        MOBILEAD("mobilead.musicapp.example"),
        RES_BASE("cxcnd.musicapp.example"),
        TING_SHU("tingshu.musicapp.example"),
        RESUA("resua.musicapp.example"),

        ;
        private final String host;
        private final String testHost;

        Host(String host) {
            this(host, null);
        }

        /**
         * A null or empty testHost means the service has no separate test host.
         */
        Host(String host, String testHost) {
            this.host = host;
            this.testHost = testHost;
        }

        public String getHost() {
            return host;
        }

        /**
         * Example: MREG has no test host, so test mode uses its production host here.
         */
        public String getTestHost() {
            if (TextUtils.isEmpty(testHost)) {
                return getHost();
            }
            return testHost;
        }
    }

    /**
     * Returns null only for a null argument; otherwise an override wins, and then the mode decides
     * between the test host and the host.
     */
    public static String getHostUrl(Host hostValue) {
        if (hostValue == null) {
            return null;
        }
        String host = getOverrideHost(hostValue);
        if (TextUtils.isEmpty(host)) {
            if (KuwoHost.isTestMode()) {
                return hostValue.getTestHost();
            }
            return hostValue.getHost();
        }
        return host;

    }

    // 测试域名替换相关
    private static HashMap<String, String> testHostMap;
    /**
     * Set only after a successful parse, so a parse exception makes the next call try the load
     * again.
     */
    private static boolean testHostLoaded = false;

    private static Map<String, String> getTestHostMap() {
        if (!testHostLoaded) {
            String jsonString = MultiProcessSp.getStringValue("appconfig", "test_host", "");
            try {
                KwLogger.info("KuwoHost", "test_host:" + jsonString);
                // An empty stored value leaves the map null, yet still marks it loaded, so it is
                // not read again.
                if (StringUtils.isNotEmpty(jsonString)) {
                    testHostMap = (HashMap<String, String>) JsonUtil.jsonToMap(jsonString);
                }
                testHostLoaded = true;
            } catch (Exception e) {
                KwLogger.errorWithThrowable("KuwoHost", "m:getHostMap", e);
            }
        }
        return testHostMap;
    }

    private static boolean isTestMode() {
        return App.getInstance().isDebugForced();
    }

    /**
     * 获取替换的host。
     */
    public static String getOverrideHost(Host host) {
        if (host == null) {
            return null;
        }
        // The key follows the mode. In test mode, LOGIN is looked up by its test host, so an entry
        // keyed by its production host is ignored.
        Map<String, String> testHostMap = getTestHostMap();
        String hostKey;
        if (KuwoHost.isTestMode()) {
            hostKey = host.getTestHost();
        } else {
            hostKey = host.getHost();
        }
        if (testHostMap != null && testHostMap.containsKey(hostKey)) {
            return testHostMap.get(hostKey);
        }
        return null;
    }

    // 测试域名替换相关 END

    /**
     * 是否是wbd或wapi接口的URL
     */
    public static boolean isWbdUrl(String url) {
        // Substring matching also accepts the test hosts of WBD and WAPI, because each contains
        // the production name.
        return !TextUtils.isEmpty(url) && (url.contains("wbd.musicapp.example") || url.contains("wapi.musicapp.example"));
    }

}
