/*
 * Records analytics for the limited-free playback prompts on several screens. Click events go
 * through logZenraTroEvent, which packs the fields into a string map for
 * LogReporter.logClickEventWithExtras. Exposure events go through logExposure to
 * LogReporter.logMediaEvent. Each per-screen helper fixes the page id, event name and element
 * name. The limitedfree flag or status comes from ZenraTroPlay state, or is hard-coded.
 */
package zenratro

import app.core.ServiceLocator
import cn.zenrevik.base.log.sevicelevel.LogReporter
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay

object ZenraTroStats {
    /**
     * The map keys are the field names the report carries. limitedfree is passed as the string "1"
     * or "0" by every caller in this object.
     */
    fun logZenraTroEvent(pageId: String, eleName: String, eventName: String, limitedfree: String, freeWord: String) {
        val map = mutableMapOf<String, String>()
        map["EVENT_NAME"] = eventName
        map["elem_name"] = eleName
        map["page_id"] = pageId
        map["limitedfree"] = limitedfree
        map["freeword"] = freeWord
        LogReporter.logClickEventWithExtras("", "", map)
    }

    /**
     * Callers pass status as 1 or 0, and freeWord may be null.
     */
    fun logExposure(pageId: String, eventName: String, eleName: String, status: Int, freeWord: String?) {
        LogReporter.logMediaEvent("", eventName, pageId, "", eleName, status, freeWord)
    }

    //Home Tab
    fun logHomeTabFreeClick() {
        // The Home tab free click derives its flag from isEnabled, while the like-rec click below
        // uses isFreePlayActive. The other click helpers always send "0".
        val status = if (ZenraTroPlay.isEnabled()) "1" else "0"
        logZenraTroEvent("HomeTab", "限免引导", "click_Home_DailyRecom", status, "")
    }

    fun logDailyRecomFreeClick(freeWord: String) {
        logZenraTroEvent("DailyRecom", "限免引导", "click_DailyRecom_free", "0", freeWord)
    }

    fun logPlayCardFreeClick(freeWord: String) {
        logZenraTroEvent("PlayCard", "限免引导", "click_PlayCard_free", "0", freeWord)
    }

    fun logMinibarFreeClick(freeWord: String) {
        logZenraTroEvent("Minibar", "限免引导", "click_Minibar_free", "0", freeWord)
    }

    fun logMusicPlayingFreeClick(freeWord: String) {
        logZenraTroEvent("MusicPlaying", "限免引导", "click_MusicPlaying_free", "0", freeWord)
    }

    fun logHomeTabLikeRecClick() {
        val status = if (ZenraTroPlay.isFreePlayActive()) "1" else "0"
        logZenraTroEvent("HomeTab", "限免引导", "click_Home_LikeRec", status, "")
    }

    fun logLikeRecExposure(freeWord: String?) {
        logExposure("DailyRecom", "exp_Home_LikeRec", "每日推荐", if (ZenraTroPlay.isFreePlayActive()) 1 else 0, freeWord)
    }

    fun logDailyRecomExposure(pageId: String) {
        //每日推荐曝光
        logExposure(pageId, "exp_Home_DailyRecom", "每日推荐", if (ZenraTroPlay.isEnabled()) 1 else 0, "")
    }

    fun logGuessYouLikeExposure(pageId: String) {
        //猜你喜欢曝光
        logExposure(pageId, "exp_Home_LikeRec", "猜你喜欢", if (ZenraTroPlay.isFreePlayActive()) 1 else 0, "")
    }

    /**
     * Exposure is logged only when a track is playing and ZenraTroPlay classifies it as
     * limited-free. Status is then always 1, and nothing is logged otherwise.
     */
    fun logPlayCardExposure(freeWord: String?) {
        val player = ServiceLocator.getPlayer()
        player.nowPlayMusic?.let {
            if (ZenraTroPlay.isZenraTroMusic(it)) {
                logExposure("PlayCard", "exp_PlayCard_free", "限免引导", 1, freeWord)
            }
        }
    }

    fun logMinibarExposure(freeWord: String?) {
        val player = ServiceLocator.getPlayer()
        player.nowPlayMusic?.let {
            if (ZenraTroPlay.isZenraTroMusic(it)) {
                logExposure("Minibar", "exp_Minibar_free", "限免引导", 1, freeWord)
            }
        }
    }

    /**
     * Unlike the PlayCard and Minibar exposures, this does not inspect the current track. Status
     * follows isFreePlayActive alone.
     */
    fun logMusicPlayingExposure(freeWord: String?) {
        logExposure("MusicPlaying", "exp_MusicPlaying_free", "限免引导", if (ZenraTroPlay.isFreePlayActive()) 1 else 0, freeWord)
    }


}
