/*
 * Lazily creates a SeldaTiaImpl, calls its init before the first return, and hands back that same
 * instance on later calls.
 */
package seldatia;

import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.list.SeldaTiaImpl;

public class SeldaTiaHolder {

    private static ISeldaTia seldaTia;

    public static ISeldaTia getSeldaTia() {
        if (seldaTia == null) {
            seldaTia = new SeldaTiaImpl();
            seldaTia.init();
        }
        return seldaTia;
    }

}
