/*
 * A page built on a KwWebView that can run JavaScript, change visibility, set its title and close.
 */
package com.zenrevik.h5;

public interface H5Page {
    public abstract KwWebView getWebView();

    public abstract void callJs(String methodName, String params, boolean asyncUiThread);

    public abstract void setVisible(boolean visible);

    void close();

    void setTitle(String title);
}
