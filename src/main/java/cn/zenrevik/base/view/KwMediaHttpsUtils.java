/*
 * Hostname checks for media HTTPS connections. getHostnameVerifier hands out the
 * MediaHostnameVerifier singleton, whose verify calls back into verify and checkHost here.
 */
package cn.zenrevik.base.view;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class KwMediaHttpsUtils {
    // 使用系统默认的主机名校验
    private final static boolean checkHost(String host, SSLSession sslSession) {
        // A null host or session fails without consulting the default verifier.
        if (host == null || sslSession == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }

    public final static HostnameVerifier getHostnameVerifier() {
        return MediaHostnameVerifier.INSTANCE;
    }

    public static boolean verify(String host, SSLSession sslSession) {
        return checkHost(host, sslSession);
    }

    private KwMediaHttpsUtils() {
    }


    public static final KwMediaHttpsUtils INSTANCE = new KwMediaHttpsUtils();
}
