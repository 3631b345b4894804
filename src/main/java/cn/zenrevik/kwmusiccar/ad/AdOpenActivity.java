/*
 * Shows a web page inside a KwWebView. onCreate checks EnvChecker.isWebViewAvailable, reads the
 * "url" and "ad_type" extras, binds the views, configures settings and clients and loads the page;
 * if the check fails, it shows a toast and finishes. The page can call submitResult through the
 * "jsObj" bridge, and so can the back label; this returns result code 10068 and closes the
 * activity. JavaScript alert, confirm and prompt appear as native dialogs that swallow key
 * presses. finish() hides the soft keyboard and, for the "tme_ad" type, hands the ad observer id a
 * subscriber. A network event delivered through MessageManager also closes the activity.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.zenrevik.h5.KwWebView;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import env.EnvChecker;
import listener.CompositeListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import listener.AppNetworkObserver;
import app.core.ToastHelper;

public class AdOpenActivity extends BaseActivity {
	/**
	 * Null when the layout has no web_view, or when onCreate took the unavailable path.
	 */
	private KwWebView webView;
	/**
	 * Set only when webView was found, so initWebSettings uses a non-null value to know that
	 * webView is usable too.
	 */
	private WebSettings webSettings = null;
	/**
	 * Starts empty and is replaced by the "url" extra, which can be null; loadPage tests it with
	 * TextUtils.isEmpty, so both null and empty skip loading.
	 */
	private String url = "";
	/**
	 * Only compared with "tme_ad".equals(...), so a missing extra (null) just means no ad
	 * subscriber in finish().
	 */
	private String adType;
	/**
	 * Written in initViews and read in onPageFinished, so initViews has to run before any page
	 * loads.
	 */
	private TextView titleView;

	/**
	 * Must run before initWebSettings, because it fills webView and webSettings, which that method
	 * reads. Like most methods here, it returns at once when its switches1 bit is set and
	 * SwordProxy reports the call supported.
	 */
	private void initViews(){
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[181] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1454).isSupported) {
			return;
		}
		titleView = (TextView) this.findViewById(R.id.tv_title_name);
		titleView.setTextColor(SkinManager.getInstance().getColor(R.color.text_color));
        TextView btnBack = (TextView) this.findViewById(R.id.iv_back);  
        btnBack.setTextColor(SkinManager.getInstance().getColor(R.color.top_back_icon_color)); 
        // The back label goes through submitResult, so leaving this way returns the same 10068
        // result as the page's own bridge call.
        btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[176] >> 3 & 1) > 0
						&& SwordProxy.proxyOneArg(view, this, 1412).isSupported) {
					return;
				}
				submitResult();
				
			}
        	
        });
        webView = (KwWebView)this.findViewById(R.id.web_view);
        // If findViewById finds no web_view, webSettings stays null and initWebSettings skips
        // everything, including loadPage.
        if (webView != null) {
            webSettings = webView.getSettings();
        }

	}

	/**
	 * Applies fixed settings, attaches the bridge, the clients and the download listener, then
	 * calls loadPage last, so the first load already sees all of them.
	 */
	private void initWebSettings() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[184] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1475).isSupported) {
			return;
		}
		if (webSettings != null) {
			webSettings.setUseWideViewPort(true);// 设置是否使网页宽度自适应屏幕大小。
			webSettings.setLoadWithOverviewMode(true);// 设置是否使网页宽度自适应屏幕大小。
			webSettings.setLoadsImagesAutomatically(true);
			// The remaining flags turn off saved form data and passwords, initial focus and
			// multiple windows, and raise render priority.
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setLightTouchEnabled(true);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setNeedInitialFocus(false);
			webSettings.setSupportMultipleWindows(false);

			// App cache, database, DOM storage and geolocation are off and the cache mode is
			// LOAD_NO_CACHE, so every open fetches the page again.
			webSettings.setAppCacheEnabled(false);
			webSettings.setDatabaseEnabled(false);
			webSettings.setDomStorageEnabled(false);
			webSettings.setGeolocationEnabled(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setBlockNetworkImage(false);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			// Goes through webView rather than webSettings but reaches the same settings object;
			// the page can then call this activity as jsObj, and submitResult carries
			// @JavascriptInterface for that purpose.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(this, "jsObj");
			setupWebViewClient(webView);
			webView.setWebChromeClient(new AdChromeClient());
			// Downloads are not handled in the web view: the URL goes to an ACTION_VIEW intent.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[176] >> 6 & 1) > 0
							&& SwordProxy.proxyMoreArgs(new Object[]{url, userAgent, contentDisposition, mimetype, contentLength}, this, 1415).isSupported) {
						return;
					}

					// If no activity can take the intent, or parsing fails, the Throwable is
					// printed and the activity stays on the current page.
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
			// Reached only with non-null webSettings, which implies webView is non-null.
			loadPage();
		}
	}
    /**
     * With a null or empty url nothing is loaded and the web view stays blank.
     */
    private void loadPage() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[185] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1481).isSupported) {
			return;
		}
        if (!TextUtils.isEmpty(url)) {
        	webView.loadUrl(url);
        }
    }
	    /**
	     * The webView parameter shadows the field; the two are the same object when called from
	     * initWebSettings.
	     */
	    private void setupWebViewClient(KwWebView webView) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[185] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(webView, this, 1485).isSupported) {
			return;
		}
        // Apart from the switch checks, onLoadResource and onPageStarted only defer to
        // WebViewClient.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[180] >> 0 & 1) > 0
						&& SwordProxy.proxyMoreArgs(new Object[]{view, url}, this, 1441).isSupported) {
					return;
				}
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[178] >> 2 & 1) > 0
						&& SwordProxy.proxyMoreArgs(new Object[]{view, url}, this, 1427).isSupported) {
					return;
				}
                // The header shows the page's own title once loading finishes; titleView is set by
                // then because initViews ran first.
                super.onPageFinished(view, url);
                titleView.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[178] >> 7 & 1) > 0
						&& SwordProxy.proxyMoreArgs(new Object[]{view, url, favicon}, this, 1432).isSupported) {
					return;
				}
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view,
                    int errorCode,
                    String description,
                    String failingUrl) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[179] >> 1 & 1) > 0
						&& SwordProxy.proxyMoreArgs(new Object[]{view, errorCode, description, failingUrl}, this, 1434).isSupported) {
					return;
				}
                // On a load error the view gets an empty HTML document with no base URL in place
                // of the failed page.
                view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
					byte[] switches1 = SwordSwitches.switches1;
					// Overrides that return a value first check the switch bit, then use
					// SwordProxy's result as the return value only when it reports supported.
					if (switches1 != null && (switches1[177] >> 0 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, url}, this, 1417);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
                // The hit-test result tells whether the navigation came from something under the
                // user's touch.
                WebView.HitTestResult hit = view.getHitTestResult();

                // With a non-empty URL and no hit-test result, the view loads the URL itself and
                // the method returns true. A null or empty URL, or a present hit result, goes to
                // the superclass.
                if (!TextUtils.isEmpty(url)
                        && hit == null) {
                    view.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    /**
     * Reached from the back label, submitResult, finishListener and onCreate's failure path.
     */
    @Override
    public void finish() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[183] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1467).isSupported) {
			return;
		}
      // webView is null on the failure path, so the keyboard is hidden only when a web view
      // exists.
      if(webView!=null){
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
        // Only the "tme_ad" type registers a subscriber whose call() runs notifyAdClosed. A null
        // adType fails equals and skips it. This happens before super.finish() runs.
        if ("tme_ad".equals(adType)) {
            MessageManager.getInstance().addObserver(MessageIds.OBSERVER_AD, new MessageManager.TypedMessageSubscriber<AdItem>() {
                @Override
                public void call() {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[176] >> 1 & 1) > 0
							&& SwordProxy.proxyOneArg(null, this, 1410).isSupported) {
						return;
					}
                    ob.notifyAdClosed();
                }
            });
        }
      // Runs for every ad type; the subscriber step above is optional.
      super.finish();
    }

    /**
     * Created with the instance, so onCreate adds and onDestroy removes this same listener object.
     */
    private final CompositeListener finishListener = new AppNetworkObserver(){
        @Override
        public void onNetworkEvent(){
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[175] >> 5 & 1) > 0
					&& SwordProxy.proxyOneArg(null, this, 1406).isSupported) {
				return;
			}
          // AdOpenActivity.this is needed because a bare finish() would refer to the listener's
          // own scope.
          AdOpenActivity.this.finish();
        }
    };
    
    
	/**
	 * The switch check runs before super.onCreate, so when it returns early even the base class
	 * setup is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[180] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 1445).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		// Layout, listener, extras and web view are set up only when a web view can be used.
		if(EnvChecker.isWebViewAvailable()){
			this.setContentView(R.layout.simple_webview_layout);
			// Registered only on this path, after the layout exists, so the network listener is
			// active for as long as the page can be shown.
			MessageManager.getInstance().addTypedObserver(MessageType.localType, finishListener);
			if (getIntent() != null) {
				// Either extra may be absent; url then becomes null and loadPage skips loading.
				url = getIntent().getStringExtra("url");
				adType = getIntent().getStringExtra("ad_type");
			}
			// initViews must come before initWebSettings, since it supplies the web view, its
			// settings and titleView.
			initViews();
			initWebSettings();
		}else{
			// Without a web view the user sees a short toast and the activity closes at once.
			ToastHelper.showShortToast("页面加载失败，请稍后重试");
			finish();

		}

	}
	/**
	 * Removes finishListener after super.onDestroy, matching the registration made in onCreate.
	 */
	@Override
	public void onDestroy() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[181] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1451).isSupported) {
			return;
		}
		super.onDestroy();
		MessageManager.getInstance().removeTypedObserver(MessageType.localType, finishListener);
		
	}

    /**
     * Sets result code 10068 with an "sa_result" extra, then finishes. Both the page (as
     * jsObj.submitResult) and the back label call it.
     */
    @JavascriptInterface
    public void submitResult(){
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[182] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1460).isSupported) {
			return;
		}
        Intent intent = new Intent();
        intent.putExtra("sa_result", "提交成功");
        setResult(10068, intent);
        finish();
    }
 
    /**
     * Replaces the default JavaScript dialogs with AlertDialogs titled by a fixed string. The
     * other overrides only add the switch check before deferring to WebChromeClient.
     */
    class AdChromeClient extends WebChromeClient{
        @Override
        public void onCloseWindow(WebView window) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[179] >> 5 & 1) > 0
					&& SwordProxy.proxyOneArg(window, this, 1438).isSupported) {
				return;
			}
            super.onCloseWindow(window);
        }
        /**
         * The settings turn multiple windows off; this override defers window creation to the
         * superclass.
         */
        @Override
        public boolean onCreateWindow(WebView view,
                boolean dialog,
                boolean userGesture,
                Message resultMsg) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[180] >> 5 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, dialog, userGesture, resultMsg}, this, 1446);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
            return super.onCreateWindow(view,
                    dialog,
                    userGesture,
                    resultMsg);
        }
        /**
         * Returning true tells the engine that the alert was handled here.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[181] >> 0 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, url, message, result}, this, 1449);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setTitle("对话框")
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            // The key listener consumes every key, Back included, and with setCancelable(false)
            // the alert closes only through its button.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create()
                    .show();
            // The JavaScript result is confirmed as soon as the dialog is shown, so the script
            // goes on without waiting for the user's tap.
            result.confirm();
            return true;
        }
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[182] >> 7 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, url, message, result}, this, 1464);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
            return super.onJsBeforeUnload(view,
                    url,
                    message,
                    result);
        }
        /**
         * The script's confirm() waits until a button or cancel calls result; confirm yields true
         * and cancel yields false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[183] >> 6 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, url, message, result}, this, 1471);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setTitle("对话框")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							byte[] switches1 = SwordSwitches.switches1;
							if (switches1 != null && (switches1[177] >> 7 & 1) > 0
									&& SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1424).isSupported) {
								return;
							}
                            result.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							byte[] switches1 = SwordSwitches.switches1;
							if (switches1 != null && (switches1[177] >> 3 & 1) > 0
									&& SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1420).isSupported) {
								return;
							}
                            result.cancel();
                        }
                    });
            // Unlike the alert, this dialog stays cancelable, so dismissing it without a button
            // (for example by touching outside) still resolves the script as a cancel.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[178] >> 5 & 1) > 0
							&& SwordProxy.proxyOneArg(dialog, this, 1430).isSupported) {
						return;
					}
                    result.cancel();
                }
            });
            // Keys, Back included, are consumed, so they never dismiss the dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.create()
                    .show();
            return true;
        }
        /**
         * Shows the message with a single-line EditText that starts with defaultValue. The
         * script's prompt() gets the typed text on confirm and null on cancel.
         */
        @Override
        public boolean onJsPrompt(WebView view,
                                  String url,
                                  String message,
                                  String defaultValue,
                                  final JsPromptResult result) {
					byte[] switches1 = SwordSwitches.switches1;
					if (switches1 != null && (switches1[185] >> 1 & 1) > 0) {
						SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, url, message, defaultValue, result}, this, 1482);
						if (proxyResult.isSupported) {
							return (Boolean) proxyResult.result;
						}
					}
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setTitle("对话框")
                    .setMessage(message);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);

            builder.setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							byte[] switches1 = SwordSwitches.switches1;
							if (switches1 != null && (switches1[178] >> 3 & 1) > 0
									&& SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1428).isSupported) {
								return;
							}
                            // The text is passed as typed; a cleared field gives the script an
                            // empty string.
                            result.confirm(input.getText()
                                    .toString());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							byte[] switches1 = SwordSwitches.switches1;
							if (switches1 != null && (switches1[178] >> 6 & 1) > 0
									&& SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1431).isSupported) {
								return;
							}
                            result.cancel();
                        }
                    });
            // Covers dismissal without a button; this listener has no switch check.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // Consumes all keys, like the other two dialogs.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.create()
                    .show();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[186] >> 1 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{view, newProgress}, this, 1490).isSupported) {
				return;
			}
            super.onProgressChanged(view, newProgress);
        }
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[186] >> 3 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{view, icon}, this, 1492).isSupported) {
				return;
			}
            super.onReceivedIcon(view, icon);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[186] >> 7 & 1) > 0
					&& SwordProxy.proxyMoreArgs(new Object[]{view, title}, this, 1496).isSupported) {
				return;
			}
            super.onReceivedTitle(view, title);
        }
	      /**
	       * Focus requests from the page go to the superclass unchanged.
	       */
	      @Override
	      public void onRequestFocus(WebView view) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[187] >> 4 & 1) > 0
						&& SwordProxy.proxyOneArg(view, this, 1501).isSupported) {
					return;
				}
	         super.onRequestFocus(view);   
	      }
	}
}
