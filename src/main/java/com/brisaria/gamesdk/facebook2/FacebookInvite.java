/*
 * Invites friends through Facebook's game-request dialog and reports the outcome to a
 * GyooApiCallback as JSON. facebookInviteFriends builds a new CallbackManager and dialog on every
 * call, registers a result handler, and then shows the request. The result reaches that handler
 * only after the host activity passes its own onActivityResult to this class's onActivityResult. A
 * success sends result "1" to the success callback. A cancel sends code 11039 and an error sends
 * code 11038, each as JSON text inside an Error.
 */
package com.brisaria.gamesdk.facebook2;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.galtedor.gamesdk.callback.GyooApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInvite {
    /**
     * The shared instance is created lazily by getInstance; the field is public, so it can also be
     * reassigned directly.
     */
    public static FacebookInvite instance;

    public CallbackManager callbackManager;
    public GameRequestDialog gameRequestDialog;

    /**
     * The lock is taken only while no instance exists, and the second null test stops two racing
     * threads from each creating one.
     */
    public static FacebookInvite getInstance() {
        if (instance == null) {
            synchronized (FacebookInvite.class) {
                if (instance == null) {
                    instance = new FacebookInvite();
                }
            }
        }
        return instance;
    }

    /**
     * gameRequestDialog is null until facebookInviteFriends has set it, so that method has to run
     * first.
     */
    public final void sendGameRequest(String msg) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(msg)
                .build();
        gameRequestDialog.show(content);
    }


    /**
     * 初始化Facebook
     *
     * @param activity
     * @param fbContent
     * @param callback
     */
    public void facebookInviteFriends(final Activity activity, String fbContent, final GyooApiCallback callback) {
        // Each invite replaces the previous manager, so onActivityResult delivers results only to
        // the latest invite's handler.
        this.callbackManager = CallbackManager.Factory.create();
        this.gameRequestDialog = new GameRequestDialog(activity);
        FacebookCallback inviteCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "1");
                    jsonObject.put("msg", "invite success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call still happens if a put threw, and then the JSON holds only the keys
                // added before the exception.
                callback.EyuApiSuccessCallBack(jsonObject);
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11039);
                    jsonObject.put("msg", "Facebook邀请取消");
                    jsonObject.put("error", "Facebook Invite Cancle");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller gets the details by parsing the Error's message, for example
                // {"result":11039,"msg":...,"error":"Facebook Invite Cancle"}.
                Error error = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11038);
                    jsonObject.put("msg", "Facebook邀请失败");
                    jsonObject.put("error", "Facebook Invite Fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
            }
        };
        // The handler is registered before the dialog is shown, so it is in place when the result
        // comes back.
        gameRequestDialog.registerCallback(callbackManager, inviteCallback);
        sendGameRequest(fbContent);
    }


    /**
     * 回调处理结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This does nothing if it is called before any invite, because no manager exists yet.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
