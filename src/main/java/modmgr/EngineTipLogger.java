package modmgr;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.util.ToastUtil;

/**
 * Tells which player engine plays the track, when the engine tip is switched on (a debugging
 * aid): logs it and shows it as a toast.
 */
public final class EngineTipLogger {

    private EngineTipLogger() {
    }

    public static void show(String engineName) {
        KwLogger.info("EngineTip", "player engine: " + engineName);
        ToastUtil.showOnMain(engineName);
    }
}
