/*
 * Static helpers shared across the SDK: device and locale queries, a persistent device id, one
 * loading dialog, and MD5 request signing. getUUID returns a guest id set through setIsBinder,
 * otherwise the id stored in SPUtils. Failing both, it builds a seed from Android ID, MAC,
 * advertising ids, a build-derived pseudo id or random data, and stores its MD5. showLoading and
 * hideLoading share one static dialog and act on the UI thread only while
 * GyooGameSDKApi.isNeedLoading is true. sign and mapToStringWithNoKey join entries as key=value
 * pairs in sorted key order.
 */
package com.galtedor.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.galtedor.gamesdk.GyooGameSDKApi;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.core.PrefKeys;
import com.brisaria.gamesdk.dialog.LoadingDialog;
import com.brisaria.gamesdk.util.GameLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GyooUtil {

    /**
     * Set together with gustUUID by setIsBinder. When this is true and gustUUID is non-empty,
     * getUUID returns gustUUID before looking at the stored id.
     */
    private static boolean isBinder = false;
    private static String gustUUID = null;

    /**
     * 用 ACTION_VIEW 意图打开指定地址
     */
    public static void downloadwebview(Context context,String url){
        try{
            // Any failure, such as no app able to handle the URI, is caught and only logged, so
            // the caller gets no signal.
            Intent intent= new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 生成一个随机标识（设备型号 + 随机UUID + 当前时间戳）
     */
    private static String eyuRandomUUid() {
        // Model, a 32-character hyphen-free UUID and the millisecond time are concatenated. The
        // result differs on every call, so it stays stable only because getUUID stores its hash.
        StringBuffer uuid = new StringBuffer();
        UUID tempUUID = UUID.randomUUID();
        String tempId = tempUUID.toString();
        tempId = tempId.replace("-", "");
        uuid.append(DeviceUtils.getModel());
        uuid.append(tempId);
        uuid.append(System.currentTimeMillis());
        return uuid.toString();
    }



    /**
     * 如果获取到的devid是无效的，就返回空字符串
     */
    public static String getAndroidId(String devId) {
        // isEmpty is checked first so toLowerCase is never called on null. Blank input, sixteen
        // zeros, and "null" or "unknown" in any case all become "".
        if (TextUtils.isEmpty(devId) || "0000000000000000".equals(devId) || "null".equals(devId.toLowerCase()) || "unknown".equals(devId.toLowerCase()) || TextUtils.isEmpty(devId.trim())) {
            return "";
        }
        return devId;
    }

    /**
     * 获取到appflyerid
     */
    public static String getAppsFlysDeviceId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }


    public static String getCountry(Activity activity) {
        Configuration config = activity.getResources().getConfiguration(); // 获取设置对象
        // getCountry returns an empty string when the locale has no region.
        Locale locale = config.locale; // 取得正在使用语言
        String language = locale.getCountry(); // 获取国家码 en-US 的US

        return language;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String getEyuGpid() {
            String googlePlayAdvertisingIdV = SPUtils.getInstance().getString(PrefKeys.gpIdKey, "");
        // The default "" keeps this non-null. Blank input, the all-zero id, and "null" or
        // "unknown" in any case are all treated as absent.
        if (TextUtils.isEmpty(googlePlayAdvertisingIdV) || TextUtils.isEmpty(googlePlayAdvertisingIdV.trim()) || "00000000-0000-0000-0000-000000000000".equals(googlePlayAdvertisingIdV) || "null".equals(googlePlayAdvertisingIdV.toLowerCase()) || "unknown".equals(googlePlayAdvertisingIdV.toLowerCase())) {
            googlePlayAdvertisingIdV = "";
        }
        return googlePlayAdvertisingIdV;
    }

    private static String getEyuOaid() {
        String oaid = SdkCore.oaid;
        // Applies the same filtering as the advertising id. The emptiness check comes before
        // toLowerCase, so a null OAID is safe.
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid) || "null".equals(oaid.toLowerCase()) || "unknown".equals(oaid.toLowerCase()) || TextUtils.isEmpty(oaid.trim())) {
            oaid = "";
        }

        return oaid;
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();

    }


    /**
     * 获取当前语言环境
     */
    public static String getSystemLanguage() {
        //获取手机系统语言
        String lan = "EN";
        try {
            // For example, zh_CN gives CN, zh_TW gives TCN, a bare zh stays ZH, and the legacy
            // Java code "in" becomes ID. Any language outside the listed set becomes EN.
            lan = Locale.getDefault().getLanguage().toUpperCase();
            if ("ZH".equals(lan)) {
                String zhLan = Locale.getDefault().toString();
                if (zhLan.startsWith("zh_CN")) {
                    lan = "CN";
                } else if (zhLan.startsWith("zh_")) {
                    lan = "TCN";
                }
            }else if(!("DE".equals(lan)||"EN".equals(lan)||"FR".equals(lan)||"IT".equals(lan)||"PL".equals(lan)||
            "HI".equals(lan)||"PT".equals(lan)||"TH".equals(lan)||"TR".equals(lan)||
                    "JA".equals(lan)||"KO".equals(lan)||"RU".equals(lan))){
                if("IN".equals(lan)){
                    lan = "ID";
                }else {
                    lan = "EN";
                }
            }

        }  catch (Exception e){
        }
        // If anything above throws, lan keeps the value it last reached, which starts as EN.
        return lan;

    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getUUID(Context context) {
//判断是否缓存了
         if (isBinder && !TextUtils.isEmpty(gustUUID)) {
            return gustUUID;
        }
        // SPUtils.getString without a default returns "" for a missing key, so a non-empty value
        // means an id was stored earlier.
        String tempKey = SPUtils.getInstance().getString(PrefKeys.uuidKey);
        if (!tempKey.equals("")) {
            return tempKey;
        }

        String androidId = "";
        String macAddress = "";
        androidId = getAndroidId(DeviceUtils.getAndroidID());
        macAddress = DeviceUtils.getMacAddress();
        StringBuffer tempSB = new StringBuffer();
        boolean isExist = true;  //判断gpid是否存在
        // For game ids 1 and 3 the seed is built in this order of preference. First: Android ID
        // plus MAC plus pseudo id, when either exists. Next: the raw stored gpid (not filtered)
        // plus OAID. Last: random data.
        if ("3".equals(SdkCore.gameId)  || "1".equals(SdkCore.gameId) ) {
            if (!TextUtils.isEmpty(androidId) || !TextUtils.isEmpty(macAddress)) {
                tempSB.append(androidId);
                tempSB.append(macAddress);
                tempSB.append(getUniquePsuedoID());
            } else {
                String gpid;
                gpid = SPUtils.getInstance().getString(PrefKeys.gpIdKey);
                String oaid = getEyuOaid();
                if (TextUtils.isEmpty(gpid) && TextUtils.isEmpty(oaid)) {
                    tempSB.append(eyuRandomUUid());
                } else {
                    tempSB.append(gpid);
                    tempSB.append(oaid);
                }
            }
        } else {

            // For all other games the order of preference is Android ID, then the filtered gpid,
            // then MAC, each followed by the pseudo id. Random data is used only when all three
            // are empty.
            if (!(TextUtils.isEmpty(androidId))) {
                tempSB.append(androidId);
                tempSB.append(getUniquePsuedoID());
            } else {
                String gpid;
                gpid = getEyuGpid();
                if (TextUtils.isEmpty(gpid)) {
                    isExist = false;
                } else {
                    tempSB.append(gpid);
                    tempSB.append(getUniquePsuedoID());
                }
                if (!isExist) {
                    if (!TextUtils.isEmpty(macAddress)) {
                        tempSB.append(macAddress);
                        tempSB.append(getUniquePsuedoID());
                    } else {
                        tempSB.append(eyuRandomUUid());
                    }
                }
            }

        }
        // The stored id is always the 32-character MD5 hex of the seed. Later calls return it
        // unchanged even if the device values change.
        tempKey = EncryptUtils.encryptMD5ToString(tempSB.toString());
        SPUtils.getInstance().put(PrefKeys.uuidKey, tempKey); //缓存到本地
        return tempKey;
    }

    /**
     * The string is "35" followed by thirteen digits, each a Build field's length mod 10; a BRAND
     * of "google" contributes 6. The UUID's high half is this string's hashCode and its low half
     * the serial's hashCode.
     */
    public static String getUniquePsuedoID() {
        //用设备构建信息拼出一个仿IMEI的串
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String serial = "serial";
        try {
            // SERIAL is read by reflection. Any exception, including a null value reaching
            // toString, falls through to the fixed string.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }

        //读取不到序列号时使用固定串 "serial" 的哈希
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

    }

    /**
     * The one dialog shared by showLoading and hideLoading, only touched inside runOnUiThread.
     */
    private static LoadingDialog mEyuAlertDialog;

    public static void hideLoading(final Activity activity) {
        if (GyooGameSDKApi.isNeedLoading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEyuAlertDialog != null) {
                        // hide keeps the instance referenced, and the next showLoading dismisses
                        // it before creating a new one.
                        mEyuAlertDialog.hide();
                    }
                }
            });
        }
    }

    public static String mapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            GameLog.showLogI(key+value);
        }

        return "nima";
    }

    /**
     * 将map按key排序后转化为 key=value&... 形式的String
     */
    public static String mapToStringWithNoKey(HashMap<String, String> params) {
        // For example, {b=2, a=1} gives "a=1&b=2", and null values print as "null".
        if (params == null)
            return null;
        Collection<String> keyset = params.keySet();
        List<String> list = new ArrayList<String>(keyset);
        Collections.sort(list);

        StringBuffer sb = new StringBuffer();
        String key;
        for (int i = 0; i < list.size(); i++) {
            key = list.get(i);
            sb.append(key+"=");
            sb.append(params.get(key) + "&");
        }
        // Cuts off the trailing "&". An empty map leaves nothing to cut, so substring(0, -1)
        // throws; callers must pass at least one entry.
        String buyStr = sb.substring(0, sb.length() - 1);
        return buyStr;
    }


    public static Map<String, Object> obj2Map(Object obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        Class clazz = obj.getClass();
        // Only fields declared on obj's own class are read, not inherited ones. Because names are
        // upper-cased, fields differing only in case overwrite each other.
        for (Field field : clazz.getDeclaredFields()) {
            String fildeName = field.getName().toUpperCase();
            boolean accessFlag = field.isAccessible();
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(obj);
                if (value != null) {
                    map.put(fildeName, value);
                } else
                    map.put(fildeName, null);
                // Restores the field's original accessibility after a successful read.
                field.setAccessible(accessFlag);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 是否是游客绑定缓存
     */
    public static void setIsBinder(boolean isBinder,String uuid) {
        // Passing false makes getUUID ignore uuid and use the stored id again.
        GyooUtil.isBinder = isBinder;
        GyooUtil.gustUUID = uuid;
    }

    /**
     * 显示提示（等同于吐司）
     *
     * @param context 上下文对象
     * @param message 提示消息字符串
     * @param longt   是否显示长时间
     * @see Context
     * @see Toast
     */
    public static void toast(Context context, String message, boolean longt) {
        // A null context or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            if (longt) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void showLoading(final Activity activity, final String message) {
        if (GyooGameSDKApi.isNeedLoading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEyuAlertDialog != null) {
                        // The previous dialog is dismissed first, so at most one created here is
                        // showing.
                        mEyuAlertDialog.dismiss();
                    }
                    mEyuAlertDialog = new LoadingDialog(activity, message, true);
                    mEyuAlertDialog.show();
                }
            });
        }
    }

    public static String sign(HashMap<String, String> map) {
        if (map == null)
            return null;
        Collection<String> keyset = map.keySet();
        List<String> list = new ArrayList<String>(keyset);
        Collections.sort(list);

        StringBuffer sb = new StringBuffer();
        String key;
        for (int i = 0; i < list.size(); i++) {
            key = list.get(i);
            sb.append(key+"=");
            sb.append(map.get(key) + "&");
        }
        // 末尾拼接 SdkCore.gameSign 参与签名运算
        String buyStr = sb.substring(0, sb.length() - 1)+"&"+ SdkCore.gameSign;
        // EncryptUtils returns the MD5 as hex, and it is not lower-cased here, unlike signWithFAQ.
        String sign = EncryptUtils.encryptMD5ToString(buyStr);
        // 日志中不输出参与签名的密钥部分
        GameLog.showLogI("参数签名前: "+sb.substring(0, sb.length() - 1));
        GameLog.showLogI("参数签名后: "+sign);
        return sign;
    }

    public static String signWithFAQ(HashMap<String, String> map) {
        if (map == null)
            return null;
        Collection<String> keyset = map.keySet();
        List<String> list = new ArrayList<String>(keyset);
        Collections.sort(list);

        StringBuffer sb = new StringBuffer();
        String key;
        for (int i = 0; i < list.size(); i++) {
            key = list.get(i);
            // Only values are joined, in sorted key order, with no keys or separators: {a=x, b=y}
            // hashes "xy". A null value appends "null", and an empty map hashes the empty string.
            sb.append(map.get(key));
        }
        String buyStr = sb.substring(0, sb.length());
        String sign = EncryptUtils.encryptMD5ToString(buyStr);
        // Lower-cased, so the same input gives the same digest as sign's hashing but in a
        // different letter case.
        return sign.toLowerCase();
    }
}
