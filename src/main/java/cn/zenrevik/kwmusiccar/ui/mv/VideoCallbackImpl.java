/*
 * Connects the loading steps of MvFragment to playback by writing into the fragment it was built
 * with. A fetched Video is stored as the fragment's pendingVideo, and a PlayVideoTask is handed to
 * the playback-settings runner. playVideoIfVisible, reached through invokePlayVideo, plays the
 * video only when isMvCanPlay holds and otherwise just hides the tip. Loading shows a spinner tip
 * of type 1. A load error shows a tappable type-2 tip, sets source id 2 on the current item and
 * reports failure (5).
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.hooks.CustomizerHolder;

import kotlin.Unit;

class VideoCallbackImpl implements MvFragment.VideoCallback {

    final MvFragment fragment;

    VideoCallbackImpl(MvFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static forwarder so code outside this class can run the private method.
     */
    public static Unit invokePlayVideo(VideoCallbackImpl videoCallbackImpl, Video video) {
        return videoCallbackImpl.playVideoIfVisible(video);
    }

    private Unit playVideoIfVisible(Video video) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(video, this, 4384);
            if (swordProxyResult.isSupported) {
                return (Unit) swordProxyResult.result;
            }
        }
        // If the page is hidden, paused or not on top, the video stays pending, and the fragment's
        // startVideo can play it later.
        if (fragment.isMvCanPlay()) {
            fragment.playVideo(video);
        } else {
            fragment.hideTip();
        }
        return null;
    }

    @Override
    public void onVideoFetched(final Video video) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[546] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(video, this, 4374).isSupported) {
            return;
        }
        // Stored before the task is queued, so startVideo finds it even if the task itself does
        // not play it.
        fragment.pendingVideo = video;
        CustomizerHolder.customizer.getPlaybackSettings().runAction(new PlayVideoTask(this, video), 1);
    }

    @Override
    public void onLoading(KwMusic music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[546] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(music, this, 4369).isSupported) {
            return;
        }
        fragment.showTip(KwApp.getInstance3().getString(R.string.alert_loading), 1);
    }

    @Override
    public void onLoadError(KwMusic music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(music, this, 4378).isSupported) {
            return;
        }
        // Type 2 shows the text instead of the spinner and makes a tap on the tip reload the item.
        fragment.showTip(KwApp.getInstance3().getString(R.string.refresh_loading_error), 2);
        if (fragment.currentMusic != null) {
            fragment.currentMusic.setSourceId(2);
        }
        fragment.notifyPlayState(5);
    }
}
