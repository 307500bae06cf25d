package com.brisaria.gamesdk.util;

import android.util.Base64;

import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.entity.Payload;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes request bodies for the game server. The form carries "ts" (epoch ms) and "d": the JSON
 * encrypted with AES/CBC/PKCS5Padding, key MD5(game sign key + ts), IV MD5(ts), as Base64 text.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    /**
     * Puts "ts" and "d" for this request into the form map.
     */
    public static void encryptMap(HashMap<String, String> form, Payload request) {
        String ts = String.valueOf(System.currentTimeMillis());
        form.put("ts", ts);
        form.put("d", encryptTS(JsonUtils.toJson(request), ts));
    }

    /**
     * The "d" value of this content for this ts.
     */
    public static String encryptTS(String content, String ts) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(SdkCore.deviceUuid + ts), "AES"),
                    new IvParameterSpec(md5(ts)));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("request encryption failed", e);
        }
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
