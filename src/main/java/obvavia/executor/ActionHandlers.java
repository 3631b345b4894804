/*
 * Implements each action that ActionDispatcher routes: reading and applying sound effects and
 * sound quality, reporting play mode and counts, replaying, playing the downloaded list and
 * downloading the current song. Every public handler first checks its own SwordSwitches bit, and
 * if SwordProxy reports the call supported, returns the proxy's result cast to the handler's
 * return type. Otherwise it checks login, VIP level and player state as needed and wraps its
 * outcome in an ActionResult, with text payloads for queries. Request parameters are read from the
 * map through getStringParam.
 */
package obvavia.executor;

import android.text.TextUtils;

import cn.zenrevik.autosdk.utils.MusicDownloader;
import cn.zenrevik.autosdk.utils.MusicListUtils;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.ListItemInfo;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;

import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import talnoro.PageOperations;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理 action
 */
public class ActionHandlers {

    /* 所有音效列表 */
    public static ActionResult getAllSoundEffect(Map<?, ?> json) {

        // Same proxy gate as every method below: only the bit and the proxy index differ, and a
        // supported result is returned as is, skipping the rest.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[6] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(json, null, 54);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        DefaultAudioEffectManager audioEffectManager = new DefaultAudioEffectManager();

        List<KwSuperSoundItem> soundItems = audioEffectManager.getSuperSoundItems();
        JSONArray jsonArray = new JSONArray();
        // A null or empty item list leaves the array empty, so the caller gets success with "[]"
        // rather than an error.
        if (soundItems != null && !soundItems.isEmpty()) {
            // The try wraps the whole loop, so a put() failure ends it but keeps the items already
            // added, and the partial array is still returned as success.
            try {
                for (KwSuperSoundItem item : soundItems) {
                    // Null entries are skipped; each kept item becomes an object with "name" and
                    // "id".
                    if (item != null) {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("name", item.name);
                        itemJson.put("id", item.id);
                        jsonArray.put(itemJson);
                    }
                }
            } catch (Exception e) {
                KwLogger.errorWithThrowable("AutoSdkExecutor", "getAllSoundEffect error : ", e);
            }
        }

        return ActionResult.success(jsonArray.toString());
    }

    /* 当前音效名称 */
    public static ActionResult getCurrentSoundEffect(Map<?, ?> json) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[8] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(json, null, 66);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        // Checks run as login, then car VIP, then playback, so a logged-out user gets
        // loginRequired even when nothing is playing.
        boolean isLogin = UserInfoHelper.isLogin();
        if (!isLogin) {
            return ActionResult.loginRequired();
        }

        boolean isGoto = UserInfoHelper.isCarVip();
        if (!isGoto) {
            return ActionResult.vipRequired();
        }

        // Only the PLAYING status allows effects; any other status gives error "02".
        if (PlayerStateManager.getInstance().getPlayerState().getStatus() == PlayerState.Status.PLAYING) {
            Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            // Restricted songs give message "01", which sets them apart from "02" for a player
            // that is not playing.
            if (MusicActionUtils.isRestrictedType(curMusic)) {
                return ActionResult.otherError("现在播放的歌曲不支持使用音效 01");
            }
            KwSuperSoundItem item = new DefaultAudioEffectManager().getCurrentEffect();
            // getCurrentEffect may give null, which is reported as otherError; otherwise the
            // effect's name is the payload.
            if (item == null) {
                return ActionResult.otherError("没取到音效");
            }
            return ActionResult.success(item.name);
        } else {
            return ActionResult.otherError("现在播放的歌曲不支持使用音效 02");
        }
    }

    /* 当前音质 */
    public static ActionResult getCurrentSoundQuality(Map<?, ?> json) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[1] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(json, null, 10);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        int currentQuality = ServiceLocator.getSettingMgr().getPlayQuality();
        // The stored quality is treated as a MusicQuality ordinal, and the loop returns the label
        // of the matching constant, e.g. a stored 0 gives the first constant's label; a value
        // outside the ordinal range falls through to otherError.
        for (MusicQuality quality : MusicQuality.values()) {
            if (currentQuality == quality.ordinal()) {
                return ActionResult.success(quality.getLabel());
            }
        }

        return ActionResult.otherError("没有找到当前音质");
    }



    /* 用户歌单数量 */
    public static ActionResult getMySongListNum() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[21] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 169);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        // Only login is required here, not VIP.
        if (!UserInfoHelper.isLogin()) {
            return ActionResult.loginRequired();
        }

        // The count is sent as decimal text, so 3 becomes "3", and a count of 0 still succeeds.
        return ActionResult.success(String.valueOf(MusicListUtils.getUserCreatedListCount()));
    }


    /* 当前页面歌曲总数 */
    public static ActionResult getCurPageSongCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 167);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        int num = PageOperations.getCurrentPageIndex();
        // Only positive values succeed; 0 or a negative result returns otherError.
        if (num > 0){
            return ActionResult.success(String.valueOf(num));
        }

        return ActionResult.otherError("没有获取到歌曲数");
    }


    /* 当前播放模式 */
    public static ActionResult getPlayMode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 164);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        // The mode is sent as String.valueOf of the player's value, with no login or state check.
        return ActionResult.success(String.valueOf(ServiceLocator.getPlayer().getPlayMode()));
    }



    /* 切换音质 */
    public static ActionResult switchSoundQuality(Map<?, ?> json) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[3] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(json, null, 27);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        // A missing, null or empty soundQuality fails with illegalArgument before any lookup.
        String soundQuality = getStringParam(json, "soundQuality");
        if (TextUtils.isEmpty(soundQuality)){
            return ActionResult.illegalArgument("no soundQuality");
        }

        // Looks the name up among the qualities offered for the current song; null means no label
        // there contains the requested name.
        ListItemInfo item = findQualityByName(soundQuality);
        if (item == null) {
            // 不在音质列表中时，单独处理至臻音质2.0
            if ("至臻音质2.0".contains(soundQuality)) {
                Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
                // With no current song the song counts as unpaid, so only a super VIP can go on.
                boolean isPaySong = curMusic != null
                        && ConsumptionQueryUtil.getInstance().isSongConsumed(curMusic.songId);
                if (!UserInfoHelper.isSuperVip()) {
                    if (!isPaySong) {
                        return ActionResult.svipRequired();
                    }
                }

                // An open effect blocks the switch and the caller is told to close it first.
                boolean isSoundEffectOpened = new DefaultAudioEffectManager().isEffectOpened();
                if (isSoundEffectOpened) {
                    return ActionResult.illegalArgument("为保证您的听歌体验，请先关闭银河音效再进行操作");
                }
                // The switch goes through the dialog helper with a null argument, and success is
                // returned once that call returns.
                DialogUtils.switchToHiresQuality(null);
                return ActionResult.success();
            }
            // Any other unmatched name returns dataNotFound with the requested name in the
            // message.
            return ActionResult.dataNotFound("音质没找到， quality name : " + soundQuality);
        }

        return checkToPlayMusic(item);
    }

    /**
     * Applies item.type, which is compared against MusicQuality ordinals, after checking current
     * setting, login, super VIP or paid song, open effect and VIP, in that order.
     */
    private static ActionResult checkToPlayMusic(ListItemInfo item) {

        // Asking for the quality already set returns alreadyInState without changing anything.
        if (item.type == ServiceLocator.getSettingMgr().getPlayQuality()) {
            return ActionResult.alreadyInState();
        }

        // Above HIGHQUALITY a logged-out user is refused only when appconfig's
        // key_open_login_quality is true; with the default false the request goes on to the VIP
        // checks below.
        if (item.type > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLogin()) {
            if (ConfMgr.getBoolean("appconfig", "key_open_login_quality", false)) {
                return ActionResult.loginRequired();
            }
        }


        // ZPGA501 and ZPLY follow the same super VIP or paid song rule and the same open-effect
        // block as the "至臻音质2.0" branch above.
        if (item.type == MusicQuality.ZPGA501.ordinal() || item.type == MusicQuality.ZPLY.ordinal()) {
            Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            boolean isPaySong = curMusic != null && ConsumptionQueryUtil.getInstance().isSongConsumed(curMusic.songId);
            if (!UserInfoHelper.isSuperVip()) {
                if (!isPaySong) {
                    return ActionResult.svipRequired();
                }
            }

            boolean isSoundEffectOpened = new DefaultAudioEffectManager().isEffectOpened();
            if (isSoundEffectOpened) {
                return ActionResult.illegalArgument("为保证您的听歌体验，请先关闭银河音效再进行操作");
            }
        } else {
            // Any other type above HIGHQUALITY needs plain VIP; HIGHQUALITY and below need no VIP
            // at all.
            if (item.type > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVip()) {
                return ActionResult.vipRequired();
            }
        }


        // Reached only after every check passes; the new quality is switched and recorded
        // together.
        DialogUtils.switchQualityAndRecord(item.type);
        return ActionResult.success();
    }

    /**
     * 替换播放列表并开始播放
     */
    public static ActionResult playDownloadList() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[5] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 45);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }
        // The finished downloads are fetched by this fixed list name; a null or empty list returns
        // invalidData.
        String downloadListId = "download.finish";
        MusicList musicList = ServiceLocator.getSeldaTia().getListByName(downloadListId);
        if (musicList != null && !musicList.isEmpty()) {
            // Replaces the queue with the list's songs, starts from index 0 and tags the play as
            // an external operation.
            PlayController.getInstance().replaceAndPlayWith(musicList.toList(), 0, PlayFrom.EXTERNALOPERATIONS.getValue());
            return ActionResult.success();
        }

        return ActionResult.invalidData("no downloaded song");
    }

    public static ActionResult replay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[6] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 52);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }


        // Replay is done by playing the current song again as a single song; success is returned
        // without checking the outcome.
        Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        PlayController.getInstance().playSingleMusic(curMusic);

        return ActionResult.success();
    }

    public static ActionResult closeSoundEffect() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[18] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 151);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        DefaultAudioEffectManager audioEffectManager = new DefaultAudioEffectManager();

        // Closing an effect that is not open returns alreadyInState, so a repeated call does not
        // close again.
        boolean isSoundEffectOpened = audioEffectManager.isEffectOpened();
        if (!isSoundEffectOpened) {
            return ActionResult.alreadyInState();
        }

        audioEffectManager.closeEffect(true);

        return ActionResult.success();
    }

    public static ActionResult openSoundEffect(Map<?, ?> json){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[9] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(json, null, 73);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        // The parameter is checked before login and VIP, so an empty request fails with
        // illegalArgument even for a logged-out user.
        String soundEffect = getStringParam(json, "soundEffect" );
        if (TextUtils.isEmpty(soundEffect)){
            return ActionResult.illegalArgument("soundEffect must not be null or empty");
        }

        boolean isLogin = UserInfoHelper.isLogin();
        if (!isLogin) {
            return ActionResult.loginRequired();
        }

        boolean isGoto = UserInfoHelper.isCarVip();
        if (!isGoto) {
            return ActionResult.vipRequired();
        }

        if (PlayerStateManager.getInstance().getPlayerState().getStatus() == PlayerState.Status.PLAYING) {
            Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
            // Same gates and messages "01" and "02" as getCurrentSoundEffect.
            if (MusicActionUtils.isRestrictedType(curMusic)) {
                return ActionResult.otherError("现在播放的歌曲不支持使用音效 01");
            }

            DefaultAudioEffectManager audioEffectManager = new DefaultAudioEffectManager();

            List<KwSuperSoundItem> soundItems = audioEffectManager.getSuperSoundItems();
            // No effect data at all gives invalidData, apart from dataNotFound for a name that
            // matches nothing.
            if (soundItems == null || soundItems.isEmpty()) {
                return ActionResult.invalidData("没有银河音效数据");
            }

            KwSuperSoundItem soundItem = null;
            // The first item whose name contains the request wins, so list order decides between
            // matches: a substring shared by two names picks the earlier item.
            for (KwSuperSoundItem item : soundItems) {
                if (item.name.contains(soundEffect)) {
                    soundItem = item;
                    break;
                }
            }
            if (soundItem == null) {
                return ActionResult.dataNotFound("没有这个音效，soundEffect ： " + soundEffect);
            }

            // The effect is applied only when the player is playing a song that is not restricted.
            audioEffectManager.applyEffect(soundItem, true);
            return ActionResult.success();
        } else {
            return ActionResult.otherError("现在播放的歌曲不支持使用音效 02");
        }
    }


    /* 下载当前播放歌曲 */
    public static ActionResult downloadCurrentMusic(){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[19] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 154);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        Music curMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        // Nothing playing returns otherError before the space check.
        if (curMusic == null) {
            return ActionResult.otherError("当前没有播放的音乐");
        }

        // Free space is checked before the download is requested, so a full disk never starts one.
        if (!FileUtils2.hasEnoughSpace()) {
            return ActionResult.otherError("剩余存储空间不足");
        }

        MusicDownloader.getInstance().downloadMusic(curMusic);

        // The download is only requested here, so the caller gets asyncTaskPending instead of
        // success.
        return ActionResult.asyncTaskPending();
    }


    private static ListItemInfo findQualityByName(String qualityName) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[21] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(qualityName, null, 172);
            if (proxyResult.isSupported) {
                return (ListItemInfo) proxyResult.result;
            }
        }

        // Candidates are built for the song now playing, so the names that match can change from
        // song to song.
        List<ListItemInfo> items = MusicQualityUtils.buildQualityItems(
                ServiceLocator.getPlayer().getNowPlayMusic());

        // An empty candidate list is logged and gives null, which switchSoundQuality treats as not
        // found.
        if (items.isEmpty()) {
            KwLogger.info("AutoSdkExecutor", "findQualityByName is empty");
            return null;
        }

        KwLogger.info("AutoSdkExecutor", "findQualityByName quality list : qualityItems.size() "
                + items.size());
        // The labels are joined with commas only for the log line; matching below does not use
        // this string.
        StringBuilder sb = new StringBuilder();
        for (ListItemInfo item : items) {
            if (item != null && item.label != null) {
                sb.append(item.label).append(",");
            }
        }
        KwLogger.info("AutoSdkExecutor", "findQualityByName quality list : " + sb);

        for (ListItemInfo item : items) {
            // The first item whose label contains qualityName wins, so a short name found in two
            // labels returns the earlier item; null items and null labels are skipped.
            if (item != null && item.label != null && item.label.contains(qualityName)) {
                return item;
            }
        }
        return null;
    }

    public static String getStringParam(Map<?, ?> json, String key) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[22] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{json, key}, null, 183);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        // A null map or a null key returns null instead of throwing, and so does a missing or null
        // value.
        if (json == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        Object value = json.get(key);
        if (value == null) {
            return null;
        }

        // Any other value is turned into text with toString(), so an Integer 5 yields "5".
        return value.toString();
    }
}
