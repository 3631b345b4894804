package dns;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses the HTTP DNS service gave for one host, best first.
 */
public class DomainInfo {
    private final String host;
    private final List<IpInfo> ipInfos;

    public DomainInfo(String host, List<IpInfo> ipInfos) {
        this.host = host;
        this.ipInfos = ipInfos == null ? new ArrayList<IpInfo>() : ipInfos;
    }

    public String getHost() {
        return host;
    }

    /**
     * The first address still valid, or else the first one (which the caller checks with
     * isValid); null when there is none.
     */
    public IpInfo getBestIpInfo() {
        for (IpInfo info : ipInfos) {
            if (info.isValid()) {
                return info;
            }
        }
        return ipInfos.isEmpty() ? null : ipInfos.get(0);
    }
}
