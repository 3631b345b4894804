/*
 * Plays one audio URL at a time through an Android MediaPlayer. playAudio drops a repeat request
 * for a URL still being prepared and cancels any earlier preparation. It then builds a fresh
 * player through getPlayerAndStop, which stops the current one, and prepares it on Dispatchers.IO
 * inside a CancellableAction. When that action finishes, the player is either started or released,
 * and the callback is told which. The error and completion listeners route back into
 * stopPlayAndRelease, and the shared fields are only changed inside runOnMainThread tasks.
 */
package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.thread.KwThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SysMediaPlayHelper {

    /**
     * URL of the request being prepared; a second request for the same URL is ignored while the
     * action is active, and the field is cleared when that URL's action completes.
     */
    private var currentUrl: String? = null
    /**
     * Only set once preparation has succeeded and start is called; stopPlayAndRelease takes and
     * releases it.
     */
    private var currentPlayer: MediaPlayer? = null
    /**
     * Action preparing the newest player; it is cancelled before a new request and on stop.
     */
    private var currentAction: CancellableAction<PlayTask?>? = null

    /**
     * onError and onComplete have empty defaults, so callers must supply only onStart and
     * onCancel.
     */
    interface PlayCallback {
        fun onStart()
        fun onCancel()
        fun onError() {}
        fun onComplete() {}
    }

    /**
     * error marks that setDataSource or prepare threw, so the completion handler releases the
     * player instead of starting it.
     */
    class PlayTask(val player: MediaPlayer, val url: String, val callback: PlayCallback?) {
        var error = false
    }

    private class SysMediaErrorListener(
        private val callback: PlayCallback?,
        private val url: String
    ) : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            return handlePlayerError(callback, url, mp, what, extra)
        }
    }

    private class SysMediaCompletionListener(
        private val callback: PlayCallback?,
        private val url: String
    ) : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            handlePlayerComplete(callback, url, mp)
        }
    }

    private class PlayerReleaseTask(val player: MediaPlayer) : Runnable {
        override fun run() {
            releasePlayerQuietly(player)
        }
    }

    /**
     * Returns null when the audio service is missing or any step throws, and playAudio reports
     * that as onError. It stops the current player before creating the new one and gives the new
     * player its own audio session and listeners bound to this request's callback and URL.
     */
    private fun getPlayerAndStop(url: String, context: Context, callback: PlayCallback?): MediaPlayer? {
        MainThreadUtil.logLazy { "SysMediaPlayHelper#getPlayerAndStop() must call in Main thread" }
        return try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (am == null) {
                KwLogger.debug("SysMediaPlayHelper", "getPlayerAndStop am null")
                null
            } else {
                stopPlayAndRelease()
                val player = MediaPlayer()
                player.setAudioSessionId(am.generateAudioSessionId())
                player.setOnErrorListener(SysMediaErrorListener(callback, url))
                player.setOnCompletionListener(SysMediaCompletionListener(callback, url))
                player
            }
        } catch (e: Exception) {
            KwLogger.debug("SysMediaPlayHelper", "getPlayerAndStop e:$e")
            null
        }
    }

    @JvmStatic
    fun handlePlayerError(
        callback: PlayCallback?,
        url: String,
        player: MediaPlayer?,
        what: Int,
        extra: Int
    ): Boolean {
        stopPlayAndRelease()
        callback?.onError()
        KwLogger.debug("SysMediaPlayHelper", "error-url:$url what:$what extra:$extra")
        // Returning false leaves the error unhandled, so MediaPlayer may also call the completion
        // listener, which would then send onComplete after onError.
        return false
    }

    @JvmStatic
    fun handlePlayerComplete(callback: PlayCallback?, url: String, player: MediaPlayer?) {
        stopPlayAndRelease()
        callback?.onComplete()
        KwLogger.debug("SysMediaPlayHelper", "complete:$url")
    }

    /**
     * A null player does nothing. stop runs on the caller's thread, while release is handed to
     * KwThreadPool.
     */
    private fun releasePlayer(player: MediaPlayer?) {
        KwLogger.debug("SysMediaPlayHelper", "releasePlayer player:$player")
        if (player == null) {
            return
        }
        try {
            player.stop()
        } catch (e: Exception) {
            // stop may fail in an invalid state; the player is released anyway
        }
        KwThreadPool.runThread(PlayerReleaseTask(player))
    }

    /**
     * Exceptions from release are logged and not thrown.
     */
    @JvmStatic
    fun releasePlayerQuietly(player: MediaPlayer) {
        try {
            player.release()
            KwLogger.debug("SysMediaPlayHelper", "releasePlayer-finish")
        } catch (e: Exception) {
            KwLogger.debug("SysMediaPlayHelper", "releasePlayer e:$e")
        }
    }

    fun playAudio(url: String, context: Context, callback: PlayCallback?) {
        MainThreadUtil.runOnMainThread {
            KwLogger.debug("SysMediaPlayHelper", "playAudio url:$url Thread:${Thread.currentThread().name}")
            // For example, playing a and then a again before preparation ends drops the second
            // call. Playing b instead sets currentUrl to b and cancels a's action.
            if (url == currentUrl && currentAction?.isActive() == true) {
                KwLogger.debug("SysMediaPlayHelper", "playAudio -isDoing")
                return@runOnMainThread
            } else {
                currentUrl = url
            }

            currentAction?.cancel()

            val player = getPlayerAndStop(url, context, callback)
            if (player == null) {
                callback?.onError()
                KwLogger.debug("SysMediaPlayHelper", "playAudio -getPlayer null")
                return@runOnMainThread
            }
            val task = PlayTask(player, url, callback)

            currentAction = CancellableAction()
            // prepare blocks, so it runs on IO. Any exception only sets task.error, so the block
            // always returns the task.
            currentAction?.doAction {
                val dispatcher = Dispatchers.IO
                withContext(dispatcher) {
                    try {
                        player.setDataSource(url)
                        player.prepare()
                    } catch (e: Exception) {
                        task.error = true
                    }
                    task
                }
            }?.onComplete = { it, isCancel ->
                KwLogger.debug("SysMediaPlayHelper", "playAudio -url:$url isCancel:$isCancel isError:${it?.error ?: ""}")
                if (isCancel) {
                    // A cancelled preparation is released and reported as onCancel.
                    releasePlayer(it?.player)
                    it?.callback?.onCancel()
                } else if (it?.error == true) {
                    releasePlayer(it.player)
                    it.callback?.onError()
                } else {
                    // The started player becomes currentPlayer, so stop requests and the listeners
                    // can release it.
                    callback?.onStart()
                    currentPlayer = it?.player
                    currentPlayer?.start()
                }

                if (it?.url == currentUrl) {
                    // Only clears the URL if it still matches, so a newer request's URL survives
                    // an older request finishing.
                    currentUrl = null
                }
            }
        }
    }

    fun stopPlayAndRelease() {
        MainThreadUtil.runOnMainThread {
            KwLogger.debug("SysMediaPlayHelper", "stopPlayAndRelease")
            // currentPlayer is cleared before the release, so a listener that calls back in finds
            // no player to release twice.
            val player = currentPlayer
            currentPlayer = null
            releasePlayer(player)
            currentAction?.cancel()
        }
    }
}
