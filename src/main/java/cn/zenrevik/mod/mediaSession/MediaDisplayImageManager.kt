/*
 * Supplies artwork bitmaps for the media session in two ways. downloadDisplayIcon starts one
 * asynchronous download at a time and passes the result to a single stored callback, while
 * getDisplayIcon blocks for up to 500 ms to fetch an image directly. An asynchronous result
 * travels from IconTarget.onResourceReady through mainHandler to ArtworkDispatchTask, which calls
 * dispatchBitmap on the main thread. The default and logo bitmaps are decoded once from resources
 * and then cached.
 */
package cn.zenrevik.mod.mediaSession

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import cn.zenrevik.base.imageloader.ImageManager
import cn.zenrevik.base.imageloader.glide.ImageLoadTarget
import cn.zenrevik.base.imageloader.glide.ResourceTransition
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.util.DensityUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccasvip.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestFutureTarget
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

object MediaDisplayImageManager {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Cached after the first successful decode; a failed decode leaves it null, so the next call
     * tries again.
     */
    private var defaultBitmap: Bitmap? = null
    private var logoBitmap: Bitmap? = null
    private var assertBackgroundThreadField: Field? = null

    /**
     * Non-null only while a download is in flight; its url lets a repeated request for the same
     * image be ignored.
     */
    private var currentTarget: IconTarget? = null
    /**
     * Only one callback is pending at a time; starting a new download replaces it, and the
     * replaced one is never called.
     */
    private var callback: ((Bitmap?) -> Unit)? = null

    private val iconSize: Int
        get() = DensityUtils.dp2px(100f)

    /**
     * This method does not null currentTarget or callback itself; that happens in
     * IconTarget.onLoadCleared when the clear reaches the target.
     */
    fun clearDisplayIcon() {
        synchronized(this@MediaDisplayImageManager) {
            KwLogger.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-clearDownload")
            currentTarget?.let {
                ImageManager.requestManagerForContext(KwApp.getInstance()).clear(it.target)
            }
        }
    }

    fun downloadDisplayIcon(imgUrl: String, callback: ((Bitmap?) -> Unit)?) {
        synchronized(this) {
            KwLogger.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:${imgUrl}")
            // A repeat of a url that is still downloading keeps the first callback, so the new one
            // is never called; once the bitmap is ready, currentTarget is null and the same url
            // downloads again.
            if (imgUrl == currentTarget?.url) {
                return
            }
            // The old target is cleared before callback and currentTarget are set, because its
            // onLoadCleared nulls both and would otherwise wipe the new ones.
            currentTarget?.let {
                ImageManager.requestManagerForContext(KwApp.getInstance()).clear(it.target)
            }
            // A finished download's bitmap still waiting to be handed on is dropped, so it never
            // reaches the new callback.
            mainHandler.removeCallbacksAndMessages(null)
            KwLogger.debug(
                "MediaDisplayImageManager",
                "downloadDisPlayIcon()-imgUrl:$imgUrl - start download"
            )
            val target = IconTarget(imgUrl)
            this.callback = callback
            currentTarget = target
            ImageManager
                .requestManagerForContext(KwApp.getInstance())
                .asBitmap()
                .loadUrl(imgUrl)
                .override(iconSize)
                .intoPreloadTarget(target)
        }
    }

    /**
     * Decodes at half width and height in RGB_565, so a 400x400 resource becomes 200x200 at 2
     * bytes per pixel; returns null if decoding throws.
     */
    fun getDefaultBitmap(): Bitmap? {

        try {
            if (defaultBitmap == null) {
                val option = BitmapFactory.Options()
                option.inPreferredConfig = Bitmap.Config.RGB_565
                option.inSampleSize = 2
                defaultBitmap =
                    BitmapFactory.decodeResource(
                        KwApp.getInstance().resources,
                        R.drawable.music_default_big,
                        option
                    )
            }
            return defaultBitmap
        } catch (ex: Exception) {
        }

        return null
    }

    /**
     * 同步加载地址对应的图片
     * @param imgUrl
     * @return 如果给定的为null或""，在返回null
     */
    fun getDisplayIcon(imgUrl: String?): Bitmap? {
        KwLogger.debug("MediaDisplayImageManager", "getDisPlayIcon():${imgUrl}")
        if (imgUrl.isNullOrEmpty()) {
            return null
        }
        var result: Bitmap? = null

        val future =
            ImageManager
                .requestManagerForContext(KwApp.getInstance())
                .asBitmap()
                .loadUrl(imgUrl)
                .override(iconSize)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()
                .apply { setAssertBackgroundThread(this) }
        try {
            // Blocks the calling thread for at most 500 ms; a timeout or load error lands in the
            // catch, and the method returns null.
            val downloadResult = future[500L, TimeUnit.MILLISECONDS]
            // The copy is made before the future is cleared, so the caller keeps its own immutable
            // RGB_565 bitmap, without alpha, rather than the one the request holds.
            result = downloadResult?.copy(Bitmap.Config.RGB_565, false)
            ImageManager.requestManagerForContext(KwApp.getInstance()).clear(future)
            KwLogger.debug("MediaDisplayImageManager", "getDisPlayIcon()-result:$result")
        } catch (ex: Throwable) {
            KwLogger.debug(
                "MediaDisplayImageManager",
                "getDisPlayIcon()-result-null-e:${ex.localizedMessage}"
            )
            ImageManager.requestManagerForContext(KwApp.getInstance()).clear(future)
        }
        return result
    }

    fun getLogoBitmap(): Bitmap? {
        try {
            if (logoBitmap == null) {
                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.RGB_565
                    inSampleSize = 2
                }
                logoBitmap = BitmapFactory
                    .decodeResource(
                        KwApp.getInstance().resources,
                        R.mipmap.app_logo,
                        options
                    )
            }
            return logoBitmap
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * Hands a downloaded bitmap to the pending callback, once; run on the main thread by
     * ArtworkDispatchTask.
     */
    @JvmStatic
    fun dispatchBitmap(bitmap: Bitmap?) {
        // Nulling after the call means a second dispatch without a new download does nothing.
        callback?.invoke(bitmap)
        callback = null
    }

    // Clears the future's background-thread assertion so it may be awaited from any thread.
    private fun setAssertBackgroundThread(future: Any?) {
        try {
            if (assertBackgroundThreadField == null) {
                assertBackgroundThreadField = RequestFutureTarget::class.java.getDeclaredField("g");
            }
            assertBackgroundThreadField?.apply {
                isAccessible = true
                set(future, false)
            }
            RequestFutureTarget::class.java.getDeclaredField("g").apply {
                isAccessible = true
                set(future, false)
            }
        } catch (ex: Exception) {
            KwLogger.debug(
                "MediaDisplayImageManager",
                "setAssertBackgroundThread-exception:${ex.localizedMessage}"
            )
        }
    }


    /**
     * Receives the asynchronous load started by downloadDisplayIcon and updates the manager's
     * shared state from the loader's callbacks.
     */
    internal class IconTarget(private val imageUrl: String) : ImageLoadTarget<Bitmap>() {

        val url: String
            get() = imageUrl

        /**
         * On failure the stored callback is dropped without being called, so callers get no
         * notice.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            KwLogger.debug(
                "MediaDisplayImageManager",
                "downloadDisPlayIcon-onLoadFailed"
            )
            currentTarget = null
            callback = null
        }

        override fun onLoadCleared(placeholderDrawable: Drawable?) {
            KwLogger.debug(
                "MediaDisplayImageManager", "downloadDisPlayIcon-onLoadCleared"
            )
            currentTarget = null
            callback = null
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: ResourceTransition<in Bitmap?>?
        ) {
            KwLogger.debug(
                "MediaDisplayImageManager",
                "获取到了MediaImage-url:$imageUrl callback:${callback}"
            )
            // The callback itself stays set here; dispatchBitmap reads it on the main thread when
            // the posted task runs.
            mainHandler.post(ArtworkDispatchTask(resource))
            // Nulled at once, so a new download can start before the posted task runs; that
            // download drops the task.
            currentTarget = null
        }
    }
}
