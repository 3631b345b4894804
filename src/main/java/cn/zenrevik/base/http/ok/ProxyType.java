package cn.zenrevik.base.http.ok;

/**
 * The route a request takes; HttpResult.proxyType holds its name ("none" for a direct request).
 */
public enum ProxyType {
    /** Through the resource proxy, with the original host in the Host header. */
    RESUA_PROXY,
    /** Through the file TCP proxy (FileTcpProxy). */
    FILE_TCP_PROXY,
    /** Through the app's own TCP proxy. */
    KW_TCP_PROXY,
    /** To an address found by the app's own DNS after the system's failed. */
    DNS_PROXY
}
