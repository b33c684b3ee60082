// Stand-in for Umeng's Huawei push channel registrar; there is no Huawei push here, so it does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
