// Shared by the sign-in stand-ins (HMS account, VK, Twitter): the local account they sign in, derived
// from this device's id and the channel, so the same device always gets the same account per channel.
package standin;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class LocalAccount {
    private LocalAccount() {
    }

    public static String openId(Context context, String channel) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return channel + "_" + md5(channel + ":" + deviceId).substring(0, 16);
    }

    public static String token(Context context, String channel) {
        return md5(openId(context, channel) + ":token");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
