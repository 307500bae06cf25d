/*
 * Full-screen WebView page built in code. It loads the url passed as an Intent extra with
 * JavaScript on and caching off, and takes its orientation from the shared static setting in
 * WebUtil. Page scripts can close the activity through the "custom" bridge and can ask for storage
 * permission through "custom1"; the outcome comes back by calling the page's openFile(true) or
 * openFile(false). File inputs open an image chooser through FileChooserChromeClient. The picked
 * image is decoded, written as a JPEG to external storage, and its file Uri is returned to
 * whichever WebView callback onActivityResult selects by request code.
 */
package com.galtedor.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtedor.gamesdk.callback.GyooFaqCallback;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.WebUtil;
import com.brisaria.gamesdk.util.DateUtil;
import com.brisaria.gamesdk.util.ResourceUtil;
import com.brisaria.gamesdk.core.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GyooFaqActivity extends Activity {
    public RelativeLayout rootLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public WebSettings webSettings = null;
    /**
     * Pending callback set by onShowFileChooser and answered in onActivityResult under request
     * code 2.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Pending callback for the single-Uri openFileChooser paths, answered under
     * fileChooserRequestCode.
     */
    public ValueCallback<Uri> fileUploadCallback;
    public final int fileChooserRequestCode = 100;
    /**
     * Set by requestStoragePermission and read in onRequestPermissionsResult, so it is null until
     * the first request.
     */
    public GyooFaqCallback callback;


    /**
     * 压缩Bitmap并保存到文件
     * @param bmp 原始Bitmap
     * @param file   压缩后要存放的文件
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at JPEG quality 80 and lowers it by 10 while the output is over the limit: 80,
        // 70, 60 and so on. At 10 a result that is still too large triggers a final pass at 0, and
        // then the loop stops.
        int options = 80;
        //压缩Bitmap到outputStream
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means the limit is 101 KB exclusive: for example, 103423 bytes gives
        // 100 and passes, while 103424 bytes gives 101 and is compressed again.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {//判断是否需要压缩
            baos.reset();
            options = options -10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fileOutputStream = null;
        //由文件得到输出流
        try {
            // A write failure is only printed, so the caller gets no sign that the file is missing
            // or partial.
            fileOutputStream = new FileOutputStream(file);
            //将bitmap写入文件
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 横竖屏处理
     */
    public final void applyScreenOrientation() {
        // Values of the shared static WebUtil.errorCode map as follows: 0 to landscape, 1 to
        // portrait, 6 to sensor landscape and 7 to sensor portrait. Null or any other value keeps
        // the current orientation and is only logged.
        if (WebUtil.errorCode != null) {
            if (WebUtil.errorCode == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (WebUtil.errorCode == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (WebUtil.errorCode == 6) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (WebUtil.errorCode == 7) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                Log.e("EyuFaqSDK", "set screen failed ... screen_setting:" + WebUtil.errorCode);
            }
        } else {
            Log.e("EyuFaqSDK", "set screen failed ... screen_setting is null");
        }
    }

    public void closeCurrentPage() {
        this.finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        //判断当前fontScale是否为1，如果不为1则恢复为1
        if (configuration.fontScale != 1) {
            // This is the same fontScale pinning as in BaseSupportActivity, repeated because this
            // class extends Activity directly.
            configuration.fontScale = 1F;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * js桥接关闭当前webView
     */
    public final void addCloseWebviewBridge() {
        final Activity faqActivity = this;
        // Exposes custom.closeWebviewPage() to page scripts. Bridge calls arrive on a WebView
        // background thread, so finish is posted to the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeWebviewPage() {
                faqActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(SdkConstants.logTag, "关闭关闭");
                        GyooFaqActivity.this.finish();
                    }
                });
            }
        }, "custom");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri result = null;

        // fileChooserRequestCode answers the single-Uri fileUploadCallback and request code 2
        // answers the Uri-array filePathCallbacks; any other code is ignored here.
        if (requestCode == fileChooserRequestCode) {
            if (fileUploadCallback == null) {
                return;
            }
            // The picked Uri is kept only for RESULT_OK, so a cancelled pick that still returns an
            // intent ends in a null answer.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            Uri saveUri = null;
            // With no returned intent, the callback is answered with null at once.
            if (intent == null) {
                fileUploadCallback.onReceiveValue(result);
                return;
            }

            try {
                // The picked content is not passed on directly. saveImageFromUri copies it into a
                // local JPEG file and the callback gets that file's Uri. An IOException is printed
                // and leaves the answer null.
                saveUri = result == null ? null : saveImageFromUri(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileUploadCallback.onReceiveValue(saveUri);
            fileUploadCallback = null;
        } else if (requestCode == 2) {
            if (filePathCallbacks == null) {
                return;
            }
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            Uri saveUri = null;
            if (intent == null) {
                filePathCallbacks.onReceiveValue(null);
                return;
            }

            try {
                saveUri = result == null ? null : saveImageFromUri(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When no file could be saved, an empty array is sent instead of a one-element array.
            if (saveUri != null)
                filePathCallbacks.onReceiveValue(new Uri[]{saveUri});
            else
                filePathCallbacks.onReceiveValue(new Uri[]{});
            filePathCallbacks = null;
        }

    }

    /**
     * Builds the view tree in code: a full-size RelativeLayout holding a full-size WebView, with a
     * centered ProgressBar that stays hidden until a page starts loading.
     */
    @JavascriptInterface
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is requested before any view is built.
        applyScreenOrientation();

        // 创建容器RelativeLayout
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // 创建WebView
        webView = new WebView(this);
        rootLayout.addView(webView);

        //创建ProgressBar
        progressBar = new ProgressBar(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the WebView, so the bar is drawn on top of it.
        rootLayout.addView(progressBar, progressBarParams);
        progressBar.setVisibility(View.GONE);

        // 设置RelativeLayout为应用的内容视图
        setContentView(rootLayout);


        // The page address comes from the launching Intent's "url" extra.
        String url = getIntent().getStringExtra("url");


        webSettings = webView.getSettings();
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false); // 关键点
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // https页面不加载http内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The progress bar shows from onPageStarted until onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String webUrl) {
                super.onPageFinished(webView, webUrl);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView webView, String webUrl, Bitmap bitmap) {
                super.onPageStarted(webView, webUrl, bitmap);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // Both dialog buttons cancel the SSL handler, so a page with a certificate error
                // does not load whichever button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(GyooFaqActivity.this);
                builder.setMessage(ResourceUtil.getStringId(GyooFaqActivity.this,ResourceNames.RES_PREFIX + "error_noInit"));
                // 设置确定按钮并定义其事件
                builder.setPositiveButton(GyooFaqActivity.this.getString(ResourceUtil.getStringId(GyooFaqActivity.this,ResourceNames.RES_PREFIX + "btn_sure_text")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sslErrorHandler != null) {
                            sslErrorHandler.cancel();
                        }
                    }
                });
                // 设置取消按钮并定义其事件
                builder.setNegativeButton(GyooFaqActivity.this.getString(ResourceUtil.getStringId(GyooFaqActivity.this,ResourceNames.RES_PREFIX + "btn_cannal_text")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sslErrorHandler != null) {
                            sslErrorHandler.cancel();
                        }
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
                return super.shouldOverrideUrlLoading(webView, webUrl);
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient());
        addCloseWebviewBridge();
        addPermissionBridge();
        // Both bridges are registered before loadUrl so that scripts on the first page can reach
        // them.
        webView.loadUrl(url);
        Log.e(SdkConstants.logTag, url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. The first grant result decides the outcome,
        // which goes to the callback stored by the most recent requestStoragePermission.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GameLog.showLogI("读取相册权限已经申请成功");
                callback.EyuApiFaqSuccessCallBack(true);
            } else {
                // Permission Denied
                callback.EyuApiFaqFailCallBack(false);
                // When the system would no longer show a rationale after a denial, a toast tells
                // the user the permission is blocked.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Read album permissions have been banned", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public final void addPermissionBridge() {
        final GyooFaqActivity faqActivity = this;
        // Exposes custom1.authPermission() to page scripts. The permission flow runs on the UI
        // thread, and its outcome is reported by evaluating openFile(true) or openFile(false),
        // which the page must define.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void authPermission() {
                faqActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faqActivity.requestStoragePermission(new GyooFaqCallback() {
                            @Override
                            public void EyuApiFaqSuccessCallBack(boolean status) {
                                faqActivity.webView.loadUrl("javascript:openFile(true)");
                            }

                            @Override
                            public void EyuApiFaqFailCallBack(boolean status) {
                                faqActivity.webView.loadUrl("javascript:openFile(false)");
                            }


                        });
                    }
                });

            }
        }, "custom1");
    }


    /**
     * Request code shared by requestStoragePermission and onRequestPermissionsResult for the
     * WRITE_EXTERNAL_STORAGE request.
     */
    final static int MY_PERMISSIONS_REQUEST_CAMERA = 6666;
    /**
     * If already granted, openFile(true) runs at once and the stored callback is not used.
     * Otherwise a rationale dialog may come first, with the request made from its confirm button,
     * or the request is made directly; either way the answer arrives in
     * onRequestPermissionsResult.
     */
    public final void requestStoragePermission(GyooFaqCallback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setMessage("获取相册权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(GyooFaqActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            webView.loadUrl("javascript:openFile(true)");
        }
    }



    /**
     * The whole image is decoded into memory and saved again. A source the decoder cannot read
     * gives a null Bitmap, which becomes a null return.
     */
    public final Uri saveImageFromUri(Uri uri) throws IOException {
        String fileName = "EyuFAQ_" + DateUtil.getTimeStame() + ".png";
        InputStream input = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        File file = saveBitmapToFile(fileName, bitmap);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Writes to the root of external storage at JPEG quality 100. createNewFile leaves an existing
     * file in place, and the FileOutputStream then overwrites its contents.
     */
    public final File saveBitmapToFile(String fileName, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdir();
        }

        File file = new File(path + File.separator + fileName);
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return file;
    }

    public final void openImageChooser(ValueCallback<Uri> uploadMsg) {
        fileUploadCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                fileChooserRequestCode);
    }


    /**
     * onShowFileChooser is the overridden hook. The openFileChooser methods are not overrides;
     * they are found by name only by WebView builds that call them.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // Returning true means filePath is answered later, in onActivityResult under request
            // code 2. The chooser offers images whatever the page's accept types are.
            filePathCallbacks = filePath;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooserIntent, 2);
            return true;
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Any earlier pending callback is answered with null before it is replaced, so it is
            // not left waiting.
            ValueCallback<Uri> previousCallback = fileUploadCallback;
            if (previousCallback != null) {
                previousCallback.onReceiveValue(null);
            }
            fileUploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // An empty accept type widens the chooser to every file type.
            i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);
        }

        /**
         * This overload and the three-argument one both go through openImageChooser and so offer
         * images only.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openImageChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openImageChooser(uploadMsg);
        }

    }
}
