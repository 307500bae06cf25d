/*
 * Handles the update-check reply that follows a successful init and decides when the init reply
 * reaches the caller. A successful reply with "is_force" and a non-empty "url" shows an
 * UpdateDialog. Cancelling it passes the init reply on, while choosing update opens the url and
 * calls no callback. A reply without "is_force", an empty url, or any exception hands the init
 * reply to the success callback. A non-success reply or a connection failure goes to the fail
 * callback.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.ui.activity.ResourceNames;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.dialog.UpdateDialog;
import com.brisaria.gamesdk.entity.ApiResponse;
import com.brisaria.gamesdk.response.ResponseParser;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.JsonValidator;

import org.json.JSONObject;

public class UpdateHandler extends JsonResponseHandler {
    private final Activity activity;
    private final GyooApiCallback callback;
    private final JSONObject object;

    public UpdateHandler(GyooApiCallback callback, Activity activity,JSONObject object) {
        this.callback = callback;
        this.activity = activity;
        this.object = object;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        GameLog.showLogI("networkWithUpdate onFailure" + error_msg);
        callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(ErrorCodes.errorCodeConnection,ErrorCodes.getLocalLangMsg(activity,ResourceNames.RES_PREFIX + "net_connect_error"),error_msg));
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        super.onSuccess(statusCode,json);
        GameLog.showLogI("networkWithUpdate",json.toString());
        try {
            ApiResponse response = ResponseParser.handleResponse(json);
            if (response.isSuccess()){
                if (JsonValidator.hasAndNotNull(response.data, "is_force")) {
                    String content = JsonValidator.hasAndNotNull(response.data, "content") ? response.data.getString("content") : "";
                    String title = JsonValidator.hasAndNotNull(response.data, "title") ? response.data.getString("title") : "";
                    // getString throws when "url" is missing. The catch below then reports success
                    // with the init reply, and no dialog is shown.
                    String url = response.data.getString("url");
                    // An is_force of 1 makes the dialog forced, and any other integer does not.
                    boolean isForce = response.data.getInt("is_force") == 1 ? true : false;
                    if (TextUtils.isEmpty(url)) {
                        callback.EyuApiSuccessCallBack(object);
                    } else {
                        UpdateDialog updateDialog = new UpdateDialog(activity, content, title, isForce, new UpdateDialogListener(this,url));
                        updateDialog.show();
                    }
                } else {
                    callback.EyuApiSuccessCallBack(object);
                }
            }else {
                callback.EyuApiFailCallBack(ErrorUtil.getErrorJson(response.result,response.msg,response.msg));
            }
        }catch (Exception e){
            // Any exception, including one from ResponseParser, is treated as "no update" and
            // passes the init reply on as success.
            callback.EyuApiSuccessCallBack(object);
        }
    }

    class UpdateDialogListener implements UpdateDialog.UpdateListener{
        private final String url;
        private final UpdateHandler handler;
        public UpdateDialogListener(UpdateHandler updateHandler,String url) {
            handler = updateHandler;
            this.url = url;
        }

        @Override
        public void onCancle(View view) {
            handler.callback.EyuApiSuccessCallBack(handler.object);
        }

        @Override
        public void onUpdate(View view) {
            try {
                // The callback is never called on this path. A failure to open the url is only
                // printed.
                GyooUtil.downloadwebview(activity, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
