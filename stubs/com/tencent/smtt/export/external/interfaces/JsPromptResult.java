/*
 * Stand-in for the Tencent X5 web view SDK's JsPromptResult, which no registry serves: the page's
 * waiting prompt dialog, answered by handing on to android.webkit.JsPromptResult.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * The answer to a JavaScript prompt: the text the user entered, or a cancel.
 */
public interface JsPromptResult extends JsResult {

    void confirm(String result);
}
