/*
 * Resolves a host name into a DnsResult.
 */
package httpdns;

import dns.DnsResult;

public interface DnsResolver {
    DnsResult resolve(String host);
}
