/*
 * Wraps Android logcat under the tag "game_sdk" and gates nearly all output on the static
 * debugEnabled flag. initLog sets that flag from whether a marker file exists under external
 * storage, and setDebug can override it at any time. The showLogD/E/I/V/W overloads all end in
 * printLog with a level, an optional class label and a message. The Object-taking forms append
 * formatObject's rendering of the object. printLog splits long text into chunks of at most 3000
 * characters. println is the one method that logs whatever debugEnabled holds.
 */
package com.brisaria.gamesdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 打印日志工具
 */
public class GameLog {
    private static final String TAG="game_sdk";
    /**
     * These paths are computed once at class load from the external storage directory.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator;
    public static final String gyooDir = baseDir + "gyoo" + File.separator;
    /**
     * The file name is the MD5 hex string of a fixed word, not a readable name.
     */
    public static final String debugFlagFile = gyooDir + EncryptUtils.encryptMD5ToString("testlog");
    /**
     * This is false until initLog or setDebug runs. While false, every output method except
     * println writes nothing.
     */
    public static boolean debugEnabled = false;

    public static void initLog() {
        try {
            // Any exception, such as no access to storage, leaves debugEnabled unchanged.
            setDebug(new File(GameLog.debugFlagFile).exists());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void println(String info) {
        Log.d(GameLog.TAG, info);
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void showLogD(String contentHead) {
        showLogD(null, contentHead);
    }

    public static void showLogE(String contentHead) {
        showLogE(null, contentHead);
    }

    public static void showLogHttp(String tag,String msg){
        // This is also skipped when the tag is empty. Unlike printLog, msg is written in one call
        // without chunking.
        if(debugEnabled&&!TextUtils.isEmpty(tag)){
            Log.i(TAG,tag+"<-------->:"+msg);
        }
    }

    public static void showLogI(String contentHead) {
        showLogI(null, contentHead);
    }

    public static void showLogList(String tag,List list){
        if(GameLog.debugEnabled){
            try{
                if(list!=null){
                    StringBuilder sb=new StringBuilder();
                    sb.append(tag).append(":");
                    // Elements are joined with no separator, so [1, 2] under tag "ids" logs
                    // "ids:12".
                    for(int i=0;i<list.size();i++){
                        sb.append(list.get(i));
                    }
                    Log.i(TAG,sb.toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public static void showLogMap(String tag,Map map){
        if(GameLog.debugEnabled){
            try{
                if(map!=null){
                    StringBuilder sb=new StringBuilder();
                    sb.append(tag).append(":");
                    // Entries are joined without separators in the map's iteration order, so {a=1,
                    // b=2} under "m" logs "m:a=1b=2".
                    Iterator<Map.Entry<String, Object>> iterator=map.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String, Object> entry=iterator.next();
                        sb.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue()));
                    }
                    Log.i(TAG,sb.toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void showLogV(String contentHead) {
        showLogV(null, contentHead);
    }

    public static void showLogW(String contentHead) {
        showLogW(null, contentHead);
    }

    public static void showLogD(String cls, Object obj) {
        // The cls argument becomes the message head and no class label is used, so showLogD("pay",
        // 5) prints "pay 5 " under the plain tag.
        showLogD(null, cls, obj);
    }

    public static void showLogE(String cls, Object obj) {
        showLogE(null, cls, obj);
    }

    public static void showLogI(String cls, Object obj) {
        showLogI(null, cls, obj);
    }

    public static void showLogV(String cls, Object obj) {
        showLogV(null, cls, obj);
    }

    public static void showLogW(String cls, Object obj) {
        showLogW(null, cls, obj);
    }

    public static String formatObject(Object message) {
        // Pads the text with spaces so it reads cleanly after a head: null becomes " null " and 5
        // becomes " 5 ".
        if (message == null) {
            return " null ";
        }
        return " " + message.toString() + " ";
    }

    public static void showLogD(String cls, String contentHead) {
        printLog(Log.DEBUG, cls, contentHead);
    }

    public static void showLogE(String cls, String contentHead) {
        printLog(Log.ERROR, cls, contentHead);
    }

    public static void showLogI(String cls, String contentHead) {
        printLog(Log.INFO, cls, contentHead);
    }

    public static void showLogV(String cls, String contentHead) {
        printLog(Log.VERBOSE, cls, contentHead);
    }

    public static void showLogW(String cls, String contentHead) {
        printLog(Log.WARN, cls, contentHead);
    }

    public static void printLog(int level, String cls, String content) {
        if (debugEnabled) {
            final int MAX_LOG_LENGTH = 3000;
            String tag = TAG;
            // A class label both extends the tag and prefixes the text. For example, cls "Pay"
            // with content "ok" gives tag "game_sdk_Pay" and text "Pay : ok".
            if (!TextUtils.isEmpty(cls)) {
                tag = TAG + "_" + cls;
                content = cls + " : " + content;
            }
            String log = null;
            // 按最大长度分段输出
            do {
                assert (content != null);
                // A 7000-character message is written as chunks of 3000, 3000 and 1000. Empty
                // content is written once as "" and then the loop ends.
                int maxLog = Math.min(content.length(), MAX_LOG_LENGTH);
                log = content.substring(0, maxLog);

                // Any other level value writes nothing for the chunk, but the loop still advances.
                switch (level){
                    case Log.DEBUG:
                        Log.d(tag, log);
                        break;
                    case Log.ERROR:
                        Log.e(tag, log);
                        break;
                    case Log.INFO:
                        Log.i(tag, log);
                        break;
                    case Log.VERBOSE:
                        Log.v(tag, log);
                        break;
                    case Log.WARN:
                        Log.w(tag, log);
                        break;
                    case Log.ASSERT:
                        Log.wtf(tag, log);
                        break;
                }
                try{
                    // On the last chunk, substring(maxLog) yields "", which ends the loop.
                    content = content.substring(maxLog);
                }catch(Exception e){
                    content = null;
                }
            } while (!TextUtils.isEmpty(content));
        }
    }

    public static void showLogD(String cls, String contentHead, Object obj) {
        printLog(Log.DEBUG, cls, contentHead + formatObject(obj));
    }

    public static void showLogE(String cls, String contentHead, Object obj) {
        printLog(Log.ERROR, cls, contentHead + formatObject(obj));
    }

    public static void showLogI(String cls, String contentHead, Object obj) {
        printLog(Log.INFO, cls, contentHead + formatObject(obj));
    }

    public static void showLogV(String cls, String contentHead, Object obj) {
        printLog(Log.VERBOSE, cls, contentHead + formatObject(obj));
    }

    public static void showLogW(String cls, String contentHead, Object obj) {
        printLog(Log.WARN, cls, contentHead + formatObject(obj));
    }
}
