/*
 * Defines the lifecycle, login and purchase hooks a channel module can implement. Every method
 * here has an empty body, so a subclass overrides only the hooks it handles, and callers can
 * invoke the rest without checks.
 */
package com.brisaria.gamesdk.base;

import android.app.Activity;
import android.content.Intent;

import com.brisaria.gamesdk.entity.ApiResponse;
import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.galtedor.gamesdk.entity.info.GyooCpOrderInfo;

/**
 * Base of the login and payment modules; a module overrides what it supports, and the rest does
 * nothing.
 */
public abstract class SdkBase {
    public void init() {
    }

    public void onCreate(Activity activity) {
    }

    public void login(Activity activity, GyooApiCallback callback) {
    }

    public void quickLogin(Activity activity, GyooApiCallback callback) {
    }

    /**
     * A purchase module receives the product id, the server response and the game's order info
     * together.
     */
    public void requestPurchases(Activity activity, String productId, ApiResponse response, GyooCpOrderInfo cpOrderInfo, GyooApiCallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void checkUnConsume(Activity activity) {
    }

    public void logout() {
    }
}
