/*
 * A button that, once startCountDown is called, disables itself, shows the remaining seconds of a
 * 60-second countdown, and then re-enables and shows "获取验证码" again; cancelCountDown stops the
 * timer but leaves the button disabled and showing the last value.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class VerificationCodeView extends AppCompatButton {

    /**
     * Read only once, by the timer initializer below, which runs after this field because it is
     * declared later; changing this value afterwards does not change the countdown length.
     */
    private int countdownSeconds = 60;

    private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[626] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(millisUntilFinished, this, 5014).isSupported) {
                return;
            }
            // Whole seconds are truncated, so 59400 ms shows "59s".
            int sec = (int) (millisUntilFinished / 1000);
            setText(sec + "s");
        }

        @Override
        public void onFinish() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[627] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 5024).isSupported) {
                return;
            }
            setEnabled(true);
            // Restores the label and enables the button only when the timer runs to the end.
            setText("获取验证码");
        }
    };

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[628] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5025).isSupported) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 启动倒计时
     */
    public void startCountDown() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[627] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 5020).isSupported) {
            return;
        }
        // Disabled first, so the button can't be pressed again while the countdown runs.
        setEnabled(false);
        countDownTimer.start();
    }
}
