/*
 * Stand-in for the Tencent X5 web view SDK's WebResourceResponse, which no registry serves: the
 * server's answer to a request, read from android.webkit.WebResourceResponse.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * The HTTP answer to a request; the callers read it for HTTP errors.
 */
public interface WebResourceResponse {

    int getStatusCode();

    String getReasonPhrase();
}
