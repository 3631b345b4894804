/*
 * Shared instance that fetches the current PlayProxy through MainService's PlayProxyHolder,
 * returning null whenever no holder is available.
 */
package playback;

import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.service.MainService;

import proxy.PlayProxyHolder;

public class PlayProxyProvider {

    public static final PlayProxyProvider INSTANCE = new PlayProxyProvider();

    private PlayProxyProvider() {
    }

    public PlayProxy getPlayProxy() {
        PlayProxyHolder mainService = MainService.getPlayProxyHolder();
        if (mainService != null) {
            return mainService.getPlayProxy();
        }
        return null;
    }

}
