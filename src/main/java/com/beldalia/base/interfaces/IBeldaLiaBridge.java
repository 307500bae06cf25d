/*
 * Exposes an Android Context and an int-coded message sender that takes any data object.
 */
package com.beldalia.base.interfaces;

import android.content.Context;

public interface IBeldaLiaBridge {
    Context getContext();
    void sendHandleMessage(int message, Object data);
}
