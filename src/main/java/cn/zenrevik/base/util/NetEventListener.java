package cn.zenrevik.base.util;

import cn.zenrevik.base.util.net.NetListener;
import cn.zenrevik.base.util.net.NetworkStatus;

/**
 * Stateless singleton that hands every network status to NetworkStateUtil.updateNetworkInfo.
 */
public final class NetEventListener implements NetListener {
    public static final NetEventListener INSTANCE = new NetEventListener();

    private NetEventListener() {
    }

    @Override
    public final void onResult(NetworkStatus networkStatus) {
        NetworkStateUtil.updateNetworkInfo(networkStatus);
    }
}
