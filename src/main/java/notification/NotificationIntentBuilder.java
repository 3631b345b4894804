/*
 * Maps a notification mode code to the PendingIntent that a notification control should fire. Most
 * codes build a broadcast to NotificationReceiver with a fixed action string, and one code opens
 * MainActivity as a launcher intent. A switch byte can first hand the call to SwordProxy, and its
 * result is returned when the proxy reports support. An unknown mode gives null, and so does any
 * exception, which is also logged as a warning.
 */
package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.notification.NotificationReceiver;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class NotificationIntentBuilder implements PendingIntentFactory {

    @Override
    public PendingIntent buildPendingIntent(int mode, Context ctx) {
        // Patch.........
        byte[] bArr = SwordSwitches.switches1;
        // The proxy is asked only when the switch array exists and bit 0 of its entry is set;
        // otherwise the local mapping below runs.
        if (!(bArr == null || ((bArr[770] >> 0) & 1) <= 0)) {
            SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(mode), ctx}, this, 6161);
            // If the proxy does not support the call, control falls through to the switch.
            if (proxyMoreArgs.isSupported) {
                return (PendingIntent) proxyMoreArgs.result;
            }
        }
        // Patch.........

        PendingIntent ip = null;
        try {
            switch (mode) {
                // Every broadcast case uses request code 0 and FLAG_UPDATE_CURRENT. Their distinct
                // action strings keep the PendingIntents apart, because Android compares the
                // action when matching PendingIntents, so one control never overwrites another.
                case 67337: {
                    Intent intent = new Intent("kuwo.musichd_car.desklrc.enable");
                    intent.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                case 67338:
                    Intent fav = new Intent("kuwo.musichd_car.fav");
                    fav.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0, fav,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 67336: {
                    Intent intent = new Intent("kuwo.musichd_car.playing");
                    intent.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                case 67334: {
                    Intent intent = new Intent("kuwo.musichd_car.pre");
                    intent.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                case 67335: {
                    Intent intent = new Intent("kuwo.musichd_car.next");
                    intent.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                case 67333: {
                    // This is the only activity intent. It uses getActivity with request code 1
                    // and a MAIN/LAUNCHER intent aimed at MainActivity, not a broadcast.
                    Intent intent = new Intent(ctx, MainActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER).setAction(
                            Intent.ACTION_MAIN);
                    ip = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                case 67343: {
                    Intent intent = new Intent("kuwo.musichd_car.exitapp");
                    intent.setClass(ctx, NotificationReceiver.class);
                    ip = PendingIntent.getBroadcast(ctx, 0,intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
                // Unmatched modes leave ip null, so callers must handle a null PendingIntent.
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is not rethrown: it is logged with the mode that caused it, and null
            // is returned.
            KwLogger.warn("NotificationIntentBuilderImpl", "notifyMode " + mode + ", error "
                    + e.getMessage());
        }
        return ip;
    }
}
