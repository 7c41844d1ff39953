/*
 * Sets up process-wide state once at startup: the toast helper's context and a registered WeChat
 * API instance that getIwxapi hands out, both ready before any activity is created.
 */
package com.garrarex.zyao.app;

import android.app.Application;

import com.common.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TimeControlApplication extends Application {
    private static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.getInstance().init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    public static IWXAPI getIwxapi() {
        return iwxapi;
    }
}
