package proxy;

import cn.zenrevik.changtingkit.core.play.PlayProxy;

/**
 * Holds the audiobook player of the app's side of the play service.
 */
public interface PlayProxyHolder {

    PlayProxy getPlayProxy();
}
