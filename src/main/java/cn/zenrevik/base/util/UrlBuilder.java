/*
 * Builds service URLs from a scheme and the host name looked up for a host constant, sometimes
 * followed by a fixed path. Every public builder goes through getHostBuilder, which uses level 3,
 * so the scheme follows AppConfig.isHttpsEnabled on each call. StringBuilder results are new on
 * each call and left open for callers to append query parameters; String results are already
 * complete.
 */
package cn.zenrevik.base.util;

public class UrlBuilder {
    public static StringBuilder getArtistFeedsBuilder() {
        return getHostBuilder(KuwoHost.Host.ARTIST_FEEDS);
    }

    public static String getAudiobookPayUrl() {
        return getHostBuilder(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
    }

    public static StringBuilder getBaseDataBuilder() {
        return getHostBuilder(KuwoHost.Host.BASE_DATA);
    }

    public static StringBuilder getBaseDataUrlBuilder() {
        return getBaseDataBuilder().append("/basedata.s?");
    }

    public static String getMobiUrl() {
        return getHostBuilder(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    public static String getMobiKuwoUrl() {
        // Ends with an empty q parameter so the caller can append the query value.
        return getHostBuilder(KuwoHost.Host.MOBI).append("/mobi.s?f=tunely&q=").toString();
    }

    public static StringBuilder getMusicPayBuilder() {
        return getHostBuilder(KuwoHost.Host.MUSIC_PAY);
    }

    public static String getAudioBookOrderListUrl() {
        return getHostBuilder(KuwoHost.Host.AUDIO_BOOKS).append("/v2/api/pay/orderCenter/orderList?").toString();
    }

    public static StringBuilder getResBaseBuilder() {
        return getHostBuilder(KuwoHost.Host.RES_BASE).append("/tingshu/res/");
    }

    public static String getSearchUrl() {
        return getHostBuilder(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    public static StringBuilder getBangAlbumDataListBuilder() {
        // The path ends in "?" so callers append query parameters directly.
        return getWapiBuilder().append("/openapi/v1/album/bang/dataList?");
    }

    public static StringBuilder getBangAlbumTagListBuilder() {
        return getWapiBuilder().append("/openapi/v1/album/bang/tagList?");
    }

    public static StringBuilder getTingShuBuilder() {
        return getHostBuilder(KuwoHost.Host.TING_SHU);
    }

    public static StringBuilder getHostBuilder(KuwoHost.Host host) {
        return buildUrlBase(host, 3);
    }

    private static StringBuilder buildUrlBase(KuwoHost.Host host, int level) {
        StringBuilder sb = new StringBuilder();
        String hostName = KuwoHost.getHostUrl(host);
        if (isHttpsScheme(level)) {
            sb.append("https://");
        } else {
            sb.append("http://");
        }
        sb.append(hostName);
        return sb;
    }

    public static StringBuilder getWapiBuilder() {
        return getHostBuilder(KuwoHost.Host.WAPI);
    }


    static boolean isHttpsEnabled() {
        return AppConfig.isHttpsEnabled();
    }

    // level 3 follows the https setting, level 2 always uses https
    static boolean isHttpsScheme(int level) {
        if (level == 3) {
            if (!isHttpsEnabled()) {
                return false;
            }
            return true;
        } else if (2 == level) {
            return true;
        } else {
            // Any level other than 2 or 3 falls back to plain http.
            return false;
        }
    }

}
