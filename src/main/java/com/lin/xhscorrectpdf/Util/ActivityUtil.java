/*
 * Starts an activity of the given class from any context, using a plain explicit intent.
 */
package com.lin.xhscorrectpdf.Util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void skipActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
