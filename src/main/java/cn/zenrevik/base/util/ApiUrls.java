/*
 * Builds absolute endpoint URLs as strings by joining a scheme, the host string that getHostUrl
 * returns for a KuwoHost.Host constant, and a fixed path. Most methods go through
 * buildBaseBuilder, which reads the HTTPS setting from AppConfig on every call, so a changed
 * setting applies to the next URL built; a few pass a fixed scheme code to buildUrlBuilder
 * instead. The nested classes only group related endpoints and share the outer private helpers. No
 * state is kept: each call starts a fresh StringBuilder. Most returned strings end in '?', '&',
 * '=' or '/', and the caller appends its query, parameter value or path segment after that.
 */
package cn.zenrevik.base.util;

/**
 * 统一管理SDK内所有的API接口URL构建逻辑
 */
public class ApiUrls {
    // ==================== 基础构建方法 ====================

    /**
     * 构建API基础URL，根据HTTPS配置决定协议
     */
    private static StringBuilder buildBaseBuilder(KuwoHost.Host name) {
        return buildUrlBuilder(name, 3);
    }

    /**
     * Each call creates a new builder, so a caller can append to the result without affecting any
     * other URL. The host string is appended right after the scheme with nothing in between, and
     * every path appended later begins with '/'. A host value that carried its own scheme or a
     * trailing slash would therefore show up doubled in the final URL.
     */
    private static StringBuilder buildUrlBuilder(KuwoHost.Host name, int scheme) {
        StringBuilder sb = new StringBuilder();
        String host = KuwoHost.getHostUrl(name);
        // The scheme code is resolved here for this one URL and is not stored, so the next call
        // checks the setting again.
        if(isHttpsScheme(scheme)) {
            sb.append("https://");
        } else {
            sb.append("http://");
        }
        sb.append(host);
        return sb;
    }

    /**
     * 获取 WAPI 基础 URL
     * 所有 WAPI 接口的起点
     */
    private static StringBuilder wapiBaseBuilder() {
        // Every /openapi/v1 path in this class is built on this host, and its protocol follows the
        // HTTPS setting.
        return buildBaseBuilder(KuwoHost.Host.WAPI);
    }

    /**
     * 获取WBD基础URL（支持HTTP/HTTPS）
     */
    private static StringBuilder wbdBaseBuilder() {
        // Every path starting with /api/ in this class is built on the WBD host, either through
        // this helper or through a direct buildBaseBuilder(KuwoHost.Host.WBD) call. Both give the
        // same prefix.
        return buildBaseBuilder(KuwoHost.Host.WBD);
    }

    /**
     * 判断是否启用HTTPS
     */
    static boolean isHttpsEnabled() {
        // Reads AppConfig on each call instead of caching the value, so scheme code 3 and the
        // login host choice follow the current setting.
        return AppConfig.isHttpsEnabled();
    }

    // 3: 跟随HTTPS配置；2: 强制HTTPS；其他: HTTP
    static boolean isHttpsScheme(int scheme) {
        if(scheme == 3) {
            return isHttpsEnabled();
        }
        return 2 == scheme;
    }

    // ==================== 登录相关URL (LoginUrls) ====================

    public static class LoginUrls {
        /** 获取登录基础URL */
        private static StringBuilder loginBaseBuilder() {
            return isHttpsEnabled()
                    ? buildBaseBuilder(KuwoHost.Host.LOGIN)
                    : buildBaseBuilder(KuwoHost.Host.AR_LOGIN);
        }

        // /u.s?type=new_validate_ext&
        static String validateLoginUrl() {
            // Uses its own VALIDATE_LOGIN host instead of loginBaseBuilder, so the LOGIN/AR_LOGIN
            // switch does not apply here. The string ends in '&' after a fixed type parameter, so
            // the caller appends further key=value pairs directly.
            return buildBaseBuilder(KuwoHost.Host.VALIDATE_LOGIN)
                    .append("/u.s?type=new_validate_ext&")
                    .toString();
        }

        // /US_NEW/kuwo/login/auto_login?f=ar&q={param}
        static String autoLoginUrl() {
            // Ends at 'q=' after the fixed f=ar parameter, so the caller appends only the q value.
            // Nothing here escapes that value; it is appended exactly as given.
            return loginBaseBuilder().append("/US_NEW/kuwo/login/auto_login?f=ar&q=").toString();
        }

        // /US_NEW/kuwo/login_kw?f=ar&q={param}
        static String loginKwUrl() {
            // Same shape as autoLoginUrl: the login host is chosen by the HTTPS setting, and the
            // caller supplies the value of q.
            return loginBaseBuilder().append("/US_NEW/kuwo/login_kw?f=ar&q=").toString();
        }

        // /US_NEW/kuwo/login_sms?f=ar&q={param}
        static String loginSmsUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/login_sms?f=ar&q=").toString();
        }

        // /US_NEW/kuwo/send_sms?f=ar&q={param}
        static String sendSmsUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/send_sms?f=ar&q=").toString();
        }

        // /US_NEW/kuwo/login/logout?f=ar&q={param}
        static String logoutUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/login/logout?f=ar&q=").toString();
        }

        // /US_NEW/kuwo/vuser?{param}
        static String vuserUrl() {
            // Ends in a bare '?' rather than 'q=', so the caller supplies the whole query string,
            // names included.
            return loginBaseBuilder().append("/US_NEW/kuwo/vuser?").toString();
        }

        // /qrlogin/token?{param}
        static String qrLoginTokenUrl() {
            return loginBaseBuilder().append("/qrlogin/token?").toString();
        }

        // /qrlogin/check/{token}
        static String qrLoginCheckUrl() {
            // Ends in '/', so the token is appended as the last path segment, not as a query
            // parameter.
            return loginBaseBuilder().append("/qrlogin/check/").toString();
        }

        // /qrlogin/qrcode/union/{token}
        static String qrCodeUnionUrl() {
            // Like qrLoginCheckUrl, this ends in '/', and the token becomes the final path
            // segment.
            return loginBaseBuilder().append("/qrlogin/qrcode/union/").toString();
        }

        // /api/bd/account/bind
        public static String bindAccountUrl() {
            // Built on WBD instead of the login hosts, so the HTTPS-driven LOGIN/AR_LOGIN choice
            // does not affect it. There is no trailing '?', so a caller that adds a query must add
            // the '?' itself.
            return wbdBaseBuilder().append("/api/bd/account/bind").toString();
        }

        // /api/internal/bd/decrypt_token? - 解密用户token
        static String decryptTokenUrl() {
            // Built on WBD, like the other /api paths, even though it is grouped with the login
            // URLs. It ends in '?' for the caller's query.
            return wbdBaseBuilder().append("/api/internal/bd/decrypt_token?").toString();
        }

        // /api/bd/playlist/getPlayListDetailBatch?
        static String playListDetailBatchUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/getPlayListDetailBatch?").toString();
        }
    }

    // ==================== 前端API相关URL (FrontApiUrls, API2496) ====================

    public static class FrontApiUrls {
        /** 获取 API2496 基础 URL */
        static StringBuilder apiBaseBuilder() {
            // Package-private rather than private, so other code in this package can start its own
            // path on the API2496 host. The protocol still follows the HTTPS setting.
            return buildBaseBuilder(KuwoHost.Host.API2496);
        }

        // /front/search/hotword?{param}
        static String hotwordUrl() {
            // All the /front paths in this group share the API2496 prefix, and each ends in '?' so
            // the caller can add its query string.
            return apiBaseBuilder().append("/front/search/hotword?").toString();
        }

        // /front/search/searchmusic?{param}
        static String searchMusicUrl() {
            return apiBaseBuilder().append("/front/search/searchmusic?").toString();
        }

        // /front/search/searchAlbum?{param}
        static String searchAlbumUrl() {
            return apiBaseBuilder().append("/front/search/searchAlbum?").toString();
        }

        // /front/search/searchArtist?{param}
        static String searchArtistUrl() {
            return apiBaseBuilder().append("/front/search/searchArtist?").toString();
        }

        // /front/radio/newStyle?{param}
        static String newStyleRadioUrl() {
            return apiBaseBuilder().append("/front/radio/newStyle?").toString();
        }

        // /front/album/albuminfo?{param}
        static String albumInfoUrl() {
            return apiBaseBuilder().append("/front/album/albuminfo?").toString();
        }

        // /front/album/albumstyle?{param}
        static String albumStyleUrl() {
            return apiBaseBuilder().append("/front/album/albumstyle?").toString();
        }

        // /front/search/artist?{param}
        static String artistSearchUrl() {
            return apiBaseBuilder().append("/front/search/artist?").toString();
        }

        // /front/album/albumbyartist?{param}
        static String albumByArtistUrl() {
            return apiBaseBuilder().append("/front/album/albumbyartist?").toString();
        }

        // /openapi/v1/car/vinyl/collection?{param}
        public static String vinylCollectionUrl() {
            // Although grouped with the /front URLs, both vinyl endpoints are built on the WAPI
            // host, not on API2496. They are also public, unlike the /front ones.
            return wapiBaseBuilder().append("/openapi/v1/car/vinyl/collection?").toString();
        }

        // /openapi/v1/car/vinyl/list?{param}
        public static String vinylListUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/vinyl/list?").toString();
        }
    }

    // ==================== 播放列表相关URL (PlaylistUrls) ====================

    static class PlaylistUrls {
        // /api/bd/playlist/music/getChangedMusicListByPid?{param}
        static String changedMusicListUrl() {
            // Every PlaylistUrls method builds on WBD and ends in '?'. They differ only in the
            // path segments after /api/bd.
            return wbdBaseBuilder().append("/api/bd/playlist/music/getChangedMusicListByPid?").toString();
        }

        // /api/bd/playlist/music/refresh?{param}
        static String playlistRefreshUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/music/refresh?").toString();
        }

        // /api/bd/playlist/music/musicSync?
        static String musicSyncUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/music/musicSync?").toString();
        }

        // /api/bd/playlist/general?
        static String playlistGeneralUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/general?").toString();
        }

        // /api/bd/music/pause?
        static String pauseUrl() {
            return wbdBaseBuilder().append("/api/bd/music/pause?").toString();
        }
    }

    // ==================== 我喜欢/收藏相关URL (MusicLikeUrls) ====================

    static class MusicLikeUrls {
        // /api/bd/music/islike?{param}
        static String musicIsLikeUrl() {
            // All MusicLikeUrls entries are /api/bd paths on the WBD host, each with a trailing
            // '?'.
            return wbdBaseBuilder().append("/api/bd/music/islike?").toString();
        }

        // /api/bd/music/like?{param}
        static String musicLikeUrl() {
            return wbdBaseBuilder().append("/api/bd/music/like?").toString();
        }

        // /api/bd/music/likelist?{param}
        static String musicLikeListUrl() {
            return wbdBaseBuilder().append("/api/bd/music/likelist?").toString();
        }

        // /api/bd/album/501?{param}
        static String album501Url() {
            // 501 is a fixed path segment written into the URL, not a value the caller passes in.
            // The album501 music URL below extends the same segment with /music.
            return wbdBaseBuilder().append("/api/bd/album/501?").toString();
        }

        // /api/bd/album/501/music?{param}
        static String album501MusicUrl() {
            return wbdBaseBuilder().append("/api/bd/album/501/music?").toString();
        }
    }

    // ==================== 云端歌单相关URL (CloudPlaylistUrls) ====================

    static class CloudPlaylistUrls {
        // /pl.svc?{param} - 云端歌单接口
        static String cloudPlaylistUrl() {
            // The only URL in this class on the CLOUD_OLD host. Its protocol follows the HTTPS
            // setting like most of the others.
            return buildBaseBuilder(KuwoHost.Host.CLOUD_OLD).append("/pl.svc?").toString();
        }
    }

    // ==================== 升级弹窗相关URL (UpgradePopupUrls) ====================

    static class UpgradePopupUrls {
        // /api/bd/popup/upgradePopup/incr?{param}
        static String upgradeIncrUrl() {
            // The three upgrade popup URLs share the /api/bd/popup/upgradePopup/ prefix on WBD and
            // differ only in their last segment.
            return wbdBaseBuilder().append("/api/bd/popup/upgradePopup/incr?").toString();
        }

        // /api/bd/popup/upgradePopup/config?{param}
        static String upgradeConfigUrl() {
            return wbdBaseBuilder().append("/api/bd/popup/upgradePopup/config?").toString();
        }

        // /api/bd/popup/upgradePopup/activate?{param}
        static String activateUrl() {
            return wbdBaseBuilder().append("/api/bd/popup/upgradePopup/activate?").toString();
        }
    }

    // ==================== 车载儿童模式相关URL (CarChildModelUrls) ====================

    static class CarChildModelUrls {
        // /getAllClassify
        static String allClassifyUrl() {
            // Each method in this group appends a different last segment under the
            // /openapi/v1/car/lazy/childmodel/ prefix on the WAPI host, followed by '?'.
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/childmodel/getAllClassify?").toString();
        }

        // /getAlbumList
        static String albumListUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/childmodel/getAlbumList?").toString();
        }

        // /index
        static String childModelIndexUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/childmodel/index?").toString();
        }

        // /getRankTitle
        static String rankTitleUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/childmodel/getRankTitle?").toString();
        }

        // /getRankData
        static String rankDataUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/childmodel/getRankData?").toString();
        }
    }

    // ==================== FM电台相关URL (FmRadioUrls) ====================

    static class FmRadioUrls {
        /** 获取WBD基础URL */
        private static StringBuilder wbdBaseBuilder() {
            // Inside FmRadioUrls, this private method hides the outer wbdBaseBuilder. It builds
            // the same WBD prefix, so the methods here get the same result either way.
            return buildBaseBuilder(KuwoHost.Host.WBD);
        }

        // /api/fmradio/radio_date_list/
        static String radioDateListUrl() {
            // Ends in '/', so the caller appends a path segment instead of a query. radioInfoUrl
            // below follows the same pattern.
            return wbdBaseBuilder().append("/api/fmradio/radio_date_list/").toString();
        }

        // /api/fmradio/radio_info/
        static String radioInfoUrl() {
            return wbdBaseBuilder().append("/api/fmradio/radio_info/").toString();
        }

        // /api/fmradio/collect?{params}
        static String fmCollectUrl() {
            return wbdBaseBuilder().append("/api/fmradio/collect?").toString();
        }

        // /api/fmradio/collect?{params}
        static String fmCollectAltUrl() {
            // Returns exactly the same string as fmCollectUrl.
            return wbdBaseBuilder().append("/api/fmradio/collect?").toString();
        }

        // /api/bd/book/news/category?{params} - 新闻类别
        static String newsCategoryUrl() {
            // The news and playlist endpoints from here on sit in this group too and use the same
            // WBD prefix.
            return wbdBaseBuilder().append("/api/bd/book/news/category?").toString();
        }

        // /api/bd/book/news/categoryNews?{params} - 类别新闻
        static String categoryNewsUrl() {
            return wbdBaseBuilder().append("/api/bd/book/news/categoryNews?").toString();
        }

        // /api/bd/book/news/locationNews?{params} - 当地新闻
        static String newsLocationNewsUrl() {
            return wbdBaseBuilder().append("/api/bd/book/news/locationNews?").toString();
        }

        // /api/bd/book/news/location?{params}
        static String newsLocationUrl() {
            return wbdBaseBuilder().append("/api/bd/book/news/location?").toString();
        }

        // /api/bd/playlist/music/query?{params}
        static String playlistMusicQueryUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/music/query?").toString();
        }

        // /api/bd/book/news/locationNews?{params}
        static String locationNewsAltUrl() {
            // Returns exactly the same string as newsLocationNewsUrl.
            return wbdBaseBuilder().append("/api/bd/book/news/locationNews?").toString();
        }

        // /api/bd/playlist/update?{params}
        static String playlistUpdateUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/update?").toString();
        }

        // /api/fmradio/collect_status?{params} - 查询电台是否已收藏
        static String fmCollectStatusUrl() {
            return wbdBaseBuilder().append("/api/fmradio/collect_status?").toString();
        }
    }

    // ==================== 车载会员座舱相关URL (CarPayUrls) ====================

    public static class CarPayUrls {
        // /vip/v2/sysinfo?{param}
        static String vip1SysinfoUrl() {
            // Built on the VIP1 host, which is separate from the VIP host used by vipInfoUrl,
            // vehicleMergeUrl and carPayFaqUrl.
            return buildBaseBuilder(KuwoHost.Host.VIP1).append("/vip/v2/sysinfo?").toString();
        }

        // /api/bd/feedback/qrcode?{param}
        static String feedbackQrcodeUrl() {
            // Calls buildBaseBuilder(WBD) directly, which gives the same prefix as wbdBaseBuilder.
            return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/feedback/qrcode?").toString();
        }

        // /api/bd/startup/config/limitedExemption?{param}
        public static String limitedExemptionUrl() {
            // Public, so code outside this package can call it, unlike most of its package-private
            // siblings in this group.
            return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/startup/config/limitedExemption?").toString();
        }

        // /api/bd/download/guide?{param}
        static String downloadGuideUrl() {
            return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/download/guide?").toString();
        }

        // /api/bd/freeLimit/info?{param}
        public static String freeLimitInfoUrl() {
            return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/freeLimit/info?").toString();
        }

        // /openapi/v1/car/lazy/pay/switch?{param}
        static String paySwitchUrl() {
            // The four pay switch URLs and gxhCardConfigUrl are on WAPI. The rest of CarPayUrls is
            // on WBD, except vip1SysinfoUrl, which is on VIP1.
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/pay/switch?").toString();
        }

        // /openapi/v1/car/lazy/pay/switch/payBar?{param}
        static String payBarSwitchUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/pay/switch/payBar?").toString();
        }

        // /openapi/v1/car/lazy/pay/switch/try?{param}
        static String trySwitchUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/pay/switch/try?").toString();
        }

        // /openapi/v1/car/lazy/pay/switch/voiceTip?{param}
        static String voiceTipSwitchUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/pay/switch/voiceTip?").toString();
        }

        // /openapi/v1/car/lazy/gxhcardconfig?{param}
        static String gxhCardConfigUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/gxhcardconfig?").toString();
        }

        // /api/bd/strong/login/activation?{param}
        static String strongActivationUrl() {
            return wbdBaseBuilder().append("/api/bd/strong/login/activation?").toString();
        }

        // /api/bd/strong/login/config?{params}
        static String strongLoginConfigUrl() {
            return wbdBaseBuilder().append("/api/bd/strong/login/config?").toString();
        }
    }

    // ==================== VIP相关URL (VipUrls) ====================

    public static class VipUrls {
        // /vehicle/vipinfo?{param}
        public static String vipInfoUrl() {
            // Public and built on the VIP host with the HTTPS-driven scheme. carPayFaqUrl, on the
            // same host, always uses http.
            return buildBaseBuilder(KuwoHost.Host.VIP).append("/vehicle/vipinfo?").toString();
        }

        // /api/bd/user/shopping?{param}
        static String shoppingUrl() {
            // Although grouped under VipUrls, this one is built on WBD, not on the VIP host.
            return wbdBaseBuilder().append("/api/bd/user/shopping?").toString();
        }
    }

    // ==================== 视频相关URL (VideoUrls) ====================

    static class VideoUrls {
        // /api/bd/video/mvListByMid? - 根据音乐ID获取MV
        static String mvListByMidUrl() {
            // Every VideoUrls method is an /api/bd/video path on WBD that ends in '?'.
            return wbdBaseBuilder().append("/api/bd/video/mvListByMid?").toString();
        }

        // /api/bd/video/info? - 获取视频详情
        static String videoInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/video/info?").toString();
        }

        // /api/bd/video/like? - 收藏/取消收藏视频
        static String videoLikeUrl() {
            return wbdBaseBuilder().append("/api/bd/video/like?").toString();
        }

        // /api/bd/video/feed? - 获取视频feed
        static String videoFeedUrl() {
            return wbdBaseBuilder().append("/api/bd/video/feed?").toString();
        }

        // /api/bd/video/search? - 视频搜索
        static String videoSearchUrl() {
            return wbdBaseBuilder().append("/api/bd/video/search?").toString();
        }

        // /api/bd/video/mvUrl?
        static String mvUrl() {
            return wbdBaseBuilder().append("/api/bd/video/mvUrl?").toString();
        }
    }

    // ==================== 听书相关URL (TingshuUrls) ====================

    static class TingshuUrls {
        // /openapi/v1/tingshu/change/dataList?
        static String tingshuChangeDataListUrl() {
            // Built on WAPI and ends in '?' for the caller's query.
            return wapiBaseBuilder().append("/openapi/v1/tingshu/change/dataList?").toString();
        }
    }

    // ==================== MAIN模块 API URL (MainApiUrls) ====================

    static class MainApiUrls {
        // /api/bd/playlist/get_playlist_by_pid? - 根据歌单ID获取歌单信息
        static String playlistByPidUrl() {
            // Most MainApiUrls entries are /api/bd paths on WBD. The /openapi/v1/car entries
            // further down use WAPI, and a few go to VIP1, GXH2 or MUSIC_PAY.
            return wbdBaseBuilder().append("/api/bd/playlist/get_playlist_by_pid?").toString();
        }

        // /api/bd/playlist/getMusicByPid? - 根据歌单ID获取歌曲列表
        static String musicByPidUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        // /api/bd/playlist/getMusicByPid?
        static String musicByPidAltUrl() {
            // Returns exactly the same string as musicByPidUrl.
            return wbdBaseBuilder().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        // /api/bd/playlist/getMusicByPidDetail? - 根据歌单ID获取歌曲详情
        static String playlistMusicDetailUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/getMusicByPidDetail?").toString();
        }

        // /api/bd/album/album_info? - 专辑信息
        static String albumInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/album/album_info?").toString();
        }

        // /api/bd/artist/artist_info? - 歌手信息
        static String artistInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/artist_info?").toString();
        }

        // /api/bd/music/get_lyric? - 歌词获取
        static String lyricUrl() {
            return wbdBaseBuilder().append("/api/bd/music/get_lyric?").toString();
        }

        // /api/bd/music/query_music_all?
        static String queryMusicAllUrl() {
            return wbdBaseBuilder().append("/api/bd/music/query_music_all?").toString();
        }

        // /api/bd/music/searchByKeyword? - 关键词搜索
        static String searchByKeywordUrl() {
            return wbdBaseBuilder().append("/api/bd/music/searchByKeyword?").toString();
        }

        // /api/bd/music/searchByKeyword?
        static String searchByKeywordAltUrl() {
            // Returns exactly the same string as searchByKeywordUrl.
            return wbdBaseBuilder().append("/api/bd/music/searchByKeyword?").toString();
        }

        // /api/bd/music/search_music?
        static String searchMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/music/search_music?").toString();
        }

        // /api/bd/music/search_music_accurate? - 精准搜索
        static String accurateMusicSearchUrl() {
            return wbdBaseBuilder().append("/api/bd/music/search_music_accurate?").toString();
        }

        // /api/bd/music/hot_keyword? - 热搜关键词
        static String hotKeywordUrl() {
            return wbdBaseBuilder().append("/api/bd/music/hot_keyword?").toString();
        }

        // /api/bd/music/similar_music? - 相似歌曲
        static String similarMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/music/similar_music?").toString();
        }

        // /api/bd/artist/artist_album? - 获取歌手专辑
        static String artistAlbumUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/artist_album?").toString();
        }

        // /api/bd/artist/artist_classify? - 分类获取歌手
        static String artistClassifyUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/artist_classify?").toString();
        }

        // /api/bd/artist/artist_music? - 获取歌手音乐
        static String artistMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/artist_music?").toString();
        }

        // /api/bd/album/music? - 获取专辑音乐
        static String albumMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/album/music?").toString();
        }

        // /api/bd/album/search_album? - 专辑搜索
        static String searchAlbumUrl() {
            return wbdBaseBuilder().append("/api/bd/album/search_album?").toString();
        }

        // /api/bd/artist/search_artist? - 歌手搜索
        static String searchArtistUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/search_artist?").toString();
        }

        // /api/bd/artist/subscribeArtist? - 订阅歌手
        static String subscribeArtistUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/subscribeArtist?").toString();
        }

        // /api/bd/album/like? - 收藏/取消收藏专辑
        static String albumLikeUrl() {
            return wbdBaseBuilder().append("/api/bd/album/like?").toString();
        }

        // /api/bd/playlist/classify_tag? - 获取全部标签
        static String classifyTagUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/classify_tag?").toString();
        }

        // /api/bd/playlist/get_playlist_by_tagId? - 根据标签id获取歌单
        static String playlistByTagIdUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/get_playlist_by_tagId?").toString();
        }

        // /api/bd/playlist/like_playlist? - 收藏/取消收藏歌单
        static String likePlaylistUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/like_playlist?").toString();
        }

        // /api/bd/playlist/search_by_key? - 根据关键词搜索歌单
        static String playlistSearchByKeyUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/search_by_key?").toString();
        }

        // /api/bd/user/collectStatus? - 查询收藏状态
        static String collectStatusUrl() {
            return wbdBaseBuilder().append("/api/bd/user/collectStatus?").toString();
        }

        // /api/bd/bang/bang_list? - 获取榜单列表
        static String bangListUrl() {
            return wbdBaseBuilder().append("/api/bd/bang/bang_list?").toString();
        }

        // /api/bd/bang/bang_info? - 获取单个榜单信息
        static String bangInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/bang/bang_info?").toString();
        }

        // /api/bd/bang/bang_info? - 获取单个榜单信息详情
        static String bangInfoDetailUrl() {
            // Returns exactly the same string as bangInfoUrl.
            return wbdBaseBuilder().append("/api/bd/bang/bang_info?").toString();
        }

        // /api/bd/bang/allBangList? - 获取所有榜单
        static String bangAllListUrl() {
            return wbdBaseBuilder().append("/api/bd/bang/allBangList?").toString();
        }

        // /api/bd/bang/getBangInfo? - 获取榜单信息
        static String bangGetInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/bang/getBangInfo?").toString();
        }

        // /api/bd/recommend/vip_zone? - 获取Vip专区列表
        static String vipZoneUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/vip_zone?").toString();
        }

        // /api/bd/recommend/vipzone_category_list? - 获取Vip专区分类列表
        static String vipZoneCategoryListUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/vipzone_category_list?").toString();
        }

        // /api/bd/recommend/carRec? - 车载推荐
        static String carRecUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/carRec?").toString();
        }

        // /api/bd/recommend/dailyNewSongs? - 每日新歌
        static String dailyNewSongsUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/dailyNewSongs?").toString();
        }

        // /api/bd/playlist/dailyMusic? - 每日歌曲
        static String dailyMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/dailyMusic?").toString();
        }

        // /api/bd/playlist/recommend? - 推荐歌单
        static String recommendPlaylistUrl() {
            return wbdBaseBuilder().append("/api/bd/playlist/recommend?").toString();
        }

        // /api/bd/recommend/gxh_hot?
        static String gxhHotUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/gxh_hot?").toString();
        }

        // /api/bd/recommend/gxh_mc?
        static String gxhMcUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/gxh_mc?").toString();
        }

        // /api/bd/recommend/gxh_review?
        static String gxhReviewUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/gxh_review?").toString();
        }

        // /api/bd/recommend/searchDirect?
        static String recommendSearchDirectUrl() {
            return wbdBaseBuilder().append("/api/bd/recommend/searchDirect?").toString();
        }

        // /api/bd/scene? - 场景推荐
        static String sceneUrl() {
            return wbdBaseBuilder().append("/api/bd/scene?").toString();
        }

        // /api/bd/artist/artiestByRid? - 根据歌曲ID获取歌手
        static String artistByRidUrl() {
            return wbdBaseBuilder().append("/api/bd/artist/artiestByRid?").toString();
        }

        // /openapi/v1/car/playlistInfo/list? - 歌单列表
        static String carPlaylistInfoListUrl() {
            // From here the /openapi/v1/car entries switch to the WAPI host. They still follow the
            // HTTPS setting.
            return wapiBaseBuilder().append("/openapi/v1/car/playlistInfo/list?").toString();
        }

        // /openapi/v1/car/lazy/digest/album?{param} - 获取数字专辑列表
        static String carLazyDigestAlbumUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/digest/album?").toString();
        }

        // /openapi/v1/car/lazy/digest/album/detail?{param} - 获取数字专辑详情
        static String carLazyDigestAlbumDetailUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/digest/album/detail?").toString();
        }

        // /openapi/v1/car/lazy/hires/zone?{param} - hires专区
        static String carLazyHiresZoneUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/hires/zone?").toString();
        }

        // /openapi/v1/car/lazy/vinyl/info?{param} - 获取黑胶信息
        static String carVinylInfoUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/vinyl/info?").toString();
        }

        // /openapi/v1/car/modelContent/queryZoneInfoByTagId?{param} - 根据标签id查询专区信息
        static String modelContentZoneUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/modelContent/queryZoneInfoByTagId?").toString();
        }

        // /openapi/v1/car/scene/list? - 获取场景列表
        static String carSceneListUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/scene/list?").toString();
        }

        // /openapi/v1/car/singerType/list? - 获取歌手分类列表
        static String singerTypeListUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/singerType/list?").toString();
        }

        // /openapi/v1/car/soundScene/sceneList? - 音乐场景列表
        static String carSoundSceneListUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/soundScene/sceneList?").toString();
        }

        // /openapi/v1/car/lazy/pay/switch/tryToken? - 获取试听token
        static String carPayTryTokenUrl() {
            return wapiBaseBuilder().append("/openapi/v1/car/lazy/pay/switch/tryToken?").toString();
        }

        // /api/bd/vip/perception/config/carPayBarNew?
        static String carPayBarNewUrl() {
            // Back on the WBD host after the WAPI entries.
            return wbdBaseBuilder().append("/api/bd/vip/perception/config/carPayBarNew?").toString();
        }

        // /api/bd/caocao/decryptKey?
        static String decryptKeyUrl() {
            return wbdBaseBuilder().append("/api/bd/caocao/decryptKey?").toString();
        }

        // /api/bd/login/diversion/config?
        static String divertionConfigUrl() {
            // Calls buildBaseBuilder(WBD) directly, which gives the same prefix as wbdBaseBuilder.
            return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/login/diversion/config?").toString();
        }

        // /vip_adv/v2/vipzone/carSongList?
        static String vipZoneSongListUrl() {
            // This URL and vip1Link7vipUrl use the VIP1 host.
            return buildBaseBuilder(KuwoHost.Host.VIP1).append("/vip_adv/v2/vipzone/carSongList?").toString();
        }

        // /vip_adv/vehicle/link7vip?
        static String vip1Link7vipUrl() {
            return buildBaseBuilder(KuwoHost.Host.VIP1).append("/vip_adv/vehicle/link7vip?").toString();
        }

        // /newradio.nr?
        static String newRadioUrl() {
            // The only URL in this class on the GXH2 host.
            return buildBaseBuilder(KuwoHost.Host.GXH2).append("/newradio.nr?").toString();
        }

        // /api/bd/radio/list? — 电台列表
        static String radioListUrl() {
            return wbdBaseBuilder().append("/api/bd/radio/list?").toString();
        }

        // /api/bd/radio/music? — 电台歌曲
        static String radioMusicUrl() {
            return wbdBaseBuilder().append("/api/bd/radio/music?").toString();
        }

        // /api/bd/radio/search? — 电台搜索
        static String radioSearchUrl() {
            return wbdBaseBuilder().append("/api/bd/radio/search?").toString();
        }

        // /music.pay?
        static String musicPayUrl() {
            // Returns the same string as the outer musicPayUrl. This nested copy is
            // package-private, while the outer one is public.
            return buildBaseBuilder(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
        }

        // /api/bd/user/getUserVipInfo? - 用户会员信息
        static String userVipInfoUrl() {
            return wbdBaseBuilder().append("/api/bd/user/getUserVipInfo?").toString();
        }

        // /api/internal/bd/getPlays — 内部接口
        static String internalPlaysUrl() {
            // The built URL ends in '?', so the caller appends its query directly. internalZoneUrl
            // below follows the same pattern.
            return wbdBaseBuilder().append("/api/internal/bd/getPlays?").toString();
        }

        // /api/internal/bd/zone — 内部接口
        static String internalZoneUrl() {
            return wbdBaseBuilder().append("/api/internal/bd/zone?").toString();
        }

    }

    // ==================== 通用接口URL ====================

    // /api/bd/startup/config/info? - 开屏页配置
    static String startupConfigUrl() {
        // Built on WBD with the HTTPS-driven scheme.
        return wbdBaseBuilder().append("/api/bd/startup/config/info?").toString();
    }

    // /mobi.s?
    static String mobiUrl() {
        // Follows the HTTPS setting. secureMobiUrl builds the same path on the same host but
        // always with https.
        return buildBaseBuilder(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    // /mobi.s? - https版本
    static String secureMobiUrl() {
        return buildUrlBuilder(KuwoHost.Host.MOBI, 2).append("/mobi.s?").toString();
    }

    // /mobi.s? - nmsublist 服务
    static String nmSubListUrl() {
        // nmSubListUrl and nmobiUrl reuse the /mobi.s path, each on its own host.
        return buildBaseBuilder(KuwoHost.Host.NMSUBLIST).append("/mobi.s?").toString();
    }

    // /regsvr.auth? - mreg 服务接口
    static String mregUrl() {
        return buildBaseBuilder(KuwoHost.Host.MREG).append("/regsvr.auth?").toString();
    }

    // /mobi.s? - nmobi 服务
    static String nmobiUrl() {
        return buildBaseBuilder(KuwoHost.Host.NMOBI).append("/mobi.s?").toString();
    }

    // /music.pay?
    public static String musicPayUrl() {
        return buildBaseBuilder(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
    }

    // /audi.tion?
    static String audiTionUrl() {
        // Uses MUSIC_PAY30, a different host constant from the MUSIC_PAY used by musicPayUrl.
        return buildBaseBuilder(KuwoHost.Host.MUSIC_PAY30).append("/audi.tion?").toString();
    }

    // /pic.web?
    static String picUrl() {
        return buildBaseBuilder(KuwoHost.Host.PIC).append("/pic.web?").toString();
    }

    // /mgxh.s?
    static String mgxhUrl() {
        return buildBaseBuilder(KuwoHost.Host.MGXHTJ).append("/mgxh.s?").toString();
    }

    // /music.yl?
    public static String logUrl() {
        return buildBaseBuilder(KuwoHost.Host.LOG).append("/music.yl?").toString();
    }

    // RESUA 服务基础地址
    public static String resuaUrl() {
        // Returns only the scheme and host, with no path or trailing separator, so callers must
        // begin their own path with '/'.
        return buildBaseBuilder(KuwoHost.Host.RESUA).toString();
    }

    // H5 基础地址（http）
    public static StringBuilder h5BaseBuilder() {
        return buildUrlBuilder(KuwoHost.Host.H5, 1);
    }

    // /apps/vipforcarplayv2/index.html?
    static String carPlayVipPageUrl() {
        return buildBaseBuilder(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/index.html?").toString();
    }

    // /vehicle/merge?
    static String vehicleMergeUrl() {
        return buildBaseBuilder(KuwoHost.Host.VIP).append("/vehicle/merge?").toString();
    }

    // /Car_Pay/faq.html（http）
    static String carPayFaqUrl() {
        return buildUrlBuilder(KuwoHost.Host.VIP, 1).append("/Car_Pay/faq.html").toString();
    }

    // /r.s? - 搜索接口
    static String searchUrl() {
        return buildBaseBuilder(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    // /rec.s?
    static String recUrl() {
        return buildBaseBuilder(KuwoHost.Host.RCM).append("/rec.s?").toString();
    }

    // /mobicase/taglist.jsp?
    static String taglistUrl() {
        return buildBaseBuilder(KuwoHost.Host.ST).append("/mobicase/taglist.jsp?").toString();
    }

    // /qz.s?
    static String artistFeedsUrl() {
        return buildBaseBuilder(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?").toString();
    }

    // /a.p - 有声书付费
    public static String audiobookPayUrl() {
        // Has no '?' and no trailing separator, so a caller that needs a query adds the '?'
        // itself.
        return buildBaseBuilder(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p").toString();
    }

    // /basedata.s?
    static String baseDataUrl() {
        return buildBaseBuilder(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
    }

    // /api/bd/album/batchDelLike? - 批量删除专辑收藏
    static String batchDelAlbumLikeUrl() {
        // The two batch-delete URLs are /api/bd paths on WBD that end in '?'.
        return wbdBaseBuilder().append("/api/bd/album/batchDelLike?").toString();
    }

    // /api/bd/playlist/playListBatchDel? - 批量删除歌单
    static String batchDelPlaylistUrl() {
        return wbdBaseBuilder().append("/api/bd/playlist/playListBatchDel?").toString();
    }

    // /apps/vipforcarplayv2/cashTabPop.html
    static String cashTabPopUrl() {
        // Built on the H5 host with the HTTPS-driven scheme, unlike h5BaseBuilder, which always
        // uses http.
        return buildBaseBuilder(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/cashTabPop.html").toString();
    }

    // /apps/vipforcarplayv2/payPopup.html?source=svip
    static String payPopupUrl() {
        // The query already carries source=svip, so any extra parameters must be joined with '&',
        // not '?'.
        return buildBaseBuilder(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/payPopup.html?source=svip").toString();
    }

    // /api/bd/radio/guess/like? — 猜你喜欢
    static String radioGuessLikeUrl() {
        // Calls buildBaseBuilder(WBD) directly, which gives the same prefix as wbdBaseBuilder.
        return buildBaseBuilder(KuwoHost.Host.WBD).append("/api/bd/radio/guess/like?").toString();
    }
}
