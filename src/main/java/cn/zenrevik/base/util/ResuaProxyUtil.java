/*
 * Rewrites a media URL so it is fetched through the proxy base from ApiUrls.resuaUrl(), keeping
 * the original path and query, and records a header host value to go with it. The result bundles
 * the original URL and host with the proxied URL and header host; malformed input falls back to
 * the original URL.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

import java.net.URL;

/**
 * ResuaProxy工具类
 * 将原始URL转换为ResuaProxy格式
 */
public class ResuaProxyUtil {
    /**
     * Read once when the class loads; as a static final it does not follow later changes.
     */
    public static final String proxyPrefix = ApiUrls.resuaUrl();

    public static class ResuaProxy {
        public String originalUrl;
        public String originalHost;
        public String proxyUrl;
        public String proxyHeaderHost;

        public ResuaProxy(String originalUrl, String originalHost, String proxyUrl, String proxyHeaderHost) {
            this.originalUrl = originalUrl;
            this.originalHost = originalHost;
            this.proxyUrl = proxyUrl;
            this.proxyHeaderHost = proxyHeaderHost;
        }

        @Override
        public String toString() {
            return "ResuaProxy{" +
                    "originalUrl='" + originalUrl + '\'' +
                    ", originalHost='" + originalHost + '\'' +
                    ", proxyUrl='" + proxyUrl + '\'' +
                    ", proxyHeaderHost='" + proxyHeaderHost + '\'' +
                    '}';
        }
    }

    private static String getHostParam(URL url) {
        String query = url.getQuery();
        // Returns the text after the first &-separated parameter that starts with host=,
        // undecoded; a key such as ahost= does not match.
        if (query != null && query.contains("host=")) {
            String[] params = query.split("&");
            for (String param : params) {
                if (param.startsWith("host=")) {
                    return param.substring(5);
                }
            }
        }
        return null;
    }

    /**
     * 将原始URL转换为ResuaProxy格式
     * @param originalUrl 原始URL
     * @return ResuaProxy对象
     */
    public static ResuaProxy getResuaProxy(String originalUrl) {
        try {
            URL originUrl = new URL(originalUrl);
            String actualHost = originUrl.getHost();
            String proxyHeaderHost = actualHost;
            
            // 检测 carvideo 链接
            if ("carvideo.media.example".equals(actualHost)) {
                String hostParam = getHostParam(originUrl);
                if (!TextUtils.isEmpty(hostParam)) {
                    proxyHeaderHost = hostParam + "-sycdn.media.example";
                }
            }
            
            String proxyUrl = proxyPrefix + originUrl.getPath() + 
                    (originUrl.getQuery() != null ? "?" + originUrl.getQuery() : "");

            return new ResuaProxy(originalUrl, actualHost, proxyUrl, proxyHeaderHost);
        } catch (Exception e) {
            KwLogger.error("ResuaProxyUtil", "getResuaProxy exception: " + e.getMessage());
            // On failure, such as a malformed URL, the original URL doubles as the proxy URL and
            // both host fields are empty.
            return new ResuaProxy(originalUrl, "", originalUrl, "");
        }
    }
}
