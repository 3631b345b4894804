/*
 * Static helpers for song actions: stamping source paths onto songs, adding songs to the
 * recent-play and favorite lists, confirming deletions, choosing a download quality, collecting
 * vinyl albums, gating playback and download by song type, and reporting favorite actions. Song
 * lists are looked up and changed by name through ServiceLocator.getSeldaTia(). The two favorite
 * toggles run in the same order: login gate, vinyl branch for type 1, insert or remove in the
 * favorites list, then toast, operation log and logFavoriteAction. The only state the class keeps
 * is the timestamp that throttles cloud sync. Most methods, and each anonymous callback, begin
 * with a SwordSwitches/SwordProxy check that can replace the whole body.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ItemPredicate;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.Vinyl.ResultCallback;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsNotifier;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.MainService;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.mod.list.MusicListChecker;
import cn.zenrevik.unkeep.mod.list.cloud.v2.CloudManagerV2;
import config.ConfigDefaults;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

/**
 * 音乐操作工具类。
 */
public class MusicActionUtils {

    // ---- 来源统计 ----

    /**
     * 给歌单设置歌曲的播放来源（根据类型加上根来源生成路径）
     *
     * @param musicList 设置来源的歌单
     * @param type      设置操作来源的类型
     */
    public static void setListRootSource(MusicList musicList, SourceType type) {
        // When this switch bit is set and SwordProxy reports the call as supported, the method
        // returns at once and the body below never runs; the same guard, with its own bit and id,
        // opens most methods here.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[704] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, type}, null, 5635).isSupported) {
            return;
        }
        // The path is built from a SourceType rooted at type, and setListPlaySource writes it only
        // to playPsrc; each song's psrc is left as it was.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(type);
        setListPlaySource(musicList, sourceType.generatePath());
    }

    /**
     * 给歌单设置歌曲的播放来源
     *
     * @param musicList 设置来源的歌单
     * @param path      设置的来源路径
     */
    public static void setListPlaySource(MusicList musicList, String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[704] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, path}, null, 5637).isSupported) {
            return;
        }
        // A null list is a no-op. Entries that getMusic returns as null are skipped rather than
        // failing.
        if (musicList == null) {
            return;
        }

        for (int i = 0; i < musicList.size(); ++i) {
            Music music = musicList.getMusic(i);
            if (music != null) {
                music.playPsrc = path;
            }

        }
    }

    /**
     * 给歌单设置听歌来源
     *
     * @param musicList 设置来源的歌单
     * @param type      设置来源的类型
     */
    public static void setListSourceFrom(MusicList musicList, SourceType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[701] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, type}, null, 5615).isSupported) {
            return;
        }
        // Passing false means only psrc is written; playPsrc keeps its earlier value.
        applySourceType(musicList, type, false);
    }

    /**
     * 给歌单设置听歌来源
     *
     * @param musicList      设置来源的歌单
     * @param type           设置来源的类型
     * @param isSetCurSource 是否设置为：正在播放
     */
    public static void applySourceType(MusicList musicList, SourceType type, boolean isSetCurSource) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[702] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, type, isSetCurSource}, null, 5618).isSupported) {
            return;
        }
        if (musicList == null) {
            return;
        }

        // The path is generated once before the loop, so every song in the list receives the same
        // string.
        String path = SourceType.makeSourceTypeWithRoot(type).generatePath();
        for (int i = 0; i < musicList.size(); ++i) {
            Music music = musicList.getMusic(i);
            if (music != null) {
                music.psrc = path;
                if (isSetCurSource) {
                    music.playPsrc = path;
                }
            }
        }
    }

    /**
     * 批量给歌单设置操作来源
     *
     * @param musicList 设置来源的歌单
     * @param type      设置来源的类型
     */
    public static void applySourceTypeToMusics(List<Music> musicList, SourceType type, boolean isSetCurSource) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[698] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, type, isSetCurSource}, null, 5592).isSupported) {
            return;
        }
        if (musicList == null) {
            return;
        }

        // The null check comes before the path is built, so a null list never touches SourceType.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(type);
        String path = sourceType.generatePath();
        applySourcePath(musicList, path, isSetCurSource);
    }

    /**
     * 批量给歌单设置操作来源字段
     *
     * @param musicList      设置的操作来源的列表歌单
     * @param path           设置的来源路径
     * @param isSetCurSource 是否设置为：正在播放
     */
    public static void applySourcePath(List<Music> musicList, String path, boolean isSetCurSource) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[700] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, path, isSetCurSource}, null, 5608).isSupported) {
            return;
        }
        if (musicList == null) {
            return;
        }
        // psrc is always overwritten. playPsrc is overwritten as well only when isSetCurSource is
        // true; null songs are skipped.
        for (Music music : musicList) {
            if (music != null) {
                music.psrc = path;
                if (isSetCurSource) {
                    music.playPsrc = path;
                }
            }
        }
    }

    /**
     * 把单首歌添加到最近播放
     *
     * @param music 单首歌数据
     */
    public static void addToRecentPlay(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[694] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(music, null, 5558).isSupported) {
            return;
        }
        if (music == null) {
            return;
        }

        // The song type selects the target list: type 0 goes to the normal recent list, type 1 to
        // the vinyl recent list, type 3 to a third list. Any other type is not recorded.
        int musicType = music.musicType;
        if (musicType == 0) {
            ServiceLocator.getSeldaTia().insertMusic("最近播放", music, 0);
        } else if (musicType == 1) {
            ServiceLocator.getSeldaTia().insertMusic("黑胶最近播放", music, 0);
        } else if (musicType == 3) {
            ServiceLocator.getSeldaTia().insertMusic("51最近播放", music, 0);
        }
    }

    /**
     * 把上一首歌的歌单和歌词清空
     */
    public static void resetPrePlayList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[696] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, null, 5573).isSupported) {
            return;
        }
        // Nothing happens when no list is playing. Otherwise the stored list with the same name as
        // the playing list is deleted.
        MusicList musicList = ServiceLocator.getPlayer().getNowPlayList();
        if (musicList != null) {
            String name = musicList.getName();
            ServiceLocator.getSeldaTia().deleteList(name);
            // Lyric download status is reset to NONE, and "-1" is persisted under
            // key_pre_play_list_from, so the earlier playlist's lyrics and origin are cleared
            // together with the list.
            LyricsNotifier.notifyDownloadStatus(null, LyricsDefine.DownloadStatus.NONE);
            ConfMgr.putString("appconfig", "key_pre_play_list_from", "-1", true);
        }
    }

    /**
     * Time in milliseconds of the last sync request. It starts at 0, so the first call always
     * syncs. It is shared across all callers.
     */
    private static long lastCloudSyncTime = 0L;

    /**
     * 限流同步雲端列表（10秒内不重複執行）
     */
    public static void syncCloudListIfDue() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[706] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, null, 5656).isSupported) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Math.abs keeps the throttle working if the clock moves backwards. Example: with the last
        // sync at 100000, a call at 105000 differs by 5000 and is skipped, while a call at 111000
        // differs by 11000 and syncs.
        if (Math.abs(currentTime - lastCloudSyncTime) >= 10* 1000) {
            // The timestamp is updated before the request is made, so calls inside the next 10
            // seconds are dropped even if that sync fails.
            lastCloudSyncTime = currentTime;
            CloudManagerV2.getInstance().requestSync();
            KwLogger.info("cloudSyc", "cloudSyc");
        }
    }

    // ========== 删除歌曲回调 ==========

    /**
     * 删除歌曲操作结果回调接口
     */
    public interface DeleteCallback {
        /** 点击删除按钮并删除后执行 */
        void onDelete();
        /** 点击取消按钮后执行 */
        void onCancel();
    }

    /**
     * 显示删除歌曲确认对话框
     */
    public static void showDeleteMusicDialog(Context context, MusicList musicList, List<Music> songs, DeleteCallback callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[697] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, musicList, songs, callback}, null, 5582).isSupported) {
            return;
        }
        // With no context the error is logged and neither callback method is invoked.
        if (context == null) {
            KwLogger.error("KwLog", "delete music fail, context is null");
            return;
        }

        DialogUtils.showConfirmDialog(context, context.getString(R.string.dialog_title)
                , context.getString(R.string.del_music_msg), context.getString(R.string.delete_music), context.getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && (innerSwitches[682] >> 5 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 5462).isSupported) {
                            return;
                        }
                        // musicList is read before the button is checked, so it must be non-null
                        // even when the user cancels.
                        String listName = musicList.getName();
                        ListType listType = musicList.getListType();
                        // The dialog is dismissed before branching, so it closes whichever button
                        // was pressed.
                        dialog.dismiss();
                        // Any button other than the positive one counts as a cancel.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            if (callback != null) callback.onCancel();
                            return;
                        }
                        // Songs in a local list are deleted through NetMgr.deleteMusics and
                        // MainService.deleteMusic. Songs in any other list are only removed from
                        // that named list.
                        if (MusicListChecker.isLocalList(listType)) {
                            ServiceLocator.getNetMgr().deleteMusics(songs, false);
                            MainService.getInstance().deleteMusic(songs);
                        } else {
                            ServiceLocator.getSeldaTia().removeMusics(listName, songs);
                        }
                        // onDelete runs only after the delete calls above have returned.
                        if (callback != null) callback.onDelete();
                    }
                });
    }

    // ========== 下载对话框 ==========

    /**
     * 显示歌曲下载音质选择对话框
     */
    public static void showDownloadDialog(Context context, final Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[686] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, music}, null, 5493).isSupported) {
            return;
        }
        {
            // The checks run in order: network, then free space, then context. The first two show
            // a toast even when context is null, and the third returns silently.
            if (! NetworkStateUtil.isNetworkAvailable()) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.network_no_available));
                return;
            }
            if (! FileUtils2.hasEnoughSpace()) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.no_space_tip));
                return;
            }
            if(context==null){
                return;
            }
            DialogUtils.showDownloadQualityDialog(context, music, new ItemPredicate<ListItemInfo>() {
                @Override
                public boolean matches(ListItemInfo item, int index) {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && (innerSwitches[681] >> 3 & 1) > 0) {
                        SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{item, index}, this, 5452);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                    }
                     {
                        // A null item is logged and still returns true, so no task is added.
                        if (item == null) {
                            Log.d("kuwolog", "downloadMusic onItemClick null");
                            return true;
                        }
                        // item.type is used as an ordinal of MusicQuality, so it must lie within
                        // MusicQuality.values(); otherwise an ArrayIndexOutOfBoundsException is
                        // thrown.
                        MusicQuality musicQuality = MusicQuality.values()[item.type];
                        Log.d("kuwolog", "down quality:" + musicQuality.toString());
                        ServiceLocator.getDownloadMgr().addTask(music, musicQuality, true);
                        // The chosen quality is stored as the download preference only for
                        // logged-in users. Note that item.count is saved, not item.type.
                        if (UserInfoHelper.isLogin()) {
                            ConfMgr.putInt("", "new_music_quality_when_download", item.count, false);
                            KwLogger.info("kuwolog", "set dwn quality:" + item.count);
                        }

                        // Each non-null click adds a download task and returns true.
                        return true;
                    }
                }
            });
        }
    }

    /**
     * 切换歌曲收藏状态
     */
    public static int toggleFavorite(final Music music, int srcType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[707] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{music, srcType}, null, 5662);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Without a login, a subscriber is handed to MessageManager that shows the login prompt
        // when MainActivity.M() returns an activity. The method returns -100 without touching any
        // list.
        if (! UserInfoHelper.isLogin()) {
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && (innerSwitches[682] >> 4 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5461).isSupported) {
                        return;
                    }
                     {
                        MainActivity activity = MainActivity.M();
                        if (activity != null)
                            DialogUtils.showLoginPrompt(activity);
                    }
                }
            });
            return -100;
        }

        // music is dereferenced here, so it must be non-null for a logged-in user. Vinyl songs
        // (type 1) skip the favorites list and go through album collection.
        if (music.musicType == 1) {
            return collectVinylAlbum(music);
        }

        // If the song is not yet in the favorites list it is inserted at position 0; otherwise it
        // is removed, so one call toggles the state.
        if (!isFavorite(music)) {
            int ret = ServiceLocator.getSeldaTia().insertMusic("我喜欢听", music, 0);
            // Only -1 and -2 are treated as failures; each shows its own toast and is returned
            // unchanged. Any other insert result counts as success and the method returns 0.
            if (-1 == ret) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.favorite_fail_tips));
            } else if (-2 == ret) {
                ToastUtil.showOnMain("收藏失败，列表已达到上限");
            } else {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.favorite_success_tips));
                LogReporter.logMusicOperation(MusicOperationLog.OperationType.Like, music, null, -1);
                logFavoriteAction(music, srcType, true);
                return 0;
            }
            return ret;
        } else {
            // A removal that returns false shows the failure toast and gives -1; a successful
            // removal logs UnLike and returns 0.
            if (ServiceLocator.getSeldaTia().removeMusic("我喜欢听", music)) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.unfavorite_success_tips));
                LogReporter.logMusicOperation(MusicOperationLog.OperationType.UnLike, music, null, -1);
                logFavoriteAction(music, srcType, false);
                return 0;
            } else {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.unfavorite_fail_tips));
                return -1;
            }
        }
    }

    /**
     * 切换歌曲收藏状态（先检查是否可收藏）
     */
    public static int toggleFavoriteChecked(final Music music, int srcType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[688] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{music, srcType}, null, 5512);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // A song that is not collectable returns -1 before the login check, which is the same
        // value as a failed removal. No toast or login prompt is shown.
        if (!isCollectable(music)) {
            return -1;
        }
        // From this point on the flow matches toggleFavorite: -100 for no login, the vinyl branch,
        // then insert or remove with the same return codes.
        if (! UserInfoHelper.isLogin()) {
            MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && (innerSwitches[681] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5451).isSupported) {
                        return;
                    }
                    MainActivity activity = MainActivity.M();
                    if (activity != null)
                        DialogUtils.showLoginPrompt(activity);
                }
            });
            return -100;
        }

        if (music.musicType == 1) {
            return collectVinylAlbum(music);
        }

        if (!isFavorite(music)) {
            int ret = ServiceLocator.getSeldaTia().insertMusic("我喜欢听", music, 0);
            if (-1 == ret) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.favorite_fail_tips));
            } else if (-2 == ret) {
                ToastUtil.showOnMain("收藏失败，列表已达到上限");
            } else {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.favorite_success_tips));
                LogReporter.logMusicOperation(MusicOperationLog.OperationType.Like, music, null, -1);
                logFavoriteAction(music, srcType, true);
                return 0;
            }
            return ret;
        } else {
            if (ServiceLocator.getSeldaTia().removeMusic("我喜欢听", music)) {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.unfavorite_success_tips));
                LogReporter.logMusicOperation(MusicOperationLog.OperationType.UnLike, music, null, -1);
                logFavoriteAction(music, srcType, false);
                return 0;
            } else {
                ToastUtil.showOnMain(App.getInstance().getString(R.string.unfavorite_fail_tips));
                return -1;
            }
        }
    }


    // ========== 判断方法 ==========

    /** 判断正在播放的歌曲存在且不是黑胶歌曲 */
    public static boolean isCurrentMusicNotVinyl() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[693] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 5547);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // True only when a song is playing and its type is not 1.
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        return music != null && music.musicType != 1;
    }

    /** 判断歌曲是否已收藏 */
    public static boolean isFavorite(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[690] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5526);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (music == null) {
            return false;
        }
        // The favorites list is found by name. A missing list, or no entry equal to the song under
        // indexOfMusicEquals, gives false.
        MusicList mlMusicList = ServiceLocator.getSeldaTia().getListByName("我喜欢听");
        boolean favorite = false;
        if (mlMusicList != null) {
            int index = mlMusicList.indexOfMusicEquals(music);
            if (-1 != index) {
                favorite = true;
            }
        }
        // Every lookup is logged with the list size, or "null" when the list is missing, together
        // with the result and the song's name and rid.
        KwLogger.info("MusicListUtils", StringUtils.formatSafe("listSize:%s isFavorite:%s Name:%s Rid:%s",
                mlMusicList != null ? mlMusicList.size() : "null", favorite, music.name, music.rid));
        return favorite;
    }

    /** 判断歌曲是否在限制播放类型内 */
    public static boolean isRestrictedType(Music music) {
        if (music == null) {
            return false;
        }
        int musicType = music.musicType;
        // A null song is not restricted. Only types 1 and 3 are.
        return musicType == 3 || musicType == 1;
    }

    /** 判断限制播放是否已关闭 */
    public static boolean isRestrictionDisabled() {
        return false;
    }

    /** 判断歌曲是否可云播/缓存在线 */
    public static boolean canPlayOnline(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5542);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // A null song is treated as playable online. Types 1 and 3 and local songs are not.
        if (music == null) {
            return true;
        }
        if (isRestrictionDisabled()) {
            return false;
        }
        int musicType = music.musicType;
        // Example: a type 0 song that is not local gives true, while the same song stored locally
        // gives false.
        return musicType != 1 && musicType != 3
                && ! music.isLocalMusic();
    }

    /** 判断是否为标准音轨（非黑胶/非51音轨，null视为标准） */
    public static boolean isStandardMusic(Music music) {
        // Same type test as isNotLimitedType and isNonSpecialType: null or any type except 1 and 3
        // gives true.
        if (music == null) return true;
        int type = music.musicType;
        return type != 1 && type != 3;
    }


    /** 判断是否为付费歌曲 */
    public static boolean isPaidMusic(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[695] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5564);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (music == null) return false;
        // Pay types 1 and 3 count as paid. A null song does not.
        return music.getPayType() == 1 || music.getPayType() == 3;
    }

    /** 判断音乐是否已下载（含本地歌曲和已下载列表） */
    public static boolean isMusicDownloaded(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[696] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5569);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (music != null) {
            // A song with a local file counts as downloaded without checking lists. Otherwise it
            // must appear in the download-finished list, looked up by that list type's key.
            if (music.hasLocalFile()) {
                return true;
            }
            MusicList download = ServiceLocator.getSeldaTia().getListByName(ListType.LIST_DOWNLOAD_FINISHED.getKey());
            if (download != null && download.containsMusic(music)) {
                return true;
            }
        }
        return false;
    }

    /** 判断不是黑胶和51的歌 */
    public static boolean isNotLimitedType(Music music) {
        if (music == null) {
            return true;
        }
        int musicType = music.musicType;
        return musicType != 1 && musicType != 3;
    }

    public static boolean canDownloadMusic(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[692] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5540);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // The global download switch is checked first. When it is off every song, including null,
        // gives false; when it is on, null gives true, and types 1 and 3 and local songs give
        // false.
        if (ConfigDefaults.isDownloadEnabled()) {
            if (music == null) {
                return true;
            }
            int musicType = music.musicType;
            return musicType != 3 && musicType != 1
                    && ! music.isLocalMusic();
        }
        return false;
    }

    /**
     * 判断不是黑胶和51的歌
     */
    public static boolean isNonSpecialType(Music music) {
        if (music == null) {
            return true;
        }
        int musicType = music.musicType;
        return musicType != 1 && musicType != 3;
    }


    /**
     * 判断是否可收藏。
     *
     * @param music 歌曲
     * @return true 可收藏
     */
    public static boolean isCollectable(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[691] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5535);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (music == null) {
            return true;
        }
        // Type 3, a non-positive rid, a local file or a VIP pay song-list psrc each make a song
        // uncollectable. Type 1 still passes and is then handled as a vinyl album.
        if (music.musicType == 3 || music.rid <= 0L
                || music.isLocalMusic()
                || SourceType.isVIPPaySongList(music.psrc)) {
            return false;
        }
        return true;
    }

    // ========== 黑胶收藏 ==========

    /** 黑胶收藏 */
    private static int collectVinylAlbum(final Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[690] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(music, null, 5521);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // -101 is returned only for a null song, the one case that does not reach
        // VinylCollectManager.
        if (music == null) {
            return -101;
        }
        VinylAlbumInfo info = new VinylAlbumInfo();
        info.setArtistName(music.artist);
        info.setPicUrl(music.imageUrl);
        info.setAlbumName(music.album);
        info.setAlbumId(music.albumId);
        // Any non-zero VIP type is sent as "1".
        info.setVipFlag(music.getVipType() == 0 ? "0" : "1");
        // toggleCollect decides whether the album is collected or uncollected. The outcome reaches
        // the user only through the toast matching resultCode.
        VinylCollectManager.getInstance().toggleCollect(info, new ResultCallback() {
            @Override
            public void onResult(int resultCode) {
                byte[] innerSwitches = SwordSwitches.switches1;
                if (innerSwitches != null && (innerSwitches[681] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(resultCode, this, 5455).isSupported) {
                    return;
                }
                // Codes 3 and 5 share the collect-success toast and codes 4 and 6 the
                // uncollect-success toast. Codes outside 1 to 7 show nothing.
                switch (resultCode) {
                    case 1:
                        ToastUtil.showOnMain(App.getInstance().getString(R.string.login_tip_dialog1));
                        break;
                    case 2:
                        ToastUtil.showOnMain(App.getInstance().getString(R.string.network_no_available));
                        break;
                    case 3:
                    case 5:
                        ToastUtil.showOnMain(App.getInstance().getString(R.string.collect_vinyl_success));
                        break;
                    case 4:
                    case 6:
                        ToastUtil.showOnMain(App.getInstance().getString(R.string.uncollect_vinyl_success));
                        break;
                    case 7:
                        ToastUtil.showOnMain(App.getInstance().getString(R.string.vinyl_fav_fail));
                        break;
                }
            }
        });
        // 0 is returned regardless of the result code the callback receives.
        return 0;
    }

    // ========== 限播提示 ==========

    /** 限播提示：返回 true 表示已拦截并弹窗提示，调用方 return */
    public static boolean showNoEffectTipIfRestricted(Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(activity, null, 5641);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // An activity that is missing, finishing or destroyed is never used for a dialog, and the
        // call reports no interception.
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return false;
        }
        // Interception needs both play mode 1 and a playing song of type 1 or 3. The dialog has
        // only a dismiss button with no listener, and true tells the caller to stop.
        if (PlayerStateManager.getInstance().getPlayerState().getPlayMode() == 1
                && isRestrictedType(ServiceLocator.getPlayer().getNowPlayMusic())) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.dialog_title),
                    activity.getString(R.string.dialog_5_1_cannot_effect_tip),
                    activity.getString(R.string.i_know), null);
            return true;
        }
        return false;
    }

    // ========== 日志上报 ==========

    /** 收藏/取消收藏时上报日志 */
    public static void logFavoriteAction(Music music, int srcType, boolean isAdd) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[705] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{music, srcType, isAdd}, null, 5646).isSupported) {
            return;
        }
        // The report is skipped when the isIndividualLogShow setting is false (it defaults to
        // true) or when the song is null.
        if (!ConfMgr.getBoolean("appconfig", "isIndividualLogShow", true)
                || music == null) {
            return;
        }
        // Builds pipe-separated fields. Example: rid 12, name A, artist B, album C, srcType 2 and
        // a null psrc give "RID:12|NA:A|AR:B|AL:C|SOURCE_TYPE:2".
        StringBuilder ext = new StringBuilder();
        ext.append("RID:").append(music.rid);
        ext.append("|NA:").append(music.name);
        ext.append("|AR:").append(music.artist);
        ext.append("|AL:").append(music.album);
        ext.append("|SOURCE_TYPE:").append(srcType);
        // psrc is appended as it stands before parsePsrc is called on the song.
        if (music.psrc != null) {
            ext.append("|PSRC:").append(music.psrc);
            music.parsePsrc();
        }
        if (isAdd) {
            // A favorite add is logged as RD_FAVOR_MUSIC when rid is positive and as
            // RD_FAVOR_MUSIC_LOCAL otherwise. A removal always uses RD_UNFAVOR_MUSIC.
            if (music.rid > 0) {
                LogSender.send(LogDef.LogType.RD_FAVOR_MUSIC.name(), ext.toString(), 0);
            } else {
                LogSender.send(LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name(), ext.toString(), 0);
            }
        } else {
            LogSender.send(LogDef.LogType.RD_UNFAVOR_MUSIC.name(), ext.toString(), 0);
        }
    }
}
