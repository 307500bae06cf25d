/*
 * Lets the player pick a payment channel for a game order and passes the order to that channel's
 * purchase flow. The caller builds the dialog with the order and a callback and shows it. It then
 * fills the list through setGroup, which needs the adapter that onCreate creates. A row tap
 * dismisses the dialog and routes by channel: Google goes to BillingManager when billing is ready,
 * and every other channel requests order info through PayNetwork. The close icon reports a
 * cancellation to the callback as a failure.
 */
package com.brisaria.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galtedor.gamesdk.GyooGameSDKApi;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.ui.dialog.GyooMaxHeightRecyclerView;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.brisaria.gamesdk.billing.BillingManager;
import com.brisaria.gamesdk.config.GameConfig;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.core.SdkConstants;
import com.brisaria.gamesdk.goods.GoodsAdapter;
import com.brisaria.gamesdk.goods.OnItemClickListener;
import com.brisaria.gamesdk.order.PayTypeInfo;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.ArrayList;

public class PayListDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public GyooApiCallback callback;

    public TextView titleView;
    public ImageView backButton;
    public ImageView closeButton;
    public View contentView;
    public GoodsAdapter adapter;

    public GyooCpOrderInfo orderInfo;

    public PayListDialog(Activity context, GyooCpOrderInfo orderInfo, GyooApiCallback callback) {
        super(context, ResourceUtil.getStyleId(context, ResourceNames.RES_PREFIX + "base_Dialog"));
        activity = context;
        this.callback = callback;
        this.orderInfo = orderInfo;
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(activity, ResourceNames.ViewResNames.dialogPayChannel), null);
    }

    /**
     * Only the close icon is registered with this listener. Rows use the adapter's
     * OnItemClickListener.
     */
    public void onClick(View v) {

        // Runs on every click, before the view id is checked.
        com.brisaria.gamesdk.invite.InviteDialogManager.getInstance().enablePayAndHideDialog(activity);

        if (v.getId() == ResourceUtil.getId(getContext(), ResourceNames.RES_PREFIX + "iv_close")) {
            this.dismiss();
            // A cancel is reported as a failure with errorCodeImei and the localized
            // "gp_pay_cancel" text, looked up through GyooGameSDKApi.gameActivity rather than this
            // dialog's activity.
            this.callback.EyuApiFailCallBack(
                ErrorUtil.getErrorJson(
                    ErrorCodes.errorCodeImei,
                    ErrorCodes.getLocalLangMsg(
                        GyooGameSDKApi.gameActivity,
                        ResourceNames.RES_PREFIX + "gp_pay_cancel"
                    ),
                    ""
                )
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);

        // The back key and outside touches are ignored, so the dialog ends only through the close
        // icon or a row tap.
        setCancelable(false);

        titleView = findViewById(ResourceUtil.getId(activity, ResourceNames.RES_PREFIX + "center_title"));
        titleView.setText(this.activity.getString(ResourceUtil.getStringId(activity, ResourceNames.RES_PREFIX + "userswith")));
        // TextView.setText(int) reads the argument as a string resource id. Because this call
        // comes after the one above, the title ends up showing the "pay_center" string.
        titleView.setText(ResourceUtil.getStringId(activity, ResourceNames.RES_PREFIX + "pay_center"));

        this.backButton = findViewById(ResourceUtil.getId(activity, ResourceNames.RES_PREFIX + "iv_back"));
        this.closeButton = findViewById(ResourceUtil.getId(activity, ResourceNames.RES_PREFIX + "iv_close"));

        this.backButton.setVisibility(View.GONE);
        this.closeButton.setVisibility(View.VISIBLE);

        this.closeButton.setOnClickListener(this);


        // group list
        GyooMaxHeightRecyclerView rvList = findViewById(ResourceUtil.getId(activity, ResourceNames.RES_PREFIX + "rvList"));
        // Rows stack vertically, with a divider drawable looked up by its inset resource name.
        rvList.setLayoutManager(new LinearLayoutManager(activity));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable drawable =ContextCompat.getDrawable(activity,ResourceUtil.getDrawableId(activity, ResourceNames.InsetDividerNames.insetRecyclerViewDivider));
        itemDecoration.setDrawable(drawable);
        rvList.addItemDecoration(itemDecoration);

        // The adapter starts empty. Rows appear only after setGroup is called.
        adapter = new GoodsAdapter(activity);

        rvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Dismisses before routing, so the dialog closes even when the position yields no
                // item.
                dismiss();
                Log.i(SdkConstants.logTag, "pos onCLick " + position);
                // getItem returns null for a position past the end of the list, and the tap then
                // does nothing more.
                PayTypeInfo  order = adapter.getItem(position);
                if(order!=null){

                    String channel = order.channel;
                    if (SdkConstants.googleChannel.equals(channel)) {
                        // Google Play needs a ready billing client and a loaded pay item. Otherwise
                        // billing is initialised again, and the failure goes both to the network
                        // event report and to callback.
                        if (BillingManager.getInstance().isReady() && GameConfig.payItem != null) {
                            // The product id and product type come from GameConfig.payItem. The
                            // order and callback go with them, so the purchase result is delivered
                            // to the callback from there.
                            BillingManager.getInstance().querySkuDetailsAsync(activity, GameConfig.payItem.item_id, GameConfig.payItem.product_type, orderInfo, callback);
                        } else {
                            com.brisaria.gamesdk.invite.InviteDialogManager.getInstance().enablePayAndHideDialog(activity);
                            // Billing is restarted here, but this tap is not retried afterwards;
                            // it ends with the failure reported below.
                            BillingManager.getInstance().init(activity);
                            // The event report carries the localized "gp_connect_failed" text
                            // together with a fixed detail string.
                            com.brisaria.gamesdk.invite.NetworkReporter.networkWithEventError(activity, GyooReportEventName.EYU_DISCONNECTED_PURCHASE,
                                ErrorUtil.getErrorJson(
                                    ErrorCodes.errorCodeUuid,
                                    ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), "\u8c37\u6b4c\u670d\u52a1\u8fde\u63a5\u5931\u8d25").getMessage());
                            callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeUuid, ErrorCodes.getLocalLangMsg(activity, ResourceNames.RES_PREFIX + "gp_connect_failed"), ""));
                        }
                    } else if (SdkConstants.huaweiChannel.equals(channel)) {
                        // The channel name is passed along, and null is passed as the fourth
                        // argument.
                        com.brisaria.gamesdk.invite.PayNetwork.requestOrderInfo(activity, callback, channel, null, orderInfo);
                    } else {
                        // Every channel other than Google and Huawei makes the same order-info
                        // request as the Huawei branch.
                        com.brisaria.gamesdk.invite.PayNetwork.requestOrderInfo(activity, callback, channel, null, orderInfo);
                    }
                }
            }
        });
    }

    /**
     * Replaces the rows and redraws the list. It relies on the adapter created in onCreate, so it
     * must be called after the dialog has been created.
     */
    public void setGroup(ArrayList<PayTypeInfo> group) {
        this.adapter.setGroup(group);
        adapter.notifyDataSetChanged();
    }
}
