/*
 * Picks the file a Music entry should play from by testing, in turn, its own recorded path, the
 * finished-download list and the play cache against the user's entitlement flags and the
 * configured listen quality. handle changes music.filePath in place and returns nothing, so
 * callers read the result off the same object; for trial cache files it also copies tryStartTime
 * and tryEndTime. The flags are read once and shared by every stage. The recorded-path stage can
 * return early, while the download and cache stages each leave a candidate that a final priority
 * step settles. Some rejected cache files are deleted along the way.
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
 * Holds no state apart from the constant tag, so one instance can serve repeated handle calls.
 */
class LocalFirstChecker : MusicHandler {
    /**
     * Log tag for every message here, also returned by getTag.
     */
    private val tag = "CheckLocalUserFirst"

    override fun handle(music: Music?) {
        if (music == null) return
        KwLogger.info(tag, "playProcess -> checkLocalFile -> filepath:${music.filePath}")
        
        // filepath holds the download-side candidate, tmpPath is scratch for the path under test,
        // downLocalQuality is the quality of the download file being checked, and cacheFilePath is
        // the play-cache candidate.
        var filepath: String? = null
        var tmpPath = music.filePath
        var downLocalQuality: MusicQuality? = null
        var cacheFilePath: String? = null
        
        // The entitlement flags are vals read once here, so every later stage sees the same values
        // for this call.
        val bVip = UserInfoHelper.isVip()
        val bZChongQin = UserInfoHelper.isCarVip()
        val bZChao = UserInfoHelper.isSuperVip()
        val hasBuy = ConsumptionQueryUtil.getInstance().isSongConsumed(music.rid)
        val isLimited = ZenraTroPlay.isZenraTroMusic(music)
        // useQuality is the target that every non-trial candidate must match by ordinal; a file of
        // any other quality is discarded even when the user is entitled to it.
        val useQuality = MusicQualityUtils.getListenDownloadQuality()
        KwLogger.info(tag, "playProcess -> checkLocalFile -> isVipUser:$bVip,hasBuy:$hasBuy,useQuality:$useQuality,isLimited:$isLimited")
        
        // First check local file
        if (!TextUtils.isEmpty(tmpPath) && FileUtils2.isExist(tmpPath) && 
            !FileUtils2.isTrialFile(tmpPath) && !FileUtils2.isCacheFile(tmpPath) && !FileUtils2.isTempFile(tmpPath)) {
            downLocalQuality = music.downloadQuality
            if (downLocalQuality != null) {
                // ZPLY paths are always dropped at this stage, and isLimited is not consulted
                // here, unlike the later stages. Example: a DB file for a user with bZChongQin set
                // but not bZChao keeps its path; the same file for a user with neither flag and no
                // purchase gets an empty path.
                when (downLocalQuality) {
                    MusicQuality.ZPLY -> tmpPath = ""
                    MusicQuality.ZPGA501 -> if (!bZChao && !hasBuy) tmpPath = ""
                    MusicQuality.DB -> if (!bZChao && !bZChongQin && !hasBuy) tmpPath = ""
                    else -> if (!bVip && !hasBuy && !music.isListenFree(downLocalQuality)) tmpPath = ""
                }
                KwLogger.info(tag, "playProcess -> checkLocalFile ->   来自星音其他端的下载文件 localQuality:$downLocalQuality,path:$tmpPath")
                filepath = tmpPath
            } else {
                // Without a recorded quality the path is not used, but music.filePath is left
                // unchanged.
                tmpPath = ""
            }
        } else {
            // A missing, empty, trial, cache or temp path is wiped from music, so if no later
            // stage finds a file the entry ends with an empty path.
            music.filePath = ""
            tmpPath = ""
        }
        
        // If file exists and is valid, return
        if (downLocalQuality != null && !TextUtils.isEmpty(filepath) && FileUtils2.isExist(filepath)) {
            music.filePath = filepath
            KwLogger.info(tag, "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }
        
        // Get from download list
        if (music.rid > 0L) {
            // Check download list
            val list = ServiceLocator.getSeldaTia().getListByName("download.finish")
            if (list != null && !list.isEmpty()) {
                try {
                    val index = list.indexOfMusic(music)
                    if (index >= 0) {
                        val findMusic = list.getMusic(index)
                        // The quality comes from the bitrate that DownloadCacheManager recorded
                        // for the rid, not from the list entry; a null quality skips the entry.
                        val downBitrate = DownloadCacheManager.getDownloadBitrate(music.rid)
                        downLocalQuality = MusicQualityUtils.getQualityByDownloadIndex(downBitrate)
                        if (FileUtils2.isExist(findMusic.filePath) && downLocalQuality != null) {
                            // Check permissions and set path
                            when (downLocalQuality) {
                                // Unlike the first stage, ZPLY is allowed here, and isLimited
                                // grants access to every quality tier.
                                MusicQuality.ZPLY, MusicQuality.ZPGA501 -> {
                                    if (!bZChao && !hasBuy && !isLimited) {
                                        KwLogger.info(tag, "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值")
                                        tmpPath = ""
                                    } else {
                                        tmpPath = findMusic.filePath
                                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:${music.rid},name${music.name},downloadFile$tmpPath")
                                    }
                                }
                                MusicQuality.DB -> {
                                    if (!bZChao && !bZChongQin && !hasBuy && !isLimited) {
                                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                        tmpPath = ""
                                    } else {
                                        tmpPath = findMusic.filePath
                                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:${music.rid},name${music.name},downloadFile$tmpPath")
                                    }
                                }
                                else -> {
                                    if (!bVip && !hasBuy && !music.isListenFree(downLocalQuality) && !isLimited) {
                                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downBitrate downloadquality$downLocalQuality downloadFile: $tmpPath")
                                        tmpPath = ""
                                    } else {
                                        tmpPath = findMusic.filePath
                                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  存在下载路径 rid:${music.rid},name${music.name},downloadFile$tmpPath")
                                    }
                                }
                            }
                            
                            // Check quality consistency
                            if (!TextUtils.isEmpty(tmpPath) && downLocalQuality!!.ordinal != useQuality.ordinal) {
                                tmpPath = ""
                                KwLogger.info(tag, "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空")
                            }
                            // Assigned only when the file exists and a quality was found;
                            // otherwise filepath keeps its value from the first stage.
                            filepath = tmpPath
                        }
                    } else {
                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  不在下载列表")
                    }
                } catch (e: Exception) {
                    // Any exception from the list lookup is logged and swallowed, leaving filepath
                    // as it was.
                    KwLogger.error(tag, " m:checkLocalFile ${e.message}")
                }
            } else {
                KwLogger.info(tag, "playProcess -> checkLocalFile ->  下载列表为空")
            }
        }
        
        // Check play cache
        if (music.rid > 0L) {
            // Entries are taken in list order, and the first one that reaches a break wins.
            val playCacheList = DownloadCacheManager.getPlayCacheFiles(music.rid)
            if (playCacheList.isNotEmpty()) {
                for (tempMusic in playCacheList) {
                    // Trial files can only be used when neither bVip nor isLimited is set; other
                    // users skip them and keep scanning.
                    if (FileUtils2.isTrialFile(tempMusic.filePath)) {
                        // Trial
                        if (!bVip && !isLimited) {
                            // A trial file needs a non-zero start or end time, which is copied
                            // onto music. A file with both times zero is deleted in the
                            // background, and the scan stops without a cache candidate from it.
                            if (tempMusic.tryStartTime != 0 || tempMusic.tryEndTime != 0) {
                                cacheFilePath = tempMusic.filePath
                                music.tryStartTime = tempMusic.tryStartTime
                                music.tryEndTime = tempMusic.tryEndTime
                                KwLogger.info(tag, "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$cacheFilePath")
                                break
                            } else {
                                DownloadCacheManager.deleteCacheFileAsync(tempMusic.filePath)
                                KwLogger.info(tag, "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确")
                                break
                            }
                        } else {
                            KwLogger.info(tag, "playProcess -> checkLocalFile -> vip 试听 不赋值")
                        }
                    } else {
                        val playCacheBitrate = DownloadCacheManager.parseBitrateFromPath(tempMusic.filePath)
                        val cacheQuality = MusicQualityUtils.getQualityByDownloadIndex(playCacheBitrate)
                        
                        if (cacheQuality == MusicQuality.ZPLY || cacheQuality == MusicQuality.ZPGA501) {
                            if (bZChao || hasBuy || isLimited) {
                                cacheFilePath = tempMusic.filePath
                                KwLogger.info(tag, "playProcess -> checkLocalFile ->    超会 至臻音质 缓存${tempMusic.filePath}")
                                break
                            } else {
                                KwLogger.info(tag, "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                            }
                        } else if (cacheQuality == MusicQuality.DB) {
                            if (bZChao || bZChongQin || hasBuy || isLimited) {
                                cacheFilePath = tempMusic.filePath
                                KwLogger.info(tag, "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存${tempMusic.filePath}")
                                break
                            } else {
                                KwLogger.info(tag, "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值")
                            }
                        } else {
                            if ((bVip || hasBuy || isLimited) && cacheQuality != null) {
                                cacheFilePath = tempMusic.filePath
                                KwLogger.info(tag, "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存${tempMusic.filePath}")
                                break
                            } else {
                                // A listen-free match is recorded without a break, so a later
                                // entry in the list can still replace it.
                                if (cacheQuality != null && music.isListenFree(cacheQuality)) {
                                    cacheFilePath = tempMusic.filePath
                                    KwLogger.info(tag, "playProcess -> checkLocalFile ->  非vip 非试听缓存免费${tempMusic.filePath}")
                                } else {
                                    KwLogger.info(tag, "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值")
                                }
                            }
                        }
                        
                        KwLogger.info(tag, "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCacheBitrate")
                        // Entries that reached a break above never get here, so this check only
                        // covers rejected or listen-free entries. A bitrate below 24 deletes the
                        // file and clears any candidate, including one set earlier in the scan.
                        if (playCacheBitrate < 24) {
                            FileUtils2.deleteFile(tempMusic.filePath)
                            KwLogger.info(tag, "playProcess -> checkLocalFile -> 小于24的码率文件删除")
                            cacheFilePath = ""
                        }
                    }
                }
                
                // After the scan the candidate must still exist. .dat files are rejected, and a
                // non-trial file must match useQuality by ordinal, with its quality worked out
                // again from the bitrate in its path.
                if (FileUtils2.isExist(cacheFilePath)) {
                    if (!cacheFilePath!!.endsWith(".dat")) {
                        KwLogger.info(tag, "playProcess -> checkLocalFile ->  after 查找播放缓存 name:${music.name},rid:${music.rid}，filepath:${music.filePath}")
                    } else {
                        cacheFilePath = ""
                    }
                    
                    if (!TextUtils.isEmpty(cacheFilePath) && !FileUtils2.isTrialFile(cacheFilePath)) {
                        val tempQuality = DownloadCacheManager.parseBitrateFromPath(cacheFilePath)
                        val quality = MusicQualityUtils.getQualityByDownloadIndex(tempQuality)
                        if (quality.ordinal != useQuality.ordinal) {
                            cacheFilePath = ""
                            KwLogger.info(tag, "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空")
                        }
                    }
                } else {
                    cacheFilePath = ""
                }
            }
        }
        
        // Priority: cache file vs download file
        if (!TextUtils.isEmpty(cacheFilePath) && !TextUtils.isEmpty(filepath)) {
            if (FileUtils2.isTrialFile(cacheFilePath)) {
                music.filePath = cacheFilePath
            } else {
                music.filePath = filepath
            }
        } else if (!TextUtils.isEmpty(cacheFilePath)) {
            music.filePath = cacheFilePath
        } else if (!TextUtils.isEmpty(filepath)) {
            music.filePath = filepath
        }
        
        // The download proxy is asked with MusicQuality.AUTO, and the result only feeds a log
        // line; music is not changed.
        val exists = MainService.getDownloadProxy().isDownloaded(music, MusicQuality.AUTO)
        if (exists) {
            KwLogger.info(tag, "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$exists,quality:$music.downloadQuality")
        }
    }

    /**
     * Returns the same log tag that handle uses.
     */
    fun getTag(): String = tag
}
