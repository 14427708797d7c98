/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
 * truncating, which rounds to the nearest pixel.
 */
package com.calriza.callsup.captcha;

import android.content.Context;

class Utils {

    static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
