/*
 * Contract for turning a notification mode code and a Context into a PendingIntent.
 */
package notification;

import android.app.PendingIntent;
import android.content.Context;

public interface PendingIntentFactory {
    PendingIntent buildPendingIntent(int mode, Context ctx);
}
