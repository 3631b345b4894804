/*
 * Handles the car notification's button broadcasts, switching on the intent action. The exit
 * action logs and calls KwApp.getInstance3().onAppReady(). Previous, next and play/pause first set
 * TOUCHSCREEN as the play source on KwCarPlay and then call PlayController.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import hooks.ReceiverHooks;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        byte[] switches1 = SwordSwitches.switches1;
        // When bit 0 of switches1[772] is set and SwordProxy reports the call as supported for
        // these arguments, the proxy takes the broadcast and none of the handling below runs. A
        // null switches1 array always falls through to normal handling.
        if (switches1 != null && (switches1[772] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 6177).isSupported) {
            return;
        }
		final String action = intent.getAction();
		// ReceiverHooks.beforeReceive() runs for every broadcast that gets past the proxy check,
		// including actions that match none of the cases.
		ReceiverHooks.beforeReceive();
		switch (action) {
			case "kuwo.musichd_car.exitapp" -> {
                KwLogger.info("NotificationReceiver", " m:onReceive action:exitApp");
                KwApp.getInstance3().onAppReady();
            }
			case "kuwo.musichd_car.pre" -> {
                // The source is set on KwCarPlay before the controller call. Previous and next
                // also pass PlayFrom.TOUCHSCREEN's value directly; togglePlayPause takes no
                // source.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playPrevious(PlayFrom.TOUCHSCREEN.getValue());
            }
			case "kuwo.musichd_car.next" -> {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
            }
			case "kuwo.musichd_car.playing" -> {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().togglePlayPause();
            }
		}
	}
}
