/*
 * Decides which file on disk a track should play from and writes that path back into the Music
 * object's filePath. An existing local path is kept as is if it exists and is not a trial, cache
 * or temp file. Otherwise filePath is cleared, and two candidates are searched: a finished
 * download and a play-cache entry. Each candidate is checked against entitlement flags that are
 * read once at the start. A fixed precedence then picks one candidate, falling back to the
 * original path, and some cache files may be deleted along the way.
 */
package app.prefetch

import android.text.TextUtils
import app.core.ServiceLocator
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.MusicQualityUtils
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil

/**
 * 预拉取：本地文件 / 下载缓存 / 试听缓存检测
 * 根据会员权限和音质级别选择可用文件
 */
class LocalFilePrefetcher : MusicHandler {
    /**
     * Log tag shared by every message in handle.
     */
    val tag = "CheckLocalLocalFirst"

    /**
     * Mutates the given Music in place and returns nothing. A null music returns at once with no
     * logging and no change.
     */
    override fun handle(music: Music?) {
        if (music == null) {
            return
        }
        KwLogger.info(tag, "prefetch -> checkLocalFile -> filepath:${music.filePath}")
        // Captured before filePath is cleared below, so the last fallback can put the original
        // path back when no candidate is found.
        val localpath = music.filePath
        // The user flags, purchase status and free-play status are read once and used by both the
        // download branch and the cache branch.
        val isVip = UserInfoHelper.isVip()
        val isSvip = UserInfoHelper.isSuperVip()
        val isUserCarNetVip = UserInfoHelper.isCarVip()
        val int_IsBuyerAuthorization =
            ConsumptionQueryUtil.getInstance().isSongConsumed(music.rid)
        val isZenraTroMusic = ZenraTroPlay.isZenraTroMusic(music)
        // userDownQuality is only logged and never used in any decision.
        val userDownQuality = MusicQualityUtils.getListenDownloadQuality()

        KwLogger.info(
            tag,
            "prefetch -> checkLocalFile -> isVipUser:$isVip,hasBuy:$int_IsBuyerAuthorization,useQuality:$userDownQuality,isLimited:$isZenraTroMusic"
        )
        // Early exit leaves filePath untouched. A path that is empty, missing, or marked trial,
        // cache or temp falls through and is re-evaluated.
        if (!TextUtils.isEmpty(localpath) && FileUtils2.isExist(localpath) && !FileUtils2.isTrialFile(
                localpath
            ) && !FileUtils2.isCacheFile(localpath) && !FileUtils2.isTempFile(
                localpath
            )
        ) {
            KwLogger.info(tag, "prefetch -> checkLocalFile -> return by local music")
            return
        }
        // Cleared so that filePath ends up empty if no candidate is found and localpath was empty.
        music.filePath = ""

        var wholeDownloadFile = ""

        // The labelled run lets each branch leave with return@downFile and go on to the cache
        // search instead of returning from handle.
        run downFile@{
            // A rid of zero or less skips the download lookup; the cache lookup at the same check
            // below is skipped too.
            if (music.rid > 0) {
                val downFinishMusicList =
                    ServiceLocator.getSeldaTia().getListByName("download.finish")
                if (downFinishMusicList == null || downFinishMusicList.isEmpty()) {
                    KwLogger.info(tag, "playProcess -> checkLocalFile ->  下载列表为空")
                    return@downFile
                }
                // An exception thrown in this block is logged by the catch, and the method then
                // continues with the cache search.
                try {
                    val i: Int = downFinishMusicList.indexOfMusic(music)
                    if (i < 0) {
                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  不在下载列表")
                        return@downFile
                    } else {
                        val downloadMusic = downFinishMusicList.getMusic(i)
                        // The bitrate comes from the cache manager by rid, not from the list
                        // entry, and is mapped to a quality tier below.
                        val downloadbitrate =
                            DownloadCacheManager.getDownloadBitrate(music.rid)
                        val downloadquality =
                            MusicQualityUtils.getQualityByDownloadIndex(
                                downloadbitrate
                            )
                        // A missing file or an unmapped bitrate yields no download candidate.
                        if (!FileUtils2.isExist(downloadMusic!!.filePath) || downloadquality == null) {
                            return@downFile
                        }

                        // ZPLY and ZPGA501 downloads need car VIP, a purchase or free-play status.
                        // Plain or super VIP alone does not qualify. Every outcome of this branch
                        // leaves the block.
                        if (downloadquality == MusicQuality.ZPLY || downloadquality == MusicQuality.ZPGA501) {
                            if (isUserCarNetVip || int_IsBuyerAuthorization || isZenraTroMusic) {
                                wholeDownloadFile = downloadMusic.filePath
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->  有权限 至臻下载路径 rid:${music.rid},name${music.name},downloadFile$wholeDownloadFile"
                                )
                                return@downFile
                            } else {
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                )
                                return@downFile
                            }

                        } else if (downloadquality == MusicQuality.DB) {
                            // A DB download additionally accepts super VIP, and it also exits the
                            // block whether allowed or not.
                            if (isUserCarNetVip || int_IsBuyerAuthorization || isSvip || isZenraTroMusic) {
                                wholeDownloadFile = downloadMusic.filePath
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->  有权限 杜比下载路径 rid:${music.rid},name${music.name},downloadFile$wholeDownloadFile"
                                )
                                return@downFile
                            } else {
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                )
                                return@downFile
                            }
                        }

                        // 会员 非至臻音质 或 非会员 免费音质
                        if (isVip || int_IsBuyerAuthorization || music.isListenFree(
                                downloadquality
                            ) || isZenraTroMusic
                        ) {
                            // Other qualities are accepted for VIP, purchasers, free-play tracks,
                            // or when isListenFree holds for that quality.
                            wholeDownloadFile = downloadMusic.filePath
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile ->  存在下载路径 rid:${music.rid},name${music.name},downloadFile$wholeDownloadFile"
                            )
                        } else {
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadbitrate downloadquality$downloadquality" +
                                        " downloadFile: ${downloadMusic.filePath}"
                            )
                            return@downFile
                        }
                    }
                } catch (e: Exception) {
                    KwLogger.error(tag, "prefetch m:checkLocalFile " + e.message)
                }
            }
        }

        var wholeCacheFile = ""

        // Cache search. Entries are scanned in list order, and most accepting branches break on
        // the first match.
        if (music.rid > 0) {
            val musiclist = DownloadCacheManager.getPlayCacheFiles(music.rid)
            if (musiclist.size > 0) {
                for (play in musiclist) {
                    //会员和限免 不使用试听文件
                    if (FileUtils2.isTrialFile(play.filePath)) {
                        if (isVip || isZenraTroMusic) {
                            KwLogger.info(tag, "prefetch -> checkLocalFile -> vip 试听 不赋值")
                        } else if (play.tryStartTime == 0 && play.tryEndTime == 0) {
                            // For a trial file whose start and end times are both 0, the file is
                            // deleted asynchronously and the loop stops. Any value set earlier by
                            // the free-quality branch is kept.
                            DownloadCacheManager.deleteCacheFileAsync(play.filePath)
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile -> " + "非vip 试听起止时间不正确"
                            )
                            break
                        } else {
                            wholeCacheFile = play.filePath
                            // The chosen trial window is copied onto the music so that playback
                            // can respect the trial range.
                            music.tryStartTime = play.tryStartTime
                            music.tryEndTime = play.tryEndTime
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile -> " + "非vip 试听 缓存file:" + wholeCacheFile
                            )
                            break
                        }
                    } else {
                        // The bitrate is parsed from the cache file's path, unlike the download
                        // branch, which looks it up by rid.
                        val playCachebitrate =
                            DownloadCacheManager.parseBitrateFromPath(play.filePath)

                        val playCachequality =
                            MusicQualityUtils.getQualityByDownloadIndex(playCachebitrate)

                        // The same tier rules apply as for downloads. When the user is not
                        // entitled, the loop continues to later entries instead of stopping.
                        if (playCachequality != null && (playCachequality == MusicQuality.ZPLY || playCachequality == MusicQuality.ZPGA501)) {
                            if (isUserCarNetVip || int_IsBuyerAuthorization || isZenraTroMusic) {
                                wholeCacheFile = play.filePath
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->    超会 至臻音质 缓存$wholeCacheFile"
                                )
                                break
                            } else {
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                                )
                            }
                        } else if (playCachequality != null && playCachequality == MusicQuality.DB) {
                            if (isUserCarNetVip || int_IsBuyerAuthorization || isSvip || isZenraTroMusic) {
                                wholeCacheFile = play.filePath
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->    超会/车载 杜比音质 缓存$wholeCacheFile"
                                )
                                break
                            } else {
                                KwLogger.info(
                                    tag,
                                    "prefetch -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                                )
                            }
                        } else if ((isVip || int_IsBuyerAuthorization || isZenraTroMusic) && playCachequality != null) {
                            wholeCacheFile = play.filePath
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile -> " + "会员 非至臻音质 缓存$wholeCacheFile"
                            )
                            break
                        } else if (playCachequality != null && music.isListenFree(playCachequality)) {
                            wholeCacheFile = play.filePath
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile ->  非vip 非试听缓存免费" + wholeCacheFile
                            )
                        } else {
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                            )
                        }

                        // Reached only by entries that did not break above.
                        KwLogger.info(
                            tag,
                            "prefetch -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                        )
                        // 低码率文件删除
                        if (playCachebitrate < 24) {
                            FileUtils2.deleteFile(play.filePath)
                            KwLogger.info(
                                tag,
                                "prefetch -> checkLocalFile -> " + "小于24的码率文件删除"
                            )
                            wholeCacheFile = ""
                        }
                    }
                }
            }

            // The final guard drops a cache candidate whose file no longer exists or whose name
            // ends in .dat.
            if (FileUtils2.isExist(wholeCacheFile) && !wholeCacheFile.endsWith(".dat")) {
                KwLogger.info(
                    tag,
                    "prefetch -> checkLocalFile ->  after 查找播放缓存 name:" + music.name + ",rid:" + music.rid + "，filepath:" + music.filePath
                )
            } else {
                wholeCacheFile = ""
            }
        }
        // When both candidates exist, a trial cache file wins. A non-trial cache file loses to the
        // download.
        if (!TextUtils.isEmpty(wholeCacheFile) && !TextUtils.isEmpty(wholeDownloadFile)) {
            if (FileUtils2.isTrialFile(wholeCacheFile)) {
                music.filePath = wholeCacheFile
            } else {
                music.filePath = wholeDownloadFile
            }
        } else if (!TextUtils.isEmpty(wholeCacheFile)) {
            music.filePath = wholeCacheFile
        } else if (!TextUtils.isEmpty(wholeDownloadFile)) {
            music.filePath = wholeDownloadFile
        } else if (!TextUtils.isEmpty(localpath)) {
            music.filePath = localpath
        }

        // The downloaded check at AUTO quality only feeds the log, and its result does not change
        // filePath.
        val EXISTS = MainService.getDownloadProxy().isDownloaded(music, MusicQuality.AUTO)

        if (EXISTS) {
            KwLogger.info(
                tag,
                "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:$EXISTS,quality:${music}.downQuality"
            )
        }

    }
}
