/*
 * Stand-in for the Tencent X5 web view SDK's DownloadListener, which no registry serves: told of
 * a download the page starts, handed on from android.webkit.DownloadListener.
 */
package com.tencent.smtt.sdk;

/**
 * Told when the page links to something the web view does not show itself (a file to download).
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
