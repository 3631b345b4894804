/*
 * Builds string cache keys for remote requests and reads and writes byte payloads under them in
 * one CacheManager region. A caller first turns a request into a key through one of four entry
 * points: getCacheKey by request type, getVinylCacheKey for vinyl types, getFmRequestKey for FM
 * and video requests, or getRequestKey for list requests. It then passes that key to
 * loadCachedBytes or to one of the cacheData writers. Most builders mix in global values read at
 * call time, such as device id, login uid and sid, channel and version. So the same request can
 * map to a different key after a login or channel change. Every read and write goes through the
 * single cacheType config.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.http.HttpPathUtil;
import cn.zenrevik.unkeep.mod.quku.QukuRequest;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import cache.CacheConfig;
import cache.CacheManager;
import device.DeviceIdUtils;
import multiprocess.MultiProcessSp;
import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmCategorizedRequest;
import request.FmCategoryRequest;
import request.FmDetailRequest;
import request.FmIdRequest;
import request.FmInfoRequest;
import request.FmRequest;
import request.FmSimpleRequest;
import request.FmTypedRequest;
import request.LocationListRequest;
import app.cgi.AlbumArtistRequest;
import app.cgi.AlbumDetailRequest;
import app.cgi.AlbumRequest;
import app.cgi.AlbumSearchRequest;
import app.cgi.ArtistListRequest;
import app.cgi.ArtistListRequest2;
import app.cgi.ArtistSearchRequest;
import app.cgi.ArtistSongsRequest;
import app.cgi.BaseListRequest;
import app.cgi.BillboardIdsRequest;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardRequest;
import app.cgi.BlankRequest;
import app.cgi.ChildrenSongListRequest;
import app.cgi.ClassifyRecommendRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyNewRequest;
import app.cgi.DailyRecommendRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.EmptyCgiRequest;
import app.cgi.FiveOneAlbumRequest;
import app.cgi.HolidaySongListRequest;
import app.cgi.IdArrayHolder;
import app.cgi.IdValueRequest;
import app.cgi.ItemIdRequest;
import app.cgi.KeywordActionRequest;
import app.cgi.LyricRequest;
import app.cgi.MusicNewRequest;
import app.cgi.NameHolder;
import app.cgi.ObjectIdRequest;
import app.cgi.PageRangeHolder;
import app.cgi.PlaceholderRequest;
import app.cgi.PlaceholderRequest2;
import app.cgi.PlainEmptyRequest;
import app.cgi.PlainRequest;
import app.cgi.PurchasedRequest;
import app.cgi.RadioBroadcastRequest;
import app.cgi.RadioMusicRequest;
import app.cgi.RadioRequest;
import app.cgi.RadioRequest2;
import app.cgi.RecommendRequest;
import app.cgi.SearchAllRequest;
import app.cgi.SearchMusicAccurateRequest;
import app.cgi.SearchPlaylistRequest;
import app.cgi.SearchRadioRequest;
import app.cgi.SimpleRequest;
import app.cgi.SongIdRequest;
import app.cgi.SongIdsRequest;
import app.cgi.SongListRequest;
import app.cgi.SongListTypeRequest;
import app.cgi.TagRequest;
import app.cgi.TextHolder;
import app.cgi.TextOnlyHolder;
import app.cgi.ValueHolder;
import app.cgi.VipSongListRequest;
import app.cgi.ZoneAudioRadioMoreRequest;
import app.cgi.ZoneMusicRadioMoreRequest;
import app.cgi.ZoneRecommendRequest;

/**
 * Every member is static. Keys depend on the request passed in and on app, device and login values
 * read at the moment of the call.
 */
public class CacheKeyUtils {
	private final static String TAG = "CacheKeyUtils";
	/**
	 * Every read and write here targets the region named by this config. cacheData also takes its
	 * TTL and version from it, while cacheDataRanged takes them from its caller.
	 */
	private static final CacheConfig cacheType = CacheConfig.QUKU_CONFIG;

	/**
	 * 缓存开关
	 */
	public static boolean isCacheEnabled() {
		// The switch is whatever AppConfig.isLyricsEnabled reports. loadCachedBytes and
		// cacheDataIfEnabled consult it; cacheData and cacheDataRanged do not.
		return AppConfig.isLyricsEnabled();
	}

	/**
	 * Returns null when the switch is off, when the key is null or empty, or when the region has
	 * no entry for the key. Otherwise it calls update on the entry and then returns its bytes.
	 */
	public static byte[] loadCachedBytes(String key) {
		if (!isCacheEnabled() || TextUtils.isEmpty(key)) {
			return null;
		}
		// The existence check comes first, so update and getBytes are only called for a key the
		// region reports as present.
		if (CacheManager.getInstance().exists(cacheType.getName(), key)) {
			CacheManager.getInstance().update(cacheType.getName(), key);
			return CacheManager.getInstance().getBytes(cacheType.getName(), key);
		}
		return null;
	}

	/**
	 * Stores bytes with the config's own TTL and version, whether or not the switch is on. A null
	 * or empty key, or null bytes, is skipped without error. The key is logged before that check,
	 * so skipped calls still appear in the debug log.
	 */
	public static void cacheData(String key, byte[] byes) {
		KwLogger.debug(TAG, "cacheData, " + key);
		if (!TextUtils.isEmpty(key) && byes != null) {
			CacheManager.getInstance().putBytes(cacheType.getName(), cacheType.getTtlSeconds(), cacheType.getVersion(), key, byes);
		}
	}

	/**
	 * Gate in front of cacheDataRanged. When the switch is off, nothing is stored or logged.
	 */
	public static void cacheDataIfEnabled(String key, byte[] byes, int ttlSeconds, int version) {
		if(!isCacheEnabled()) {
			return;
		}
		cacheDataRanged(key, byes, ttlSeconds, version);
	}

	/**
	 * Follows the same null and empty rules as cacheData, but the caller chooses the TTL and
	 * version. The region name still comes from cacheType.
	 */
	public static void cacheDataRanged(String key, byte[] byes, int ttlSeconds, int version) {
		KwLogger.debug(TAG, "cacheData, " + key);
		if (!TextUtils.isEmpty(key) && byes != null) {
			CacheManager.getInstance().putBytes(cacheType.getName(), ttlSeconds, version, key, byes);
		}
	}

	/**
	 * Picks a key from the request's type. VIP_ALBUM gets a zone key built from pn and rn, and
	 * HOLIDAY_LIST gets a scene-list key from the request's rid. The listed library, recommend and
	 * search types reuse the full url as the key, and any other type yields null. pn and rn only
	 * matter for VIP_ALBUM.
	 */
	public static String getCacheKey(String url, QukuRequest request, int pn, int rn) {
		String cacheKey = null;
		switch (request.getType()) {
			case VIP_ALBUM:
				cacheKey = getVipAlbumKey(request, pn, rn);
				break;
			case HOLIDAY_LIST:
				cacheKey = getHolidayListKey(request);
				break;
			case PERSONAL_RECOMMEND:
			case RECOMMEND:
			case VIP_SONGLIST:
			case RECOMMEND_SECTION:
			case SIMILAR_SONG:
			case FREE_LOSSLESS_LIST:
			case MUSIC_LIBRARY:
			case LIBRARY_TEMPLATE_AREA:
			case LIBRARY_AUTO_TAG:
			case LIBRARY_SUBLIST:
			case LIBRARY_HOT_SONGLIST:
			case LIBRARY_ARTIST_MUSIC_LIST:
			case LIBRARY_ARTIST_ALBUM_LIST:
			case PANCONTENT:
			case PANCONTENT_SUBLIST:
			case SEARCH_ALL:
			case SEARCH_ARTIST:
			case SEARCH_ALBUM:
			case SEARCH_PLAYLIST:
			case SEARCH_MV:
				// The url is used unchanged, so two requests share an entry only when their urls
				// match character for character.
				cacheKey = url;
				break;
			default:
				break;
		}
		return cacheKey;
	}

	/**
	 * Always uses zone id 138 with the given page values; nothing is read from the request. For
	 * example, pn 0 and rn 30 give the same key for every VIP_ALBUM request of that page.
	 */
	public static String getVipAlbumKey(QukuRequest request, int pn, int rn) {
		return getZoneKey(138, pn, rn);
	}

	/**
	 * Returns null outright unless CpuTypeUtils reports support for type 4. For
	 * VINYL_ALBUM_FROM_KW_LIST the key is rebuilt by getVinylAlbumKey from login and device
	 * values. The other listed vinyl types keep the url itself as the key, and every remaining
	 * type gets null.
	 */
	public static String getVinylCacheKey(String url, QukuRequest request, String path, int pn, int rn) {
		if (!CpuTypeUtils.isCpuTypeSupported(4) ) {
			return null;
		}

		String requestKey = url;
		switch (request.getType()) {
			case VINYL_ALBUM_FROM_KW_LIST:
				requestKey = getVinylAlbumKey();
				break;
			case VINYL_TPPE:
			case VINYL_ALBUM_STYLE:
			case VINYL_ALBUM_DETAIL:
			case VINYL_ARTIST_LIST:
			case VINYL_ARTIST_MUSIC_LIST:
			case VINYL_SEARCH_ALBUM:
			case VINYL_SEARCH_SINGER:
			case VINYL_SEARCH_MUSIC:
			case VINYL_SEARCH_HOTWORD:
				// Falls through with requestKey still equal to url.
				break;
			default:
				requestKey = null;
				break;
		}
		return requestKey;
	}

	/**
	 * This wrapper and the four below differ only in the fixed zone id and the request class they
	 * read pn and rn from.
	 */
	private static String getZone72Key(ZoneAudioRadioMoreRequest request) {
		return getZoneKey(72, request.getPn(), request.getRn());
	}

	private static String getZone71Key(ZoneMusicRadioMoreRequest request) {
		return getZoneKey(71, request.getPn(), request.getRn());
	}

	private static String getZone148Key(ZoneRecommendRequest request){
		return getZoneKey(148, request.getPn(), request.getRn());
	}

	private static String getZone160Key(RadioRequest2 request) {
		return getZoneKey(160, request.getPn(), request.getRn());
	}

	private static String getZone161Key(RadioBroadcastRequest request) {
		return getZoneKey(161, request.getPn(), request.getRn());
	}

	/**
	 * Puts "zone/" in front of the shared zone parameters. For example, id 72, pn 2 and rn 20 give
	 * zone/from=kwCar&q=&id=72&start=2&count=20&channel="<channel>"&ver="<version>", with the
	 * current channel and version names quoted.
	 */
	private static String getZoneKey(int id, int pn, int rn) {
		StringBuilder buf = new StringBuilder("zone/");
		buf.append(buildZoneParams(id, pn, rn));
		return buf.toString();
	}

	/**
	 * 拼装专区请求的参数
	 */
	private static String buildZoneParams(int id, int pn, int rn) {
		// Channel and version are wrapped in double quotes inside the key. A new channel or
		// version name produces a new key, so earlier entries are no longer hit.
		String channel = "\"" + AppConfig.getChannelName() + "\"";
		String ver = "\"" + AppConfig.getVersionName() + "\"";
		StringBuilder buf = new StringBuilder();
		buf.append("from=kwCar");
		// q is always written with an empty value, which keeps the parameter order fixed.
		buf.append("&q=");
		buf.append("&id=");
		buf.append(id);
		buf.append("&start=");
		buf.append(pn);
		buf.append("&count=");
		buf.append(rn);
		buf.append("&channel=");
		buf.append(channel);
		buf.append("&ver=");
		buf.append(ver);
		KwLogger.info(TAG, "buildZoneParams: 专区:" + buf.toString());
		return buf.toString();
	}

	/**
	 * Starts from the vinyl list URL and appends login uid and sid, device id, version, channel
	 * and the Q36 value. No separator is added between the URL and loginUid, so the URL's own
	 * ending decides how the two join. Because login values are included, a different user or
	 * session gets a different entry.
	 */
	public static String getVinylAlbumKey() {
		StringBuilder buf = new StringBuilder(ApiUrls.FrontApiUrls.vinylListUrl());
		// Expects UserInfoHelper to return a UserInfo, since its uid and sid are read directly.
		UserInfo userInfo = UserInfoHelper.getUserInfo();
		buf.append("loginUid=");
		buf.append(userInfo.getUid());
		buf.append("&loginSid=");
		buf.append(userInfo.getSid());
		buf.append("&user=");
		buf.append(AppInfo2.getDeviceId());
		buf.append("&prod=");
		buf.append(AppInfo2.versionName);
		buf.append("&source=");
		buf.append(AppInfo2.channel);
		buf.append("&q36=");
		buf.append(DeviceIdUtils.getQ36());
		KwLogger.info("getVinylAlbumRequestURL", "vinyl data = " + buf.toString());
		return buf.toString();
	}

	/**
	 * Reached through getRequestKey for a SimpleRequest. The uid comes from MultiProcessSp's
	 * "login_uid" entry with an empty default, so when none is stored the key has uid= followed
	 * directly by &channel=.
	 */
	private static String getStartUpConfigKey() {
		StringBuilder buf = new StringBuilder(NativeStringBridge.getStartUpConfigUrl());
		String uid = MultiProcessSp.getStringValue("", "login_uid", "");
		buf.append("uid=");
		buf.append(uid);
		buf.append("&channel=");
		buf.append(AppConfig.getChannelName());
		String key = buf.toString();
		KwLogger.info(TAG, "getStartUpConfigKey:" + key);
		return key;
	}

	/**
	 * The device id and the page go into the key, so each page of the album list has its own entry.
	 */
	private static String getFiveOneVoiceAlbumKey(FiveOneAlbumRequest request) {
		StringBuilder builder = new StringBuilder("501voice/album/");
		builder.append("devId=").append(AppInfo2.getDeviceId());
		// Only pn is taken from the request, so requests that differ in other fields share an
		// entry.
		builder.append("&pn=").append(request.getPn());
		String key = builder.toString();
		KwLogger.info(TAG, "getFiveOneVoiceAlbumKey:" + key);
		return key;
	}


	/**
	 * Keyed by device id and album id, for example 501voice/music/devId=<device>&albumId=42. No
	 * paging values are part of it.
	 */
	private static String getFiveOneVoiceMusicKey(AlbumDetailRequest request) {
		StringBuilder builder = new StringBuilder("501voice/music/");
		builder.append("devId=").append(AppInfo2.getDeviceId()).append("&");
		builder.append("albumId=").append(request.getAlbumId());
		String key = builder.toString();
		KwLogger.info(TAG, "getFiveOneVoiceMusicKey:" + key);
		return key;
	}

	/**
	 * The cache key of a video or FM request, as RemoteDataTask asks for it: getFmRequestKey's.
	 */
	public static String getVideoCacheKey(FmRequest request) {
		return getFmRequestKey(request);
	}

	/**
	 * Dispatches on the request's runtime class with instanceof, and the first match wins. If one
	 * listed type extends another listed later, the earlier branch decides its key, so reordering
	 * would change keys already stored. Info and detail requests go to FmKeyHelper. An unmatched
	 * request, or null, returns null because instanceof is false for null.
	 */
	public static String getFmRequestKey(FmRequest request) {
		if (request instanceof FmSimpleRequest) {
			return getVideoFeedKey((FmSimpleRequest) request);
		} else if (request instanceof FmIdRequest) {
			return getVideoSearchKey((FmIdRequest) request);
		} else if (request instanceof FmCategorizedRequest) {
			return getVideoMvListKey((FmCategorizedRequest) request);
		} else if (request instanceof FmTypedRequest) {
			return getVideoByMusicIdKey((FmTypedRequest) request);
		} else if (request instanceof FmCategoryRequest) {
			return getFmCategoryKey();
		} else if (request instanceof FmByCategoryRequest) {
			return getFmByCategoryKey((FmByCategoryRequest) request);
		} else if (request instanceof LocationListRequest) {
			return getFetchAllLocationKey();
		} else if (request instanceof FmByLocationRequest) {
			return getFmByLocationKey((FmByLocationRequest) request);
		} else if (request instanceof FmInfoRequest) {
			return FmKeyHelper.getCacheKey(request);
		} else if (request instanceof FmDetailRequest) {
			return FmKeyHelper.getCacheKey(request);
		}

		return null;
	}

	/**
	 * Uses the same first-match instanceof dispatch as getFmRequestKey, over the list request
	 * types, and a null or unmatched request yields null. The order is part of the behaviour. A
	 * class that passes several checks only ever reaches the first, so moving a branch can change
	 * which builder, and which cache entry, it uses.
	 */
	public static String getRequestKey(BaseListRequest request) {
		if (request instanceof EmptyCgiRequest) {
			return getHotKeyKey((EmptyCgiRequest) request);
		} else if (request instanceof ValueHolder) {
			return getSimilarSongKey((ValueHolder) request);
		} else if (request instanceof SongListTypeRequest) {
			return getRecommendAndHotSongListKey((SongListTypeRequest) request);
		} else if (request instanceof PlainRequest) {
			return getCategoriesMusicKey((PlainRequest) request);
		} else if (request instanceof ArtistListRequest) {
			return getArtistClassifyKey((ArtistListRequest) request);
		} else if (request instanceof BillboardRequest) {
			return getBillboardMusicKey((BillboardRequest)request);
		} else if (request instanceof BillboardIdsRequest) {
			return getBillboardListKey((BillboardIdsRequest) request);
		} else if (request instanceof RadioRequest) {
			return getRadioListKey((RadioRequest) request);
		} else if (request instanceof RadioMusicRequest) {
			return getRadioMusicListKey((RadioMusicRequest) request);
		} else if (request instanceof AlbumArtistRequest) {
			return getArtistAlbumKey((AlbumArtistRequest) request);
		} else if (request instanceof AlbumRequest) {
			return getAlbumMusicKey((AlbumRequest) request);
		} else if (request instanceof ArtistSongsRequest) {
			return getArtistMusicKey((ArtistSongsRequest) request);
		} else if (request instanceof SearchPlaylistRequest) {
			return getSearchSongListByKey((SearchPlaylistRequest) request);
		} else if (request instanceof SongListRequest) {
			return getMusicBySongListIdKey((SongListRequest) request);
		} else if (request instanceof SearchAllRequest) {
			return getSearchMusicKey((SearchAllRequest) request);
		} else if (request instanceof SearchMusicAccurateRequest) {
			return getSearchMusicAccurateKey((SearchMusicAccurateRequest) request);
		} else if (request instanceof AlbumSearchRequest) {
			return getSearchAlbumByKey((AlbumSearchRequest) request);
		} else if (request instanceof ArtistSearchRequest) {
			return getSearchArtistByKey((ArtistSearchRequest) request);
		} else if (request instanceof SearchRadioRequest) {
			return getSearchRadioKey((SearchRadioRequest) request);
		} else if (request instanceof LyricRequest) {
			return getMusicLyricKey((LyricRequest) request);
		} else if (request instanceof PlaceholderRequest) {
			return getPauseMusicKey((PlaceholderRequest) request);
		} else if (request instanceof DailyRecommendRequest) {
			return getDailyMusicKey((DailyRecommendRequest) request);
		} else if (request instanceof BlankRequest) {
			return getVipZoneCategoryKey((BlankRequest) request);
		} else if (request instanceof VipSongListRequest) {
			return getVipSongListKey((VipSongListRequest) request);
		} else if (request instanceof TextOnlyHolder) {
			return getSearchTipsKey((TextOnlyHolder) request);
		} else if (request instanceof SongIdRequest) {
			return getMoreSongListInfoKey((SongIdRequest) request);
		} else if (request instanceof NameHolder) {
			return getMoreArtistInfoKey((NameHolder) request);
		} else if (request instanceof SongIdsRequest) {
			return getMusicQualityKey((SongIdsRequest) request);
		} else if (request instanceof ChildrenSongListRequest) {
			// Children song lists need a non-empty download directory, and without one no key is
			// made. The directory string is passed in as the appId part of the key, together with
			// the request's pn and rn.
			String downloadPath = HttpPathUtil.getDownloadDir();
			if (!TextUtils.isEmpty(downloadPath)) {
				return getChildrenSongListKey(HttpPathUtil.getDownloadDir(), request.getPn(), request.getRn());
			}
			return null;
		} else if (request instanceof PlainEmptyRequest) {
			return getSceneKey((PlainEmptyRequest) request);
		} else if (request instanceof HolidaySongListRequest) {
			// Holiday list requests share buildSceneListKey with getHolidayListKey, here using the
			// request's date as the scene id value.
			return buildSceneListKey(((HolidaySongListRequest) request).getDate());
		} else if (request instanceof IdValueRequest) {
			// This branch and the next pass a single id value to their builder instead of the
			// whole request.
			return getMusicInfoKey(((IdValueRequest) request).getValue());
		} else if (request instanceof ObjectIdRequest) {
			return getAlbumIdByMusicIdKey(((ObjectIdRequest) request).getObjectId());
		} else if (request instanceof MusicNewRequest) {
			return getNewMusicKey((MusicNewRequest) request);
		} else if (request instanceof TagRequest) {
			return getSongListByTagKey((TagRequest) request);
		} else if (request instanceof RecommendRequest) {
			return getCarRecInfoKey((RecommendRequest) request);
		} else if (request instanceof BillboardListRequest) {
			return getAllBandListKey((BillboardListRequest) request);
		} else if (request instanceof ItemIdRequest) {
			return getBandListInfoKey((ItemIdRequest) request);
		} else if (request instanceof RadioBroadcastRequest) {
			// The five zone request types map to fixed zone ids 161, 71, 160, 72 and 148 through
			// the zone wrappers.
			return getZone161Key((RadioBroadcastRequest) request);
		} else if (request instanceof ZoneMusicRadioMoreRequest) {
			return getZone71Key((ZoneMusicRadioMoreRequest) request);
		} else if (request instanceof RadioRequest2) {
			return getZone160Key((RadioRequest2) request);
		} else if (request instanceof ZoneAudioRadioMoreRequest) {
			return getZone72Key((ZoneAudioRadioMoreRequest) request);
		} else if (request instanceof ZoneRecommendRequest) {
			return getZone148Key((ZoneRecommendRequest) request);
		} else if (request instanceof PurchasedRequest) {
			return getPurchasedListKey((PurchasedRequest) request);
		} else if (request instanceof TextHolder) {
			return getHotKeyAssociationKey((TextHolder) request);
		} else if (request instanceof ClassifyRecommendRequest) {
			return getHomeClassifyListKey((ClassifyRecommendRequest) request);
		} else if (request instanceof ArtistListRequest2) {
			return getClassifyArtistListKey((ArtistListRequest2) request);
		} else if (request instanceof KeywordActionRequest) {
			return getSubscribeArtistKey((KeywordActionRequest) request);
		} else if (request instanceof PlaceholderRequest2) {
			return getSoundSceneListKey((PlaceholderRequest2) request);
		} else if (request instanceof DailyNewRequest) {
			return getDailyNewMusicKey((DailyNewRequest) request);
		} else if (request instanceof DailyDiscoveryRequest) {
			return getDailyDiscoveryMusicKey((DailyDiscoveryRequest) request);
		} else if (request instanceof DailyHotRequest) {
			return getDailyHotMusicKey((DailyHotRequest) request);
		} else if (request instanceof DailyReviewRequest) {
			return getDailyReviewMusicKey((DailyReviewRequest) request);
		} else if (request instanceof IdArrayHolder) {
			return getMoreAlbumInfoKey((IdArrayHolder) request);
		} else if (request instanceof PageRangeHolder) {
			return getZoneInfoByTagIdKey((PageRangeHolder) request);
		} else if (request instanceof FiveOneAlbumRequest) {
			return getFiveOneVoiceAlbumKey((FiveOneAlbumRequest) request);
		} else if (request instanceof AlbumDetailRequest) {
			return getFiveOneVoiceMusicKey((AlbumDetailRequest) request);
		} else if (request instanceof SimpleRequest) {
			// The request's content is not read. Every SimpleRequest maps to the same key for a
			// given stored uid and channel.
			return getStartUpConfigKey();
		}

		return null;
	}

	/**
	 * Constant key "scene/": every PlainEmptyRequest shares one entry.
	 */
	private static String getSceneKey(PlainEmptyRequest request) {
		StringBuilder buf = new StringBuilder("scene/");
		String key = buf.toString();
		KwLogger.info(TAG, "getSceneKey:" + key);
		return key;
	}

	/**
	 * The tagId and digest slots are filled from the holder's offset and limit, and the device id
	 * closes the key.
	 */
	private static String getZoneInfoByTagIdKey(PageRangeHolder request) {
		StringBuilder buf = new StringBuilder("modelContent_queryZoneInfoByTagId/");
		buf.append("tagId=").append(request.getOffset()).append("&");
		buf.append("digest=").append(request.getLimit()).append("&");
		buf.append("devId=").append(AppInfo2.getDeviceId());
		String key = buf.toString();
		KwLogger.info(TAG, "getZoneInfoByTagIdKey:" + key);
		return key;
	}

	/**
	 * The key is sceneList/ followed by the user parameters with source included. It therefore
	 * changes with login, device, version and channel.
	 */
	private static String getSoundSceneListKey(PlaceholderRequest2 request2) {
		UserInfoServiceHolder.getInstance().getUserInfo();
		StringBuilder builder = new StringBuilder("sceneList/");
		builder.append(buildUserParams(true));
		String key = builder.toString();
		KwLogger.info(TAG, "getSoundSceneListKey:" + key);
		return key;
	}

	/**
	 * Public, so other callers can build the same key. tagId is fixed at 171 and pn and rn are
	 * written as given. For example, appCode "/d", pn 1 and rn 20 give
	 * childrenSongList/appId=/d&tagId=171&pn=1&rn=20.
	 */
	public static String getChildrenSongListKey(String appCode, int pn, int rn) {
		StringBuilder buf = new StringBuilder("childrenSongList/");
		buf.append("appId=");
		buf.append(appCode);
		buf.append("&tagId=");
		buf.append(171);
		buf.append("&pn=");
		buf.append(pn);
		buf.append("&rn=");
		buf.append(rn);
		return buf.toString();
	}

	/**
	 * Shares the dailyNewSongs/ prefix with getDailyNewMusicKey but leaves out the channel. For
	 * the same pn the two give different keys: dailyNewSongs/pn=1 here versus
	 * dailyNewSongs/pn=1&channel=<channel> there.
	 */
	private static String getNewMusicKey(MusicNewRequest request) {
		StringBuilder buf = new StringBuilder("dailyNewSongs/");
		buf.append("pn=");
		buf.append(request.getPn());
		String key = buf.toString();
		KwLogger.info(TAG, "getFetchNewMusicKey:" + key);
		return key;
	}

	/**
	 * Constant key, giving one entry for the whole VIP zone category list.
	 */
	private static String getVipZoneCategoryKey(BlankRequest request) {
		StringBuilder buf = new StringBuilder("vipzone_category_list/");
		String key = buf.toString();
		KwLogger.info(TAG, "getVipZoneCategoryKey:" + key);
		return key;
	}

	/**
	 * The request's name fills the zone_id slot, and pn and rn page through it.
	 */
	private static String getVipSongListKey(VipSongListRequest request) {
		StringBuilder buf = new StringBuilder("vip_zone/");
		buf.append("zone_id=");
		buf.append(request.getName());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getVipSongListKey:" + key);
		return key;
	}

	/**
	 * Uses the request's rid as the scene id. The user and device parts are added by
	 * buildSceneListKey.
	 */
	public static String getHolidayListKey(QukuRequest request) {
		return buildSceneListKey(request.getRid());
	}

	/**
	 * Uses the same user parameters, with source, as the sound scene list, under the
	 * singerType_list/ prefix.
	 */
	private static String getClassifyArtistListKey(ArtistListRequest2 request) {
		StringBuilder buf = new StringBuilder("singerType_list/");
		buf.append(buildUserParams(true));
		String key = buf.toString();
		KwLogger.info(TAG, "getClassifyArtistListKey:" + key);
		return key;
	}

	/**
	 * For example, rn 10 and value 123 give similar_music/rn=10&id=123.
	 */
	private static String getSimilarSongKey(ValueHolder holder) {
		StringBuilder buf = new StringBuilder("similar_music/");
		buf.append("rn=");
		buf.append(holder.getRn());
		buf.append("&id=");
		buf.append(holder.getValue());
		String key = buf.toString();
		KwLogger.info(TAG, "getSimilarSongKey:" + key);
		return key;
	}

	/**
	 * Writes the id as MUSIC_<id> and adds fixed format and encoding parts. For example, 55 gives
	 * music_info/RID=MUSIC_55&rformat=json&encoding=utf8. Unlike most builders here, it does not
	 * log the key.
	 */
	private static String getMusicInfoKey(long sid) {
		StringBuilder buf = new StringBuilder("music_info/");
		String RID = "RID=MUSIC_" + sid;
		buf.append(RID);
		buf.append("&rformat=json" + "&encoding=utf8");
		return buf.toString();
	}

	/**
	 * Constant key covering the whole location list.
	 */
	private static String getFetchAllLocationKey() {
		StringBuilder buf = new StringBuilder("news_location/");
		String key= buf.toString();
		KwLogger.info(TAG, "getFetchAllLocationUrl:" + key);
		return key;
	}

	/**
	 * Ids are joined with commas and no trailing comma; for example, {3, 7, 9} gives
	 * query_music_all/ids=3,7,9. An empty array leaves only the prefix, so all empty requests
	 * share one entry. getSongIds must not return null, because its length is read first.
	 */
	private static String getMusicQualityKey(SongIdsRequest request) {
		StringBuilder buf = new StringBuilder("query_music_all/");
		StringBuilder temp = new StringBuilder();
		if (request.getSongIds().length > 0) {
			long[] ids = request.getSongIds();
			for (int i = 0; i < ids.length; i++) {
				// Every element except the last is followed by a comma.
				if (i < (ids.length - 1)) {
					temp.append(ids[i]);
					temp.append(",");
				} else {
					temp.append(ids[i]);
				}
			}
			buf.append("ids=");
			buf.append(temp);
		}
		String key= buf.toString();
		KwLogger.info(TAG, "getMusicQualityKey:" + key);
		return key;
	}

	/**
	 * Keyed by the music id plus the player name, apk name and app uid from AppInfo2.
	 */
	private static String getAlbumIdByMusicIdKey(long musicId) {
		StringBuilder buf = new StringBuilder(
				"albumIdByMusicId/");
		buf.append("type=get_jm_info_m");
		buf.append("&id=");
		buf.append(musicId);
		buf.append("&prod=");
		buf.append(AppInfo2.playerArName);
		buf.append("&source=");
		buf.append(AppInfo2.apkName);
		buf.append("&uid=");
		buf.append(AppInfo2.getAppUid());
		String key = buf.toString();
		KwLogger.info(TAG, "getAlbumIdByMusicId:" + key);
		return key;
	}

	/**
	 * One entry per song id, with no paging or user data.
	 */
	private static String getMusicLyricKey(LyricRequest request) {
		StringBuilder buf = new StringBuilder("get_lyric/");
		buf.append("id=");
		buf.append(request.getSongId());
		String key = buf.toString();
		KwLogger.info(TAG, "getMusicLyricKey:" + key);
		return key;
	}

	/**
	 * The uid is added only when a UserInfo exists and its status is LOGIN_STATUS_SUCCESS.
	 * Otherwise the key is the bare prefix, shared by every logged-out or failed-login case.
	 */
	private static String getPauseMusicKey(PlaceholderRequest request) {
		StringBuilder buf = new StringBuilder(
				"music_pause/");
		UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
		if (userInfo != null && userInfo.getLoginStatus() == UserInfo.LOGIN_STATUS_SUCCESS) {
			buf.append("uid=");
			buf.append(userInfo.getUid());
		}
		String key = buf.toString();
		KwLogger.info(TAG, "getPauseMusicKey:" + key);
		return key;
	}

	/**
	 * rn comes before pn in this key. Swapping the order would produce different keys and miss
	 * existing entries.
	 */
	private static String getHotKeyKey(EmptyCgiRequest request) {
		StringBuilder buf = new StringBuilder("hot_keyword/");
		buf.append("rn=");
		buf.append(request.getRn());
		buf.append("&pn=");
		buf.append(request.getPn());
		String key  = buf.toString();
		KwLogger.info(TAG, "getHotKeyKey:" + key);
		return key;
	}

	/**
	 * The holder's text goes into the key as is; no encoding step is applied here.
	 */
	private static String getHotKeyAssociationKey(TextHolder holder) {
		StringBuilder buf = new StringBuilder(
				"searchByKeyword/");
		buf.append("k=");
		buf.append(holder.getText());
		String key  = buf.toString();
		KwLogger.info(TAG, "getHotKeyAssociationKey:" + key);
		return key;
	}

	/**
	 * Keyed by paging only, so every RadioRequest with the same pn and rn shares an entry.
	 */
	private static String getRadioListKey(RadioRequest request) {
		StringBuilder buf = new StringBuilder("radio_list/"
				);
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key  = buf.toString();
		KwLogger.info(TAG, "getRadioListKey:" + key);
		return key;
	}

	/**
	 * Paging plus radio id. For example, pn 0, rn 30 and id 8 give radio_music/pn=0&rn=30&id=8.
	 */
	private static String getRadioMusicListKey(RadioMusicRequest request) {
		StringBuilder buf = new StringBuilder("radio_music/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&id=");
		buf.append(request.getRadioId());
		String key  = buf.toString();
		KwLogger.info(TAG, "getRadioMusicListKey:" + key);
		return key;
	}

	/**
	 * The purchased type's name leads the key, so getPurchasedType must return a non-null value.
	 */
	private static String getPurchasedListKey(PurchasedRequest request) {
		StringBuilder buf = new StringBuilder("shopping/");
		buf.append("pType=");
		buf.append(request.getPurchasedType().getName());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&pn=");
		buf.append(request.getPn());
		String key  = buf.toString();
		KwLogger.info(TAG, "getPurchasedListKey:" + key);
		return key;
	}

	/**
	 * The key, songName and artist slots are filled from getSinger, getAlbum and getKeyword2, in
	 * that order. The slot labels are fixed text, so only the values and their order decide a hit.
	 */
	private static String getSearchMusicKey(SearchAllRequest request) {
		StringBuilder buf = new StringBuilder("search_music/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&key=");
		buf.append(request.getSinger());
		buf.append("&songName=");
		buf.append(request.getAlbum());
		buf.append("&artist=");
		buf.append(request.getKeyword2());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchMusicKey:" + key);
		return key;
	}

	/**
	 * Album, song name and artist are appended as given. A null field becomes the text null, which
	 * still forms a usable key.
	 */
	private static String getSearchMusicAccurateKey(SearchMusicAccurateRequest request) {
		StringBuilder buf = new StringBuilder("search_music_accurate/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&album=");
		buf.append(request.getAlbum());
		buf.append("&songName=");
		buf.append(request.getSongName());
		buf.append("&artist=");
		buf.append(request.getArtist());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchMusicAccurateKey:" + key);
		return key;
	}

	/**
	 * The album and artist search keys follow this same paging-plus-text pattern; only the prefix
	 * differs.
	 */
	private static String getSearchAlbumByKey(AlbumSearchRequest request) {
		StringBuilder buf = new StringBuilder("search_album/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&key=");
		buf.append(request.getSearchText());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchAlbumByKey:" + key);
		return key;
	}

	private static String getSearchArtistByKey(ArtistSearchRequest request) {
		StringBuilder buf = new StringBuilder("search_artist/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&key=");
		buf.append(request.getSearchText());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchArtistByKey:" + key);
		return key;
	}

	/**
	 * The keyword comes from getKeyword3.
	 */
	private static String getSearchSongListByKey(SearchPlaylistRequest request) {
		StringBuilder buf = new StringBuilder("search_by_key/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&key=");
		buf.append(request.getKeyword3());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchSongListByKey:" + key);
		return key;
	}

	private static String getSearchRadioKey(SearchRadioRequest request) {
		StringBuilder buf = new StringBuilder("search_radio/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&key=");
		buf.append(request.getKeyword());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchRadioByKeyKey:" + key);
		return key;
	}

	/**
	 * One entry per tip text, without paging.
	 */
	private static String getSearchTipsKey(TextOnlyHolder holder) {
		StringBuilder buf = new StringBuilder("search_tip/");
		buf.append("k=");
		buf.append(holder.getText());
		String key  = buf.toString();
		KwLogger.info(TAG, "getSearchTipsKey:" + key);
		return key;
	}

	/**
	 * Uses the user parameters without source. Unlike the sceneList/ and singerType_list/ keys,
	 * this one does not change when the channel does.
	 */
	private static String getHomeClassifyListKey(ClassifyRecommendRequest request){
		StringBuilder buf = new StringBuilder("playlistInfo_list/");
		buf.append(buildUserParams(false));
		String key = buf.toString();
		KwLogger.info(TAG, "getHomeClassifyListKey:" + key);
		return key;
	}

	/**
	 * Five parts in a fixed order: pn, rn, artist id, name, and the request type written as sort.
	 */
	private static String getArtistMusicKey(ArtistSongsRequest request) {
		StringBuilder buf = new StringBuilder("artist_music/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&id=");
		buf.append(request.getArtistId());
		buf.append("&artist=");
		buf.append(request.getName());
		buf.append("&sort=");
		buf.append(request.getType());
		String key = buf.toString();
		KwLogger.info(TAG, "getArtistMusicKey:" + key);
		return key;
	}

	/**
	 * The id slot takes getName and the sort slot takes getArtist.
	 */
	private static String getArtistAlbumKey(AlbumArtistRequest request) {
		StringBuilder buf = new StringBuilder("artist_album/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&id=");
		buf.append(request.getName());
		buf.append("&sort=");
		buf.append(request.getArtist());
		String key = buf.toString();
		KwLogger.info(TAG,"getArtistAlbumKey:" + key);
		return key;
	}

	private static String getMoreArtistInfoKey(NameHolder holder) {
		StringBuilder buf = new StringBuilder("artist_info/");
		buf.append("id=");
		buf.append(holder.getName());
		String key = buf.toString();
		KwLogger.info(TAG,"getMoreArtistInfoKey:" + key);
		return key;
	}

	/**
	 * Uses the same comma join as getMusicQualityKey, but writes &ids= directly after the slash;
	 * for example, {1, 2} gives album_info/&ids=1,2. An empty array leaves only album_info/.
	 */
	private static String getMoreAlbumInfoKey(IdArrayHolder holder) {
		StringBuilder buf = new StringBuilder("album_info/");
		StringBuilder temp = new StringBuilder();
		if (holder.getIds().length > 0) {
			long[] ids = holder.getIds();
			for (int i = 0; i < ids.length; i++) {
				if (i < (ids.length - 1)) {
					temp.append(ids[i]);
					temp.append(",");
				} else {
					temp.append(ids[i]);
				}
			}
			buf.append("&ids=");
			buf.append(temp.toString());
		}
		String key = buf.toString();
		KwLogger.info(TAG, "getMoreAlbumInfoKey:" + key);
		return key;
	}

	/**
	 * Keyed by the request's song id, written as pid.
	 */
	private static String getMoreSongListInfoKey(SongIdRequest request) {
		StringBuilder buf = new StringBuilder(
				"get_playlist_by_pid/");
		buf.append("pid=");
		buf.append(request.getSongId());
		String key = buf.toString();
		KwLogger.info(TAG, "getMoreSongListInfoKey:" + key);
		return key;
	}

	/**
	 * Name and alias fill the category and prefix slots, followed by paging.
	 */
	private static String getArtistClassifyKey(ArtistListRequest request) {
		StringBuilder buf = new StringBuilder("artist_classify/");
		buf.append("category=");
		buf.append(request.getName());
		buf.append("&prefix=");
		buf.append(request.getAlias());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getAritsKey:" + key);
		return key;
	}

	private static String getAllBandListKey(BillboardListRequest request) {
		StringBuilder buf = new StringBuilder("allBangList/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getAllBandListKey:" + key);
		return key;
	}

	/**
	 * Constant key: one daily music entry whatever the request holds.
	 */
	private static String getDailyMusicKey(DailyRecommendRequest request) {
		StringBuilder buf = new StringBuilder(
				"dailyMusic/");
		String key = buf.toString();
		KwLogger.info(TAG, "getDailyMusicKey:" + key);
		return key;
	}

	/**
	 * The channel from AppInfo2 is part of the key, so switching channel starts a fresh entry.
	 */
	private static String getDailyNewMusicKey(DailyNewRequest request) {
		StringBuilder buf = new StringBuilder(
				"dailyNewSongs/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&channel=");
		buf.append(AppInfo2.channel);
		String key = buf.toString();
		KwLogger.info(TAG, "getDailyNewMusicKey:" + key);
		return key;
	}

	/**
	 * This builder and the next two follow the pn-plus-channel pattern of getDailyNewMusicKey,
	 * each under its own prefix.
	 */
	private static String getDailyDiscoveryMusicKey(DailyDiscoveryRequest request) {
		StringBuilder buf = new StringBuilder(
				"gxh_mc/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&channel=");
		buf.append(AppInfo2.channel);
		String key = buf.toString();
		KwLogger.info(TAG, "getDailyDiscoveryMusicKey:" + key);
		return key;
	}

	private static String getDailyHotMusicKey(DailyHotRequest request) {
		StringBuilder buf = new StringBuilder(
				"gxh_hot/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&channel=");
		buf.append(AppInfo2.channel);
		String key = buf.toString();
		KwLogger.info(TAG, "getDailyHotMusicKey:" + key);
		return key;
	}

	private static String getDailyReviewMusicKey(DailyReviewRequest request) {
		StringBuilder buf = new StringBuilder(
				"gxh_review/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&channel=");
		buf.append(AppInfo2.channel);
		String key = buf.toString();
		KwLogger.info(TAG, "getDailyReviewMusicKey:" + key);
		return key;
	}

	/**
	 * Fixed key with no slash and no parameters, shared by every PlainRequest.
	 */
	private static String getCategoriesMusicKey(PlainRequest request) {
		String key = "classify_tag";
		KwLogger.info(TAG, "getCategoriesMusicKey:" + key);
		return key;
	}


	private static String getSongListByTagKey(TagRequest request) {
		StringBuilder buf = new StringBuilder("get_playlist_by_tagId/");
		buf.append("tagId=");
		buf.append(request.getTagId());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getSongListByTagKey:" + key);
		return key;
	}

	/**
	 * v=2 is a fixed part of the key. Changing it would move all of these requests to new entries.
	 */
	private static String getRecommendAndHotSongListKey(SongListTypeRequest request) {
		StringBuilder buf = new StringBuilder("recommend/");
		buf.append("rn=");
		buf.append(request.getRn());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&sort=");
		buf.append(request.getType());
		buf.append("&v=");
		buf.append(2);
		String key = buf.toString();
		KwLogger.info(TAG, "getRecommendAndHotSongListKey:" + key);
		return key;
	}

	private static String getAlbumMusicKey(AlbumRequest request) {
		StringBuilder buf = new StringBuilder("album_music/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&id=");
		buf.append(request.getAlbumId());
		String key = buf.toString();
		KwLogger.info(TAG, "getAlbumMusicKey:" + key);
		return key;
	}

	/**
	 * filterType is part of the key, so the same playlist page with a different filter is cached
	 * separately.
	 */
	private static String getMusicBySongListIdKey(SongListRequest request) {
		StringBuilder buf = new StringBuilder("getMusicByPid/");
		buf.append("pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		buf.append("&pid=");
		buf.append(request.getSongListId());
		buf.append("&filterType=");
		buf.append(request.getFilterType());
		String key = buf.toString();
		KwLogger.info(TAG, "getFetchMusicBySongListIdKey:" + key);
		return key;
	}

	/**
	 * Keyed by item id plus paging, e.g. bang_list_info/id=4&pn=0&rn=30.
	 */
	private static String getBandListInfoKey(ItemIdRequest request) {
		StringBuilder buf = new StringBuilder("bang_list_info/");
		buf.append("id=");
		buf.append(request.getItemId());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getBandListInfoKey:" + key);
		return key;
	}

	/**
	 * The key starts bang_music/&id=, with an ampersand directly after the slash.
	 */
	private static String getBillboardMusicKey(BillboardRequest request) {
		StringBuilder buf = new StringBuilder("bang_music/");
		buf.append("&id=");
		buf.append(request.getBillboardId());
		buf.append("&pn=");
		buf.append(request.getPn());
		buf.append("&rn=");
		buf.append(request.getRn());
		String key = buf.toString();
		KwLogger.info(TAG, "getBillbroadMusicKey:" + key);
		return key;
	}

	/**
	 * The recId slot is filled from getCount, and the channel from AppInfo2 follows it.
	 */
	private static String getCarRecInfoKey(RecommendRequest request) {
		StringBuilder buf = new StringBuilder("carRec/");
		buf.append("recId=");
		buf.append(request.getCount());
		buf.append("&channel=");
		buf.append(AppInfo2.channel);
		String key = buf.toString();
		KwLogger.info(TAG, "getCarRecInfoKey:" + key);
		return key;
	}

	/**
	 * Uses the same comma join as the other id lists. An empty array leaves only bang_list/.
	 */
	private static String getBillboardListKey(BillboardIdsRequest request) {
		StringBuilder buf = new StringBuilder("bang_list/");
		StringBuilder temp = new StringBuilder();

		if (request.getIds().length > 0) {
			long[] ids = request.getIds();
			for (int i = 0; i < ids.length; i++) {
				if (i < (ids.length - 1)) {
					temp.append(ids[i]);
					temp.append(",");
				} else {
					temp.append(ids[i]);
				}
			}
			buf.append("&ids=");
			buf.append(temp.toString());
		}
		String key = buf.toString();
		KwLogger.info(TAG, "getBillbroadListKey:" + key);
		return key;
	}

	/**
	 * Places the current user's session id between the id and op parts. The UserInfo from the
	 * holder is read without a check, so it must not be null.
	 */
	private static String getSubscribeArtistKey(KeywordActionRequest request) {
		StringBuilder buf = new StringBuilder(
				"artist_subscribeArtist/");
		UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
		buf.append("id=");
		buf.append(request.getKeyword());
		buf.append("&sid=");
		buf.append(userInfo.getSid());
		buf.append("&");
		buf.append("op=");
		buf.append(request.getActionName());
		String key = buf.toString();
		KwLogger.info(TAG, "getSubscribeArtistKey:" + key);
		return key;
	}

	/**
	 * Each id is added only when it is positive. firstId has no leading &, but lastId does. So
	 * firstId 0 with lastId 5 gives video_feed/&lastId=5, and both 0 gives the bare prefix.
	 */
	private static String getVideoFeedKey(FmSimpleRequest request) {
		StringBuilder buf = new StringBuilder("video_feed/");
		long firstId = request.getFirstId();
		if (firstId > 0) {
			buf.append("firstId=").append(firstId);
		}
		if (request.getLastId() > 0) {
			buf.append("&lastId=").append(request.getLastId());
		}
		return buf.toString();
	}

	/**
	 * All four parts are always written, whatever their values.
	 */
	private static String getVideoSearchKey(FmIdRequest requst) {
		StringBuilder builder = new StringBuilder("video_search/")
				.append("key=").append(requst.getKeyword()).append("&")
				.append("pn=").append(requst.getPn()).append("&")
				.append("rn=").append(requst.getRn()).append("&")
				.append("all=").append(requst.getAll());
		return builder.toString();
	}

	/**
	 * A music id of zero or less leaves just the prefix, so all such requests share one entry.
	 */
	private static String getVideoByMusicIdKey(FmTypedRequest request) {
		StringBuilder builder = new StringBuilder("video_mvListByMid/");
		long id = request.getMusicId();
		if (id > 0) {
			builder.append("mid=").append(id);
		}
		KwLogger.info(TAG, "getVideoByMusicIdKey:" + builder.toString());
		return builder.toString();
	}

	/**
	 * Shares the video_mvListByMid/ prefix with getVideoByMusicIdKey, but its mvId and rate parts
	 * keep the two key sets apart.
	 */
	private static String getVideoMvListKey(FmCategorizedRequest request) {
		StringBuilder builder = new StringBuilder("video_mvListByMid/")
				.append("mvId=").append(request.getMvId()).append("&")
				.append("rate=").append(request.getRate());
		return builder.toString();
	}

	/**
	 * Constant key for the whole category list.
	 */
	private static String getFmCategoryKey() {
		StringBuilder builder = new StringBuilder("news_category/");
		String fmCategoryUrl = builder.toString();
		KwLogger.info(TAG, "getFmCategoryUrl:" + fmCategoryUrl);
		return fmCategoryUrl;
	}

	/**
	 * One entry per category id, e.g. news_categoryNews/categoryId=3.
	 */
	private static String getFmByCategoryKey(FmByCategoryRequest request) {
		StringBuilder builder = new StringBuilder("news_categoryNews/")
				.append("categoryId=").append(request.getCategoryId());
		String fmByCategoryUrl = builder.toString();
		KwLogger.info(TAG, "getFmByCategoryUrl:" + fmByCategoryUrl);
		return fmByCategoryUrl;
	}

	/**
	 * One entry per location id, e.g. news_locationNews/locationId=12.
	 */
	private static String getFmByLocationKey(FmByLocationRequest request) {
		StringBuilder builder = new StringBuilder("news_locationNews/")
				.append("locationId=").append(request.getLocationId());
		String FmByLocationUrl = builder.toString();
		KwLogger.info(TAG, "getFetchFmByLocationUrl:" + FmByLocationUrl);
		return FmByLocationUrl;
	}

	/**
	 * Reads uid and sid from the current UserInfo, which must be non-null. It then adds the scene
	 * id, device id, version, a fixed corp value and the channel from AppConfig. For example, rid
	 * 5 gives
	 * scene_list/loginUid=<uid>&loginSid=<sid>&sceneId=5&user=<device>&prod=<version>&corp=…&source=<channel>.
	 */
	private static String buildSceneListKey(long rid) {
		StringBuilder buf = new StringBuilder("scene_list/");
		UserInfo userInfo = UserInfoServiceHolder.getInstance().getUserInfo();
		buf.append("loginUid=");
		buf.append(userInfo.getUid());
		buf.append("&");
		buf.append("loginSid=");
		buf.append(userInfo.getSid());
		buf.append("&");
		buf.append("sceneId=");
		buf.append(rid);
		buf.append("&");
		buf.append("user=");
		buf.append(AppInfo2.getDeviceId());
		buf.append("&");
		buf.append("prod=");
		buf.append(AppInfo2.versionName);
		buf.append("&corp=");
		buf.append("examplecorp");
		buf.append("&source=");
		buf.append(AppConfig.getChannelName());
		KwLogger.info("holiday", "holiday data = " + buf);
		return buf.toString();
	}

	//拼装通用的参数
	private static String buildUserParams(boolean source) {
		// Shared tail for several keys: uid, sid, device id and version, plus source set to the
		// channel only when source is true. It has no leading separator, so callers append it
		// directly after their prefix slash. UserInfoHelper must return a non-null UserInfo.
		StringBuilder buf = new StringBuilder();
		UserInfo userInfo = UserInfoHelper.getUserInfo();
		buf.append("loginUid=");
		buf.append(userInfo.getUid());
		buf.append("&");
		buf.append("loginSid=");
		buf.append(userInfo.getSid());
		buf.append("&");
		buf.append("user=");
		buf.append(AppInfo2.getDeviceId());
		buf.append("&");
		buf.append("prod=");
		buf.append(AppInfo2.versionName);
		if (source) {
			buf.append("&");
			buf.append("source=");
			buf.append(AppInfo2.channel);
		}
		return buf.toString();
	}
}
