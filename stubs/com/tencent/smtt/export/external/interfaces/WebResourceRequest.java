/*
 * Stand-in for the Tencent X5 web view SDK's WebResourceRequest, which no registry serves: a
 * request of the page, read from android.webkit.WebResourceRequest.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * One request the page made (the page itself or one of its resources).
 */
public interface WebResourceRequest {

    Uri getUrl();
}
