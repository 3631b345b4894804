/*
 * Turns a CGI request builder's properties into one pipe-delimited "NAME:value" line and passes it
 * to the base LogSender under the CGI_REQUEST type. CgiLogBuilder collects fields into a
 * SafeProperties, mostly from an HttpResult through setHttpResult, which decides ERROR_CODE. send
 * reads ERROR_CODE to choose between sending every failure and sampling successes by a server-set
 * percentage. It drops the whole record if ERROR_CODE is an intercepted value, and appends a
 * FREQUENCY weight. Nothing is sent when the network is unavailable or the builder is null.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.utils.KpkUtil;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class CgiLogSender {
    /**
     * Holds the ERROR_CODE texts "-3" and "-1"; a record carrying either is not sent.
     */
    private static final Set<String> interceptCodes;

    static {
        HashSet hashSet = new HashSet();
        interceptCodes = hashSet;
        hashSet.add(String.valueOf(-3));
        hashSet.add(String.valueOf(-1));
    }

    public static void send(CgiLogBuilder builder) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return;
        }
        if (builder == null) {
            return;
        }
        Properties properties = builder.getProperties();
        // Only an exact "0" counts as success; a missing ERROR_CODE counts as failure, so the
        // record is always sent with frequency 1.
        boolean success = "0".equals(properties.getProperty("ERROR_CODE"));
        int frequency = 1;
        if (success) {
            // successful requests are sampled by a random id kept per install
            int percent = ConfMgr.getServerInt("key_cgi_send_percent", 100);
            // The server percent defaults to 100; at 100 or above every success is sent with
            // frequency 1.
            if (percent < 100) {
                int randomId = ConfMgr.getInt("appconfig", "key_random_uuid", 0);
                // 0 means no id has been made yet; the new one is stored, so later calls on the
                // same install make the same sampling choice.
                if (randomId == 0) {
                    randomId = UUID.randomUUID().hashCode();
                    ConfMgr.putInt("appconfig", "key_random_uuid", randomId, false);
                }
                // For example, with percent 25, id 1234 gives 34, which is 25 or more, so the
                // record is dropped; id 1210 gives 10 and is sent. A percent of 0 or below drops
                // every success here, before the division below.
                if (Math.abs(randomId) % 100 >= percent) {
                    return;
                }
                // Integer division: percent 25 gives 4 and percent 30 gives 3.
                frequency = 100 / percent;
            }
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Hashtable key order is unspecified, so the order of fields in the line is not fixed.
        for (Object key : properties.keySet()) {
            // Keys and values that are not strings are skipped; values stored through
            // SafeProperties.setProperty are always strings.
            if (!(key instanceof String)) {
                continue;
            }
            String name = (String) key;
            if (!(properties.get(name) instanceof String)) {
                continue;
            }
            String value = (String) properties.get(name);
            // An intercepted ERROR_CODE aborts the whole record, not just that field.
            if (shouldIntercept(name, value)) {
                return;
            }
            // Only the first field has no leading separator, giving for example
            // "SUBTYPE:LYRIC|ERROR_CODE:0".
            if (count == 0) {
                sb.append(name);
                sb.append(":");
                sb.append(value);
            } else {
                sb.append("|");
                sb.append(name);
                sb.append(":");
                sb.append(value);
            }
            count++;
        }
        // Guards against a record with no string fields; the SUBTYPE entry set by the builder's
        // constructor normally prevents that.
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        // For example, the line ends "...|FREQUENCY:4|1:1".
        StringBuilder content = sb.append("|FREQUENCY:").append(frequency).append("|1:1");
        cn.zenrevik.base.log.LogSender.send(LogDef.LogType.CGI_REQUEST.name(), content.toString(), 0);
    }

    /**
     * Only ERROR_CODE entries are checked, and each value checked is logged whether or not it is
     * intercepted.
     */
    private static boolean shouldIntercept(String key, String value) {
        if ("ERROR_CODE".equals(key) && value != null) {
            KwLogger.info("CgiRequestLog", "intercept cgi because value is " + value);
            return interceptCodes.contains(value);
        }
        return false;
    }

    /**
     * Setters store text entries and return the builder for chaining; SUBTYPE is set at
     * construction.
     */
    public static final class CgiLogBuilder {
        private final SafeProperties props = new SafeProperties();

        public CgiLogBuilder(String subType) {
            this.props.setProperty("SUBTYPE", subType);
        }

        /**
         * Private, but send can reach it because this class is nested in CgiLogSender.
         */
        private SafeProperties getProperties() {
            return this.props;
        }

        /**
         * For these subtypes setHttpResult leaves TIMEREAD out.
         */
        private boolean isPicSubtype() {
            String subtype = this.props.getProperty("SUBTYPE");
            if ("BIGPIC".equals(subtype) || "SMALLPIC".equals(subtype) || "CDN_REQUEST".equals(subtype) || "LYRIC".equals(subtype)) {
                return true;
            }
            return false;
        }

        public CgiLogBuilder setPayTaskQueryType(String value) {
            this.props.setProperty("PAY_TASK_QUERY_TYPE", value);
            return this;
        }

        public CgiLogBuilder setMusicRid(long value) {
            try {
                this.props.setProperty("MUSICRID", String.valueOf(value));
            } catch (Exception e) {
                KwLogger.errorWithThrowable("CgiRequestLog", " m:putMusicRid ", e);
            }
            return this;
        }

        public CgiLogBuilder setHttpResult(HttpResult result) {
            if (result != null) {
                // A failure code is recorded only when the result is not ok, its code is not 0,
                // 200, 201 or 206, and KpkUtil.isSupported() is true; in every other case
                // ERROR_CODE is "0". For example, code 500 with a server response of 404 gives
                // "404", and with a response of 0 gives "500".
                if (!result.isOk() && result.code != 0 && result.code != 200 && result.code != 201 && result.code != 206 && KpkUtil.isSupported()) {
                    try {
                        if (result.serverResponseCode != 0 && (result.serverResponseCode < 200 || result.serverResponseCode >= 300)) {
                            this.props.setLongProperty("ERROR_CODE", result.serverResponseCode);
                        } else {
                            this.props.setProperty("ERROR_CODE", String.valueOf(result.code));
                        }
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("CgiRequestLog", " m:putHttpResult ", e);
                    }
                } else {
                    this.props.setProperty("ERROR_CODE", "0");
                }
                // The remaining fields are copied in every case; RANGE_DESC takes httpVersion,
                // ORIG_URL takes remoteHost, ORIG_HOST takes localIp, and PROXY_HEADER_HOST takes
                // failReason.
                this.props.setProperty("CLIENT_ERROR_CODE", String.valueOf(result.errorCode));
                this.props.setProperty("ERROR_DESC", result.errorDescribe);
                this.props.setProperty("RANGE_DESC", result.httpVersion);
                this.props.setProperty("PROXY", result.proxy);
                this.props.setProperty("PROXY_TYPE", result.proxyType);
                this.props.setLongProperty("RESULT_CODE", result.code);
                this.props.setLongProperty("RESPONSE_CODE", result.serverResponseCode);
                this.props.setProperty("HTTPURL", result.url);
                this.props.setProperty("ORIG_URL", result.remoteHost);
                this.props.setProperty("ORIG_HOST", result.localIp);
                this.props.setProperty("PROXY_HEADER_HOST", result.failReason);
                // The two TCP proxy types report TIMEOUT 0; otherwise the connect time is capped
                // at 10000, so 12500 becomes 10000 and 800 stays 800.
                if ("KW_TCP_PROXY".equals(result.proxyType) || "FILE_TCP_PROXY".equals(result.proxyType)) {
                    this.props.setLongProperty("TIMEOUT", 0L);
                } else {
                    long timeout = result.timeConnect >= 10000 ? 10000L : result.timeConnect;
                    this.props.setLongProperty("TIMEOUT", timeout);
                }
                if (!isPicSubtype()) {
                    this.props.setLongProperty("TIMEREAD", result.timeRead);
                }
                this.props.setLongProperty("ONETIME", result.requestDuration);
                // RSPSIZE uses extraTime when it is positive, otherwise the body length, or 0 when
                // there is no body.
                if (result.extraTime > 0) {
                    this.props.setLongProperty("RSPSIZE", result.extraTime);
                } else {
                    SafeProperties safeProperties = this.props;
                    long rspSize = 0;
                    if (result.data != null) {
                        rspSize = result.data.length;
                    }
                    safeProperties.setLongProperty("RSPSIZE", rspSize);
                }
                // ISPOST carries the result's readCount.
                this.props.setLongProperty("ISPOST", result.readCount);
                // A null or empty server IP is stored as "".
                this.props.setProperty("SERVERIP", TextUtils.isEmpty(result.serverIP) ? "" : result.serverIP);
                this.props.setProperty("CDNIP", result.targetIP);
            } else {
                // A null result is recorded as success with ERROR_DESC "RESULT_NULL", so it is
                // sampled like other successes.
                this.props.setProperty("ERROR_CODE", "0");
                this.props.setProperty("ERROR_DESC", "RESULT_NULL");
            }
            return this;
        }

        public CgiLogBuilder setCloudMode(String value) {
            this.props.setProperty("CLOUD_MODE", value);
            return this;
        }

        public CgiLogBuilder setAlbumMode(String value) {
            this.props.setProperty("ALBUM_MODE", value);
            return this;
        }

        public CgiLogBuilder setMusicListMode(String value) {
            this.props.setProperty("MUSIC_LIST_MODE", value);
            return this;
        }

        public CgiLogBuilder setVideoMode(String value) {
            this.props.setProperty("VIDEO_MODE", value);
            return this;
        }

        public CgiLogBuilder setSearchMode(String value) {
            this.props.setProperty("SEARCH_MODE", value);
            return this;
        }

        public CgiLogBuilder setSongListMode(String value) {
            this.props.setProperty("SONGLIST_MODE", value);
            return this;
        }

        public CgiLogBuilder setFmMode(String value) {
            this.props.setProperty("FM_MODE", value);
            return this;
        }

        /**
         * The int is widened and stored as decimal text.
         */
        public CgiLogBuilder setAntiStealMode(int value) {
            this.props.setLongProperty("ANTI_STEAL_MUSIC_MODE", value);
            return this;
        }

        public CgiLogBuilder setDownType(String value) {
            try {
                this.props.setProperty("DOWN_TYPE", value);
            } catch (Exception e) {
                KwLogger.errorWithThrowable("CgiRequestLog", " m:putDownType ", e);
            }
            return this;
        }

        public CgiLogBuilder setHostIp(String value) {
            this.props.setProperty("HOSTIP", value);
            return this;
        }

        public CgiLogBuilder setCustomErrorDesc(String value) {
            this.props.setProperty("CUSTOM_ERROR_DESC", value);
            return this;
        }

        public CgiLogBuilder setChargeType(String value) {
            this.props.setProperty("CHARGE_TYPE", value);
            return this;
        }

        public CgiLogBuilder setLoginMode(int type) {
            try {
                this.props.setProperty("LOGIN_MODE", String.valueOf(type));
            } catch (Exception e) {
                KwLogger.errorWithThrowable("CgiRequestLog", " m:putLoginType ", e);
            }
            return this;
        }
    }
}
