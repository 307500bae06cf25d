/*
 * Presents an update prompt whose body is shown in a WebView. Content starting with "http" is
 * loaded as a URL; anything else is rendered as HTML text. The constructor stores title, content,
 * forceUpdate and listener and inflates the layout, and onCreate binds views and applies those
 * values. The update button only forwards to listener.onUpdate and leaves the dialog open. The
 * cancel icon dismisses first and then calls onCancle. With forceUpdate set, the cancel icon is
 * hidden and the dialog cannot be cancelled, so only the update action remains.
 */
package com.brisaria.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.util.ResourceUtil;

/**
 * Update prompt; content is either a URL or HTML text.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    public WebView webView;
    public Button updateButton;
    public ImageView cancelButton;
    public TextView titleText;
    public Context context;
    public String content;
    public String title;
    public UpdateListener listener;
    public boolean forceUpdate;
    public View contentView;

    public UpdateDialog(Context context, String content, String title, boolean forceUpdate, UpdateListener updateListener) {
        super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX+"base_Dialog"));
        this.context = context;
        this.content = content;
        this.title = title;
        this.listener = updateListener;
        this.forceUpdate = forceUpdate;
        // Inflated here with no parent and attached in onCreate.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, ResourceNames.ViewResNames.dialogUpdate), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"button_updata")) {
            // Does not dismiss; whether the dialog closes after an update tap is left to the
            // listener.
            if (listener != null) listener.onUpdate(v);
        } else if(v.getId() == ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"next_button_updata")){
            dismiss();
            // Dismissed before the callback, so the listener runs with the dialog already closed.
            if (listener != null) listener.onCancle(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);


        titleText = (TextView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"tvTitle"));
        cancelButton = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"next_button_updata"));

        updateButton = (Button) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"button_updata"));
        webView = (WebView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX+"result_updata"));
        // Single-column layout with wide viewport off fits the page to the dialog width.
        // JavaScript is enabled for both URL and HTML content.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // A null or empty title keeps the title text defined in the layout.
        if(!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if(!TextUtils.isEmpty(content) && content.startsWith("http")){
            webView.loadUrl(content);
        }else{
            // The base URL is null and the HTML is decoded as UTF-8.
            webView.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
        }

        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        // When set, the dialog cannot be closed from this UI except through whatever the listener
        // does in onUpdate.
        if(forceUpdate){
            this.cancelButton.setVisibility(View.GONE);
            setCancelable(false);
        }
    }

    /**
     * Callbacks to the creator: onUpdate fires on the update button tap, and onCancle fires after
     * dismiss when the cancel icon is tapped.
     */
    public interface UpdateListener {
        void onUpdate(View view);
        void onCancle(View view);
    }
}
