/*
 * Singleton HostnameVerifier that delegates each check to KwMediaHttpsUtils.verify, which rejects
 * null input before applying the platform default.
 */
package cn.zenrevik.base.view;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class MediaHostnameVerifier implements HostnameVerifier {
    private MediaHostnameVerifier() {
    }

    @Override
    public final boolean verify(String host, SSLSession sslSession) {
        return KwMediaHttpsUtils.verify(host, sslSession);
    }


    public static final MediaHostnameVerifier INSTANCE = new MediaHostnameVerifier();


}
