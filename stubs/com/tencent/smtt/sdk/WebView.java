/*
 * Stand-in for the Tencent X5 web view SDK's WebView, which no registry serves: a frame holding
 * one system web view (android.webkit.WebView) that does all the work; the X5 client, settings and
 * listener types are bridged to the framework's.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

/**
 * A web view the way the X5 SDK shapes it: a FrameLayout whose one child renders the page. Here
 * the child is always the system web view (the X5 core is not in this build, see {@link QbSdk}),
 * and the calls below are handed on to it.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes (id, size) are the frame's own; the inner view fills the frame.
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Which web view renders the pages, for crash reports: the system web view's package and
     * version where Android tells them (8.0 on).
     */
    public static String getCrashExtraMessage(Context context) {
        StringBuilder sb = new StringBuilder("system WebView");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageInfo info = android.webkit.WebView.getCurrentWebViewPackage();
            if (info != null) {
                sb.append(' ').append(info.packageName).append(' ').append(info.versionName);
            }
        }
        return sb.toString();
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(webView.getSettings());
        }
        return settings;
    }

    /**
     * The extension interface of the X5 core. Pages here render in the system web view, which
     * has none, so this is null.
     */
    public Object getX5WebViewExtension() {
        return null;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new ClientBridge(this, client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client == null ? null : new ChromeBridge(this, client));
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = webView.getHitTestResult();
        return result == null ? null : new HitTestResult(result);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    /**
     * Colours the page's background as well as the frame's (transparent lets what lies behind
     * show through the page).
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    /**
     * What lies under the last touch on the page; the system web view's result.
     */
    public static class HitTestResult {

        private final android.webkit.WebView.HitTestResult result;

        HitTestResult(android.webkit.WebView.HitTestResult result) {
            this.result = result;
        }
    }

    /** Hands the system web view's page events on to the X5 client, naming the X5 view. */
    private static final class ClientBridge extends android.webkit.WebViewClient {

        private final WebView view;
        private final WebViewClient client;

        ClientBridge(WebView view, WebViewClient client) {
            this.view = view;
            this.client = client;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView webView, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView webView, String url) {
            client.onLoadResource(view, url);
        }

        /** Called by Android before 6.0 only; from 6.0 on, the request form below is. */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView webView, int errorCode,
                                    String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        /** Only an error of the page itself is handed on, not one of a resource it loads. */
        @Override
        public void onReceivedError(android.webkit.WebView webView, WebResourceRequest request,
                                    WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            client.onReceivedError(view, request(request),
                    new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                        @Override
                        public int getErrorCode() {
                            return error.getErrorCode();
                        }

                        @Override
                        public CharSequence getDescription() {
                            return error.getDescription();
                        }
                    });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView webView, WebResourceRequest request,
                                        WebResourceResponse response) {
            client.onReceivedHttpError(view, request(request),
                    new com.tencent.smtt.export.external.interfaces.WebResourceResponse() {
                        @Override
                        public int getStatusCode() {
                            return response.getStatusCode();
                        }

                        @Override
                        public String getReasonPhrase() {
                            return response.getReasonPhrase();
                        }
                    });
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView webView, SslErrorHandler handler,
                                       SslError error) {
            client.onReceivedSslError(view, handler::cancel,
                    new com.tencent.smtt.export.external.interfaces.SslError() {
                        @Override
                        public String toString() {
                            return String.valueOf(error);
                        }
                    });
        }

        private static com.tencent.smtt.export.external.interfaces.WebResourceRequest request(
                WebResourceRequest request) {
            return new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return request.getUrl();
                }
            };
        }
    }

    /** Hands the system web view's window and dialog events on to the X5 client. */
    private static final class ChromeBridge extends android.webkit.WebChromeClient {

        private final WebView view;
        private final WebChromeClient client;

        ChromeBridge(WebView view, WebChromeClient client) {
            this.view = view;
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView webView, int newProgress) {
            client.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView webView, String title) {
            client.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView webView, Bitmap icon) {
            client.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView webView, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(android.webkit.WebView webView) {
            client.onRequestFocus(view);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            client.onCloseWindow(view);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView webView, String url, String message,
                                 JsResult result) {
            return client.onJsAlert(view, url, message, result(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView webView, String url, String message,
                                   JsResult result) {
            return client.onJsConfirm(view, url, message, result(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView webView, String url, String message,
                                        JsResult result) {
            return client.onJsBeforeUnload(view, url, message, result(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView webView, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return client.onJsPrompt(view, url, message, defaultValue,
                    new com.tencent.smtt.export.external.interfaces.JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        private static com.tencent.smtt.export.external.interfaces.JsResult result(JsResult result) {
            return new com.tencent.smtt.export.external.interfaces.JsResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            };
        }
    }
}
