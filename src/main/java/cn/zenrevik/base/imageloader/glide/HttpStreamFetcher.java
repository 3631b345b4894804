/*
 * Loads image bytes over HttpURLConnection for one GlideUrl and reports them to Glide through a
 * DataCallback. loadData opens the connection, installs the app's SSLSocketFactory on HTTPS
 * connections, connects, and keeps the response stream only for status 200, 201 or 206. Every
 * failure is routed to onLoadFailed, and a kept stream is routed to onDataReady. Both helpers drop
 * the result once cancel has set the flag. Glide must call cleanup after loadData, because cleanup
 * is the only place the stream is closed and the connection disconnected.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.base.http.SslHelper;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Fetches an InputStream over HttpURLConnection for one GlideUrl model. HttpStreamLoaderFactory
 * builds a new instance for every call, so these fields hold the state of a single request.
 */
public class HttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "f";

    private com.bumptech.glide.load.model.GlideUrl model;
    /**
     * Set by cancel and never reset. onLoadFailed and onDataReady read it, so a load that finishes
     * after cancel reaches no callback.
     */
    private boolean cancelled = false;
    /**
     * Stored by loadData before its null checks, so the two helpers read whatever callback was
     * passed, including null.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;
    /**
     * Non-null only after a 200, 201 or 206 response. cleanup closes it.
     */
    private InputStream stream;
    /**
     * Kept in a field so cleanup can disconnect it after loadData has returned.
     */
    private HttpURLConnection connection;

    public HttpStreamFetcher(com.bumptech.glide.load.model.GlideUrl model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // When this switch bit is set and SwordProxy reports isSupported, the proxy has handled
        // the call and the method returns at once. The same guard opens every method in these
        // files.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[28] & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{priority, callback}, this, 225).isSupported) {
            return;
        }

        this.callback = callback;

        // A null model returns without calling either callback method.
        if (model == null) {
            LegacyLogger.infoSecondary(TAG, "url is null 直接返回，不做任何处理");
            return;
        }

        if (callback == null) {
            LegacyLogger.infoSecondary(TAG, "callback is null 直接返回，不做任何处理");
            return;
        }


        // svcssuccess records whether openConnection returned without throwing, and ex keeps the
        // exception that onLoadFailed will report.
        boolean svcssuccess = false;
        Exception ex = null;
        try {
            connection = (HttpURLConnection) model.toURL().openConnection();
            svcssuccess = true;
        } catch (MalformedURLException e) {
            //url格式有误
            ex = e;
            svcssuccess = false;
            LegacyLogger.error(TAG, "url格式有误: " + e);
        } catch (IOException e) {
            //IO异常
            ex = e;
            svcssuccess = false;
            LegacyLogger.error(TAG, "IO异常: " + e);
        } catch (Throwable t) {
            //未知
            LegacyLogger.error(TAG, "未知错误: " + t);
            // The Throwable is wrapped because onLoadFailed accepts only an Exception.
            ex = new RuntimeException("未知错误", t);
            svcssuccess = false;

        }

        boolean success = svcssuccess;
        if (!success) {
            //onLoadFailed
            onLoadFailed(ex);
            return;
        }

        if (connection == null) {
            KwLogger.error(TAG, "connection is null");
            onLoadFailed(new RuntimeException("connection is null"));
            return;
        }

        // Only HTTPS connections get the factory. When SslHelper returns null, the connection
        // keeps its default factory and the request still goes ahead.
        if (connection instanceof HttpsURLConnection) {

            SSLSocketFactory factory = SslHelper.getSSLSocketFactory();

            if (factory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            } else {
                LegacyLogger.warn(TAG, "设置SSLSocketFactory失败，null");
            }
        }


        try {
            connection.connect();
            int code = connection.getResponseCode();
            // Any status other than 200, 201 or 206 is a failure. For example, a 404 logs the code
            // and reports RuntimeException("http code is 404"), and stream stays null.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED ||
                    code == HttpURLConnection.HTTP_PARTIAL) {
                stream = connection.getInputStream();
            } else {
                LegacyLogger.error(TAG, "请求失败，请求码: " + code);
                onLoadFailed(new RuntimeException("http code is " + code));
            }
        } catch (IOException e) {
            LegacyLogger.error(TAG, "IO异常: " + e);
            onLoadFailed(e);
        } catch (Throwable t) {
            LegacyLogger.error(TAG, "未知错误2:" + t);
            onLoadFailed(new RuntimeException("未知错误2", t));
        }


        // Every failure path has already called onLoadFailed and left stream null, so this check
        // lets a request report success only when no failure was reported.
        if (stream != null) {
            onDataReady(stream);
        }

    }

    /**
     * Logs the failure, then forwards it only if the fetch was not cancelled and a callback
     * exists.
     */
    private void onLoadFailed(Exception e) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[38] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(e, this, 310).isSupported) {
            return;
        }
        LegacyLogger.error(TAG, "onLoadFailed: " + model + e);
        if (!cancelled && callback != null) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Uses the same cancelled and null-callback check as onLoadFailed before handing the stream to
     * Glide.
     */
    private void onDataReady(InputStream inputStream) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[39] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(inputStream, this, 320).isSupported) {
            return;
        }
        LegacyLogger.error(TAG, "onDataReady: " + model);
        if (!cancelled && callback != null) {
            callback.onDataReady(inputStream);
        }
    }

    @Override
    public void cleanup() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[40] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 326).isSupported) {
            return;
        }
        // Both fields are checked for null, so cleanup is harmless after an early return or a
        // failed open. The stream is closed before the connection is disconnected, and any error
        // from close is ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[41] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 333).isSupported) {
            return;
        }
        // Only raises the flag. The stream and connection are released only by cleanup().
        cancelled = true;
        LegacyLogger.infoSecondary(TAG, "cancel");
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the bytes came from the network and not from a cache.
        return DataSource.REMOTE;
    }
}
