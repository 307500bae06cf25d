package com.brisaria.gamesdk.util;

import com.blankj.utilcode.util.EncryptUtils;
import com.brisaria.gamesdk.core.SdkCore;
import com.brisaria.gamesdk.entity.Payload;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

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
        byte[] key = EncryptUtils.encryptMD5((SdkCore.gameSign + ts).getBytes(StandardCharsets.UTF_8));
        byte[] iv = EncryptUtils.encryptMD5(ts.getBytes(StandardCharsets.UTF_8));
        return new String(EncryptUtils.encryptAES2Base64(content.getBytes(StandardCharsets.UTF_8), key,
                "AES/CBC/PKCS5Padding", iv), StandardCharsets.UTF_8);
    }
}
