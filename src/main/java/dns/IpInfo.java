package dns;

/**
 * One address the HTTP DNS service gave for a host, with how long it may be used (ttl seconds
 * from the moment it was received).
 */
public class IpInfo {
    private final String ip;
    private final long ttlSeconds;
    private final long receivedAt;

    public IpInfo(String ip, long ttlSeconds, long receivedAt) {
        this.ip = ip;
        this.ttlSeconds = ttlSeconds;
        this.receivedAt = receivedAt;
    }

    public String getIp() {
        return ip;
    }

    /**
     * An address is valid while its ttl has not run out.
     */
    public boolean isValid() {
        return ip != null && !ip.isEmpty()
                && System.currentTimeMillis() < receivedAt + ttlSeconds * 1000L;
    }

    @Override
    public String toString() {
        return "IpInfo{ip=" + ip + ", ttl=" + ttlSeconds + "}";
    }
}
