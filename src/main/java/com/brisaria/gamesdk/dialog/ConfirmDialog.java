/*
 * Shows a tips dialog that cannot be cancelled, with the "remind" title and a message from the
 * caller, and closes only through its OK button. The constructor inflates the layout and keeps the
 * message. onCreate attaches the layout, looks up each view by a resource name built from
 * ResourceNames.RES_PREFIX, and binds the text.
 */
package com.brisaria.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.util.ResourceUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Context context;

    public TextView titleView;
    public ImageView backButton;
    public ImageView closeButton;

    public Button okButton;
    public TextView messageView;
    public View contentView;

    public String message;

    public ConfirmDialog(Context context, String msg) {
        super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
        message = msg;
        this.context = context;
        // Inflated with no parent. onCreate attaches it through setContentView.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, ResourceNames.ViewResNames.dialogTips), null);
    }

    public void onClick(View v) {
        // Ids are resolved by name at runtime. Only the OK button is registered, and it dismisses
        // the dialog.
        if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "btnOk")) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);

        // The back key and touches outside the dialog do not close it, so OK is the only way out.
        setCancelable(false);

        titleView = findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "center_title"));
        titleView.setText(this.context.getString(ResourceUtil.getStringId(context, ResourceNames.RES_PREFIX + "remind")));

        this.backButton = findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_back"));
        this.closeButton = findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_close"));

        messageView = findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "tvMsg"));

        // The shared layout's back and close icons are hidden, leaving OK as the only control.
        this.backButton.setVisibility(View.GONE);
        this.closeButton.setVisibility(View.GONE);

        this.okButton = findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "btnOk"));
        this.okButton.setOnClickListener(this);

        messageView.setText(message);
    }
}
