/*
 * Lazily creates the single FmPlayControl under the class lock. It picks FmPlayControlEmptyImpl
 * when AppConfig.isNetworkFeatureEnabled() is true and FmPlayControlImpl otherwise. It calls
 * init() once, before any caller receives the instance.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.util.AppConfig;

public class FmPlayControlFactory {
    private static FmPlayControl instance;

    public static FmPlayControl getInstance() {
        synchronized(FmPlayControlFactory.class) {
            if (instance == null) {
                if (AppConfig.isNetworkFeatureEnabled()) {
                    instance = new FmPlayControlEmptyImpl();
                } else {
                    instance = new FmPlayControlImpl();
                }

                instance.init();
            }

            return instance;
        }
    }
}
