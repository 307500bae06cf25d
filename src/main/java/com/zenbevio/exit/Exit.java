package com.zenbevio.exit;

import android.content.Context;

public class Exit {

    /**
     * Takes a context but performs no action and returns at once.
     */
    public static void exit(Context context) {
    }
}
