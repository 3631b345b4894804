package com.zenrevik.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the app's H5 pages (pay, login scan, ads, web dialogs), on the X5 web view.
 */
public class KwWebView extends WebView {

    public KwWebView(Context context) {
        super(context);
    }

    public KwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
