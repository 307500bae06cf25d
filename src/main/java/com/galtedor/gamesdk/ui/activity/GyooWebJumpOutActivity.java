/*
 * Shows the URL from the launching intent's "url" extra in a WebView with back and close buttons
 * and a progress bar, and keeps the page hidden until loading reaches 100 percent. onCreate wires
 * the views, settings and callback objects, then loads the URL. onNewIntent loads a new URL into
 * the same WebView when the activity is reused. UrlLoadingWebViewClient hands any non-http(s) link
 * to another app, and opens a store page when a named package can't be launched. DownloadHandler
 * passes downloads to an outside viewer, and a page can call custom.closeWebviewPage() to finish
 * the activity.
 */
package com.galtedor.gamesdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.util.RequestSigner;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.brisaria.gamesdk.core.SdkConstants;

public class GyooWebJumpOutActivity extends Activity implements View.OnClickListener {

    /**
     * handleUrl checks for this prefix to choose Intent.parseUri with URI_INTENT_SCHEME instead of
     * a plain ACTION_VIEW intent.
     */
    public static final String INTENT_SCHEME = "intent://";

    public WebView webView;
    public ImageView backButton;  //返回
    public ImageView closeButton;  //关闭窗口
    public TextView titleView;  //标题
    public ProgressBar loadingBar;  //进度条
    public WebSettings webSettings = null;

   
    /**
     * Forces the font scale to 1 on every resource lookup, so the system font-size setting can't
     * resize this layout; the configuration is rewritten only when it differs, e.g. a user scale
     * of 1.3 becomes 1.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
    
    @Override
    public void onClick(View v) {
        // View ids are resolved at runtime from RES_PREFIX plus a short name, so these names must
        // exist as ids in the layout loaded in onCreate.
        if (v.getId() == ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_close")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_back")) {
            // Back walks the WebView history first and closes the activity only when there is no
            // earlier page, or when onDestroy has already cleared webView.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The layout name is taken as-is from ViewResNames, without RES_PREFIX, unlike the view ids
       // below.
       setContentView(ResourceUtil.getLayoutId(this,ResourceNames.ViewResNames.activityWebJumpOut));
        webView = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "webView"));
        // Stays hidden until ProgressChromeClient sees progress 100, so partly rendered pages are
        // not shown.
        webView.setVisibility(View.INVISIBLE);
        backButton = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_back"));
        closeButton = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_close"));
        titleView = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "center_title"));
        loadingBar = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "pbLoading"));
        titleView.setText(ResourceUtil.getStringId(this, ResourceNames.RES_PREFIX + "pay_method"));
        titleView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // May be null or empty; in that case the activity finishes after the WebView is set up.
        String url = this.getIntent().getStringExtra("url");

         webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network, and no cached copy is used.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A page loaded over https can't pull in http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        webView.setDownloadListener(new DownloadHandler());

        // Page script can reach this object as window.custom. JavaScript bridge calls arrive off
        // the UI thread, so finish() is posted to the UI thread.
        webView.addJavascriptInterface(new Object() {
           @JavascriptInterface
           public void closeWebviewPage() {
               runOnUiThread(new Runnable() {
                  @Override
                   public void run() {
                       Log.e(SdkConstants.logTag, "关闭关闭");
                      finish();
                   }
               });
           }
        }, "custom");

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void talk_qq(String qq) {
            }
      }, "kf_center");

            Log.e(SdkConstants.logTag, "open url");
            if (!TextUtils.isEmpty(url)) {
                RequestSigner.encryptTS(url,
                        String.valueOf(System.currentTimeMillis()));
                // Shown before loading starts; ProgressChromeClient fills it as the page loads and
                // hides it at 100.
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
                webView.loadUrl(url);

            } else {
                finish();
            }
    }

   
    @Override
  public void onDestroy() {
       // Removes child views and destroys the WebView to release its resources, then nulls the
       // field so onClick and onNewIntent skip it.
       super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
           webView = null;
       }
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            if (intent.getData() != null) {
                // The query of the data URI is only logged here and is not otherwise used.
                Log.i(SdkConstants.logTag, "onNewIntent getQuery is " + intent.getData().getQuery());
            }
            String url = intent.getStringExtra("url");
            if (webView != null && !TextUtils.isEmpty(url)) {
                Log.i(SdkConstants.logTag, "onNewIntent loadUrl ");
                RequestSigner.encryptTS(url, String.valueOf(System.currentTimeMillis()));
                webView.loadUrl(url);
            }
        } catch (Exception e) {
           finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

 

    /**
     * opens non-http links outside the web view
     */
 public class UrlLoadingWebViewClient extends WebViewClient {
        public String packageName;
        /**
         * handle url jump
         *
         * @param url url
         */
        public final void handleUrl(String url) {
            try {
                packageName = null;
                Intent intent;
                if (url.startsWith(INTENT_SCHEME)) {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    packageName = intent.getPackage();
                    Log.i(SdkConstants.logTag, "packageName is " + packageName);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                startActivity(intent);
            } catch (Exception e) {
                handleError(e);
            }
        }

        /**
         * When the failed link named a package, the user is sent to that package's store page.
         * Otherwise the exception message is shown as a toast, e.g. when no app handles a custom
         * scheme or the URI fails to parse.
         */
        public final void handleError(Exception e) {
            if (packageName != null) {
                openMarket(packageName);
            } else {
                Toast.makeText(GyooWebJumpOutActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Tries the market: scheme, which an installed store app handles; if no activity resolves
         * it, opens the store's https web page instead.
         */
        public final void openMarket(String pkgName) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https load in the WebView (returning false lets it continue). Every
            // other scheme goes to handleUrl, and returning true cancels the WebView's own
            // navigation.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                Log.i(SdkConstants.logTag, "shouldOverrideUrlLoading is " + url);
                handleUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs for every resource the page requests, so the SDK-wide loading indicator is
            // hidden as soon as loading begins and this call repeats many times per page.
            GyooUtil.hideLoading(GyooWebJumpOutActivity.this);
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            if (error != null) {
                Log.i(SdkConstants.logTag, "" + error.toString());
            }
          // Both dialog buttons cancel the handler, so a page with a certificate error is never
          // loaded; the dialog only tells the user.
          new AlertDialog.Builder(GyooWebJumpOutActivity.this)
                       .setMessage(ResourceUtil.getStringId(GyooWebJumpOutActivity.this, ResourceNames.RES_PREFIX + "error_noInit"))
                        .setPositiveButton(getString(ResourceUtil.getStringId(GyooWebJumpOutActivity.this, ResourceNames.RES_PREFIX + "btn_sure_text")), new DialogInterface.OnClickListener() {
                                @Override
                               public void onClick(DialogInterface dialog, int which) {
                                 if (handler != null) {
                                        handler.cancel();
                                    }
                             }
                        })
                        .setNegativeButton(getString(ResourceUtil.getStringId(GyooWebJumpOutActivity.this, ResourceNames.RES_PREFIX + "btn_cannal_text")), new DialogInterface.OnClickListener() {
                                @Override
                               public void onClick(DialogInterface dialog, int which) {
                                    if (handler != null) {
                                       handler.cancel();
                                    }
                                }
                           })
                            .create()
                            .show();
       }
    }

    /**
     * Progress变更时回调
     */
  public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
           super.onProgressChanged(view, newProgress);
            if(loadingBar!=null){
                loadingBar.setProgress(newProgress);
            }
           if (newProgress == 100) {
                webView.setVisibility(View.VISIBLE);
                if(loadingBar!=null){
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    public class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }catch (Exception e){
                Log.e(SdkConstants.logTag, "onDownloadStart  "+e.getMessage());
            }

        }
    }
}
