/*
 * Drives the limited-free banner in a player view for the currently playing track. bindZenraTro
 * looks up the track's config by limitPosition and then chooses a count mode or a time mode. When
 * less than an hour remains, the text is refreshed by a one-second KwTimer. That timer and
 * remainingMillis are holder state shared by startCountdown, tickCountdown and stopCountdown.
 * Clicking the banner opens the pay page and logs a click.
 */
package zenratro

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ServiceLocator
import cn.zenrevik.base.util.KwTimer
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccasvip.R
import cn.zenrevik.mod.limitfreeplay.ZenraTroConfig
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlay
import cn.zenrevik.mod.limitfreeplay.ZenraTroType
import java.text.DecimalFormat

/**
 * 限免 ViewHolder
 */
class ZenraTroViewHolder(private val parentView: View) {
    val payLayout: RelativeLayout? = parentView.findViewById(R.id.limit_listening_pay)
    val payImage: ImageView? = parentView.findViewById(R.id.img_limit_pay)
    val nameText: TextView? = parentView.findViewById(R.id.text_limit_pay_name)
    private val icon: ImageView? = parentView.findViewById(R.id.limit_playing_open_icon)

    /**
     * Milliseconds left in the countdown. startCountdown sets it and each tick subtracts 1000.
     */
    private var remainingMillis: Long = 0
    /**
     * Created on the first countdown and reused afterwards. stopCountdown clears it.
     */
    private var countdownTimer: KwTimer? = null

    fun bindZenraTro() {
        val player = ServiceLocator.getPlayer()
        val music = player.nowPlayMusic ?: return

        // Tracks that are not limited-free, or are exempt, hide the banner. The later early
        // returns leave visibility unchanged.
        if (!ZenraTroPlay.isZenraTroMusic(music) || music.limitedExemption) {
            ViewUtils.setVisibility(View.GONE, payLayout)
            return
        }

        val limitPosition = music.limitPosition
        if (limitPosition.isEmpty()) {
            return
        }
        val config = ZenraTroPlay.getConfig(limitPosition) ?: return

        if (config.freeType == ZenraTroType.TYPE_NUM.value) {
            val count = ZenraTroPlay.getFreeCount(limitPosition)
            // A count of 0 still shows the banner, while a negative count hides it.
            if (count >= 0) {
                ViewUtils.setVisibility(View.VISIBLE, payLayout)
                // Above 10, a generic prompt is shown, falling back to R.string.limit_desc. At 10
                // or fewer, for example 3, promptBar2 is formatted with that count.
                if (count > 10) {
                    val promptText = config.promptBar
                    if (promptText.isNullOrEmpty()) {
                        ViewUtils.setTextResource(R.string.limit_desc, nameText)
                    } else {
                        ViewUtils.setText(config.promptBar, nameText)
                    }
                } else {
                    ViewUtils.setText(StringUtils.formatSafe(config.promptBar2, count), nameText)
                }
                ZenraTroStats.logMusicPlayingExposure(nameText?.text.toString())
            } else {
                ViewUtils.setVisibility(View.GONE, payLayout)
            }
        } else {
            val remainingTime = ZenraTroPlay.getRemainingTime(limitPosition)
            if (remainingTime > 0) {
                ViewUtils.setVisibility(View.VISIBLE, payLayout)
                // The threshold is one hour, 3,600,000 ms. For example, 5,400,000 ms shows the
                // static prompt, while 1,800,000 ms starts a countdown showing 30:00.
                if (remainingTime > 60 * 60 * 1000) {
                    val promptText = config.promptBar
                    if (promptText.isNullOrEmpty()) {
                        ViewUtils.setTextResource(R.string.limit_desc, nameText)
                    } else {
                        ViewUtils.setText(config.promptBar, nameText)
                    }
                } else {
                    startCountdown(config.promptBar2, remainingTime)
                }
                ViewUtils.setImageResource(R.mipmap.limit_daily_icon, payImage)
                ZenraTroStats.logMusicPlayingExposure(nameText?.text.toString())
            } else {
                ViewUtils.setVisibility(View.GONE, payLayout)
            }
        }

        // The listener is attached even when a branch above hid the banner. It is attached only
        // when MainActivity.M() returns non-null.
        payLayout?.let { layout ->
            MainActivity.M()?.let { activity ->
                layout.setOnClickListener { v -> onLimitPayClick(activity, config, this, v) }
            }
        }
    }

    /**
     * remainingMillis is kept, and the next startCountdown creates a fresh timer.
     */
    fun stopCountdown() {
        countdownTimer?.stop()
        countdownTimer = null
    }

    /**
     * The first value is shown immediately, before any tick. An empty promptBar leaves the text
     * unchanged and starts no timer.
     */
    private fun startCountdown(promptBar: String?, millis: Long) {
        remainingMillis = millis
        if (remainingMillis <= 0 || promptBar.isNullOrEmpty()) {
            return
        }

        ViewUtils.setText(StringUtils.formatSafe(promptBar, formatDuration(remainingMillis / 1000)), nameText)
        if (countdownTimer == null) {
            countdownTimer = KwTimer { timer -> tickCountdown(this@ZenraTroViewHolder, promptBar, timer) }
        }
        countdownTimer?.start(1000)
    }

    /**
     * For example, 3725 gives 01:02:05 and 125 gives 02:05. Hours appear only when nonzero, and
     * they are not capped.
     */
    fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60

        val format = DecimalFormat("00")
        val hStr = format.format(h)
        val mStr = format.format(m)
        val sStr = format.format(s)

        return if (h > 0) "$hStr:$mStr:$sStr" else "$mStr:$sStr"
    }

    companion object {

        /**
         * The countdown keeps ticking at 0, showing 00:00, and hides the banner once the value
         * goes negative. For example, starting at 2500 ms the ticks show 00:01, then 00:00, and
         * then the banner hides.
         */
        private fun tickCountdown(holder: ZenraTroViewHolder, promptBar: String, task: KwTimer) {
            holder.remainingMillis -= 1000
            if (holder.remainingMillis < 0) {
                holder.countdownTimer!!.stop()
                ViewUtils.setVisibility(View.GONE, holder.payLayout)
            } else {
                ViewUtils.setText(StringUtils.formatSafe(promptBar, holder.formatDuration(holder.remainingMillis / 1000)), holder.nameText)
            }
        }

        /**
         * Opens the pay page using config.payUrl and logs the click with the text currently shown
         * in the banner.
         */
        private fun onLimitPayClick(activity: MainActivity, config: ZenraTroConfig, holder: ZenraTroViewHolder, v: View) {
            JumpUtils.jumpToCarVipPay(activity, config.payUrl, "xianmian_playpage", false)
            ZenraTroStats.logMusicPlayingFreeClick(holder.nameText?.text.toString())
        }
    }
}
