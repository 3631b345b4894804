/*
 * Supplies the address of a DNS proxy server, read from server config with a fixed fallback, as a
 * DnsServerInfo. A single shared instance is kept. No lookup happens here: host never affects the
 * result.
 */
package cn.zenrevik.base.http;

import java.util.HashMap;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;

public final class DnsLookup {
    private static DnsLookup instance = new DnsLookup();

    public DnsLookup() {
        new HashMap<>();
    }

    public static DnsLookup getInstance() {
        return instance;
    }

    /**
     * The config key and its default decide the result. Any exception is logged and returns null,
     * so callers must check.
     */
    public DnsServerInfo getDnsServerInfo(String host) {
        try {
            String ip = ConfMgr.getServerString("dnsproxy_server", "203.0.113.10");
            return new DnsServerInfo(ip, false, null);
        } catch (Exception e) {
            KwLogger.error("DNSLookup", " m:getConfigDNSIPInfo " + e.getMessage());
            return null;
        }
    }

    public static class DnsServerInfo {
        public String serverIp;

        public DnsServerInfo(String ip, boolean nocache, String destIP) {
            this.serverIp = ip;
        }
    }
}
