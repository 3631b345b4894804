package cn.zenrevik.mod.limitfreeplay

import android.net.Uri
import app.parser2.EncryptedJsonParser
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.ApiUrls
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.mod.userinfo.UserInfoHelper

/**
 * The limit-free play provider of builds with caching. Fetching asks the server for the
 * configurations of the positions (ApiUrls.CarPayUrls.limitedExemptionUrl, read by
 * ZenraTroConfigParser and stored under "PlayControl", see ZenraTroConfig.saveConfig) and for the
 * user's free quota (freeLimitInfoUrl, read by FreePlayQuotaParser). Free play is granted only
 * while the fetched quota is of the free type and has plays left (freeNum less useNum, as the
 * server counted them), at a position whose configuration is on, and, for a song, only to one the
 * server marked limit-free (Music.limitedExemption, with its token). Without an answer (no
 * network, no server) the quota stays unknown and nothing is granted.
 */
class ZenraTroPlayImpl : ZenraTroPlayProvider {
    @Volatile
    private var quota: FreePlayQuota? = null

    override fun fetchZenraTroPlayConfig() {
        KwThreadPool.runThread(KwThreadPool.JobType.NET) {
            fetch(ApiUrls.CarPayUrls.limitedExemptionUrl(), ZenraTroConfigParser())?.forEach { it.saveConfig() }
            quota = fetch(ApiUrls.CarPayUrls.freeLimitInfoUrl(), FreePlayQuotaParser())
        }
    }

    private fun <T> fetch(url: String, parser: EncryptedJsonParser<T>): T? {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            return null
        }
        val user = UserInfoHelper.getUserInfo()
        val result = HttpClient().syncGet(url + "uid=" + (user?.uid ?: 0) + "&sid=" + Uri.encode(user?.sid ?: "")
                + "&user=" + Uri.encode(AppInfo2.getDeviceId()))
        if (result == null || !result.isOk) {
            KwLogger.warn("ZenraTroPlayImpl", "no limit-free answer: $url")
            return null
        }
        val parsed = parser.parse(result.data)
        return if (parsed.code == 0) parsed.data else null
    }

    override fun getConfig(position: String): ZenraTroConfig {
        val config = ZenraTroConfig.create()
        config.loadConfig(position)
        return config
    }

    override fun getLimitRemainCount(position: String): Int {
        val quota = quota ?: return 0
        val config = getConfig(position)
        return if (quota.isFree() && config.enabled && !config.isInvalid()) maxOf(0, quota.freeNum - quota.useNum) else 0
    }

    override fun getLimitRemainTime(position: String): Long {
        return if (getLimitRemainCount(position) > 0) quota?.freeTime ?: 0L else 0L
    }

    override fun checkGxhLimit(): Boolean {
        return getLimitRemainCount("gxh_mc") > 0
    }

    override fun checkGuessLikeLimit(): Boolean {
        return getLimitRemainCount("guess_like") > 0
    }

    override fun applyAudioTip(music: Music?, istrylisten: Boolean): Boolean {
        return canLimitPlay(music)
    }

    override fun canLimitPlay(music: Music?): Boolean {
        return music != null && music.limitedExemption && !music.token.isNullOrEmpty()
                && getLimitRemainCount(music.rid.toString()) > 0
    }
}
