/*
 * Shows a payment web page in a full-window dialog and turns what happens there into
 * CallbackListener calls. onCreate stacks a title bar above a WebView in a vertical layout.
 * DJWebViewClient shows a spinner while pages load, keeps navigation on the start page's host, and
 * treats the payment-finish scheme as success. Page scripts can also drive the dialog through
 * AndroidBridge. Closing with the title's back button, or with the back key once page history runs
 * out, reports a cancel with code 103 when the module name is PAYMENT_MODULE_NAME.
 */
package com.dorrevik.widget.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

/**
 * 充值web显示框
 */
@SuppressWarnings("deprecation")
public class ChargeDialog extends Dialog {
    /**
     * Module name that makes closing by the back button or back key report a user cancel through
     * onPaymentError; with any other name those paths close without a callback.
     */
    public static final String PAYMENT_MODULE_NAME = "PAYMENT_MODULE_NAME";

    /**
     * Match-parent size, shared by every instance and applied to the web view.
     */
    private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    /**
     * Start page; its host also decides which later links load inside the dialog.
     */
    private String url;
    private String moduleName;
    /**
     * Order passed to onPaymentSuccess when the finish URL is reached.
     */
    private String mOrder;
    /**
     * Vertical root: the title is added first, so it sits above the web view.
     */
    private LinearLayout mContent;
    private WebView webView;
    private WebViewClient webViewClient;
    private CallbackListener listener;
    private SdkDetailTitle mTitle;

    /**
     * Instantiates a new charge dialog.
     * 
     * @param context
     *            context
     * @param url
     *            the url
     * @param moduleName
     *            the module name
     * @param order
     *            the order
     * @param listener
     *            the listener
     */
    public ChargeDialog(Context context, String url, String moduleName, String order, CallbackListener listener) {
        super(context);
        this.url = url;
        this.moduleName = moduleName;
        this.listener = listener;
        this.mOrder = order;

        // Built here rather than in onCreate; its constructor already creates the loading spinner
        // with this dialog's context.
        webViewClient = new DJWebViewClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added, and addContentView only
        // runs at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);

        // The title goes in before the web view so it appears on top, and both need mContent
        // created above.
        setUpTitle();
        setUpWebView();

        getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(mContent, contentParams);
    }

    /**
     * set up webview, sdk and server interact module
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        webView = new WebView(getContext());
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(FILL);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        // Page alerts are shown through Util.alert; confirming at once and returning true lets the
        // page's alert() call return, and WebView shows no dialog of its own.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Util.alert(view.getContext(), message);
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's document title replaces the title bar text.
                if (mTitle != null) {
                    mTitle.setTitle(title);
                }
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // Page scripts reach this object as android, for example android.showTip(...); only
        // methods marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(new AndroidBridge(), "android");
        webView.loadUrl(url);

        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(false);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        // The app cache is capped at 12 MB (1024 * 1024 * 12 = 12,582,912 bytes) and is kept in
        // the app's private cache directory.
        ws.setAppCacheMaxSize(1024 * 1024 * 12);
        ws.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath()); // cache dir
        ws.setAllowFileAccess(false);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        mContent.addView(webView);
    }

    /**
     * create top banner
     */
    private void setUpTitle() {
        mTitle = new SdkDetailTitle(getContext());
        mTitle.setOnBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is closed and the page and its cache are dropped before the cancel is
                // reported, so the listener sees the dialog already gone.
                dismiss();
                webView.clearCache(true);
                webView.destroy();
                // report the cancelled payment
                doCloseCallback(v.getContext());
                try {
                    this.finalize();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        mTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.addView(mTitle);
        mContent.setBackgroundColor(Color.WHITE);
    }

    /**
     * monitor return key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so holding the key down cannot close the dialog right
        // after the page history runs out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back steps through page history first; only when none is left does it close and
            // report the cancel.
            if (webView.canGoBack())
                webView.goBack();
            else {
                dismiss();
                webView.destroy();
                // report the cancelled payment
                doCloseCallback(getContext());
            }
            // Returning true keeps the dialog's default back handling from running as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * do close callback, return payment_error, dj_ret = 103
     */
    public void doCloseCallback(Context context) {
        // Only the payment module reports. The cancel carries code 103 and the order number Util
        // returns for the orderNo preference, not mOrder.
        if (PAYMENT_MODULE_NAME.equals(moduleName)) {
            DorrevikError error = new DorrevikError(103, "用户取消支付");
            String orderNo = Util.getFromSharedPreferences("orderNo", context);
            listener.onPaymentError(error, orderNo);
        }
    }

    /**
     * return webview
     * 
     * @return the web view
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * rewrite webviewclient, intercept url
     */
    private class DJWebViewClient extends WebViewClient {
        /**
         * Spinner shown from onPageStarted and hidden in onPageFinished or when payment finishes.
         */
        private ProgressDialog progressDialog;

        public DJWebViewClient() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("加载中...");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // result starts true and no path sets it false, so WebView itself loads nothing. The
            // finish URL is handled below, same-host pages are loaded again through loadUrl, and
            // links to other hosts or URLs without a host are dropped.
            boolean result = true;
            Context context = view.getContext();
            // The host comparison ignores case, so a link whose host differs from the start URL
            // only in letter case still loads.
            String host = Uri.parse(url).getHost();
            // This is a prefix match, so the finish URL may carry any path or query after it.
            if (url.startsWith("djconnect://payment_finish")) {
                //call back
                result = dealPaymentCallback(context, url);
            } else if (host != null && host.equalsIgnoreCase(Uri.parse(ChargeDialog.this.url).getHost())) {
                // only the payment site's own pages load here, where the bridge is exposed
                view.loadUrl(url);
            }
            return result;
        }

        /**
         * process payment callback
         * 
         * @param context
         *            the context
         * @param url
         *            the url
         * @return true, if successful
         */
        private boolean dealPaymentCallback(Context context, String url) {
            // The dialog, its spinner and the page are closed before the listener is told, so
            // nothing stays on screen during the success callback.
            dismiss();
            progressDialog.dismiss();
            webView.destroy();
            /*
             * just callback not verify
             */
            if (listener != null) {
                listener.onPaymentSuccess(mOrder);
            }
            // Returning true keeps WebView from trying to load the custom scheme.
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // For example, a timeout (errorCode -8) gives [description:...] [errorCode:-8]
            // [failingUrl:...].
            String message = "[description:" + description + "]" + " [errorCode:" + errorCode + "]" + " [failingUrl:" + failingUrl + "]";
            // This path only dismisses the dialog and does not destroy the web view; the Error is
            // created and passed to the listener, not thrown.
            ChargeDialog.this.dismiss();
            listener.onError(new Error(message));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown for every page start, including same-host pages that shouldOverrideUrlLoading
            // loads again.
            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
            // Writes cookies to storage; CookieSyncManager.getInstance expects createInstance to
            // have been called earlier in the process.
            CookieSyncManager.getInstance().sync();
        }

    }

    /**
     * Control surface for page scripts: a loading tip, closing the dialog and going back in
     * history.
     */
    public class AndroidBridge {

        /**
         * Tip opened by showTip and kept so hideTip can close it; it is read and written only
         * inside posted runnables.
         */
        private ProgressDialog progressDialog;

        @JavascriptInterface
        public void showTip(final String content, final int hasProgressBar) {
            // page scripts call in on the bridge thread; dialogs and the web view belong to the UI thread
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the value 1 shows a tip; any other value makes the call do nothing.
                    if (hasProgressBar == 1) {
                        progressDialog = new ProgressDialog(webView.getContext());
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(content);
                        progressDialog.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideTip(int hasProgressBar) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The null check means hideTip does nothing before any showTip; clearing the
                    // field lets the next showTip start fresh.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            });
        }

        @JavascriptInterface
        public void closeDialog() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Closes without calling the listener, unlike the back-button and back-key
                    // paths.
                    dismiss();
                    webView.destroy();
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Steps back in the web view's history on the UI thread.
                    webView.goBack();
                }
            });
        }
    }

}
