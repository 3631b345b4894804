/*
 * Builds TLS objects whose certificate checks are handed to the platform's default
 * X509TrustManager. Both public methods create an anonymous trust manager. On every client or
 * server check, that manager asks systemTrustManager for a freshly initialised default manager and
 * delegates to it, so a chain passes only if the default trust store accepts it.
 * getSSLSocketFactory installs that manager in an SSLContext and returns the context's socket
 * factory, or null if setup throws. getTrustManager returns the delegating manager itself.
 */
package cn.zenrevik.base.http;

import cn.zenrevik.base.log.KwLogger;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {
    private static final String TAG = "i";

    /**
     * 获取https SSLSocketFactory
     */
    public static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        javax.net.ssl.SSLSocketFactory oFactory = null;
        // The default manager is looked up again on each check rather than stored. Any
        // CertificateException from the lookup or from the default manager propagates out and
        // rejects the chain.
        javax.net.ssl.TrustManager[] trustManager = { new javax.net.ssl.X509TrustManager() { //证书校验交给系统默认的 X509TrustManager
                    public void checkClientTrusted(
                            java.security.cert.X509Certificate[] pChain, String pAuthType)
                            throws java.security.cert.CertificateException {
                        systemTrustManager().checkClientTrusted(pChain, pAuthType);
                    }

                    public void checkServerTrusted(
                            java.security.cert.X509Certificate[] pChain, String pAuthType)
                            throws java.security.cert.CertificateException {
                        systemTrustManager().checkServerTrusted(pChain, pAuthType);
                    }

                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        // Returns an empty array, not null, so code that iterates the issuer list
                        // sees zero entries.
                        return new java.security.cert.X509Certificate[]{};
                    }
                }};
        try {
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("SSL");
            // SSLContext.init treats the null key-manager argument as "use the provider's
            // default"; trust decisions come only from the delegating manager above.
            context.init(null, trustManager, new java.security.SecureRandom());
            oFactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory \u7b97\u6cd5\u9519\u8bef", e);
        } catch (KeyManagementException e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory \u7b97\u6cd5init\u9519\u8bef", e);
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory ", e);
        }
        // Null when any step above threw, because each failure is only logged, so callers must
        // check the result.
        return oFactory;
    }



    /**
     * 获取https X509TrustManager
     */
    public static javax.net.ssl.X509TrustManager getTrustManager() {
        javax.net.ssl.X509TrustManager x509TrustManager = null;
        javax.net.ssl.TrustManager[] trustManager = { new javax.net.ssl.X509TrustManager() { //证书校验交给系统默认的 X509TrustManager
                    public void checkClientTrusted(
                            java.security.cert.X509Certificate[] pChain, String pAuthType)
                            throws java.security.cert.CertificateException {
                        systemTrustManager().checkClientTrusted(pChain, pAuthType);
                    }

                    public void checkServerTrusted(
                            java.security.cert.X509Certificate[] pChain, String pAuthType)
                            throws java.security.cert.CertificateException {
                        systemTrustManager().checkServerTrusted(pChain, pAuthType);
                    }

                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }
                }};
        try {
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("SSL");
            context.init(null, trustManager, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory \u7b97\u6cd5\u9519\u8bef", e);
        } catch (KeyManagementException e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory \u7b97\u6cd5init\u9519\u8bef",e);
        } catch (Exception e) {
            KwLogger.errorWithThrowable(TAG, " m:getSSLSocketFactory ", e);
        }
        // The array holds exactly one element, the delegating X509TrustManager, so this loop
        // returns it whether or not the SSLContext setup above failed.
        for (TrustManager manager : trustManager) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return x509TrustManager;
    }

    /**
     * 系统默认的 X509TrustManager
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            // TrustManagerFactory.init with a null KeyStore loads the platform's default trust
            // store. A new factory is built on every call, so nothing is cached between checks.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped as CertificateException because the check methods may only throw that
            // checked type, so lookup failures still reject the chain.
            throw new CertificateException(e);
        }
        // Reached only when the default factory yields no X509TrustManager; the calling check then
        // rejects the chain.
        throw new CertificateException("no system X509TrustManager");
    }

}
