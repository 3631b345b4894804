/*
 * Supplies, through one shared instance, the resource ids of a web screen layout and its WebView.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.out.R;

public class WebViewResIds {
    public static final WebViewResIds INSTANCE = new WebViewResIds();

    private WebViewResIds() {
    }

    public int getLayoutId() {
        return R.layout.activity_kw_web;
    }

    public int getWebViewId() {
        return R.id.webView;
    }
}
