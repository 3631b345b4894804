package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import openbean.AlbumPayInfo;
import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import app.request.BookChargeRequest;
import adevent.AdEventBuilder;
import app.core.ServiceLocator;
import app.core.ToastHelper;
import app.hooks.CustomizerHolder;
import h5.PayCallback;
import webcache.H5CacheManager;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.AdManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.tingshu.fragment.TingShuClassifyFragment;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper2;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpUtils {
    /**
     * Starts true. Only jumpToAlbumBuy (set to its autoPlay) and checkCurrentAlbumPay (set to
     * true) write it. Methods that take a parameter of the same name shadow this field, so an
     * unqualified autoPlayOnReturn inside them means the parameter, not this flag.
     */
    public static boolean autoPlayOnReturn = true;
    /**
     * Written before a pay page opens. jumpToVipPay, jumpToCarVipPay and jumpToSuperVipPay copy
     * their autoPlayOnReturn argument here, jumpToAlbumBuy copies autoPlay, and openRecordStore
     * and openWebPayPage set false. jumpToSuperVipPayWithSource, openWebPay and jumpToFreeModePay
     * leave it as it was.
     */
    public static boolean returnFromPay = false;

    /**
     * Elapsed-realtime milliseconds of the first background retry in showPayVipDialog. Zero means
     * no retry has stamped it yet, and showPayVipDialog resets it to zero on every call so each
     * wait window starts fresh.
     */
    private static long lastVipTipTime;

    /**
     * A null context is ignored; otherwise exiting is delegated to CustomizerHolder.customizer.
     */
    public static void closeApp(Context context) {
        if (context != null) {
            CustomizerHolder.customizer.exitApp(context);
        }
    }

    /**
     * Builds a home-category MAIN intent and resolves it against the application's PackageManager
     * rather than the given context. When it resolves, the intent is pinned to the resolved
     * package and started from the given context. FLAG_ACTIVITY_NEW_TASK is required by Android
     * when that context is not an Activity. Any exception is logged and reported with a short
     * toast, so the caller never sees it.
     */
    public static void jumpToLauncher(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With MATCH_DEFAULT_ONLY, resolveActivity returns null when no default-category home
            // activity resolves. That case only logs at debug level and shows no toast.
            ResolveInfo resolveInfo = KwApp.getInstance3().getApplicationContext().getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                String launcherPakcageName = resolveInfo.activityInfo.packageName;
                // An empty package name leaves the intent unpinned, and it is still started below.
                if (!TextUtils.isEmpty(launcherPakcageName)) {
                    intent.setPackage(launcherPakcageName);
                }
                context.startActivity(intent);
            } else {
                KwLogger.debug("JumpUtils", "jump to launcher failed: resolve intent null");
            }
        } catch (Exception e) {
            KwLogger.error("JumpUtils", "jump to launcher failed:" + e.getMessage());
            ToastHelper.showShortToast("跳转到系统桌面失败");
        }
    }

    /**
     * Shares HiResAlbumFragment and its content address with openHiResSongSheet. The two differ
     * only in the KEY_TYPE value ("13" here, "8" there) and the page name. A null uri becomes an
     * empty keySchemeUrl, as in every open* builder below.
     */
    private static boolean openHiResAlbum(Uri uri) {
        Map<String, String> map = new HashMap<>(3);
        map.put(HiResAlbumFragment.KEY_TYPE, "13");
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes专辑");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                HiResAlbumFragment.class, "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment", new JSONObject(map).toString()));
    }

    private static boolean openHiResMusic(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes歌曲");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                HiResMusicFragment.class, "content://cn.zenrevik.kwmusiccar.hiResMusicFragment", new JSONObject(map).toString()));
    }

    private static boolean openHiResSongSheet(Uri uri) {
        Map<String, String> map = new HashMap<>(3);
        map.put(HiResAlbumFragment.KEY_TYPE, "8");
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes歌单");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                HiResAlbumFragment.class, "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment", new JSONObject(map).toString()));
    }

    private static boolean openHiResZone(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        // The page name comes from a string resource, so it follows the device locale, unlike the
        // literal names in the sibling builders.
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.home_hires_title));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                HiResZoneFragment.class, "content://cn.zenrevik.kwmusiccar.hiResFragment", new JSONObject(map).toString()));
    }

    /**
     * Maps sub-tab 0 to the HiRes album list, 1 to the HiRes song sheet and 2 to HiRes songs. Any
     * other value, for example 3 or -1, returns false without navigating.
     */
    public static boolean openHiResPage(Uri uri, int hiResSubTab) {
        switch (hiResSubTab) {
            case 0:
                return openHiResAlbum(uri);
            case 1:
                return openHiResSongSheet(uri);
            case 2:
                return openHiResMusic(uri);
            default:
                return false;
        }
    }

    /**
     * Numbers are stringified with "" + value, so index 2 is stored as "2" under
     * LaunchCounter.TAB_INDEX_KEY; the fragment receives strings only.
     */
    public static boolean openLocalMusic(Uri uri, long index) {
        Map<String, String> map = new HashMap<>(3);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "本地音乐");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                LocalHomeFragment.class, "content://cn.zenrevik.kwmusiccar.LocalHomeFragment", new JSONObject(map).toString()));
    }

    /**
     * Every argument travels as a string: albumId 42, autoPlay true and pos -1 give "42", "true"
     * and "-1", and the page name becomes "专辑_42".
     */
    public static boolean openAlbumMusic(Uri uri, long albumId, boolean autoPlay, int pos) {
        Map<String, String> map = new HashMap<>(5);
        map.put("key_album_id", "" + albumId);
        map.put("key_album_autoplay", "" + autoPlay);
        map.put("key_play_pos", "" + pos);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "专辑_" + albumId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                AlbumMusicFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment",
                new JSONObject(map).toString()));
    }

    /**
     * The MV id is stored under key_video_id and appended to the page name, e.g. id 7 gives
     * "MV_7".
     */
    public static boolean openMv(Uri uri, long mvId) {
        Map<String, String> map = new HashMap<>(3);
        map.put("key_video_id", "" + mvId);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "MV_" + mvId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                MvFragment.class, "content://cn.zenrevik.kwmusiccar.ui.mv.MvFragment", new JSONObject(map).toString()));
    }

    /**
     * setNeedLogin(true) marks this jump as login-gated; openMyCollection is the only other
     * builder here that sets it.
     */
    public static boolean openMyPlaylist(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "我的歌单");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                MyMusicListFragment.class, "content://cn.zenrevik.kwmusiccar.myMusicListFragment", new JSONObject(map).toString()).setNeedLogin(true));
    }

    /**
     * ids and schemePath are stored exactly as given. The page name comes from the lyric_page_name
     * resource.
     */
    public static boolean openNowPlaying(Uri uri, String ids, boolean autoPlay, String schemePath) {
        Map<String, String> map = new HashMap<>(5);
        map.put("key_ids", ids);
        map.put("key_autoplay", "" + autoPlay);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", schemePath);
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.lyric_page_name));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                NowPlayingFragment.class, "content://cn.zenrevik.kwmusiccar.nowPlayingFrg", new JSONObject(map).toString()));
    }

    public static boolean openRadioMusic(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "听吧精选音乐");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                RadioMusicFragment.class, "content://cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Opens the recent-play page with no uri, tab 0 and the root path from SourceType.
     */
    public static boolean openRecentPlayDefault() {
        return openRecentPlay(null, 0, SourceType.getRootPath());
    }

    /**
     * The tab index and schemePath are both forwarded to RecentListFragment through the JSON
     * arguments.
     */
    public static boolean openRecentPlay(Uri uri, long index, String schemePath) {
        Map<String, String> map = new HashMap<>(4);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", schemePath);
        map.put("keyPageName", "最近播放");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                RecentListFragment.class, "content://cn.zenrevik.kwmusiccar.RecentListFragment", new JSONObject(map).toString()));
    }

    /**
     * The tag is used twice, as key_tag and as the page-name suffix; tag "jazz" gives "推荐歌单_jazz".
     */
    public static boolean openRecommend(Uri uri, String tag) {
        Map<String, String> map = new HashMap<>(3);
        map.put("key_tag", tag);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "推荐歌单_" + tag);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                RecommendFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment", new JSONObject(map).toString()));
    }

    /**
     * schemePath is forwarded as keySchemePath; the page name comes from the title_relax resource.
     */
    public static boolean openRelax(Uri uri, String schemePath) {
        Map<String, String> map = new HashMap<>(3);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getResources().getString(R.string.title_relax));
        map.put("keySchemePath", schemePath);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                RelaxFragment.class, "content://cn.zenrevik.kwmusiccar.relaxFragment", new JSONObject(map).toString()));
    }

    /**
     * Does nothing for a null activity. Otherwise it builds the address from
     * ApiUrls.cashTabPopUrl() tagged with from, and copies the autoPlayOnReturn parameter into
     * returnFromPay; the shadowed static autoPlayOnReturn is not touched. It registers the
     * finishType observer through refreshVipInfo and then opens the translucent pay page as
     * "car_vip".
     */
    public static void jumpToVipPay(Activity activity, int superContentTryEndPauseTime, String from, boolean autoPlayOnReturn) {
        if (activity == null) {
            return;
        }
        String urlWithRecognition = H5CacheManager.instance.buildUrl(ApiUrls.cashTabPopUrl(), from);
        // The flag and the observer are set up before startActivity, so both are in place before
        // the pay page can report a result.
        returnFromPay = autoPlayOnReturn;
        refreshVipInfo();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "car_vip");
        // show_time is added only for positive values, so 0 or a negative time leaves the extra
        // absent rather than zero.
        if (superContentTryEndPauseTime > 0) {
            intent.putExtra("show_time", superContentTryEndPauseTime);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens search with an empty keyword, tab index -1, no automatic search and the root scheme
     * path.
     */
    public static boolean openSearchDefault() {
        return openSearchWithKeyword(null, "", -1, false, SourceType.getRootPath());
    }

    /**
     * The page name is the search_page_name resource, plus "_" and the keyword when the keyword is
     * non-empty. Keyword "abc" gives "<name>_abc"; null or "" gives the bare name, since
     * TextUtils.isEmpty treats both as empty. autoSearch is stored under key_autoS_play.
     */
    public static boolean openSearchWithKeyword(Uri uri, String keyword, int index, boolean autoSearch, String schemePath) {
        Map<String, String> map = new HashMap<>(6);
        map.put("key", keyword);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("key_autoS_play", "" + autoSearch);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", schemePath);
        String pageName = KwApp.getInstance3().getString(R.string.search_page_name);
        if (!TextUtils.isEmpty(keyword)) {
            pageName += "_" + keyword;
        }
        map.put("keyPageName", pageName);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                SearchFragment.class, "content://cn.zenrevik.kwmusiccar.searchFragment", new JSONObject(map).toString()));
    }

    /**
     * Convenience overload: no uri, tab -1, and the root scheme path from SourceType.
     */
    public static boolean openSearchWithKeyword(String keyword, boolean autoSearch) {
        String searchPath = SourceType.getRootPath();
        return openSearchWithKeyword(null, keyword, -1, autoSearch, searchPath);
    }

    /**
     * Opens the skin picker with only the scheme URL and a literal page name.
     */
    public static boolean openSkinPicker(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "皮肤");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                SkinPickerFragment.class, "content://cn.zenrevik.kwmusiccar.skinPickerFragment", new JSONObject(map).toString()));
    }

    /**
     * The id, autoplay flag and start position are stringified, as in openAlbumMusic; id 9 gives
     * the page name "歌单_9".
     */
    public static boolean openSongListDetail(Uri uri, long id, boolean autoPlay, int pos) {
        Map<String, String> map = new HashMap<>(5);
        map.put("key_songlist_id", "" + id);
        map.put("key_autoS_play", "" + autoPlay);
        map.put("key_play_pos", "" + pos);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "歌单_" + id);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                SongListDetailFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment",
                new JSONObject(map).toString()));
    }

    /**
     * tagId goes under key_id, and title is used both as key_title and as the page-name suffix.
     */
    public static boolean openSongSheet(Uri uri, long tagId, String title) {
        Map<String, String> map = new HashMap<>(4);
        map.put("key_id", "" + tagId);
        map.put("key_title", title);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "分类歌单列表页_" + title);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                SongSheetFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Forwards schemePath like openRelax, with a literal page name.
     */
    public static boolean openSoundEffect(Uri uri, String schemePath) {
        Map<String, String> map = new HashMap<>(3);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "音效");
        map.put("keySchemePath", schemePath);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                SoundEffectFragment.class, "content://cn.zenrevik.kwmusiccar.soundEffectFragment",
                new JSONObject(map).toString()));
    }

    /**
     * The page name joins both ids: classifyId 5 and subClassifyId "12" give "听书分类_5_12". A null
     * subClassifyId is concatenated as "null".
     */
    public static boolean openTingShuClassify(Uri uri, long classifyId, String subClassifyId) {
        Map<String, String> map = new HashMap<>(4);
        map.put("key_classify_id", String.valueOf(classifyId));
        map.put("key_sub_classify_id", subClassifyId);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "听书分类_" + classifyId + "_" + subClassifyId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                TingShuClassifyFragment.class, "content://cn.zenrevik.kwmusiccar.TingShuClassifyFragment",
                new JSONObject(map).toString()));
    }

    /**
     * The album id is stored under "album_id", not the "key_album_id" key used by openAlbumMusic,
     * so each fragment reads its own key.
     */
    public static boolean openTingShuAlbum(Uri uri, long albumId, boolean autoPlay, int pos) {
        Map<String, String> map = new HashMap<>(5);
        map.put("album_id", "" + albumId);
        map.put("key_autoS_play", "" + autoPlay);
        map.put("key_play_pos", "" + pos);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "长音频专辑_" + albumId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                TingShuAlbumDetailFragment.class, "content://cn.zenrevik.kwmusiccar.TsAlbumDetailFrg",
                new JSONObject(map).toString()));
    }

    /**
     * Same flow as jumpToVipPay, but the caller may supply the pay address. It never adds
     * show_time.
     */
    public static void jumpToCarVipPay(Activity activity, String payUrl, String from, boolean autoPlayOnReturn) {
        if (activity == null) {
            return;
        }
        StringBuilder urlToLoad = new StringBuilder();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to
        // ApiUrls.cashTabPopUrl().
        if (TextUtils.isEmpty(payUrl)) {
            urlToLoad.append(ApiUrls.cashTabPopUrl());
        } else {
            urlToLoad.append(payUrl);
        }
        String urlWithRecognition = H5CacheManager.instance.buildUrl(urlToLoad.toString(), from);
        returnFromPay = autoPlayOnReturn;
        refreshVipInfo();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "car_vip");
        activity.startActivity(intent);
    }

    /**
     * The page name is read from the home_vinyl_music_title resource.
     */
    public static boolean openVinylMusic(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.home_vinyl_music_title));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                VinylFragment.class, "content://cn.zenrevik.kwmusiccar.vinylFragment", new JSONObject(map).toString()));
    }

    /**
     * Private; reached only through openHomeZhenxuanPage case 3.
     */
    private static boolean openVipSongList(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.home_songlist_title));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                VipSongListFragment.class, "content://cn.zenrevik.kwmusiccar.vipSongListFragment", new JSONObject(map).toString()));
    }

    /**
     * Despite the parameter name, the value picks among four pages: 0 vinyl, 1 five-one albums, 2
     * HiRes zone, 3 VIP song list. Any other value returns false.
     */
    public static boolean openHomeZhenxuanPage(Uri uri, int hiResSubTab) {
        switch (hiResSubTab) {
            case 0:
                return openVinylMusic(uri);
            case 1:
                return openFiveOneAlbum(uri);
            case 2:
                return openHiResZone(uri);
            case 3:
                return openVipSongList(uri);
            default:
                return false;
        }
    }

    /**
     * Opens the plain WebPayActivity from the activity returned by MainActivity.M(), and does
     * nothing if that is null. It sets no pay_vip_type, registers no observer and leaves
     * returnFromPay unchanged.
     */
    public static void openWebPay(String url) {
        Activity activity = MainActivity.M();
        if (null != activity) {
            Intent intent = new Intent(activity, WebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    }

    /**
     * The billboard id is stored under "billboardId", and the page name becomes "榜单_" plus the id.
     */
    public static boolean openBillboardDetail(Uri uri, long billboardId, boolean autoPlay, int pos) {
        Map<String, String> map = new HashMap<>(5);
        map.put("billboardId", "" + billboardId);
        map.put("key_autoS_play", "" + autoPlay);
        map.put("key_play_pos", "" + pos);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "榜单_" + billboardId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                BillBoardDetailFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment",
                new JSONObject(map).toString()));
    }

    /**
     * User-initiated purchase: autoPlay false, so jumpToAlbumBuy clears both static flags, with
     * source "digitalalbum_user".
     */
    public static void buyDigitalAlbum(Activity activity, AlbumInfo albumInfo) {
        jumpToAlbumBuy(activity, albumInfo, false, "digitalalbum_user");
    }

    /**
     * Returns at once when MainActivity.M() is null or music is null. Otherwise it fetches album
     * info by music.albumId, then that album's pay info, and hands both to handleAlbumPayInfo. The
     * callbacks run later, which is why handleAlbumPayInfo checks the activity again.
     */
    public static void checkMusicAlbumPay(Music music, final boolean autoPlayOnReturn) {
        if (MainActivity.M() == null) {
            return;
        }

        if (music != null) {
            OpenApi.fetchAlbumInfo(music.albumId, new DataCallback<AlbumInfo>() {
                @Override
                public void deliver(ApiResult<AlbumInfo> albumResult) {
                    // A null album result ends the chain silently; no error is shown.
                    if (albumResult.getData() != null) {
                        OpenApi.fetchAlbumPayInfo(albumResult.getData(), new DataCallback<AlbumPayInfo>() {
                            @Override
                            public void deliver(ApiResult<AlbumPayInfo> payInfoResult) {
                                // Likewise, missing pay info stops here without any message.
                                if (payInfoResult.getData() != null) {
                                    handleAlbumPayInfo(albumResult.getData(), payInfoResult.getData(), autoPlayOnReturn);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The digital-album pay switch is checked first. When it is off, a toast shows even if
     * activity is null. albumInfo must be non-null past the activity check, because its id is read
     * to build the address. Both static flags take autoPlay before the translucent page opens as
     * "pay_album".
     */
    public static void jumpToAlbumBuy(Activity activity, AlbumInfo albumInfo, boolean autoPlay, String from) {
        if (!PaySwitchUtil.getInstance().isPayContentDigestAlbumSwitch()) {
            ToastUtil.showOnMain(
                    KwApp.getInstance3()
                            .getResources()
                            .getString(R.string.tips_need_buy_alum));
            return;
        }

        if (activity == null) {
            return;
        }
        StringBuilder payUrl = new StringBuilder();
        // AppConfig.isTestEnvironment() selects the test host or the production host. The album id
        // is appended as the id query, e.g. id 1001 gives "...buyAlbum.html?id=1001".
        if (AppConfig.isTestEnvironment()) {
            payUrl.append("https://h5-test.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        } else {
            payUrl.append("https://h5.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        }
        String urlWithRecognition = H5CacheManager.instance.buildUrl(payUrl.toString(), from);
        JumpUtils.autoPlayOnReturn = autoPlay;
        JumpUtils.returnFromPay = autoPlay;
        refreshVipInfo();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "pay_album");
        activity.startActivity(intent);
    }

    /**
     * Same chain as checkMusicAlbumPay, but for the track returned by
     * ServiceLocator.getPlayer().getNowPlayMusic(). The autoPlayOnReturn parameter is only passed
     * through to handleAlbumPayInfo.
     */
    public static void checkCurrentAlbumPay(final boolean autoPlayOnReturn) {
        if (MainActivity.M() == null) {
            return;
        }
        // The static flag is forced to true before it is known whether a track is playing, so it
        // stays true even when nothing is fetched.
        JumpUtils.autoPlayOnReturn = true;
        Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        if (curMusic != null) {
            OpenApi.fetchAlbumInfo(
                    curMusic.albumId,
                    new DataCallback<AlbumInfo>() {
                        @Override
                        public void deliver(ApiResult<AlbumInfo> albumResult) {
                            if (albumResult.getData() != null) {
                                OpenApi.fetchAlbumPayInfo(albumResult.getData(), new DataCallback<AlbumPayInfo>() {
                                    @Override
                                    public void deliver(ApiResult<AlbumPayInfo> payInfoResult) {
                                        if (payInfoResult.getData() != null) {
                                            handleAlbumPayInfo(albumResult.getData(), payInfoResult.getData(), autoPlayOnReturn);
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Applies the same rule as the super-VIP branch of handleAlbumPayInfo. A free-no-pause user
     * with a positive audition limit goes through showPayVipDialog. Everyone else goes straight to
     * super-VIP pay with source "svipcontent_vipaudiobook_play".
     */
    public static void jumpToVipAudiobook(
            Activity activity,
            boolean autoPlayOnReturn) {
        boolean isFreeNoPauseUser = ServiceLocator.getPlayer().isFreeNoPauseUser();
        int freeDur = PaySwitchUtil.getInstance().getAuditionLimit();
        if (isFreeNoPauseUser && freeDur > 0) {
            showPayVipDialog(autoPlayOnReturn);
        } else {
            jumpToVipPayWithSource(activity, "svipcontent_vipaudiobook_play", autoPlayOnReturn);
        }
    }

    /**
     * music must be non-null, because albumId is read before any check. The album id from the
     * fetched album info is sent to BookApi.getBookCharge. In its callback, the activity is looked
     * up when the result arrives, and only a non-null bookChargeInfo leads anywhere.
     */
    public static void checkBookCharge(final Music music) {
        OpenApi.fetchAlbumInfo(music.albumId, new DataCallback<AlbumInfo>() {
            @Override
            public void deliver(ApiResult<AlbumInfo> albumResult) {
                if (albumResult.getData() != null) {
                    BookChargeRequest bookChargeRequest = new BookChargeRequest();
                    bookChargeRequest.setAlbumId(albumResult.getData().getId());
                    BookApi.getBookCharge(
                            bookChargeRequest,
                            new ResultCallback<BookChargeInfo>() {
                                @Override
                                public void onResult(
                                        ApiError apiError,
                                        BookChargeInfo bookChargeInfo) {
                                    final MainActivity activity = MainActivity.M();
                                    if (activity == null) {
                                        return;
                                    }
                                    if (bookChargeInfo != null) {
                                        // A VIP book goes to the VIP flow only while the audiobook
                                        // pay switch is on. Otherwise, including for non-VIP
                                        // books, the user sees the tips_need_buy_book toast.
                                        if (bookChargeInfo.isVIP && PaySwitchUtil.getInstance().isPayContentAudiobookSwitch()) {
                                            JumpUtils.jumpToVipAudiobook(
                                                    activity,
                                                    true);
                                        } else {
                                            ToastUtil.showOnMain(
                                                    activity
                                                            .getResources()
                                                            .getString(R.string.tips_need_buy_book));
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Does nothing for a null activity. The test environment builds the address from
     * HttpUtil.getScheme() plus the test host; otherwise it uses ApiUrls.h5BaseBuilder(). It opens
     * WebPayActivity without refreshVipInfo, and returnFromPay is cleared.
     */
    public static void openRecordStore(Activity activity) {
        if (activity == null) {
            return;
        }
        StringBuilder payUrl = new StringBuilder();
        if (AppConfig.isTestEnvironment()) {
            payUrl.append(HttpUtil.getScheme())
                    .append("h5-test.music.example/apps/vipforcarplayv2/recordStore.html");
        } else {
            payUrl
                    .append(ApiUrls.h5BaseBuilder())
                    .append("/apps/vipforcarplayv2/recordStore.html");
        }
        // append(1) writes the digit, so both branches end in "?fromPage=1".
        payUrl.append("?fromPage=").append(1);
        String urlWithRecognition = H5CacheManager.instance.buildUrl(payUrl.toString(), "");
        returnFromPay = false;
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * The about page is CheckUpdateFragment, with a literal page name.
     */
    public static boolean openAboutUs(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "关于我们");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                CheckUpdateFragment.class, "content://cn.zenrevik.kwmusiccar.checkUpdateFragment", new JSONObject(map).toString()));
    }

    /**
     * Same shape as jumpToVipPay, but with ApiUrls.payPopupUrl() and pay_vip_type "super_vip".
     * jumpToVipPayWithSource calls it with time 0, so no show_time is set, and showPayVipDialog
     * calls it with its capped showSuperTime.
     */
    public static void jumpToSuperVipPay(Activity activity, int superContentTryEndPauseTime, String from, boolean autoPlayOnReturn) {
        if (activity == null) {
            return;
        }
        String urlWithRecognition = H5CacheManager.instance.buildUrl(ApiUrls.payPopupUrl(), from);
        returnFromPay = autoPlayOnReturn;
        refreshVipInfo();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "super_vip");
        if (superContentTryEndPauseTime > 0) {
            intent.putExtra("show_time", superContentTryEndPauseTime);
        }
        activity.startActivity(intent);
    }

    /**
     * The artist id is stored under "artistId", and the page name becomes "歌手_" plus the id.
     */
    public static boolean openArtistMusic(Uri uri, long artistId, boolean autoPlay, int pos) {
        Map<String, String> map = new HashMap<>(5);
        map.put("artistId", "" + artistId);
        map.put("key_autoS_play", "" + autoPlay);
        map.put("key_play_pos", "" + pos);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "歌手_" + artistId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                ArtistMusicFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment", new JSONObject(map).toString()));
    }

    /**
     * Routes to the super-VIP page with time 0, so no show_time extra is sent.
     */
    public static void jumpToVipPayWithSource(Activity activity, String from, boolean autoPlayOnReturn) {
        jumpToSuperVipPay(activity, 0, from, autoPlayOnReturn);
    }

    /**
     * The page name comes from the text_artist resource.
     */
    public static boolean openArtist(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.text_artist));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                ArtistFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Final step of both album-pay chains. With no activity it logs and stops. Super-VIP content
     * follows the free-no-pause rule shared with jumpToVipAudiobook. Any other content opens the
     * album purchase with autoPlay fixed to true, so in that branch both static flags end up true
     * whatever autoPlayOnReturn was.
     */
    private static void handleAlbumPayInfo(AlbumInfo albumInfo, AlbumPayInfo albumPayInfo, boolean autoPlayOnReturn) {
        MainActivity activity = MainActivity.M();
        if (null == activity) {
            KwLogger.error("JumpUtils", "parseAlbumPayInfo activity is null");
            return;
        }
        if (albumPayInfo != null) {
            if (albumPayInfo.isSuperVipContent()) {
                boolean isFreeNoPauseUser = ServiceLocator.getPlayer().isFreeNoPauseUser();
                int freeDur = PaySwitchUtil.getInstance().getAuditionLimit();
                // The dialog route is taken only when both conditions hold; an audition limit of 0
                // sends even a free-no-pause user to the immediate pay page.
                if (isFreeNoPauseUser && freeDur > 0) {
                    showPayVipDialog(autoPlayOnReturn);
                } else {
                    jumpToVipPayWithSource(activity, "svipcontent_digitalalbum_play", autoPlayOnReturn);
                }
            } else {
                jumpToAlbumBuy(activity, albumInfo, true, "digitalalbum_play");
            }
        }
    }

    /**
     * Does nothing for super VIP users or when the capped time is not positive. In the foreground
     * it opens super-VIP pay at once with show_time set to showSuperTime. In the background it
     * subscribes a retry that keeps waiting for the app to come forward, but only within
     * tryEndPauseTime seconds of the first retry.
     */
    private static void showPayVipDialog(boolean autoPlayOnReturn) {
        lastVipTipTime = 0;
        int superDur = PaySwitchUtil.getInstance().getAuditionLimit();
        // 免暂停结束等待时长
        final int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();

        // The audition limit is capped at 180: a limit of 300 gives 180, 60 stays 60, and 0 or
        // less disables the prompt below.
        final int showSuperTime = Math.min(superDur, 180);
        KwLogger.info("JumpUtils", StringUtils.formatSafe(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, tryEndPauseTime));
        if (!UserInfoHelper.isSuperVip()) {
            if (showSuperTime > 0) {
                final MainActivity mainActivity = MainActivity.M();
                // mainActivity is read once here and captured by the subscriber, so later retries
                // reuse this reference rather than looking it up again.
                if (KwApp.isForeground()) {
                    if (mainActivity != null) {
                        jumpToSuperVipPay(
                                mainActivity,
                                showSuperTime,
                                "svipcontent_digitalalbum_play",
                                autoPlayOnReturn);
                    }
                } else {
                    MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                        @Override
                        public void call() {
                            // The first retry stamps the start of the window; later retries
                            // measure from it until the next showPayVipDialog call resets it.
                            if (lastVipTipTime == 0) {
                                lastVipTipTime = SystemClock.elapsedRealtime();
                            }

                            long dt = Math.abs(SystemClock.elapsedRealtime() - lastVipTipTime);
                            KwLogger.info("JumpUtils", " toVipStore dt:" + dt);
                            // Multiplying by 1000L keeps the product in long arithmetic. With
                            // tryEndPauseTime 10 the window is 10000 ms: a retry at dt 4000 still
                            // acts, while one at dt 10500 does nothing and ends the chain. A wait
                            // time of 0 or less never opens the page.
                            if (dt < tryEndPauseTime * 1000L) {
                                if (KwApp.isForeground()) {
                                    if (mainActivity != null) {
                                        jumpToSuperVipPay(
                                                mainActivity,
                                                showSuperTime,
                                                "svipcontent_digitalalbum_play",
                                                autoPlayOnReturn);
                                    }
                                } else {
                                    // While still in the background, the same subscriber is
                                    // re-registered under id 300, so the retry continues only as
                                    // long as those messages keep arriving within the window.
                                    MessageManager.getInstance().addSubscriberForId(
                                            300,
                                            this);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears returnFromPay and prepares a WebPayActivity intent whose only extra is an optional
     * positive show_time. payUrl and the activity are handed to UserInfoHelper2.startWebPay
     * together with that intent.
     */
    public static void openWebPayPage(Activity activity, String payUrl, int superContentTryEndPauseTime) {
        returnFromPay = false;
        UserInfoHelper2 helper2 = new UserInfoHelper2();
        Intent intent = new Intent(activity, WebPayActivity.class);
        if (superContentTryEndPauseTime > 0) {
            intent.putExtra("show_time", superContentTryEndPauseTime);
        }

        helper2.startWebPay(activity, intent, payUrl);
    }

    /**
     * tagId is both key_tag and the page-name suffix.
     */
    public static boolean openClassifiedSongList(Uri uri, String tagId) {
        Map<String, String> map = new HashMap<>(3);
        map.put("key_tag", tagId);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "分类歌单标签页_" + tagId);
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                ClassifiedSongListFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment",
                new JSONObject(map).toString()));
    }

    /**
     * The page name comes from the clear_cache_page_name resource.
     */
    public static boolean openClearCache(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getResources().getString(R.string.clear_cache_page_name));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                ClearCacheFragment.class, "content://cn.zenrevik.kwmusiccar.clearCacheFragment", new JSONObject(map).toString()));
    }

    /**
     * The autoplay flag is stored under "key_auto_play", a different spelling from the
     * "key_autoS_play" key used by the other detail pages.
     */
    public static boolean openDailyRecommend(Uri uri, long index, boolean autoPlay) {
        Map<String, String> map = new HashMap<>(4);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("key_auto_play", "" + autoPlay);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "每日推荐");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                DailyRecommendFragment.class, "content://cn.zenrevik.kwmusiccar.DailyRecommendFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Delegates to openRecordStore with the activity from MainActivity.M(). It returns true in
     * every case, including when that activity is null and openRecordStore returns early.
     */
    public static boolean openRecordStoreFromUri(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getResources().getString(R.string.num_album));
        Activity activity = MainActivity.M();
        openRecordStore(activity);
        return true;
    }

    /**
     * Forwards the tab index under LaunchCounter.TAB_INDEX_KEY, as openLocalMusic does.
     */
    public static boolean openDownloadManage(Uri uri, long index) {
        Map<String, String> map = new HashMap<>(3);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "下载管理");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                DownloadManageFragment.class, "content://cn.zenrevik.kwmusiccar.DownloadManageFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Login-gated like openMyPlaylist; the tab index and schemePath are forwarded.
     */
    public static boolean openMyCollection(Uri uri, long index, String schemePath) {
        Map<String, String> map = new HashMap<>(4);
        map.put(LaunchCounter.TAB_INDEX_KEY, "" + index);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", schemePath);
        map.put("keyPageName", "我的收藏");
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                MyCollectionFragment.class, "content://cn.zenrevik.kwmusiccar.myCollectionFragment",
                new JSONObject(map).toString()).setNeedLogin(true));
    }

    /**
     * schemePath must be non-null, since isEmpty() is called on it. An empty path is replaced by
     * the root path from SourceType, and the tab is 0.
     */
    public static boolean openMyCollectionDefault(String schemePath) {
        return openMyCollection(null, 0, schemePath.isEmpty() ? SourceType.getRootPath() : schemePath);
    }

    /**
     * The page name comes from the text_bill_board resource.
     */
    public static boolean openBillboard(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.text_bill_board));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                BillBoardFragment.class, "content://cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment", new JSONObject(map).toString()));
    }

    /**
     * 跳转反馈页
     */
    public static void openFeedback() {
        // Nothing opens when MainActivity.M() returns null.
        Activity activity = MainActivity.M();
        if (activity != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Private; reached only through openHomeZhenxuanPage case 1.
     */
    private static boolean openFiveOneAlbum(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance3().getString(R.string.home_surround_title));
        return DeepLinkJumpUtils.jumpFragment(new DeepLinkJumpUtils.JumpParams(
                FiveOneAlbumFragment.class, "content://cn.zenrevik.kwmusiccar.fiveOneAlbumFragment",
                new JSONObject(map).toString()));
    }

    /**
     * codeType is 2 for FreeModeType.OPEN, 1 for CLOSE and 0 for any other state. For CLOSE, for
     * example, the builder receives (1, false). An empty address logs a warning and stops. context
     * must be non-null, because it starts the activity or reads the toast string. No observer is
     * registered and returnFromPay is unchanged.
     */
    public static void jumpToFreeModePay(Context context) {
        int codeType = 0;
        if (AdManager.freeModeType == FreeModeType.OPEN) {
            codeType = 2;
        } else if (AdManager.freeModeType == FreeModeType.CLOSE) {
            codeType = 1;
        }
        String url = AdEventBuilder.buildFreeModeUrl(codeType, AdManager.freeModeType == FreeModeType.OPEN);
        if (TextUtils.isEmpty(url)) {
            KwLogger.warn("JumpUtils", "jumpToFreeModePay: the free mode pay page has no address");
            return;
        }
        // The translucent "free_mode" page opens only while AdManager.scanCodeTimes is positive;
        // at zero or below, the user gets the tips_free_mode_scan_code_times toast instead.
        if (AdManager.scanCodeTimes > 0) {
            Intent intent = new Intent(context, TranslucentWebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("type", 1);
            intent.putExtra("pay_vip_type", "free_mode");
            context.startActivity(intent);
        } else {
            ToastUtil.showOnMain(context.getString(R.string.tips_free_mode_scan_code_times));
        }
    }

    /**
     * Opens the same super-VIP page as jumpToSuperVipPay, without show_time and without touching
     * returnFromPay. A null activity is ignored.
     */
    public static void jumpToSuperVipPayWithSource(Activity activity, String from) {
        if (activity == null) {
            return;
        }
        String urlWithRecognition = H5CacheManager.instance.buildUrl(ApiUrls.payPopupUrl(), from);
        refreshVipInfo();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", urlWithRecognition);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "super_vip");
        activity.startActivity(intent);
    }

    /**
     * Each call registers a new anonymous finishType observer whose call() invokes
     * onPayFinished(null) on ob. jumpToVipPay, jumpToCarVipPay, jumpToAlbumBuy, jumpToSuperVipPay
     * and jumpToSuperVipPayWithSource call it just before starting their pay page.
     */
    public static void refreshVipInfo() {
        MessageManager.getInstance().addObserver(MessageType.finishType,
                new MessageManager.TypedMessageSubscriber<PayCallback>() {
                    @Override
                    public void call() {
                        ob.onPayFinished(null);
                    }
                });
    }
}
