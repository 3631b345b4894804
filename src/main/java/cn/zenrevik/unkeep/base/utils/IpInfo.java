package cn.zenrevik.unkeep.base.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses the logs report: the client's address as a server saw it (ip) and the address of the
 * server last downloaded from (serverIp), both null until someone learns them, and the device's
 * own address on its active network.
 */
public class IpInfo {
    public static volatile String ip;
    public static volatile String serverIp;

    private IpInfo() {
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is
     * none.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable: no local address
        }
        return "";
    }
}
