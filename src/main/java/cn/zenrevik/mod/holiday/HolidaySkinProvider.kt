/*
 * Loads a holiday skin description from the start-up config JSON, or from a copy cached in
 * ConfMgr, and keeps at most one active HolidaySkinInfo in currentSkinInfo. processSkinJson
 * decides whether the JSON yields a new skin that is valid, in its time window and not disabled.
 * If so, it sets currentSkinInfo, and initHolidayStrategy then runs on a pool thread. That step
 * either parses an already unpacked config.json or downloads the zip, whose md5 check and unzip
 * happen in SkinDownloadCallback. Parsed pages go into skinMap under a read/write lock, and
 * getHolidayPage reads them. Any failure, or reset, calls cancelCurrentFit to drop the active
 * skin.
 */
package cn.zenrevik.mod.holiday

import androidx.annotation.WorkerThread

import app.core.ServiceLocator

import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.http.ok.OkHttpRequest
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DefaultHttpListener
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.ZipUtils
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.core.messagemgr.MessageType
import cn.zenrevik.base.util.DirectoryUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.withLock

import listener.ReadyListener
import listener.StartUpListener

import cn.zenrevik.base.messagemgr.MessageIds

import org.json.JSONException

/**
 * 节日换肤配置提供者
 */
class HolidaySkinProvider : HolidayPageProvider {

    /**
     * Written by processSkinJson and cancelCurrentFit. The pool thread and the download callback
     * read it and compare it by identity, so they can drop work that belongs to a skin that has
     * since been replaced.
     */
    @Volatile private var currentSkinInfo: HolidaySkinInfo? = null
    /**
     * Holds the last JSON processSkinJson received, including null or "NONE", so the same string
     * arriving again is ignored without parsing.
     */
    private var skinJson: String? = null
    /**
     * Maps page index to HolidaySkin, keeps insertion order, and is filled only by
     * parseSkinConfig. Writes and getHolidayPage's reads take rwLock.
     */
    private val skinMap = LinkedHashMap<Int, HolidaySkin>()

    private val rwLock = ReentrantReadWriteLock()
    private val readLock = rwLock.readLock()
    private val writeLock = rwLock.writeLock()

    /**
     * Runs processSkinJson again whenever a start-up config arrives as an openType message. A null
     * config is ignored.
     */
    private val messageListener = StartUpListener { config ->
        if (config != null) {
            processSkinJson(config.holidaySkinJson, true)
        }
    }

    /**
     * The config JSON wins unless it is exactly "NONE" after trimming. Otherwise the cached JSON
     * is used with fromConfig false, so it is not written back into the cache.
     */
    override fun init() {
        val skinJsonFromConfig = ServiceLocator.getStartUp().startUpConfig.holidaySkinJson
        if (!isSkinNone(skinJsonFromConfig)) {
            processSkinJson(skinJsonFromConfig, true)
        } else {
            processSkinJson(ConfMgr.getString("skin", "key_holiday_skin_cached_json", ""), false)
        }
        // The observer is added only after the first processSkinJson call has run.
        MessageManager.getInstance().addTypedObserver(MessageType.openType, messageListener)
    }

    /**
     * Stores the active resId as the single disabled id, so isSkinNotDisabled rejects that resId
     * on later calls. It then drops the skin. Nothing happens when no skin is active.
     */
    override fun reset() {
        val info = currentSkinInfo ?: return
        KwLogger.debug(TAG, "disableHolidaySkin by change skin")
        ConfMgr.putString(
            "skin",
            "key_holiday_skin_disabled_id",
            info.resId,
            true
        )
        cancelCurrentFit()
    }

    override fun release() {
        MessageManager.getInstance().removeTypedObserver(MessageType.openType, messageListener)
    }

    /**
     * Returns null whenever no skin is active, even if skinMap still holds pages. Otherwise it
     * returns the page for index, or null if there is none.
     */
    override fun getHolidayPage(index: Int): HolidaySkin? {
        if (currentSkinInfo == null) return null
        readLock.withLock {
            if (skinMap.isEmpty()) return null
            return skinMap[index]
        }
    }

    /**
     * Checks run in a fixed order: duplicate string, cache write, parse, same resId as active,
     * validity, disabled id. Only a skin that passes all of them becomes current.
     */
    private fun processSkinJson(json: String?, fromConfig: Boolean) {
        if (skinJson == json) return
        skinJson = json
        // Only non-"NONE" config JSON is cached, so the fallback in init keeps the last real skin
        // description.
        if (fromConfig && !isSkinNone(json)) {
            ConfMgr.putString("skin", "key_holiday_skin_cached_json", json, true)
        }

        val holidaySkinInfo = HolidaySkinJsonUtils.jsonToBean(json)
        if (holidaySkinInfo == null) {
            KwLogger.debug(TAG, "holidaySkinInfo is null")
            cancelCurrentFit()
            return
        }
        // JSON with the same resId as the active skin leaves everything as it is, with no
        // revalidation and no download.
        if (isSameAsCurrent(holidaySkinInfo)) return
        if (!isSkinInfoValid(holidaySkinInfo)) {
            KwLogger.debug(TAG, "holidaySkinInfo is invalid: $json")
            cancelCurrentFit()
            return
        }
        if (!isSkinNotDisabled(holidaySkinInfo)) {
            KwLogger.debug(TAG, "holidaySkinInfo is disabled: $json")
            cancelCurrentFit()
            return
        }

        useSkinConfig(json, holidaySkinInfo)
        // Runs off the calling thread because it reads files or starts a download.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL) { initHolidayStrategy(this, holidaySkinInfo) }
    }

    private fun useSkinConfig(json: String?, holidaySkinInfo: HolidaySkinInfo) {
        KwLogger.debug(TAG, "use holiday skin config: $json")
        currentSkinInfo = holidaySkinInfo
    }

    /**
     * Only the exact text "NONE", after trimming, counts. Null gives false.
     */
    private fun isSkinNone(json: String?): Boolean = "NONE" == json?.trim()

    /**
     * Does nothing when no skin is active. Otherwise it clears the active skin and its pages, then
     * calls registerRefreshListener.
     */
    private fun cancelCurrentFit() {
        val info = currentSkinInfo ?: return
        KwLogger.debug(TAG, "cancelCurrentFit: ${info.resId}")
        currentSkinInfo = null
        if (skinMap.isNotEmpty()) writeLock.withLock { skinMap.clear() }
        registerRefreshListener()
    }

    /**
     * Only one disabled id is stored, and each reset overwrites it.
     */
    private fun isSkinNotDisabled(holidaySkinInfo: HolidaySkinInfo): Boolean {
        val value = ConfMgr.getString("skin", "key_holiday_skin_disabled_id", "")
        return value != holidaySkinInfo.resId
    }

    private fun isSameAsCurrent(holidaySkinInfo: HolidaySkinInfo): Boolean {
        val current = currentSkinInfo
        return current != null && current.resId == holidaySkinInfo.resId
    }

    /**
     * Needs non-empty resId, resUrl and md5, and the current System.currentTimeMillis() inside
     * startTime..endTime, both ends included. For example, with startTime 1000 and endTime 2000,
     * now = 2000 is valid and now = 2001 is not. Any exception while reading the times counts as
     * invalid.
     */
    private fun isSkinInfoValid(holidaySkinInfo: HolidaySkinInfo): Boolean {
        return if (holidaySkinInfo.resId.isNullOrEmpty() || holidaySkinInfo.resUrl.isNullOrEmpty() || holidaySkinInfo.md5.isNullOrEmpty()) {
            KwLogger.debug(TAG, "isHolidaySkinInfoValid, config invalid")
            false
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            try {
                val startTime = holidaySkinInfo.startTime
                val endTime = holidaySkinInfo.endTime
                if (currentTimeMillis in startTime..endTime) {
                    true
                } else {
                    KwLogger.debug(TAG, "isHolidaySkinInfoValid, time invalid, startTime $startTime, endTime:$endTime")
                    false
                }
            } catch (exception: Exception) {
                KwLogger.error(TAG, "isHolidaySkinInfoValid parseTimeException:${exception.message}")
                false
            }
        }
    }

    @WorkerThread
    private fun downloadSkinRes(holidaySkinInfo: HolidaySkinInfo) {
        // The base path and resId are joined with no separator, the same way as in
        // getSkinConfigPath, so both point at the same folder.
        val skinBaseDir = DirectoryUtils.getDirectory(24)
        val skinDir = skinBaseDir + holidaySkinInfo.resId
        // Deletes the folder for this resId first so the download starts from an empty folder. A
        // failed delete is logged and the download continues.
        if (FileUtils2.isExist(skinDir)) {
            try {
                FileUtils2.deleteFile(skinDir)
            } catch (e: Exception) {
                KwLogger.error(TAG, "downloadRes ${holidaySkinInfo.resId}, delete exist file exception ${e.message}")
            }
        }
        if (!FileUtils2.mkdirs(skinDir)) {
            KwLogger.error(TAG, "downloadRes ${holidaySkinInfo.resId}, create path failed $skinDir")
            return
        }
        // The zip is saved as <skinDir>/<resId>.zip, but the callback unzips into the base
        // directory. The archive must therefore contain the resId folder for config.json to be
        // found where getSkinConfigPath looks.
        HttpClient().startSimpleRequest(
            holidaySkinInfo.resUrl,
            skinDir + File.separator + holidaySkinInfo.resId + ".zip",
            SkinDownloadCallback(holidaySkinInfo, skinDir + File.separator + holidaySkinInfo.resId + ".zip", this, skinBaseDir)
        )
    }

    /**
     * Called from the pool thread or the download callback. A JSONException from parseSkin is not
     * caught here and reaches initHolidayStrategy. It passes the config's own folder to parseSkin.
     */
    fun parseSkinConfig(file: File, holidaySkinInfo: HolidaySkinInfo) {
        val readFileAsString = file.readFileAsString()
        // A null result from readFileAsString, meaning a read error, is handled the same way as an
        // empty file.
        if (readFileAsString.isNullOrEmpty()) {
            KwLogger.error(TAG, "parseSkin ${holidaySkinInfo.resId}, parse json failed")
            return
        }
        val parseSkin = HolidaySkinJsonUtils.parseSkin(readFileAsString, file.parent)
        if (parseSkin.isEmpty()) {
            KwLogger.error(TAG, "parseSkin ${holidaySkinInfo.resId}, list empty")
        } else {
            // Clear and putAll happen inside one write lock, so a reader sees either the old pages
            // or the new ones.
            writeLock.withLock {
                skinMap.clear()
                skinMap.putAll(parseSkin)
            }
            KwLogger.debug(TAG, "parseSkin end, skin is ready")
            // Records the ready resId so a later start with the same skin parses the local files
            // instead of downloading them again.
            ConfMgr.putString(
                "skin",
                "key_holiday_skin_ready_id",
                holidaySkinInfo.resId,
                true
            )
            registerRefreshListener()
        }
    }

    /**
     * Returns config.json when it exists and is non-empty. Otherwise it clears the ready id, so
     * the next initHolidayStrategy for this skin downloads again.
     */
    private fun getReadySkinFile(holidaySkinInfo: HolidaySkinInfo): File? {
        val skinXmlPath = getSkinConfigPath(holidaySkinInfo)
        val curSkinFile = File(skinXmlPath)
        return if (FileUtils2.isExist(curSkinFile) && curSkinFile.length() > 0) {
            curSkinFile
        } else {
            ConfMgr.putString("skin", "key_holiday_skin_ready_id", "", true)
            null
        }
    }

    private fun getSkinConfigPath(holidaySkinInfo: HolidaySkinInfo): String =
        "${DirectoryUtils.getDirectory(24)}${holidaySkinInfo.resId}${File.separator}config.json"

    private fun getReadyFileIfCached(holidaySkinInfo: HolidaySkinInfo): File? {
        // Trusts the local files only when the stored ready id matches this skin's resId.
        return if (ConfMgr.getString("skin", "key_holiday_skin_ready_id", "") == holidaySkinInfo.resId) {
            getReadySkinFile(holidaySkinInfo)
        } else {
            null
        }
    }

    /**
     * Decodes the file as UTF-8 one character at a time. On any exception it logs and returns
     * null.
     */
    private fun File.readFileAsString(): String? {
        var fr: FileReader? = null
        var isr: InputStreamReader? = null
        try {
            fr = FileReader(this)
            isr = InputStreamReader(FileInputStream(this), "utf-8")
            val sb = StringBuffer()
            while (true) {
                val read = isr.read()
                if (read == -1) break
                sb.append(read.toChar())
            }
            return sb.toString()
        } catch (e: Exception) {
            KwLogger.error(TAG, "getStr Exception ${e.message}")
        } finally {
            try {
                fr?.close()
                isr?.close()
            } catch (e: Exception) {
                KwLogger.error(TAG, "getStr finally exception ${e.message}")
            }
        }
        return null
    }

    companion object {
        private const val TAG = "HolidaySkinProvider"

        @JvmStatic
        fun initHolidayStrategy(factory: HolidaySkinProvider, holidaySkinInfo: HolidaySkinInfo) {
            try {
                val holidayConfigFile = factory.getReadyFileIfCached(holidaySkinInfo)
                if (holidayConfigFile != null) {
                    KwLogger.debug(TAG, "local skin config of ${holidaySkinInfo.resId} ready")
                    try {
                        factory.parseSkinConfig(holidayConfigFile, holidaySkinInfo)
                    } catch (e: JSONException) {
                        KwLogger.errorWithThrowable(TAG, "initHolidayStrategy parse config of ${holidaySkinInfo.resId} exception: ${e.message}", e)
                        if (holidaySkinInfo === factory.currentSkinInfo) factory.cancelCurrentFit()
                    }
                } else {
                    KwLogger.debug(TAG, "local skin not ready, downloading ${holidaySkinInfo.resId}...")
                    factory.downloadSkinRes(holidaySkinInfo)
                }
            } catch (e: Exception) {
                KwLogger.error(TAG, "initHolidayStrategy ${holidaySkinInfo.resId} exception: ${e.message}")
                if (holidaySkinInfo === factory.currentSkinInfo) factory.cancelCurrentFit()
            }
        }

        @JvmStatic
        fun onStartUpConfig(provider: HolidaySkinProvider, config: StartUpConfig?) {
            if (config != null) provider.processSkinJson(config.holidaySkinJson, true)
        }

        /**
         * Hands MessageManager a subscriber for OBSERVER_HOLIDAY_SKIN whose call invokes onReady
         * on its ob. It runs both after pages are ready and after a skin is cancelled.
         */
        fun registerRefreshListener() {
            MessageManager.getInstance().addObserver(MessageIds.OBSERVER_HOLIDAY_SKIN, object :
                MessageManager.TypedMessageSubscriber<ReadyListener>() {
                override fun call() {
                    ob.onReady()
                }
            })
        }
    }

    /**
     * Holds the skin, the zip path and the unzip target for one download, and checks and unpacks
     * the result in onFinish.
     */
    class SkinDownloadCallback(
        private val holidaySkinInfo: HolidaySkinInfo,
        private val zipPath: String,
        private val factory: HolidaySkinProvider,
        private val unzipDir: String
    ) : DefaultHttpListener() {
        override fun onSuccess(session: OkHttpRequest, re: HttpResult) {
            KwLogger.error("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}, IHttpNotifyFailed code:${re.code},${re.errorDescribe}")
        }

        override fun onFailure(session: OkHttpRequest, errorCode: Int, result: HttpResult) {
            KwLogger.debug("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}, start download")
        }

        override fun onFinish(session: OkHttpRequest, re: HttpResult) {
            KwLogger.debug("HolidaySkinProvider", "download ${holidaySkinInfo.resId}, finish $zipPath")
            // A newer skin, or a cancel, may have replaced currentSkinInfo while the download ran.
            // In that case the result is left untouched.
            if (holidaySkinInfo !== factory.currentSkinInfo) {
                KwLogger.debug("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}, IHttpNotifyFinish config changed, ignore")
                return
            }
            try {
                // The md5 is checked before unzipping. On a mismatch the zip is deleted and the
                // skin is cancelled.
                if (FileUtils.checkMd5(File(zipPath), holidaySkinInfo.md5)) {
                    ZipUtils.unzip(zipPath, unzipDir)
                    val readySkinFile = factory.getReadySkinFile(holidaySkinInfo)
                    if (readySkinFile != null) {
                        factory.parseSkinConfig(readySkinFile, holidaySkinInfo)
                    } else {
                        KwLogger.error("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}, config file not exist or empty")
                        FileUtils2.deleteFile(zipPath)
                        factory.cancelCurrentFit()
                    }
                } else {
                    KwLogger.error("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}, file md5 mismatch，delete")
                    FileUtils2.deleteFile(zipPath)
                    factory.cancelCurrentFit()
                }
            } catch (e: IOException) {
                KwLogger.error("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId} downloadResException:${e.message}")
                factory.cancelCurrentFit()
            } catch (e: Exception) {
                KwLogger.error("HolidaySkinProvider", "downloadRes ${holidaySkinInfo.resId}  downloadResException:${e.message}")
                factory.cancelCurrentFit()
            }
        }
    }
}
