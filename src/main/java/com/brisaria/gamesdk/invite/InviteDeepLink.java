/*
 * Builds AppsFlyer invite links that carry the logged-in user's name and optional role and server
 * fields in deep_link_value and deep_link_sub1 to deep_link_sub10, and reads those same slots back
 * when the app is opened from such a link. getInviteLink records what it encoded in inviteParams
 * and reports the generated URL or the failure through the callback. initDeepLink subscribes a
 * listener that fills inviteData under the same names, and getInviteData turns that map into JSON.
 * Both maps are static and shared, so getInviteData only reflects what the listener has stored so
 * far.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.out.GyooReportEventName;
import com.galtedor.gamesdk.utils.ErrorUtil;
import com.brisaria.gamesdk.core.ErrorCodes;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteDeepLink {

    public static String TAG = "LOG_TAG";

    /**
     * Filled only by the listener in initDeepLink, under receiver-side names (user_id, role_id,
     * share_title, is_deferred and so on); being static, it outlives any Activity and keeps the
     * values from links already handled.
     */
    public static HashMap<String, String> inviteData = new HashMap<>();//成功的邀请数据

    /**
     * Holds, under the same names that inviteData uses, the values getInviteLink put into the link
     * it built, so sender and receiver data can be compared key by key.
     */
    public static HashMap<String, String> inviteParams = new HashMap<>();//分享生成的数据

    public static String getTag() {
        return TAG;
    }

    /**
     * Copies every inviteData entry into a new JSONObject; an empty map gives an empty object, for
     * example when no link was found, and any exception while copying gives null.
     */
    public static JSONObject getInviteData(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : inviteData.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            Log.d(TAG, "jsonObject data:" + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    public static void getInviteLink(final Activity activity, String eyuShareTitle, String eyuShareSubTitle, String eyuShareChannel, String eyuShareTarget, Map shareParams, final GyooApiCallback callback) {
        GameLog.showLogI("LOG_TAG","init invite link: ");
        // The OneLink id comes from a string resource; if it is empty or missing the method
        // returns before any link work and the callback is never invoked.
        String id = ResourceUtil.getString(activity,"gyoo_invite_id");
        if(TextUtils.isEmpty(id)){
            return ;
        }
        AppsFlyerLib afl = AppsFlyerLib.getInstance();
        afl.setDebugLog(true);
        // The invite OneLink must be set before generateInviteUrl so that the generator builds its
        // URL on that id.
        afl.setAppInviteOneLink(id);
        LinkGenerator linkGenerator;
        linkGenerator = ShareInviteHelper.generateInviteUrl(activity.getApplication());
        // The login name goes in deep_link_value, which initDeepLink reads back as user_id on the
        // receiving device.
        linkGenerator.addParameter("deep_link_value", UserManager.getUserLoginName());
        inviteParams.put("user_id",UserManager.getUserLoginName());
        // Each optional key found in shareParams goes to a fixed slot from sub1 to sub6, and its
        // value must be a String because of the cast; absent keys leave their slot unset, so
        // passing only role_id and server_id fills sub1 and sub3.
        if (shareParams.containsKey("role_id")) {
            linkGenerator.addParameter("deep_link_sub1", (String) shareParams.get("role_id"));
            inviteParams.put("role_id",(String) shareParams.get("role_id"));
        }
        if (shareParams.containsKey("role_name")) {
            linkGenerator.addParameter("deep_link_sub2", (String) shareParams.get("role_name"));
            inviteParams.put("role_name",(String) shareParams.get("role_name"));
        }
        if (shareParams.containsKey("server_id")) {
            linkGenerator.addParameter("deep_link_sub3", (String) shareParams.get("server_id"));
            inviteParams.put("server_id",(String) shareParams.get("server_id"));
        }
        if (shareParams.containsKey("server_name")) {
            linkGenerator.addParameter("deep_link_sub4", (String) shareParams.get("server_name"));
            inviteParams.put("server_name",(String) shareParams.get("server_name"));
        }
        if (shareParams.containsKey("role_level")) {
            linkGenerator.addParameter("deep_link_sub5", (String) shareParams.get("role_level"));
            inviteParams.put("role_level",(String) shareParams.get("role_level"));
        }
        if (shareParams.containsKey("vip_level")) {
            linkGenerator.addParameter("deep_link_sub6", (String) shareParams.get("vip_level"));
            inviteParams.put("vip_level",(String) shareParams.get("vip_level"));
        }

        // Slots sub7 to sub10 are always set from the arguments, even when they are null, and map
        // to share_title, share_content, invite_channel and invite_type on the receiving side.
        linkGenerator.addParameter("deep_link_sub7",eyuShareTitle);
        inviteParams.put("share_title",eyuShareTitle);

        linkGenerator.addParameter("deep_link_sub8",eyuShareSubTitle);
        inviteParams.put("share_content",eyuShareSubTitle);

        linkGenerator.addParameter("deep_link_sub9",eyuShareChannel);
        inviteParams.put("invite_channel",eyuShareChannel);

        linkGenerator.addParameter("deep_link_sub10",eyuShareTarget); //app邀请类型
        inviteParams.put("invite_type",eyuShareTarget);

        // Campaign and channel are the same fixed values for every invite link built here.
        linkGenerator.setCampaign("summer_sale");

        linkGenerator.setChannel("mobile_share");

        LinkGenerator.ResponseListener listener = new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(final String link) {
                Log.d("LOG_TAG", "Share invite link: " + link);
                try {
                    if (callback != null) {
                        JSONObject map = new JSONObject();
                        map.put("link", link);
                        callback.EyuApiSuccessCallBack(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseError(final String message) {
                Log.d("LOG_TAG", "onResponseError called:" + message);
                try {
                    if (callback != null) {
                        Error error = new Error(message);
                        callback.EyuApiFailCallBack(error);
                    }
                    String jsonError = ErrorUtil.getErrorJson(ErrorCodes.errorCodeNetType, GyooReportEventName.GENERATE_ONELINK_ERROR,message).getMessage();
                    NetworkReporter.networkWithEventError(activity,GyooReportEventName.GENERATE_ONELINK_ERROR, jsonError,UserManager.getUserLoginName(),"1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // The argument "Application" is the current activity's application context
        // and listener is our ResponseListener from above.
        linkGenerator.generateLink(activity.getApplication(), listener);
    }


    /**
     * Only registers the listener; nothing reaches inviteData until AppsFlyer delivers a result to
     * onDeepLinking.
     */
    public static void initDeepLink(final Activity activity) {
        Log.d(TAG, "Deep link initDeepLink");
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status status = deepLinkResult.getStatus();
                // Only FOUND goes on to read the link; NOT_FOUND and any other status return and
                // leave inviteData untouched.
                if (status == DeepLinkResult.Status.FOUND) {
                    Log.d(getTag(), "Deep link found");
                } else if (status == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(getTag(), "Deep link not found");
                    return;
                } else {
                    Log.d(getTag(), "Deep link Error");
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.d(getTag(), "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }

                // Deep link found. Process it.
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();

                try {
                    // The toString call also acts as a null check: a null deepLinkObj throws here
                    // and processing stops.
                    Log.d(getTag(), "The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    Log.d(getTag(), "DeepLink data came back null");
                    return;
                }
                try {
                    // The user value is stored even when it is null.
                    String userId = deepLinkObj.getDeepLinkValue();
                    inviteData.put("user_id",userId);
                    JSONObject jsonObject = deepLinkObj.getClickEvent();
                    // Each slot is tested with has() on the click event before it is read, so only
                    // slots present in the link create entries; values stored from an earlier link
                    // stay under keys the new link lacks.
                    if (jsonObject.has("deep_link_sub1")) {
                        String roleId = deepLinkObj.getStringValue("deep_link_sub1");
                        inviteData.put("role_id",roleId);
                    }
                    if (jsonObject.has("deep_link_sub2")) {
                        String roleName = deepLinkObj.getStringValue("deep_link_sub2");
                        inviteData.put("role_name",roleName);
                    }
                    if (jsonObject.has("deep_link_sub3")) {
                        String serverId = deepLinkObj.getStringValue("deep_link_sub3");
                        inviteData.put("server_id",serverId);
                    }
                    if (jsonObject.has("deep_link_sub4")) {
                        String serverName = deepLinkObj.getStringValue("deep_link_sub4");
                        inviteData.put("server_name",serverName);
                    }
                    if (jsonObject.has("deep_link_sub5")) {
                        String roleLevel = deepLinkObj.getStringValue("deep_link_sub5");
                        inviteData.put("role_level",roleLevel);
                    }
                    if (jsonObject.has("deep_link_sub6")) {
                        String vipLevel = deepLinkObj.getStringValue("deep_link_sub6");
                        inviteData.put("vip_level",vipLevel);
                    }
                    //share_title
                    if (jsonObject.has("deep_link_sub7")) {
                        String shareTitle = deepLinkObj.getStringValue("deep_link_sub7");
                        inviteData.put("share_title",shareTitle);
                    }
                    //share_content
                    if (jsonObject.has("deep_link_sub8")) {
                        String shareContent = deepLinkObj.getStringValue("deep_link_sub8");
                        inviteData.put("share_content",shareContent);
                    }
                    //invitechannel
                    if (jsonObject.has("deep_link_sub9")) {
                        String inviteChannel = deepLinkObj.getStringValue("deep_link_sub9");
                        inviteData.put("invite_channel",inviteChannel);
                    }
                    //invitetype
                    if (jsonObject.has("deep_link_sub10")) {
                        String inviteChannel = deepLinkObj.getStringValue("deep_link_sub10");
                        inviteData.put("invite_type",inviteChannel);
                    }
                    //is_deferred
                    if (jsonObject.has("is_deferred")) {
                        String inviteChannel = deepLinkObj.getStringValue("is_deferred");
                        inviteData.put("is_deferred",inviteChannel);
                    }
                } catch (Exception e){
                    Log.d(getTag(), "Custom param fruit_name was not found in DeepLink data");

                }
            }
        });
    }

}
