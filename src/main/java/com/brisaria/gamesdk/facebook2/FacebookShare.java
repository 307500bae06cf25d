/*
 * Shares a link through Facebook's share dialog and reports the outcome to a GyooApiCallback.
 * shareLinkContent rebuilds the dialog and its handler through initFacebookShare, stores the game
 * id, quote, link and callback in fields, and shows the dialog only when ShareDialog.canShow
 * allows it. The host activity has to pass its onActivityResult to onResponseActivityResult so the
 * handler fires. On success the handler reads those fields to report the share to NetworkApi twice
 * and to tell the caller. A cancel or an error both send code 11033.
 */
package com.brisaria.gamesdk.facebook2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.invite.NetworkApi;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {

    public static FacebookShare instance;

    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    /**
     * This field and the three below hold the arguments of the latest shareLinkContent call; the
     * success handler reads them only when a result arrives.
     */
    public GyooApiCallback callback;
    public String gameId;
    public String linkUrl;
    public String quote;

    public static FacebookShare getInstance() {
        if (instance == null) {
            synchronized (FacebookShare.class) {
                if (instance == null) {
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }


    public void initFacebookShare(final Activity activity) {

        // A new manager on every share means results route only to the most recent dialog's
        // handler.
        this.callbackManager = CallbackManager.Factory.create();
        this.shareDialog = new ShareDialog(activity);

        FacebookCallback shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                JSONObject jsonObject = new JSONObject();
                try {

                    // The share is reported as platform "facebook" and type "link" before the
                    // caller is told. If a later put throws, the caller's success callback is
                    // skipped.
                    NetworkApi.networkWithShareSub(activity, gameId, quote, "facebook", linkUrl, "link");

                    jsonObject.put("result", ErrorCodes.successCode);
                    jsonObject.put("msg", "share success");
                    callback.EyuApiSuccessCallBack(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This sits outside the try, so it runs even if building the success JSON fails. The
                // caller has heard of the success above, so this report's own answer goes nowhere.
                NetworkApi.networkWithShare(activity, gameId, quote, new GyooApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject object) {
                    }

                    @Override
                    public void EyuApiFailCallBack(Error error) {
                    }
                });
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Cancel and error use the same code 11033, so only "msg" and, for errors, the
                    // "error" text from the exception tell them apart.
                    jsonObject.put("result", 11033);
                    jsonObject.put("msg", "Facebook Share Cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 11033);
                    jsonObject.put("msg", "Facebook Share Error");
                    jsonObject.put("error", error.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiFailCallBack(new Error(jsonObject.toString()));
            }
        };
        // The handler is bound through callbackManager, which onResponseActivityResult feeds.
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    /**
     * 回调处理结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResponseActivityResult(int requestCode, int resultCode, Intent data) {
        // This does nothing if it is called before any share, because no manager exists yet.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void shareLinkContent(final Activity activity, String gameId, String quote, String linkUrl, GyooApiCallback callback) {
        // Init runs before the fields are set. That order is harmless because the handler reads
        // gameId, quote, linkUrl and callback only when the dialog returns.
        initFacebookShare(activity);

        this.callback = callback;
        this.gameId = gameId;
        this.quote = quote;
        this.linkUrl = linkUrl;

        // When canShow is false no dialog appears, and the stored callback is never invoked.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(quote)
                    .setContentUrl(Uri.parse(linkUrl))
                    .build();
            // The outcome comes back later, through onResponseActivityResult, to the handler
            // registered in initFacebookShare.
            this.shareDialog.show(linkContent);
        }
    }
}
