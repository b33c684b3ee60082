// Stand-in for Umeng's Xiaomi push channel registrar; there is no Xiaomi push here, so it does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
