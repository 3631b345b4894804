/*
 * Sends action results out of the app as broadcasts. broadcastSuccess and broadcastValue build a
 * success ActionResult, with or without a value, and pass it to broadcastAction. That method puts
 * the action under the "kw-action" extra, lets the result add its own extras and sends the intent
 * from the application instance. Each method first checks a SwordSwitches bit, and when SwordProxy
 * reports the call supported it returns without doing its own work.
 */
package obvavia.executor;

import android.content.Intent;

import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ActionBroadcaster {

    public static void broadcastSuccess(String action){
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[0] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(action, null, 4);
            if (proxyResult.isSupported) {
                return;
            }
        }


        broadcastAction(action, ActionResult.success());
    }

    public static void broadcastValue(String action, String value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[2] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{action, value}, null, 20);
            if (proxyResult.isSupported) {
                return;
            }
        }


        broadcastAction(action, ActionResult.success(value));
    }

    /**
     * 广播操作结果
     */
    public static void broadcastAction(String action, ActionResult result) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[3] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(
                    new Object[]{action, result}, null, 30);
            if (proxyResult.isSupported) {
                return;
            }
        }


        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.executor");
        intent.putExtra("kw-action", action);
        // A null result still broadcasts, carrying only the action name.
        if (result != null) {
            result.writeToIntent(intent);
        }
        KwApp.getInstance3().sendBroadcast(intent);
    }

}
