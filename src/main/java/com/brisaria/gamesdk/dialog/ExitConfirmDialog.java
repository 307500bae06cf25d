/*
 * Shows a confirmation dialog built from the dialogSwitchUserRemind layout. The constructor
 * inflates the view. onCreate sets it as content, makes the dialog non-cancelable, finds views by
 * RES_PREFIX-based names and hides the back and close icons. It also replaces the message when the
 * saved bind status is "1". The exit button only dismisses. The OK button shows a
 * LoginChooseDialog, reusing one already created, then dismisses this dialog.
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

import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.util.ResourceUtil;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {
    public Button exitButton;
    public ImageView backImage;
    public TextView msgText;
    public LoginChooseDialog loadingDialog;
    public Button okButton;
    public ImageView closeImage;
    public TextView titleText;
    public Context context;
    public View contentView;

    public ExitConfirmDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
        this.context = context;
        // Inflated with no parent here and attached later in onCreate through setContentView.
        this.contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, ResourceNames.ViewResNames.dialogSwitchUserRemind), null);

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and must match the names used to find the buttons
        // in onCreate.
        if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "exit")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "btnOk")) {
            if(null != context){
                // The LoginChooseDialog is created on the first OK tap and reused afterwards. The
                // isShowing check avoids calling show on a dialog that is already visible.
                if(loadingDialog == null) {
                    loadingDialog = new LoginChooseDialog(context);
                }
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            // Dismissed after the login chooser is shown, so the chooser is already on screen when
            // this dialog closes.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);
        // The back key and taps outside do not close the dialog, so only the two buttons can.
        setCancelable(false);
        titleText = (TextView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "center_title"));
        titleText.setText(context.getString(ResourceUtil.getStringId(context,  ResourceNames.RES_PREFIX + "remind")));
        backImage = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_back"));
        closeImage = (ImageView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "iv_close"));
        msgText = (TextView) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "tvMsg"));

        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        exitButton = (Button) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "exit"));
        okButton = (Button) findViewById(ResourceUtil.getId(context, ResourceNames.RES_PREFIX + "btnOk"));

        exitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Any stored value other than "1", including no stored value, keeps the message text from
        // the layout.
        String ifbind = SPUtils.getInstance().getString(PrefKeys.bindStatusKey);
        if ("1".equals(ifbind)){
            // Uses the setText overload that takes a string resource id.
            msgText.setText(ResourceUtil.getStringId(context, ResourceNames.RES_PREFIX + "swithuser_hasusertopTip"));
        }
    }
}
