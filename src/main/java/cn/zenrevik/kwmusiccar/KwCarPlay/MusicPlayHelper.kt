/*
 * Starts playback of a music list after asking MusicRequests to fill in charge information, and
 * drops the answer if a newer play action happened while the request was pending. A shared
 * AtomicLong works as a generation number: each fill call increments it and keeps the new value,
 * and playObserver increments it on tingshu, replace-and-play, insert, FM and radio play events.
 * When a callback fires, it compares the kept value with the current one, and only a matching
 * request reaches PlayController. Success plays the returned list, and failure plays the caller's
 * original list.
 */
package cn.zenrevik.kwmusiccar.KwCarPlay

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.open.base.MusicChargeType
import cn.zenrevik.open.MusicRequests
import cn.zenrevik.open.FragmentRouter
import cn.zenrevik.kwmusiccar.KwCarPlay.PlayControllerObserver
import cn.zenrevik.base.messagemgr.MessageIds

import java.util.concurrent.atomic.AtomicLong

object MusicPlayHelper {

    //请求的递增
    private val requestCounter = AtomicLong(0)

    /**
     * Empty input only logs and returns without incrementing the counter, so it cannot cancel a
     * request that is still pending. index and playPosition pass unchanged to whichever
     * PlayController method runs, whether the request succeeds or fails.
     */
    @JvmStatic
    fun fillMusicsVipInfoAndPlay(
        musics: List<Music>,
        replaceAndPlay: Boolean,
        index: Int,
        playPosition: Int
    ) {

        //如果音乐列表为空
        if (musics.isEmpty()) {
            KwLogger.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-null-return")
            return
        } else {
            //音乐列表不为空
            val requestCount = requestCounter.incrementAndGet() //得到请求次数

            // Example: a first call takes 1, and a second call made before the first answers takes
            // 2. The first callback then reads 2, sees that 2 differs from 1 and returns, so only
            // the second list plays.
            KwLogger.debug("KwJarPatch", "fillMusicsVIPInfoAndPlay-requestIndex:$requestCount")

            //请求服务端填充音乐信息
            MusicRequests.fetchMusicsWithCharge(
                1,
                MusicQuality.FLUENT.ordinal,
                musics,
                object : FragmentRouter {

                    //填充音乐信息成功
                    override fun onChargeSuccess(
                        requestedMusics: List<Music?>?,
                        chargeInfoList: List<MusicChargeType?>?
                    ) {
                        // The counter is read when the answer arrives, not when the request is
                        // sent, so any increment in between makes this request stale.
                        val curRequestIndex = requestCounter.get()

                        KwLogger.debug(
                            "KwJarPatch",
                            "fillMusicsVIPInfoAndPlay-onChargeSuccess-requestIndex:$requestCount curIndex:$curRequestIndex"
                        )

                        //不是同一个请求的回调
                        if (requestCount != curRequestIndex) {
                            return
                        }

                        //是否替换播放列表
                        if (replaceAndPlay) {
                            //替换播放列表并且播放
                            PlayController.getInstance().replaceAndPlayWith(
                                requestedMusics,
                                index,
                                playPosition
                            )
                        } else {
                            // When replaceAndPlay is false, the list goes to playMusicListAt
                            // instead of replacing the play list.
                            PlayController.getInstance().playMusicListAt(
                                requestedMusics,
                                index,
                                playPosition
                            )
                        }
                    }

                    //填充音乐信息失败
                    override fun onChargeFail(msg: String?) {
                        // Failure uses the same staleness check, but it plays the caller's own
                        // musics, so playback still starts without the filled charge information.
                        val curRequestIndex = requestCounter.get()

                        KwLogger.debug(
                            "KwJarPatch",
                            "fillMusicsVIPInfoAndPlay-onChargeSuccess-fail-msg:$msg requestIndex:$requestCount curIndex:$curRequestIndex"
                        )

                        //不是同一个请求的回调
                        if (requestCount != curRequestIndex) {
                            return
                        }

                        //是否替换播放列表
                        if (replaceAndPlay) {
                            //替换播放列表并且播放
                            PlayController.getInstance().replaceAndPlayWith(
                                musics,
                                index,
                                playPosition
                            )
                        } else {
                            PlayController.getInstance().playMusicListAt(
                                musics,
                                index,
                                playPosition
                            )
                        }
                    }
                }
            )
        }
    }

    //播放控制观察者：每次播放操作都使请求计数递增，使未完成请求的回调失效
    private val playObserver : PlayControllerObserver = object : PlayControllerObserver(){
        // Each override only logs the incremented counter, and the increment is what invalidates a
        // pending fill. For example, with the counter at 4 and a request holding 4, a radio play
        // moves it to 5 and that request's callback returns early.
        override fun IKwPlayControllerObserver_PlayTingShu() : Unit {
            KwLogger.debug("KwJarPatch","IKwPlayControllerObserver_PlayTingShu-index:${requestCounter.incrementAndGet()}")
        }

        //重新播放替换播放列表
        override fun IKwPlayControllerObserver_ReplaceAndPlay() : Unit {
            KwLogger.debug("KwJarPatch","IKwPlayControllerObserver_ReplaceAndPlay-index:${requestCounter.incrementAndGet()}")
        }

        override fun IKwPlayControllerObserver_InsertPlay() : Unit{
            KwLogger.debug("KwJarPatch","IKwPlayControllerObserver_InsertPlay-index:${requestCounter.incrementAndGet()}")
        }

        override fun IKwPlayControllerObserver_PlayFm() : Unit{
            KwLogger.debug("KwJarPatch","IKwPlayControllerObserver_PlayFm-index:${requestCounter.incrementAndGet()}")
        }

        override fun IKwPlayControllerObserver_PlayRadio(): Unit {
            KwLogger.debug("KwJarPatch","IKwPlayControllerObserver_PlayRadio-index:${requestCounter.incrementAndGet()}")
        }
    }



    /**
     * Object initializers run in source order, so this block must stay below playObserver, which
     * it reads. The observer is registered once, when MusicPlayHelper is first accessed.
     */
    init {
        //注册播放控制观察者
        MessageManager.getInstance().addTypedObserver(MessageIds.PLAY_CONTROLLER_OBSERVER, playObserver)
    }
}
