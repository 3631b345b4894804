package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.navigation.NavigationManager;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * 媒体按键: the car's keys, which KwMediaSessionService broadcasts as MEDIA_BUTTON with the key in
 * "EXTRA", go to the music player as steering-wheel keys (FANGCONTROL). While the MV page is shown
 * the keys are its own (MvFragment's receiver), so they are left to it.
 */
public class KwMediaReceiver extends BroadcastReceiver {
    private static final String TAG = "KwMediaReceiver";
    public static final String ACTION_MEDIA_BUTTON = "cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        KwLogger.debug(TAG, "action:" + action);
        if (!ACTION_MEDIA_BUTTON.equals(action)) {
            return;
        }
        //MV界面
        if (KwApp.isForeground() && NavigationManager.isCurrent(MvFragment.class)) {
            KwLogger.debug(TAG, "onReceive-MvFragment-return");
            return;
        }
        boolean isHardButton = intent.getBooleanExtra("Hardware_MediaButton", false);
        if (!isHardButton && !KwApp.isDebugBuild(intent.getStringExtra("kuwo_key"))) {
            return;
        }
        String key = intent.getStringExtra("EXTRA");
        KwLogger.info(TAG, "onReceive-key:" + key);
        PlayController controller = PlayController.getInstance();
        if ("MEDIA_PRE".equals(key)) {
            KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
            controller.playPrevious(PlayFrom.FANGCONTROL.getValue());
        } else if ("MEDIA_NEXT".equals(key)) {
            KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
            controller.playNext(PlayFrom.FANGCONTROL.getValue());
        } else if ("MEDIA_PLAY".equals(key)) {
            KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
            controller.continuePlayCurrent(ContinuePlayFrom.KW_MEDIA_RECEIVER);
        } else if ("MEDIA_PAUSE".equals(key)) {
            KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
            controller.pauseByUser();
        } else if ("MEDIA_PLAY_PAUSE".equals(key)) {
            KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
            controller.togglePlayPause();
        }
    }
}
