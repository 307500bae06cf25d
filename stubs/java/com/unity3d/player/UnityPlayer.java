// Stand-in for the Unity engine's player class (the engine is not rebuilt). The console Unity host
// reads what the game's Java code sends to the engine from standard output, one "object.method(arg)"
// a line.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + "(" + message + ")");
        System.out.flush();
    }
}
