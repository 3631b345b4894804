/*
 * Resolves host names over HTTP into a DnsResult whose code tells a cache hit or parsed reply
 * apart from each failure stage. fetchDns first consults an in-memory map keyed by host; on a miss
 * it sends a GET with an Authorization header, reads the whole body as text, parses it, and caches
 * the parsed DomainInfo when the server code is 0. One shared INSTANCE holds that map.
 */
package httpdns;

import cn.zenrevik.base.log.KwLogger;
import dns.DnsResult;
import dns.DomainInfo;
import dns.IpInfo;
import response.ApiResponse;
import response.ResponseParser;
import support.AuthHeaders;
import support.LogConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsClient implements DnsResolver {
    public static final DnsResolver INSTANCE = new HttpDnsClient();

    private Map<String, DomainInfo> domainCache = new HashMap();

    private HttpDnsClient() {
    }

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached entry only when its best IP exists and reports valid; a stale entry is
     * removed so the next call goes to the network.
     */
    private DomainInfo readFromCache(String host) {
        DomainInfo cacheInfo = this.domainCache.get(host);
        if (cacheInfo == null) {
            if (LogConfig.isEnabled()) {
                KwLogger.info("HttpDNS", "readFromCache host:" + host + " domainInfo is null");
            }
            return null;
        }
        IpInfo ipInfo = cacheInfo.getBestIpInfo();
        if (ipInfo == null || !ipInfo.isValid()) {
            this.domainCache.remove(host);
            if (LogConfig.isEnabled()) {
                KwLogger.info("HttpDNS", "readFromCache host:" + host + " ipInfo is null or invalid");
            }
            return null;
        }
        if (LogConfig.isEnabled()) {
            KwLogger.info("HttpDNS", "readFromCache host:" + host + " info: " + ipInfo.getIp());
        }
        return cacheInfo;
    }

    private void saveDomainInfo(String host, DomainInfo domainInfo) {
        // Null results are skipped, so a reply without data never replaces an existing entry.
        if (domainInfo == null) {
            return;
        }
        if (LogConfig.isEnabled()) {
            KwLogger.info("HttpDNS", "saveDomainInfo host:" + host + " info:" + domainInfo.getBestIpInfo());
        }
        this.domainCache.put(host, domainInfo);
    }

    /**
     * Forwards to fetchDns with no secret or timestamp.
     */
    public DnsResult resolve(String host) {
        int i = 5 ^ 0;
        return fetchDns("", null, null, host);
    }

    /**
     * Each early return carries its own code: -1000 when the URL cannot be built, -1001 when no
     * connection opens, -1002 when no HTTP status was read, -1003 when the body stream is
     * unavailable, -1004 when reading the body fails, or the HTTP status itself when it is not
     * 200. Exception text goes into extra. Code 0 means a cache hit or a parsed reply, whose own
     * code is in serverCode.
     */
    public DnsResult fetchDns(String accountId, String secret, String timestamp, String host) {
        KwLogger.error("HttpDNS", "synFetchDns host : " + host);
        DnsResult dnsResult = new DnsResult();
        DomainInfo domainInfo = readFromCache(host);
        if (domainInfo != null) {
            dnsResult.setCode(0);
            dnsResult.setMessage("success");
            dnsResult.setDomainInfo(domainInfo);
            return dnsResult;
        }
        String path = "/api/v2/d?host=" + host + "&format=json";
        String serverUrl = "" + path;
        KwLogger.error("HttpDNS", "server_url : " + serverUrl);
        // The Authorization value is built from the path alone, not the full URL, together with
        // the credentials.
        String authorization = AuthHeaders.build(accountId, secret, timestamp, path);
        // -1 marks that no status was read; getResponseCode also returns -1 for a reply that is
        // not valid HTTP, which lands in the same -1002 branch.
        int responseCode = -1;
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        StringBuilder sb = null;
        InputStream inputStream = null;
        try {
            url = new URL(serverUrl);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("HttpDNS", serverUrl + "invalid", e);
            dnsResult.setExtra(serverUrl + "invalid" + e.getMessage());
            e.printStackTrace();
        }
        if (url == null) {
            dnsResult.setCode(-1000);
            dnsResult.setMessage("");
            return dnsResult;
        }
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            KwLogger.errorWithThrowable("HttpDNS", serverUrl, e);
            dnsResult.setExtra(serverUrl + e.getMessage());
            e.printStackTrace();
        }
        if (httpURLConnection == null) {
            dnsResult.setCode(-1001);
            dnsResult.setMessage("打开链接出错");
            return dnsResult;
        }
        httpURLConnection.addRequestProperty("Authorization", authorization);
        try {
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            responseCode = httpURLConnection.getResponseCode();
        } catch (IOException e) {
            KwLogger.errorWithThrowable("HttpDNS", serverUrl, e);
            dnsResult.setExtra(serverUrl + e.getMessage());
        }
        if (responseCode == -1) {
            dnsResult.setCode(-1002);
            dnsResult.setMessage("");
            return dnsResult;
        } else if (responseCode != 200) {
            dnsResult.setCode(responseCode);
            dnsResult.setMessage(responseCode + "");
            return dnsResult;
        } else {
            try {
                inputStream = httpURLConnection.getInputStream();
            } catch (Exception e) {
                KwLogger.errorWithThrowable("HttpDNS", serverUrl, e);
                dnsResult.setExtra(serverUrl + e.getMessage());
            }
            if (inputStream == null) {
                dnsResult.setCode(-1003);
                dnsResult.setMessage("");
                return dnsResult;
            }
            // Reads until read returns -1, decoding each chunk with the platform default charset.
            byte[] buffer = new byte[1024];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    stringBuilder.append(new String(buffer, 0, read));
                }
                // sb is set only after the loop ends normally, so an exception mid-read leaves it
                // null and yields -1004 rather than a partial body.
                sb = stringBuilder;
            } catch (Exception e) {
                KwLogger.errorWithThrowable("HttpDNS", serverUrl, e);
                dnsResult.setExtra(serverUrl + e.getMessage());
            }
            if (sb == null) {
                dnsResult.setCode(-1004);
                dnsResult.setMessage("读取数据出错");
                return dnsResult;
            }
            ApiResponse<DomainInfo> response = ResponseParser.parse(sb.toString());
            // The cache is filled only when the server code is 0, but the result code is 0 for any
            // parsed reply; callers check serverCode to tell a successful lookup from a
            // server-side error.
            if (response.getCode() == 0) {
                saveDomainInfo(host, response.getData());
            }
            dnsResult.setCode(0);
            dnsResult.setServerCode(response.getCode());
            dnsResult.setMessage(response.getMessage());
            dnsResult.setDomainInfo(response.getData());
            return dnsResult;
        }
    }
}
