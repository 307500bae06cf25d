// Shared by the sign-in stand-ins (HMS account, VK, Twitter): the local account they sign in, derived
// from this device's id and the channel, so the same device always gets the same account per channel.
package standin;

import android.content.Context;
import android.provider.Settings;

import com.blankj.utilcode.util.EncryptUtils;

public final class LocalAccount {
    private LocalAccount() {
    }

    public static String openId(Context context, String channel) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return channel + "_" + EncryptUtils.encryptMD5ToString(channel + ":" + deviceId).substring(0, 16).toLowerCase();
    }

    public static String token(Context context, String channel) {
        return EncryptUtils.encryptMD5ToString(openId(context, channel) + ":token").toLowerCase();
    }
}
