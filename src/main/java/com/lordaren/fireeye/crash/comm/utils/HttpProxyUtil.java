/*
 * Holds one process-wide HTTP proxy that getHttpProxy returns, or null until a setter supplies a
 * host or address.
 */
package com.lordaren.fireeye.crash.comm.utils;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class HttpProxyUtil {
   private static Proxy sHttpProxy = null;

   public static Proxy getHttpProxy() {
      return sHttpProxy;
   }

   public static void setHttpProxy(String host, int port) {
      // A null or empty host, like a null address, clears the proxy rather than failing.
      if(TextUtils.isEmpty(host)) {
         sHttpProxy = null;
      } else {
         // InetSocketAddress rejects a port outside 0 to 65535 with IllegalArgumentException.
         sHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
      }
   }

   public static void setHttpProxy(InetAddress address, int port) {
      if(address == null) {
         sHttpProxy = null;
      } else {
         sHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, port));
      }
   }
}
