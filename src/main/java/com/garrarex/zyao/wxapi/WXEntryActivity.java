/*
 * Receives WeChat's callback after an authorisation request, stores the outcome under the
 * "wx_code" preference and closes at once.
 */
package com.garrarex.zyao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.common.util.SPUtils;
import com.garrarex.zyao.app.TimeControlApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信授权结果，授权码交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the incoming intent and calls back onReq or onResp on this activity;
        // finish follows right away because the screen has nothing to show.
        TimeControlApplication.getIwxapi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only auth replies are stored: the code on success, and the fixed string "cancle" for
            // any other error code. The cast relies on auth responses being SendAuth.Resp, and
            // other response types are ignored.
            SPUtils.put(this, "wx_code", resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "cancle");
        }
    }
}
