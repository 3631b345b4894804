/*
 * Stand-in for the Tencent X5 web view SDK's JsResult, which no registry serves: the page's
 * waiting alert, confirm or beforeunload dialog, answered by handing on to android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * The answer a page waits for after a JavaScript dialog. The web view stand-in passes the
 * framework's result behind this interface.
 */
public interface JsResult {

    /** The user pressed OK. */
    void confirm();

    /** The user cancelled the dialog. */
    void cancel();
}
