/*
 * Entry activity that prepares invite deep-link handling and then opens the game's main activity.
 * The main activity's class name is read from the manifest meta-data key HW_GAME_MAIN_ACTIVITY.
 * Later intents delivered here are passed to GyooGameSDKApi.eyuOnNewIntent.
 */
package com.galtedor.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brisaria.gamesdk.invite.InviteDeepLink;
import com.brisaria.gamesdk.util.ResourceUtil;

public class WelcomActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            InviteDeepLink.initDeepLink(this);
            String className = ResourceUtil.getMetaData(this, "HW_GAME_MAIN_ACTIVITY");
            Intent intent = new Intent(this, Class.forName(className));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is rethrown unchecked, so a wrong meta-data value
            // crashes launch.
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("LOG_TAG", "onNewIntent");
        GyooGameSDKApi.eyuOnNewIntent(intent, this);
    }

}
