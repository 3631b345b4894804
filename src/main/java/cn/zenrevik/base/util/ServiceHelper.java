/*
 * Moves a Service into the foreground on Android O and later. It uses the app-wide notification
 * from App when there is one, and otherwise builds a minimal notification on its own
 * low-importance, silent channel. Both methods first test a SwordSwitches bit; when the bit is set
 * and the SwordProxy call reports isSupported, the local body is skipped.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ServiceHelper {
    private static void logService(String message) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[132] >> 3) & 1) <= 0 || !SwordProxy.proxyOneArg(message, null, 1060).isSupported) {
            Log.i("ServiceHelper", message);
        }
    }

    public static void startForegroundCompat(Service service) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[129] >> 5) & 1) <= 0 || !SwordProxy.proxyOneArg(service, null, 1038).isSupported) {
            logService("startForeground");
            if (service == null) {
                return;
            }
            // Below Android O nothing is started here and the service stays as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification foregroundNotification = App.getInstance().getForegroundNotification();
                if (foregroundNotification == null) {
                    NotificationManager notificationManager = (NotificationManager) service.getSystemService("notification");
                    // The channel id is the package name plus a fixed suffix; importance 2 is
                    // NotificationManager.IMPORTANCE_LOW, and the sound is cleared below.
                    NotificationChannel notificationChannel = new NotificationChannel(service.getPackageName() + "_kuwo", "leting", 2);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(service, notificationChannel.getId());
                    builder.setTicker("乐听音乐(remote)");
                    builder.setContentText("好音质,用乐听(remote)");
                    builder.setContentTitle("乐听音乐(remote)");
                    builder.setSmallIcon(R.drawable.app_logo);
                    foregroundNotification = builder.build();
                    logService("onCreate notification is null,using leting notification");
                }
                // The same notification id is used whichever notification was chosen.
                service.startForeground(1073741823, foregroundNotification);
                logService("startForeground done");
            }
        }
    }
}
