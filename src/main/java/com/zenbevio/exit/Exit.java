package com.zenbevio.exit;

import android.content.Context;
import android.os.Handler;

public class Exit {

    /**
     * Ends the process from the main thread, once what is already queued there has run.
     */
    public static void exit(Context context) {
        new Handler(context.getMainLooper()).post(new ExitTask());
    }
}
