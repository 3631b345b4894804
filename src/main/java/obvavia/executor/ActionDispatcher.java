/*
 * Routes an incoming request map to the ActionHandlers method named by its "kw-action" value and
 * returns that handler's ActionResult unchanged. Handlers that need parameters get the whole map
 * and read their own keys; the rest take no arguments. Before routing, a SwordSwitches bit may let
 * SwordProxy supply the result instead.
 */
package obvavia.executor;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Map;

/**
 * 对接收的action分发到具体处理函数
 */
public class ActionDispatcher {

    public static ActionResult dispatch(Map<?, ?> json) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[0] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                    json, null, 6);
            if (proxyResult.isSupported) {
                return (ActionResult) proxyResult.result;
            }
        }

        String action = ActionHandlers.getStringParam(json, "kw-action");
        // A null map or a missing or null "kw-action" value all arrive here as null, and are
        // answered before the switch, since switching on a null String throws
        // NullPointerException.
        if (action == null) {
            return ActionResult.illegalArgument("no action");
        }

        switch (action) {

            case "openSoundEffect":
                return ActionHandlers.openSoundEffect(json);

            case "closeSoundEffect":
                return ActionHandlers.closeSoundEffect();

            case "replay":
                return ActionHandlers.replay();

            case "switchSoundQuality":
                return ActionHandlers.switchSoundQuality(json);

            case "getPlayMode":
                return ActionHandlers.getPlayMode();

            case "playDownloadList":
                return ActionHandlers.playDownloadList();

            case "getCurPageSongCount":
                return ActionHandlers.getCurPageSongCount();

            case "getMySongListNum":
                return ActionHandlers.getMySongListNum();

            case "getCurrentSoundEffect":
                return ActionHandlers.getCurrentSoundEffect(json);

            case "getCurrentSoundQuality":
                return ActionHandlers.getCurrentSoundQuality(json);

            case "getAllSoundEffect":
                return ActionHandlers.getAllSoundEffect(json);

            case "downloadCurrentMusic":
                return ActionHandlers.downloadCurrentMusic();


            // Names are matched exactly and case-sensitively; an unknown one such as "play"
            // returns illegalArgument with "action :play not implement".
            default:
                return ActionResult.illegalArgument("action :" + action + " not implement");
        }
    }


}
