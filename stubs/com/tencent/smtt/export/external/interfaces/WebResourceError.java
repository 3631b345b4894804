/*
 * Stand-in for the Tencent X5 web view SDK's WebResourceError, which no registry serves: a failed
 * load, read from android.webkit.WebResourceError.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * Why a request failed: one of android.webkit.WebViewClient's ERROR_ codes and its text.
 */
public interface WebResourceError {

    int getErrorCode();

    CharSequence getDescription();
}
