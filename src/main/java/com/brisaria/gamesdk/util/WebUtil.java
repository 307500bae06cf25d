/*
 * Opens web content for the SDK. The two FAQ methods build a DataRequest with user, role, server
 * and language data, serialize it, and pass it with a millisecond timestamp to
 * RequestSigner.encryptTS. They then open the result in a browser as the "d" query value next to
 * "ts". open and openJumpOut show a URL either in an SDK activity or through ACTION_VIEW.
 * getUserAgent returns the device user agent with characters outside printable ASCII escaped.
 */
package com.brisaria.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.galtedor.gamesdk.ui.activity.GyooFaqActivity;
import com.galtedor.gamesdk.ui.activity.GyooWebJumpOutActivity;
import com.galtedor.gamesdk.utils.GyooUtil;
import com.brisaria.gamesdk.R.ApiConfig;
import com.brisaria.gamesdk.entity.DataRequest;
import com.brisaria.gamesdk.user.UserManager;

import java.net.URLEncoder;

public class WebUtil {
    public static Integer errorCode = null;

    /**
     * Opens the FAQ index page in an external browser, passing the user and role data
     * as an encrypted, timestamped query parameter.
     */
    public static void openFAQPage(Activity activity, String roleId, String roleName, String serverId, String languageStr, boolean isInnerWeb, String extra) {
        // languageStr is required: a null activity or empty language logs an error and returns
        // without opening anything.
        if (activity == null || TextUtils.isEmpty(languageStr)) {
            Log.e("WebUtil", "openFAQPage 参数传入不完整");
            return;
        }
        String url = ApiConfig.FAQ_INDEX_URL();

        //加密数据包
        String timestamp = String.valueOf(System.currentTimeMillis());
        DataRequest dataRequest = new DataRequest().create(activity);
        // With no stored login id, the device UUID from GyooUtil stands in as user_id; role_id
        // below falls back the same way.
        dataRequest.data.put("user_id", TextUtils.isEmpty(UserManager.getUserLoginName()) ?
                GyooUtil.getUUID(activity) : UserManager.getUserLoginName());
        dataRequest.data.put("role_id", TextUtils.isEmpty(roleId) ? GyooUtil.getUUID(activity) : roleId);
        dataRequest.data.put("role_name", roleName);
        dataRequest.data.put("server_id", serverId);
        if (!TextUtils.isEmpty(languageStr)) {
            dataRequest.device.language = AssetConfigLoader.getGameLanguage(activity, languageStr);
        }

        try {
            String content = JsonUtils.toJson(dataRequest);
            String encryptContent = RequestSigner.encryptTS(content, timestamp);

            // The encrypted text is URL-encoded as UTF-8 so its characters survive as one query
            // value.
            String finalUrl = url + "?d=" + URLEncoder.encode(encryptContent, "UTF-8") + "&ts=" + timestamp;
            GameLog.showLogI("openFAQPage url : " + finalUrl);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(finalUrl);
            intent.setData(content_url);
            // If no app can handle the VIEW intent, the exception is caught and only printed, so
            // the caller gets no signal.
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the FAQ list page in an external browser, passing the user and role data
     * as an encrypted, timestamped query parameter.
     */
    public static void openFAQS(Activity activity, String roleId, String roleName, String serverId, String languageStr, boolean isInnerWeb) {
        if (activity == null || TextUtils.isEmpty(languageStr)) {
            Log.e("WebUtil", "openFAQS 参数传入不完整");
            return;
        }
        String url = ApiConfig.FAQ_FAQS_URL();

        //加密数据包
        String timestamp = String.valueOf(System.currentTimeMillis());
        DataRequest dataRequest = new DataRequest().create(activity);
        dataRequest.data.put("user_id", TextUtils.isEmpty(UserManager.getUserLoginName()) ?
                GyooUtil.getUUID(activity) : UserManager.getUserLoginName());
        dataRequest.data.put("role_id", TextUtils.isEmpty(roleId) ? GyooUtil.getUUID(activity) : roleId);
        dataRequest.data.put("role_name", roleName);
        dataRequest.data.put("server_id", serverId);
        // The in-app flag is sent to the page as 1 or 0; the page itself still opens through an
        // external ACTION_VIEW intent.
        dataRequest.data.put("in_app_browser", (isInnerWeb ? 1 : 0));
        if (null != languageStr && !TextUtils.isEmpty(languageStr)) {
            dataRequest.device.language = AssetConfigLoader.getGameLanguage(activity, languageStr);
        }

        try {
            String content = JsonUtils.toJson(dataRequest);
            String encryptContent = RequestSigner.encryptTS(content, timestamp);

            String finalUrl = url + "?d=" + URLEncoder.encode(encryptContent, "UTF-8") + "&ts=" + timestamp;
            GameLog.showLogI("openFAQS url : " + finalUrl);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(finalUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With isInnerWeb the URL goes to GyooFaqActivity as the "url" extra; otherwise an ACTION_VIEW
     * intent opens it. Only the external branch is guarded, showing a toast with the URL on
     * failure.
     */
    public static void open(Activity activity, String url, boolean isInnerWeb) {
        if (isInnerWeb) {
            Intent webintent = new Intent(activity, GyooFaqActivity.class);
            webintent.putExtra("url", url);
            activity.startActivity(webintent);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(activity, "open error : " + url, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as open, except the in-app branch uses GyooWebJumpOutActivity.
     */
    public static void openJumpOut(Activity activity, String url, boolean isInnerWeb) {
        if (isInnerWeb) {
            Intent webintent = new Intent(activity, GyooWebJumpOutActivity.class);
            webintent.putExtra("url", url);
            activity.startActivity(webintent);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(activity, "open error : " + url, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void closeFaqPage(Activity activity) {
        GyooFaqActivity webActivity = new GyooFaqActivity();
        webActivity.closeCurrentPage();
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
