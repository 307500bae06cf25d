package com.brisaria.gamesdk.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp to pixels on this device's screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
