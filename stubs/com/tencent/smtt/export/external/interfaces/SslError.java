/*
 * Stand-in for the Tencent X5 web view SDK's SslError, which no registry serves: the certificate
 * error of a page, handed on from android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * A certificate error met while loading a page. The callers only log it: its toString is the
 * framework error's own description (primary error, certificate and URL).
 */
public interface SslError {
}
