/*
 * Turns system audio-focus changes into pause and resume calls on one MvFragment.
 * onAudioFocusChange only logs the change code and posts a RetryListener, built with that code, to
 * the main thread. handleFocusChange is reached through the static invokeFocusChange and does the
 * actual mapping. A permanent or transient loss pauses through pauseOnFocusLoss, reports code 1 to
 * KwCarPlay and sets the fragment's audioFocusLost flag. Any of the three gain variants resumes
 * through resumeOnFocusGain, reports code 2 and clears the flag.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.media.AudioManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import kotlin.Unit;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Owning page; every change this listener makes goes to this fragment's methods and its
     * package-visible audioFocusLost field.
     */
    final MvFragment fragment;

    AudioFocusListener(MvFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static forwarder so code outside this class can run the private handler. It returns the
     * handler's result, which is null unless the proxy supplies one.
     */
    public static Unit invokeFocusChange(AudioFocusListener audioFocusListener, int focusChange) {
        return audioFocusListener.handleFocusChange(focusChange);
    }

    private Unit handleFocusChange(int focusChange) {
        byte[] switches1 = SwordSwitches.switches1;
        // If this switch bit is set and the proxy reports the call supported, the proxy's result
        // is returned instead of the switch below.
        if (switches1 != null && (switches1[546] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(Integer.valueOf(focusChange), this, 4370);
            if (swordProxyResult.isSupported) {
                return (Unit) swordProxyResult.result;
            }
        }
        // A duckable transient loss and any unknown code fall to default, so playback and the flag
        // stay as they are.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                fragment.pauseOnFocusLoss();
                KwCarPlay.notifyAudioFocus(App.getInstance(), 1, true);
                fragment.audioFocusLost = true;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                fragment.resumeOnFocusGain();
                KwCarPlay.notifyAudioFocus(App.getInstance(), 2, true);
                fragment.audioFocusLost = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                fragment.pauseOnFocusLoss();
                KwCarPlay.notifyAudioFocus(App.getInstance(), 1, true);
                fragment.audioFocusLost = true;
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[544] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(focusChange), this, 4358).isSupported) {
            return;
        }
        KwLogger.info("MvFragment", "focusChange:" + focusChange);
        // The fragment is not touched on the calling thread; the code travels in a RetryListener
        // posted to the main thread.
        MainThreadUtil.runOnMainThread(new RetryListener(this, focusChange));
    }
}
