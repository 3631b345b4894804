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
        if (domainInfo == null) {
            return;
        }
        if (LogConfig.isEnabled()) {
            KwLogger.info("HttpDNS", "saveDomainInfo host:" + host + " info:" + domainInfo.getBestIpInfo());
        }
        this.domainCache.put(host, domainInfo);
    }

    public DnsResult resolve(String host) {
        int i = 5 ^ 0;
        return fetchDns("", null, null, host);
    }

    public DnsResult fetchDns(String str, String str2, String str3, String str4) {
        KwLogger.error("HttpDNS", "synFetchDns host : " + str4);
        DnsResult dnsResult = new DnsResult();
        DomainInfo domainInfo = readFromCache(str4);
        if (domainInfo != null) {
            dnsResult.setCode(0);
            dnsResult.setMessage("success");
            dnsResult.setDomainInfo(domainInfo);
            return dnsResult;
        }
        String path = "/api/v2/d?host=" + str4 + "&format=json";
        String str5 = "" + path;
        KwLogger.error("HttpDNS", "server_url : " + str5);
        str2 = AuthHeaders.build(str, str2, str3, path);
        int responseCode = -1;
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        StringBuilder sb = null;
        InputStream inputStream = null;
        try {
            url = new URL(str5);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("HttpDNS", str5 + "invalid", e);
            dnsResult.setExtra(str5 + "invalid" + e.getMessage());
            e.printStackTrace();
        }
        if (url == null) {
            dnsResult.setCode(-1000);
            dnsResult.setMessage("");
            return dnsResult;
        }
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e2) {
            KwLogger.errorWithThrowable("HttpDNS", str5, e2);
            dnsResult.setExtra(str5 + e2.getMessage());
            e2.printStackTrace();
        }
        if (httpURLConnection == null) {
            dnsResult.setCode(-1001);
            dnsResult.setMessage("打开链接出错");
            return dnsResult;
        }
        httpURLConnection.addRequestProperty("Authorization", str2);
        try {
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            responseCode = httpURLConnection.getResponseCode();
        } catch (IOException e22) {
            KwLogger.errorWithThrowable("HttpDNS", str5, e22);
            dnsResult.setExtra(str5 + e22.getMessage());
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
            } catch (Exception e3) {
                KwLogger.errorWithThrowable("HttpDNS", str5, e3);
                dnsResult.setExtra(str5 + e3.getMessage());
            }
            if (inputStream == null) {
                dnsResult.setCode(-1003);
                dnsResult.setMessage("");
                return dnsResult;
            }
            byte[] bArr = new byte[1024];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while (true) {
                    int read = bufferedInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    stringBuilder.append(new String(bArr, 0, read));
                }
                sb = stringBuilder;
            } catch (Exception e4) {
                KwLogger.errorWithThrowable("HttpDNS", str5, e4);
                dnsResult.setExtra(str5 + e4.getMessage());
            }
            if (sb == null) {
                dnsResult.setCode(-1004);
                dnsResult.setMessage("读取数据出错");
                return dnsResult;
            }
            ApiResponse<DomainInfo> response = ResponseParser.parse(sb.toString());
            if (response.getCode() == 0) {
                saveDomainInfo(str4, response.getData());
            }
            dnsResult.setCode(0);
            dnsResult.setServerCode(response.getCode());
            dnsResult.setMessage(response.getMessage());
            dnsResult.setDomainInfo(response.getData());
            return dnsResult;
        }
    }
}
