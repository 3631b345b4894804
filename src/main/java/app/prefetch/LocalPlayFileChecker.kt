/*
 * Decides which local file a song should play from, as one MusicHandler step that reads and
 * rewrites music.filePath and returns nothing. handle reads the user's rights once, then tests
 * three sources in order: the song's existing path, an entry in the finished-download list, and
 * the play cache files stored under the song's rid. A permitted existing path ends the method at
 * once. Otherwise the download path and the cache path are kept in two locals and compared by
 * bitrate at the end. Each source maps a stored quality or bitrate to a MusicQuality and gates it
 * on the same rights flags.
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
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil

/**
 * Picks the on-disk file to play for a song and writes it into music.filePath. The song's own file
 * is tried first, then the finished-download list, then the play cache. ZPLY and ZPGA501 need
 * isSuperVip or hasBuy, DB also accepts isCarVip, and other qualities need isVipUser, hasBuy or
 * music.isFreeFor. Downloads and cache also accept isZenraTro.
 */
class LocalPlayFileChecker : MusicHandler {

    val logTag = "CheckLocalLocalFirst"

    /**
     * A null song is ignored. Otherwise music.filePath is written only where a source is picked,
     * or at the clearing step when the existing path fails the file checks. music.tryStartTime and
     * tryEndTime may be overwritten from a trial cache entry.
     */
    override fun handle(music: Music?) {
        if (music == null) return

        KwLogger.info(logTag, "playProcess -> checkLocalFile -> filepath:${music.filePath}")

        // downloadFile stays empty unless the download list gives a permitted path. localFile is
        // used first for the song's own path and later for the chosen cache path.
        var downloadFile = ""

        var localFile = music.filePath

        // All rights flags are read once here, so every check below works from the same values.
        val isVipUser = UserInfoHelper.isVip()
        val isCarVip = UserInfoHelper.isCarVip()
        val isSuperVip = UserInfoHelper.isSuperVip()
        val hasBuy = ConsumptionQueryUtil.getInstance().isSongConsumed(music.rid)
        val isZenraTro = ZenraTroPlay.isZenraTroMusic(music)
        // useQuality only appears in the log line below and does not steer any choice.
        val useQuality: DownloadProxy.Quality = MusicQualityUtils.getListenDownloadQuality()

        KwLogger.info(logTag, "playProcess -> checkLocalFile -> isVipUser:$isVipUser,hasBuy:$hasBuy,useQuality:$useQuality,isLimited:$isZenraTro")

        var downloadQuality: MusicQuality? = null
        var playCacheQuality: MusicQuality? = null

        // playCacheBitrate is overwritten for each full cache entry, then recomputed from the
        // final localFile before it is compared with the download bitrate.
        var playCacheBitrate = 0

        //检查歌曲自带的本地文件及其音质权限
        if (!TextUtils.isEmpty(localFile)
            && FileUtils2.isExist(localFile)
            && !FileUtils2.isTempFile(localFile)
            && !FileUtils2.isEncryptedFile(localFile)
            && !FileUtils2.isDownloadedFile(localFile)
        ) {
            // downloadQuality is non-null only on this branch, and the early return below depends
            // on that, so only the song's own plain file can end the method there.
            downloadQuality = music.downloadQuality
            if (downloadQuality != null) {
                // A ZPLY file on the song's own path is always rejected here, whatever the rights
                // flags. ZPLY can still be played through the download list or the play cache
                // below.
                if (downloadQuality == MusicQuality.ZPLY) {
                    localFile = ""
                } else if (downloadQuality == MusicQuality.ZPGA501) {
                    if (!isSuperVip && !hasBuy) {
                        localFile = ""
                    }
                } else if (downloadQuality == MusicQuality.DB) {
                    if (!isSuperVip && !isCarVip && !hasBuy) {
                        localFile = ""
                    }
                } else if (!isVipUser
                    && !hasBuy
                    && !music.isListenFree(downloadQuality)
                ) {
                    // Example: a user who is not VIP, has no purchase, and has a quality that
                    // music.isListenFree rejects loses the path. Unlike the download and cache
                    // checks, isZenraTro is not accepted here.
                    localFile = ""
                }
                KwLogger.info(logTag, "playProcess -> checkLocalFile ->   来自酷我其他端的下载文件 localQuality:$downloadQuality,path:$localFile")
            } else {
                // A song path with no downloadQuality is dropped, but music.filePath is not
                // cleared on this branch, so it keeps its old value unless a later source
                // overwrites it.
                localFile = ""
            }
        } else {
            localFile = ""
            downloadQuality = null
            // Temp, encrypted, downloaded or missing paths are cleared from the song; a download
            // is found again below through the download list, under that list's permission check.
            music.filePath = localFile
        }

        // Returning here skips the download list and the cache, so a permitted own file always
        // wins over them.
        if (downloadQuality != null && !TextUtils.isEmpty(localFile) && FileUtils2.isExist(localFile)) {
            music.filePath = localFile
            KwLogger.info(logTag, "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }

        //查找下载文件
        if (music.rid > 0) {

            // Finished downloads are looked up by the list name "download.finish". A null or empty
            // list only logs and leaves downloadFile empty.
            val downloadList = ServiceLocator.getSeldaTia().getListByName("download.finish")
            if (downloadList == null || downloadList.isEmpty()) {
                KwLogger.info(logTag, "playProcess -> checkLocalFile ->  下载列表为空")
            } else {
                // Any exception while reading the list is caught and logged, which leaves
                // downloadFile empty so the cache search still runs.
                try {
                    val index = downloadList.indexOfMusic(music)
                    if (index < 0) {
                        KwLogger.info(logTag, "playProcess -> checkLocalFile ->  不在下载列表")
                    } else {
                        val localMusic = downloadList.getMusic(index)
                        // The quality comes from the bitrate recorded for the rid, not from the
                        // list entry's file. When it maps to null, the entry is skipped even if
                        // the file exists.
                        val downloadbitrate = DownloadCacheManager.getDownloadBitrate(music.rid)
                        val tempDownloadQuality: MusicQuality? = MusicQualityUtils.getQualityByDownloadIndex(downloadbitrate)
                        if (FileUtils2.isExist(localMusic.filePath) && tempDownloadQuality != null) {

                            // ZPLY and ZPGA501 share one rule here, unlike the song-path check,
                            // where ZPLY is always refused.
                            if (tempDownloadQuality == MusicQuality.ZPLY || tempDownloadQuality == MusicQuality.ZPGA501) {
                                if (!isSuperVip && !hasBuy && !isZenraTro) {
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值")
                                } else {
                                    downloadFile = localMusic.filePath
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:${music.rid},name${music.name},downloadFile$downloadFile")
                                }
                            } else if (tempDownloadQuality == MusicQuality.DB) {
                                if (!isSuperVip && !hasBuy && !isCarVip && !isZenraTro) {
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                } else {
                                    downloadFile = localMusic.filePath
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:${music.rid},name${music.name},downloadFile$downloadFile")
                                }
                            } else {
                                if (!isVipUser
                                    && !hasBuy
                                    && !music.isListenFree(tempDownloadQuality)
                                    && !isZenraTro
                                ) {
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadbitrate downloadquality$tempDownloadQuality downloadFile: $localFile")
                                } else {
                                    downloadFile = localMusic.filePath
                                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  存在下载路径 rid:${music.rid},name${music.name},downloadFile$downloadFile")
                                }
                            }
                        }
                    }
                } catch (tr: Exception) {
                    KwLogger.error(logTag, " m:checkLocalFile ${tr.message}")
                }
            }
        }

        //通过rid 查找 播放缓存
        if (music.rid > 0) {
            //通过rid 查找 播放缓存
            val playCacheFiles = DownloadCacheManager.getPlayCacheFiles(music.rid)
            // The cache search resets localFile and scans entries in order. The first entry taken
            // with break wins.
            if (playCacheFiles.size > 0) {
                localFile = ""
                for (m in playCacheFiles) {
                    // Trial entries and full entries follow separate paths, and only the trial
                    // path copies try times onto the song.
                    if (FileUtils2.isTrialFile(m.filePath)) {
                        // For isVipUser or isZenraTro users, temp files are skipped and the loop
                        // moves on.
                        if (!isVipUser && !isZenraTro) {
                            // A temp file with tryStartTime and tryEndTime both 0 is deleted
                            // asynchronously, and the loop stops without choosing it.
                            if (m.tryStartTime == 0 && m.tryEndTime == 0) {
                                DownloadCacheManager.deleteCacheFileAsync(m.filePath)
                                KwLogger.info(logTag, "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确")
                                break
                            }
                            // Example: a trial entry with tryStartTime 30 and tryEndTime 60 is
                            // taken for a user who is not VIP, and the song receives 30 and 60 as
                            // its try times.
                            localFile = m.filePath
                            music.tryStartTime = m.tryStartTime
                            music.tryEndTime = m.tryEndTime
                            KwLogger.info(logTag, "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$localFile")
                            break
                        }
                        KwLogger.info(logTag, "playProcess -> checkLocalFile -> vip 试听 不赋值")
                    } else {
                        // The bitrate is parsed from the file path and mapped to a quality. A null
                        // mapping falls through every permission branch to the final "not
                        // assigned" log.
                        playCacheBitrate = DownloadCacheManager.parseBitrateFromPath(m.filePath)
                        playCacheQuality = MusicQualityUtils.getQualityByDownloadIndex(playCacheBitrate)
                        // 超会
                        if (playCacheQuality != null
                            && (playCacheQuality == MusicQuality.ZPLY || playCacheQuality == MusicQuality.ZPGA501)
                        ) {
                            if (isSuperVip || hasBuy || isZenraTro) {
                                localFile = m.filePath
                                KwLogger.info(logTag, "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$localFile")
                                break
                            } else {
                                KwLogger.info(logTag, "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                            }
                        } else if (playCacheQuality != null && playCacheQuality == MusicQuality.DB) {
                            // 超会 + 车载
                            if (isSuperVip || hasBuy || isCarVip || isZenraTro) {
                                localFile = m.filePath
                                KwLogger.info(logTag, "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存$localFile")
                                break
                            } else {
                                KwLogger.info(logTag, "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值")
                            }
                        } else if ((isVipUser || hasBuy || isZenraTro) && playCacheQuality != null) {
                            localFile = m.filePath
                            KwLogger.info(logTag, "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$localFile")
                            break
                        } else if (playCacheQuality != null && music.isListenFree(playCacheQuality)) {
                            localFile = m.filePath
                            KwLogger.info(logTag, "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$localFile")
                        } else {
                            KwLogger.info(logTag, "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值")
                        }

                        KwLogger.info(logTag, "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCacheBitrate")
                        // Branches that break never reach this check, so only entries kept as free
                        // or refused are tested. Example: a free entry whose path parses to
                        // bitrate 20 is picked, deleted and cleared again, while one at 24 stays.
                        // A refused low-bitrate entry also clears localFile, even when localFile
                        // held an earlier free pick.
                        if (playCacheBitrate < 24) {
                            FileUtils2.deleteFile(m.filePath)
                            localFile = ""
                            KwLogger.info(logTag, "playProcess -> checkLocalFile -> 小于24的码率文件删除")
                        }
                    }
                }
            }
            //验证file 缓存文件是否合法
            if (FileUtils2.isExist(localFile)) {
                //如果是dat 文件
                if (localFile.endsWith(".dat")) {
                    localFile = ""
                } else {
                    KwLogger.info(logTag, "playProcess -> checkLocalFile ->  after 查找播放缓存 name:${music.name},rid:${music.rid}，filepath:${music.filePath}")
                }
            } else {
                localFile = ""
            }
        }

        // Both bitrates are recomputed here: the download one by rid and the cache one from the
        // final cache path, so an empty localFile is parsed too.
        val downloadbitrate = DownloadCacheManager.getDownloadBitrate(music.rid)
        playCacheBitrate = DownloadCacheManager.parseBitrateFromPath(localFile)
        downloadQuality = MusicQualityUtils.getQualityByDownloadIndex(downloadbitrate)
        playCacheQuality = MusicQualityUtils.getQualityByDownloadIndex(playCacheBitrate)

        KwLogger.info(logTag, "playProcess -> checkLocalFile -> downloadquality :$downloadQuality playCachequality:$playCacheQuality")

        //重新判断硬盘缓存文件
        if (!TextUtils.isEmpty(localFile) && !TextUtils.isEmpty(downloadFile)) {
            //临时文件直接用缓存
            if (FileUtils2.isTrialFile(localFile)) {
                // A trial cache file takes priority over a download even when the download has a
                // higher bitrate.
                music.filePath = localFile
            } else if (downloadbitrate > playCacheBitrate) {
                // Example: a download bitrate of 5 against a cache bitrate of 3 picks the
                // download. On a tie, the cache file is kept.
                music.filePath = downloadFile
            } else {
                music.filePath = localFile
            }
        } else if (!TextUtils.isEmpty(localFile)) {
            music.filePath = localFile
        } else if (!TextUtils.isEmpty(downloadFile)) {
            // With neither candidate set, music.filePath keeps whatever the first section left on
            // it.
            music.filePath = downloadFile
        }

        // The AUTO-quality download query only affects logging, and nothing after it changes the
        // song.
        var quality = MusicQuality.AUTO
        val exists = MainService.getDownloadProxy().isDownloaded(music, quality)
        if (exists) {
            KwLogger.info(logTag, "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$exists,quality:${music}.downQuality")
        }
    }
}
