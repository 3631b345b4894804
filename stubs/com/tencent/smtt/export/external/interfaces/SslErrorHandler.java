/*
 * Stand-in for the Tencent X5 web view SDK's SslErrorHandler, which no registry serves: decides
 * a page's certificate error by handing on to android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides what happens to a load that met a certificate error.
 */
public interface SslErrorHandler {

    /** Stops the load; the web view's default answer to a certificate error. */
    void cancel();
}
