/*
 * Hosts a WebView that loads the URL passed in the "url" intent extra, and finishes at once if
 * that extra is empty. The page stays invisible behind a progress bar until ProgressChromeClient
 * reports 100%. SslWebViewClient answers certificate errors with a dialog, and
 * FileDownloadListener hands download links to another app through ACTION_VIEW. A page can close
 * the screen by calling closeWebviewPage on the JavaScript object "custom", and a new intent loads
 * its URL into the same view. getResources pins the font scale to 1, and onDestroy tears the
 * WebView down.
 */
package com.galtedor.gamesdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.util.RequestSigner;
import com.brisaria.gamesdk.util.ResourceUtil;

public class GyooWebJumpActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public ImageView backButton;
    /**
     * Assigned in onCreate from the WebView; null before that.
     */
    public WebSettings webSettings =null;
    public ProgressBar progressBar;

    @Override
    public Resources getResources() {
        // Runs whenever resources are fetched. A system font scale other than 1, for example 1.3,
        // is overwritten with 1 and applied with updateConfiguration, so text from this activity's
        // resources keeps its default size.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        //设置字体大小不随系统改变
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // findViewById returns null if the layout has no pbLoading view, so every use of the
            // bar is null-checked.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
            // Only at 100 is the page revealed and the bar hidden. Lower values just move the bar
            // forward, so the WebView stays invisible while loading.
            if (newProgress == 100) {
                webView.setVisibility(View.VISIBLE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            try {
                // Downloads are handed to another app as a VIEW intent on the URL. Any exception,
                // such as no app matching the intent, is logged and the download is dropped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Log.e(SdkConstants.logTag, "onDownloadStart  " + e.getMessage());
            }
        }
    }

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, ResourceNames.ViewResNames.activityWebJump));
        webView = findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "webView"));
        // Kept invisible until the chrome client reports full progress.
        webView.setVisibility(View.INVISIBLE);

        backButton = (ImageView) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_back"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "pbLoading"));

        try {
            // The back icon can be overridden: a string resource names the drawable to use. The
            // id, name and drawable id are each checked, and any miss or exception keeps the
            // layout's own background.
            int backImageResId = ResourceUtil.getStringId(this, "gyoo_activity_back_icon");
            if (backImageResId > 0) {
                String drawableName = getString(backImageResId);
                if (!TextUtils.isEmpty(drawableName)) {
                    int drawableId = ResourceUtil.getDrawableId(this, drawableName);
                    if (drawableId > 0) {
                        backButton.setBackgroundResource(drawableId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this);


        String url = getIntent().getStringExtra("url");
        webSettings = webView.getSettings();
        // JavaScript is enabled for the page and for the bridges added below. LOAD_NO_CACHE makes
        // loads come from the network instead of the cache.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);//禁用缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new SslWebViewClient());
        webView.setDownloadListener(new FileDownloadListener());
        // Exposed to page scripts as the "custom" object. Bridge methods are called off the UI
        // thread, so finish is posted back with runOnUiThread.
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
            public void talk_qq(String itemid) {
            }
        }, "kf_center");


        Log.e(SdkConstants.logTag, "open url");
        // Example: a missing extra or "" closes the screen without loading anything.
        if (!TextUtils.isEmpty(url)) {
            String timeStr = String.valueOf(System.currentTimeMillis());
            RequestSigner.encryptTS(url, timeStr);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(url);

        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // On relaunch with a new intent, the bar is shown again and the new "url" extra loads into
        // the existing WebView; any exception closes the screen.
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            String url = intent.getStringExtra("url");
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button uses this listener; its id is resolved by name here.
        if (view.getId() == ResourceUtil.getId(this, ResourceNames.RES_PREFIX + "iv_back")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 确保WebView相关的资源被正确释放
        if (webView != null) {
            // Child views are removed before destroy, and the field is set to null so that later
            // null checks, such as the one in onNewIntent, skip the destroyed view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public class SslWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler errorHandler, SslError error) {
            // On a certificate error a dialog is shown, and either button cancels the handler, so
            // that load does not go ahead.
            AlertDialog.Builder builder = new AlertDialog.Builder(GyooWebJumpActivity.this);
            // setMessage takes the string resource id directly and resolves the text itself.
            builder.setMessage(ResourceUtil.getStringId(GyooWebJumpActivity.this, ResourceNames.RES_PREFIX + "error_noInit"));
            builder.setPositiveButton(getString(ResourceUtil.getStringId(GyooWebJumpActivity.this, ResourceNames.RES_PREFIX + "btn_sure_text")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (errorHandler != null) {
                                errorHandler.cancel(); // 证书错误，不加载
                            }
                        }
                    });

            builder.setNegativeButton(getString(ResourceUtil.getStringId(GyooWebJumpActivity.this, ResourceNames.RES_PREFIX + "btn_cannal_text")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (errorHandler != null) {
                                errorHandler.cancel(); // 取消加载
                            }
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Calls GyooUtil.hideLoading for this activity each time the page loads a resource,
            // before the default handling.
            GyooUtil.hideLoading(GyooWebJumpActivity.this);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
