/*
 * Implements the MusicRequests entry points: fetching music by id, charging and authorizing music,
 * sending phone codes, loading library lists and starting statistics. Most request methods wrap
 * the caller's listener in a CachedValue holder from createResultHolder and run checkValid. They
 * then queue work on KwThreadPool or QukuDispatcher and return the holder at once. Results are
 * posted through mHandler and reach a listener only if the holder still returns one. Charge
 * results from MusicChargeRequest go either to fetchMusicChargeType for each music or to
 * handleChargeResult, which dispatches to checkMusicAuth or checkTsSingleListen. The static
 * sChecked flag decides whether holders are strong or soft.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import app.core.ToastHelper;
import qukudata.QukuResult;
import app.gate.FlagHolder;
import app.log.LogUtils;
import sdk.StatSdk;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.FragmentRouter;
import cn.zenrevik.open.ListRequestCallback;
import cn.zenrevik.open.base.MusicChargeType;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.utils.MusicListParser;
import cn.zenrevik.unkeep.base.utils.PhoneCodeParser;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.QukuCallback;
import cn.zenrevik.unkeep.mod.quku.QukuDispatcher;
import cn.zenrevik.unkeep.mod.quku.QukuRequest;
import cn.zenrevik.unkeep.mod.quku.QukuUrlBuilder;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import cn.zenrevik.unkeep.vip.charge.ChargeErrorInfo;
import cn.zenrevik.unkeep.vip.charge.ChargeListener;
import cn.zenrevik.unkeep.vip.charge.ChargeResult;
import cn.zenrevik.unkeep.vip.charge.ChargeStatus;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.charge.MusicChargeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用此类时，必须初始化 VIN 码，并通过渠道方提供的验证接口
 */
public class OpenApiImpl implements MusicRequests {
    /**
     * The string is built once when the class initializes, so FeatureGate.getExpireDate() is read
     * at that point and not each time the toast is shown. checkValid shows it only on a usable
     * build when isFeatureOneEnabled() is false and isExpiryEnabled() is true.
     */
    private static final String TRIAL_EXPIRE_MSG = "此版本为测试版，将于" + FeatureGate.getExpireDate() + "到期，请及时联系商务获取正式版";

    /**
     * Assigned once in the constructor and passed to each CgiRequest through setHandler, so
     * request callbacks are delivered through this handler rather than on the network thread.
     */
    private final Handler mHandler;

    public OpenApiImpl() {
        // Request callbacks are posted to this handler, so listeners run on the thread behind
        // App.getMainHandler().
        mHandler = App.getMainHandler();
    }

    /**
     * Throws if the VIN code is not set or the channel check has not passed; returns false only
     * when FeatureGate.isExpired() is false, and callers then skip the request. The hot-fix and
     * freeze branches only show a toast and still return true.
     */
    private static boolean checkValid() {
        // The VIN check runs before the channel flag is read, so a build without a VIN fails with
        // its own message even when the channel check has not run either.
        if (!FeatureGate.isVinValid()) {
            throw new RuntimeException("此版本必须设置vincode,请联系示例公司技术确认设置逻辑");
        }
        // The returned instance is discarded; the flag itself is read through the static
        // FlagHolder.isEnabled() on the next line.
        FlagHolder.getInstance();
        final boolean isChecked = FlagHolder.isEnabled();
        if (!isChecked) {
            throw new RuntimeException("此版本必须调用渠道检查接口,请确认checkChannel是否返回成功");
        }
        // buildDate is only used in the expiring-soon message built on the next line; the other
        // branches ignore it.
        final String buildDate = FeatureGate.getBuildDate();
        final String expireLocalMsg = "此版本在" + buildDate + "过期";
        final boolean isValid = FeatureGate.isExpired();

        // The branches are checked in order: unusable build, then expiring soon, then normal use
        // with an optional trial notice. A build that is both expiring soon and has feature one
        // enabled shows only the expiring-soon toast.
        if (!isValid) {
            KwLogger.info("KwApi", "checkValid invalid");
            ToastHelper.showShortToast("此版本为测试版，已到期，请联系商务获取正式版");
            return false;
        } else if (FeatureGate.isExpiringSoon()) {
            KwLogger.info("KwApi", "checkValid " + expireLocalMsg);
            ToastHelper.showShortToast(expireLocalMsg);
            return true;
        } else {
            if (FeatureGate.isFeatureOneEnabled()) {
                ToastHelper.showShortToast("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
            } else if (FeatureGate.isExpiryEnabled()) {
                ToastHelper.showShortToast(TRIAL_EXPIRE_MSG);
            }
            return true;
        }
    }

    /**
     * Maps an ApiResult code to a QukuRequestState for fetchMusicsByIds. For example, 3001 gives
     * DATA_PARSE_ERROR, 1000 gives NET_UNAVAILABLE, and any unlisted code such as 500 gives
     * FAILURE.
     */
    private static QukuRequestState toRequestState(int ret) {

        switch (ret) {
        case 0:
            return QukuRequestState.SUCCESS;
        case 2000:
            return QukuRequestState.HTTP_ERROR;
        case 3000:
        case 3001:
        case 3102:
            return QukuRequestState.DATA_PARSE_ERROR;
        case 1000:
            return QukuRequestState.NET_UNAVAILABLE;
        case 1001:
            return QukuRequestState.PARAM__ERROR;
        default:
            return QukuRequestState.FAILURE;
        }
    }

    /**
     * 处理计费回调结果
     */
    private static void handleChargeResult(ChargeResult chargeResult, FragmentRouter router, boolean relateToUserInfo) {
        // A null result or an empty music list returns without calling the router, so the caller
        // then receives no callback at all.
        if (chargeResult == null || chargeResult.getMusics() == null || chargeResult.getMusics().size() <= 0) {
            return;
        }

        // 按计费类型的序号分派
        switch (chargeResult.getChargeType().ordinal()) {
        // The dispatch uses the enum's ordinal, so it depends on the declaration order of the
        // charge type enum: ordinals 0, 10 and 11 go to checkMusicAuth, ordinal 2 goes to
        // checkTsSingleListen, and every other ordinal returns with no router callback.
        case 0:
        case 10:
        case 11:
            checkMusicAuth(chargeResult, router);
            break;
        case 2:
            checkTsSingleListen(chargeResult, router);
            break;
        default:
            return;
        }
    }

    /**
     * 鉴权信息检测
     */
    private static void checkMusicAuth(ChargeResult chargeResult, FragmentRouter router) {
        final List<Music> musics = chargeResult.getMusics();
        if (musics == null || musics.isEmpty()) {
            KwLogger.error("KwApi", "");
            router.onChargeFail("ERROR_INVALID");
            return;
        }

        // Only the first music decides the outcome for the whole list. On success the full list is
        // passed back with null charge types.
        final Music music = musics.get(0);
        // Auth info that is present but disabled fails before any quality lookup is made.
        if (music != null && music.authInfo != null) {
            if (!music.authInfo.isEnabled()) {
                router.onChargeFail("ERROR_INVALID");
                return;
            }
        }
        if (music == null) {
            router.onChargeFail("ERROR_INVALID");
            return;
        }
        // A music without auth info is treated as usable and reported as a success.
        if (music.authInfo == null) {
            router.onChargeSuccess(musics, null);
            return;
        }
        // The download result is looked up at the quality carried in the charge result, not at a
        // fixed quality.
        final MusicAuthResult authResult = music.authInfo.getDownloadResult(chargeResult.getQuality());
        if (authResult == null) {
            router.onChargeSuccess(musics, null);
            return;
        }
        // FREE and the *_BUY types succeed. The VIP-style types fail with NEED_VIP, SONG and ALBUM
        // get their own codes, and unlisted types reach default with no router callback.
        switch (authResult.chargeType) {
        case FREE:
        case VIP_BUY:
        case SONG_BUY:
        case ALBUM_BUY:
            router.onChargeSuccess(musics, null);
            break;
        case VIP:
        case SONG_VIP:
        case ALBUM_VIP:
            router.onChargeFail("NEED_VIP");
            break;
        case SONG:
            router.onChargeFail("NEED_SING_SONG");
            break;
        case ALBUM:
            router.onChargeFail("NEED_ALBUM");
            break;
        default:
            break;
        }

    }

    /**
     * 计费检测
     */
    private static void checkTsSingleListen(ChargeResult chargeResult, FragmentRouter router) {
        final List<Music> originalSongList = chargeResult.getMusics();
        if (originalSongList == null || originalSongList.isEmpty()) {
            KwLogger.error("KwApi", "dealTsSingleListenSuccess original musics is empty");
            return;
        }

        final Music firstSong = originalSongList.get(0);
        if (firstSong == null) {
            KwLogger.error("KwApi", "dealTsSingleListenSuccess first music is empty");
            return;
        }
        // The listen result is always taken at Q_LOW, whatever quality was requested for the
        // charge.
        final MusicAuthResult listenResult = firstSong.authInfo.getListenResult(DownloadProxy.Quality.Q_LOW);
        switch (listenResult.chargeType) {
        case FREE:
            // A FREE result fails with NEED_TS_VIP when the auth info reports itself authorized.
            // Otherwise the first song is marked charged and only the remaining musics are passed
            // to onChargeSuccess.
            if (firstSong.authInfo.isAuthorized()) {
                router.onChargeFail("NEED_TS_VIP");
            } else {
                firstSong.markCharged();
                router.onChargeSuccess(chargeResult.getRemainingMusics(), null);
            }

            break;
        case VIP:
            router.onChargeFail("NEED_TS_VIP");
            break;
        // These types mark the song as charged but still report through onChargeFail, using the
        // charge type's toString() as the code. Unlisted types give no callback.
        case VIP_BUY:
        case SONG_BUY:
            firstSong.markCharged();
            router.onChargeFail(listenResult.chargeType.toString());
            break;
        default:
            break;
        }
    }

    /**
     * Quality codes 1 to 5 map to MusicQuality values, for example 3 to PERFECT and 5 to HIRES.
     * Any other code uses the current listen quality. Action type 1 checks isQualityPurchased and
     * other action types check isQualityAuthorized; a true result yields NEED_VIP.
     */
    private MusicChargeType getRelatedChargeType(int actionType, int quality, Music music, boolean relateToUserInfo) {
        MusicQuality qualityType;
        switch (quality) {
            case 1 :
                qualityType = MusicQuality.FLUENT;
                break;
            case 2 :
                qualityType = MusicQuality.HIGHQUALITY;
                break;
            case 3 :
                qualityType = MusicQuality.PERFECT;
                break;
            case 4 :
                qualityType = MusicQuality.LOSSLESS;
                break;
            case 5 :
                qualityType = MusicQuality.HIRES;
                break;
            default :
                qualityType = MusicQualityUtils.getListenQuality();
        }
        // With relateToUserInfo set, the charge check is skipped, giving FREE, whenever feature
        // three is enabled or the user is a car VIP. Without it, only the MusicChargeManager check
        // decides.
        if (relateToUserInfo) {
            if (actionType == 1) {
                if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()
                        && MusicChargeManager.isQualityPurchased(music, music.getSourceType(), qualityType)) {
                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.FREE;
            } else {
                if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()
                        && MusicChargeManager.isQualityAuthorized(music, music.getSourceType(), qualityType)) {
                    return MusicChargeType.NEED_VIP;
                }
                return MusicChargeType.FREE;
            }
        } else {
            if (actionType == 1) {
                if (MusicChargeManager.isQualityPurchased(music, music.getSourceType(), qualityType)) {
                    return MusicChargeType.NEED_VIP;
                }

                return MusicChargeType.FREE;
            } else {
                if (MusicChargeManager.isQualityAuthorized(music, music.getSourceType(), qualityType)) {
                    return MusicChargeType.NEED_VIP;
                }
                return MusicChargeType.FREE;
            }
        }

    }

    private CachedValue<SectionListener> requestQuku(QukuDispatcher.Builder builder) {
        final CachedValue cachedValue = createResultHolder();
        cachedValue.setValue(builder.getRequest());
        // The holder is created before the validity check, so an unusable build still gets a
        // holder back, but nothing is dispatched and no callback ever arrives.
        if (!checkValid()) {
            return cachedValue;
        }
        QukuDispatcher.dispatch(builder, new QukuCallback() {
            @Override
            public void onResult(QukuRequestState state, QukuResult resultData, String message) {
                // A SUCCESS with null data is downgraded to DATA_PARSE_ERROR. Listed failure
                // states keep the dispatcher's message, and any state not listed becomes FAILURE
                // with the message "unknown".
                switch (state) {
                case SUCCESS:
                    if (resultData == null) {
                        state = QukuRequestState.DATA_PARSE_ERROR;
                        message = "数据解析错误2";
                    } else {
                        message = "获取成功";
                    }
                    break;
                case NET_UNAVAILABLE:
                case LOADING:
                case FAILURE:
                case HTTP_ERROR:
                case DATA_PARSE_ERROR:
                case UNSUPPORTED_PARSER:
                case READ_CACHE_ERROR:
                case EMPTY_DATA:
                    break;
                default:
                    state = QukuRequestState.FAILURE;
                    message = "unknown";
                    break;
                }
                final SectionListener listener = (SectionListener) cachedValue.getValue();
                // When the holder no longer returns a listener, the result is only logged and then
                // dropped.
                if (listener != null) {
                    LegacyLogger.infoSecondary("KwApi", "onFetched " + state + " message: " + message);
                    listener.onResult(state, message, resultData);
                } else {
                    LegacyLogger.verbose("KwApi", "listener is null");
                }
            }
        });
        return cachedValue;
    }

    private MusicChargeType fetchMusicChargeType(int actionType, int quality, Music music, boolean relateToUserInfo) {
        // The log line calls music.toString(), so music must be non-null on entry.
        KwLogger.info("KwApi", "fetchMusicChargeType actiontype: " + actionType + " quality: " + quality + LogUtils.describeMusic(music) + "relateToUserInfo:"+relateToUserInfo+"\n music："+music.toString());
        // Exempt music returns NO_COPYRIGHT before any quality or auth logic is applied.
        if (MusicUtils.isExemptFromLimit(music)) {
            return MusicChargeType.NO_COPYRIGHT;
        }
        DownloadProxy.Quality listenQuality = null;
        // Only codes 1 to 4 are mapped here. Code 5 falls to the default listen quality, whereas
        // getRelatedChargeType maps 5 to HIRES.
        switch (quality) {
        case 1:
            listenQuality = DownloadProxy.Quality.Q_LOW;
            break;
        case 2:
            listenQuality = DownloadProxy.Quality.Q_HIGH;
            break;
        case 3:
            listenQuality = DownloadProxy.Quality.Q_PERFECT;
            break;
        case 4:
            listenQuality = DownloadProxy.Quality.Q_LOSSLESS;
            break;
        default:
            listenQuality = MusicQualityUtils.getListenDownloadQuality();
            break;
        }
        final NetResource resource = music.getResource();
        // The requested quality is clamped down to the resource's quality by comparing enum
        // ordinals, so the declaration order of DownloadProxy.Quality must run from low to high.
        // For example, code 3 gives Q_PERFECT; if the resource maps to Q_HIGH, which has a lower
        // ordinal, Q_HIGH is used.
        if (resource != null) {
            final DownloadProxy.Quality resourceQuality = MusicQualityUtils.toDownloadQuality(resource.quality);
            if (resourceQuality.ordinal() < listenQuality.ordinal()) {
                listenQuality = resourceQuality;
            }
        }
        // With no auth info, qualities below Q_PERFECT are FREE. At Q_PERFECT or above, FREE needs
        // relateToUserInfo, a VIP user, and either feature three or car VIP status; anything short
        // of that gives NEED_VIP.
        if (music.authInfo == null) {
            if (listenQuality.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                    return MusicChargeType.NEED_VIP;
                }
                if (FeatureGate.isFeatureThreeEnabled() || UserInfoHelper.isCarVip()) {
                    return MusicChargeType.FREE;
                }
                return MusicChargeType.NEED_VIP;
            }
            return MusicChargeType.FREE;
        }
        final MusicAuthResult authResult;
        // Action type 1 reads the listen result; every other action type reads the download result
        // at the same clamped quality.
        if (actionType == 1) {
            authResult = music.authInfo.getListenResult(listenQuality);
        } else {
            authResult = music.authInfo.getDownloadResult(listenQuality);
        }

        // A missing auth result follows the same rule as missing auth info above.
        if (authResult == null) {
            if (listenQuality.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {

                if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                    return MusicChargeType.NEED_VIP;
                }
                if (FeatureGate.isFeatureThreeEnabled() || UserInfoHelper.isCarVip()) {
                    return MusicChargeType.FREE;
                }
                return MusicChargeType.NEED_VIP;
            }
            return MusicChargeType.FREE;
        }
        MusicChargeType type = null;
        switch (authResult.chargeType) {
        case FREE:
            // FREE at Q_PERFECT or above is gated exactly as in the missing-auth case, so a free
            // track can still return NEED_VIP at high quality.
            if (listenQuality.ordinal() >= DownloadProxy.Quality.Q_PERFECT.ordinal()) {

                if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                    return MusicChargeType.NEED_VIP;
                }
                if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()) {
                    return MusicChargeType.NEED_VIP;
                }
                type = MusicChargeType.FREE;
            } else {
                type = MusicChargeType.FREE;
            }
            break;
        // Plain VIP depends only on relateToUserInfo and the VIP flag; unlike the high-quality
        // rule, it ignores feature three and car VIP status.
        case VIP:
            if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                type = MusicChargeType.NEED_VIP;
            } else {
                type = MusicChargeType.FREE;
            }
            break;
        case VIP_BUY:
            // VIP_BUY is resolved by getRelatedChargeType, which receives the raw quality code and
            // not the clamped listenQuality.
            type = getRelatedChargeType(actionType, quality, music, relateToUserInfo);
            break;
        case SONG:
            type = MusicChargeType.NEED_SONG;
            break;
        case SONG_BUY:
            // Purchased songs and albums count as FREE only when relateToUserInfo is set.
            type = relateToUserInfo ? MusicChargeType.FREE : MusicChargeType.NEED_SONG;
            break;
        case ALBUM:
            type = MusicChargeType.NEED_ALBUM;
            break;
        case ALBUM_BUY:
            type = relateToUserInfo ? MusicChargeType.FREE : MusicChargeType.NEED_ALBUM;
            break;
        case SONG_VIP:
            // SONG_VIP and ALBUM_VIP use the same three-part gate as high-quality FREE:
            // relateToUserInfo, VIP, and either feature three or car VIP status.
            if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                type = MusicChargeType.NEED_VIP_SONG;
            } else {
                if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()) {
                    type = MusicChargeType.NEED_VIP_SONG;
                } else {
                    type = MusicChargeType.FREE;
                }
            }
            break;
        case ALBUM_VIP:
            if (!relateToUserInfo || !UserInfoHelper.isVip()) {
                type = MusicChargeType.NEED_VIP_ALBUM;
            } else {
                if (!FeatureGate.isFeatureThreeEnabled() && !UserInfoHelper.isCarVip()) {
                    type = MusicChargeType.NEED_VIP_ALBUM;
                } else {
                    type = MusicChargeType.FREE;
                }
            }
            break;
        default:
            // Charge types not listed above are treated as FREE.
            type = MusicChargeType.FREE;
            break;
        }
        return type;
    }

    /**
     * Returns the URL unchanged when caching is enabled and null otherwise; fetchQukuItemList
     * passes the result on as the signed URL.
     */
    private String filterValidUrl(String url) {
        return CacheKeyUtils.isCacheEnabled() ? url : null;
    }

    /**
     * Returns null when caching is disabled; otherwise it returns the cache key built from the
     * URL, the request and the two numbers.
     */
    private String signUrl(String integratedUrl, QukuRequest request, int MAX_SONG_COUNT, int page) {
        return CacheKeyUtils.isCacheEnabled() ? CacheKeyUtils.getCacheKey(integratedUrl, request, MAX_SONG_COUNT, page) : null;
    }

    private CachedValue createResultHolder() {
        // Picks a strong or a soft holder by isChecked(); the holder type is decided per call.
        return isChecked() ? new CachedValue.StrongValue<>() : new CachedValue.SoftValue<>();
    }

    @Override
    public CachedValue fetchMusicsByIds(final List<Long> ids, ListRequestCallback listener) {
        // The holder is returned at once, and the result arrives later through mHandler.
        final CachedValue<ListRequestCallback> weakListener = createResultHolder();
        weakListener.setValue(listener);
        if (!checkValid()) {
            return weakListener;
        }
        KwLogger.info("KwApi", "fetchMusics ids:" + StringUtils.joinWithComma(ids));
        // The anonymous CgiRequest supplies the log builder, the URL and the parser. The response
        // bytes are decoded as UTF-8 text before MusicListParser sees them.
        final CgiRequest<List<Music>> httpQueryRequest = new CgiRequest<List<Music>>() {
            @Override
            protected CgiLogBuilder createLogBuilder() {
                return new CgiLogBuilder("MUSIC_LIST").setMusicListMode("FETCH_BY_IDS");
            }

            @Override
            protected String buildUrl() {
                return NativeStringBridge.c1(ids);
            }

            @Override
            protected ApiResult<List<Music>> parseResult(byte[] data) {
                return MusicListParser.parse(StringUtils.bytesToUtf8String(data));
            }
        };
        httpQueryRequest.execute(new DataCallback<List<Music>>() {
            @Override
            public void deliver(ApiResult<List<Music>> httpResult) {
                KwLogger.info("KwApi", "fetchMusics result: " + httpResult);
                // The listener is read from the holder at delivery time; if getValue() returns
                // null, the result is dropped.
                ListRequestCallback listener = weakListener.getValue();
                if (listener != null) {
                    listener.onResult(toRequestState(httpResult.getCode()), httpResult.getMessage(), httpResult.getData());
                }

            }
        });
        // The handler is set before runThread queues the request on the NET pool, so it is in
        // place before the job can run.
        httpQueryRequest.setHandler(mHandler);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, httpQueryRequest);
        return weakListener;
    }

    @Override
    public CachedValue chargeMusics(final int actionType, final int quality, final List<Music> musics, final boolean relateToUserInfo, final FragmentRouter listener) {
        final CachedValue<FragmentRouter> weakListener = createResultHolder();
        weakListener.setValue(listener);
        // There is no checkValid call on this path, and a null or empty list returns the holder
        // without any callback.
        if (musics == null || musics.size() <= 0) {
            return weakListener;
        }
        KwLogger.info("KwApi", "chargeMusics actionType: " + actionType + "quality: " + quality + LogUtils.describeList(musics) + "relateToUserInfo" + relateToUserInfo);
        // The listener callbacks use the captured listener parameter directly rather than the
        // holder. onChargeStart and onChargeError are empty, so errors reported through
        // onChargeError reach the router as nothing.
        MusicChargeRequest musicChargerequest = new MusicChargeRequest(new ChargeListener() {
            @Override
            public void onChargeStart(ChargeResult result, ChargeStatus status) {

            }

            @Override
            public void onChargeFail(ChargeResult result, PlayDelegate.ErrorCode errCode) {
                KwLogger.info("KwApi", "onMusicChargeFail fail");
                FragmentRouter router = listener;
                if (router != null) {
                    router.onChargeFail("charge faild");
                }

            }

            @Override
            public void onChargeSuccess(ChargeResult chargeResult, List<VipUserInfo> vipUserInfo, boolean isAuth) {
                KwLogger.info("KwApi", "onMusicChargeSuccess onMusicChargeSuccess");
                // When authorized, one charge type is computed per music with
                // fetchMusicChargeType, so chargeTypes lines up by index with chargeMusics.
                if (isAuth) {
                    final List<Music> chargeMusics = chargeResult.getMusics();
                    if (chargeMusics != null && chargeMusics.size() > 0) {
                        KwLogger.info("KwApi", "onMusicChargeSuccess get data");
                        List<MusicChargeType> chargeTypes = new ArrayList<MusicChargeType>();
                        for (Music music : chargeMusics) {
                            chargeTypes.add(fetchMusicChargeType(actionType, quality, music, relateToUserInfo));
                        }
                        FragmentRouter router = listener;
                        if (router != null) {
                            router.onChargeSuccess(chargeMusics, chargeTypes);
                        }
                    } else {
                        KwLogger.info("KwApi", "onMusicChargeSuccess chargeMusics is empty");
                        if (listener != null) {
                            LegacyLogger.error("charge", "original musics empty");
                            listener.onChargeFail("original musics empty ");
                        }
                    }
                } else {
                    // The flag passed here is whether actionType is 2, not the caller's
                    // relateToUserInfo.
                    handleChargeResult(chargeResult, listener, actionType == 2);
                }

            }

            @Override
            public void onChargeError(ChargeResult result, ChargeErrorInfo errorInfo) {

            }
        });
        // Execution is handed to MusicChargeRequest; every outcome reaches the router only through
        // the listener above.
        musicChargerequest.execute(actionType, musics);
        return weakListener;
    }

    @Override
    public CachedValue<OpenListener> sendPhoneCode(final String phone, OpenListener listener) {
        CachedValue<OpenListener> cachedValue = createResultHolder();
        cachedValue.setValue(listener);
        if (!checkValid()) {
            return cachedValue;
        }
        KwLogger.info("KwApi", "sendPhoneCode: " + phone);
        final CgiRequest<PhoneCodeResult> codeRequest = new CgiRequest<PhoneCodeResult>() {
            @Override
            protected CgiLogBuilder createLogBuilder() {
                return new CgiLogBuilder("LOGIN").setLoginMode(6);
            }

            @Override
            protected String buildUrl() {
                return NativeStringBridge.buildPhoneCodeParams(phone);
            }

            @Override
            protected ApiResult<PhoneCodeResult> parseResult(byte[] data) {
                return PhoneCodeParser.parse(data);
            }
        };
        // Here the handler is set before execute and runThread.
        codeRequest.setHandler(mHandler);
        codeRequest.execute(new DataCallback<PhoneCodeResult>() {
            @Override
            public void deliver(ApiResult<PhoneCodeResult> httpResult) {
                final OpenListener listener = cachedValue.getValue();
                KwLogger.info("KwApi", "sendPhoneCode httpResult: " + httpResult);
                if (listener != null) {
                    PhoneCodeResult infoResult = httpResult.getData();
                    // When the parser yields no data, a PhoneCodeResult is built from the HTTP
                    // code and message, so the listener always receives a non-null result.
                    if (infoResult == null) {
                        infoResult = new PhoneCodeResult();
                        infoResult.setStatus(httpResult.getCode());
                        infoResult.setMessage(httpResult.getMessage());
                    }
                    listener.onResult(infoResult);
                }

            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, codeRequest);
        return cachedValue;
    }

    @Override
    public CachedValue<SectionListener> fetchHotSongList(int page, int size, SectionListener listener) {
        // The hot song list uses a fixed id of 0, the name "5" and LIBRARY_HOT_SONGLIST, with the
        // total set to 1 before the URL is built.
        QukuRequest request = QukuRequest.ofId(0L, "5", OnlineType.LIBRARY_HOT_SONGLIST);
        request.setTotal(1);
        String integratedUrl = QukuUrlBuilder.buildUrl(request, page, size);
        // The signed URL comes from signUrl, while fetchQukuItemList uses filterValidUrl instead.
        String signedUrl = signUrl(integratedUrl, request, page, size);
        return requestQuku(new QukuDispatcher.Builder().setUrl(integratedUrl).setSignedUrl(signedUrl).setRequest(request).setListener(listener)
                .setLogBuilder(new CgiLogBuilder("SONG_LIST").setSongListMode("HOT")));
    }

    @Override
    public CachedValue<SectionListener> fetchListSongs(BaseQukuItemList info, int page, int size, SectionListener listener) {
        // A keyTime of -1 is passed on, and only the BillboardInfo branch stores it as the request
        // timestamp.
        return fetchQukuItemList(info, page, size, listener, -1L);
    }

    @Override
    public void recordStat(String appkey, String statsUrl, String source) {
        // The stats SDK is initialized and then started; this path has no checkValid call and
        // returns no holder.
        StatSdk.INSTANCE.init(appkey, statsUrl, source);
        StatSdk.INSTANCE.start();
    }

    public CachedValue<SectionListener> fetchQukuItemList(BaseQukuItemList info, int page, int size, SectionListener listener, long keyTime) {
        String integratedUrl;
        QukuRequest request;
        CgiLogBuilder logBuilder = null;
        // The branch order matters because instanceof also matches subclasses. The final
        // exact-class check accepts only a plain BaseQukuItemList, so any other subclass falls
        // through to the unsupported branch.
        if (info instanceof CategoryListInfo) {
            request = QukuRequest.ofId(info.getId(), info.getName(), OnlineType.TAG_LIST);
            integratedUrl = NativeStringBridge.K2(request, page, size);
            logBuilder = new CgiLogBuilder("SONG_LIST").setMusicListMode("CATEGORY");
        } else if (info instanceof TemplateAreaInfo) {
            // This branch sets no log builder, so null is passed to setLogBuilder.
            request = QukuRequest.ofId(info.getId(), info.getName(), OnlineType.PERSONAL_RECOMMEND);
            integratedUrl = NativeStringBridge.n2(request, info.getId());
        } else if (info instanceof TabInfo) {
            request = QukuRequest.ofId(info.getId(), info.getName(), OnlineType.LIBRARY_SUBLIST);
            integratedUrl = QukuUrlBuilder.buildUrl(request, page, size);
            logBuilder = new CgiLogBuilder("MUSIC_LIST").setMusicListMode("BILLBOARD");
        } else if (info instanceof BillboardInfo) {
            BillboardInfo billboardInfo = (BillboardInfo) info;
            List<TabInfo> tabInfos = billboardInfo.getTabs();
            long billboardId = info.getId();
            // A billboard is requested by its first tab's id, or by its own id when it has no
            // tabs. For example, tabs with ids 12 and 15 give 12.
            long tabId = tabInfos.size() > 0 ? tabInfos.get(0).getId() : billboardId;
            request = QukuRequest.ofId(tabId, info.getName(), OnlineType.LIBRARY_SUBLIST);
            // The page value 126 is fixed for billboards, and keyTime is stored as the request
            // timestamp.
            request.setPage(126);
            request.setTimestamp(keyTime);
            integratedUrl = QukuUrlBuilder.buildUrl(request, page, size);
            logBuilder = new CgiLogBuilder("MUSIC_LIST").setMusicListMode("BILLBOARD");
        } else if (info instanceof SongListInfo) {
            request = QukuRequest.ofId(info.getId(), info.getName(), OnlineType.LIBRARY_SUBLIST);
            integratedUrl = QukuUrlBuilder.buildUrl(request, page, size);
            logBuilder = new CgiLogBuilder("MUSIC_LIST").setMusicListMode("SONGLIST");
        } else if (info.getClass() == BaseQukuItemList.class) {
            request = QukuRequest.ofId(info.getId(), info.getName(), OnlineType.LIBRARY_SUBLIST);
            integratedUrl = QukuUrlBuilder.buildUrl(request, page, size);
            logBuilder = new CgiLogBuilder("SONG_LIST").setSongListMode("LIBRARY_SUBLIST");
        } else {
            // An unsupported type calls the listener synchronously on the caller's thread, before
            // any validity check, and returns a holder that receives nothing more.
            if (listener != null) {
                QukuRequestState state = QukuRequestState.FAILURE;
                String message = "类型不支持";
                LegacyLogger.infoSecondary("KwApi", "onFetched " + state + " message: " + message);
                listener.onResult(state, message, null);
            } else {
                LegacyLogger.verbose("KwApi", "listner is null");
            }
            CachedValue<SectionListener> weakListener = createResultHolder();
            weakListener.setValue(listener);
            return weakListener;
        }
        // The result of filterValidUrl, null when caching is disabled, is passed as the signed
        // URL.
        String signedUrl = filterValidUrl(integratedUrl);
        return requestQuku(new QukuDispatcher.Builder().setUrl(integratedUrl).setSignedUrl(signedUrl).setRequest(request).setListener(listener).setLogBuilder(logBuilder));
    }

    /**
     * Reads the static flag shared by all instances; createResultHolder uses it to choose between
     * strong and soft holders.
     */
    public boolean isChecked() {
        return sChecked;
    }

    /**
     * While this is false, createResultHolder returns SoftValue holders.
     */
    private static boolean sChecked = false;

}
