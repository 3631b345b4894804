/*
 * Dialog that hosts a KwWebView and loads the given url as soon as it is constructed. initViews
 * sizes the content by screen orientation, wires the back control to closeDialog through
 * DismissClickListener, and enables JavaScript. Links open inside the same view. Both closing
 * paths, the back control and cancel, destroy the web view and drop the reference, and nothing
 * recreates it afterwards.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.zenrevik.h5.KwWebView;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebDialog extends BaseDialog {
    private LinearLayout container;
    private KwWebView webView;
    private String url;

    public WebDialog(@NonNull Context context, String title, String url) {
        super(context, R.style.KwDialog);
        // Stored before initViews, which loads it at its end.
        this.url = url;
        initViews();
    }

    public static void onCloseButtonClick(WebDialog dialog, View view) {
        dialog.closeDialog(view);
    }

    private void initViews() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[267] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2140).isSupported) {
            return;
        }
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_big_message, null);
        // The window is fetched during construction and its background is cleared, leaving the
        // inflated view's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width, height;
        // Portrait uses x700 by y720; landscape uses x720 by the big_message_dialog_height
        // dimension.
        if (ScreenUtils.isPortrait(true, KwApp.getInstance3())) {
            width = context.getResources().getDimensionPixelSize(R.dimen.x700);
            height = context.getResources().getDimensionPixelSize(R.dimen.y720);
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.x720);
            height = context.getResources().getDimensionPixelSize(R.dimen.big_message_dialog_height);
        }
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        view.findViewById(R.id.tv_icon_back).setOnClickListener(new DismissClickListener(this));

        container = view.findViewById(R.id.webview);
        // Built on App.getInstance() rather than the dialog's context, then added to the webview
        // container below.
        webView = new KwWebView(App.getInstance());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[268] >> 3 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{view, url}, this, 2148);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                }
                view.loadUrl(url);
                return true;
            }
        });
        container.addView(webView);
        webView.loadUrl(url);
    }

    /**
     * Dismisses first, then tears down the web view. The null check makes a second teardown, such
     * as a later cancel, do nothing.
     */
    private void closeDialog(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2151).isSupported) {
            return;
        }
        dismiss();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Runs the normal cancel first, then the same web view teardown as closeDialog.
     */
    @Override
    public void cancel() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2150).isSupported) {
            return;
        }
        super.cancel();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
