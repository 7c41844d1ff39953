/*
 * Tests QQ and WeChat sign-in on LoginActivity against the StubServer, playing each app's reply
 * with Robolectric instead of launching it. Before each test isfirstu is set to "0" so that no
 * first-run notice covers the screen; then the login screen is built and resumed. qqAnswers sends
 * the QQ result back as an activity result. wxAnswers delivers a WeChat reply through
 * WXEntryActivity, which stores wx_code, then pauses and resumes the login screen. The checks read
 * stored preferences through sp, where an absent key reads as "".
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.common.util.SPUtils;
import com.garrarex.zyao.R;
import com.garrarex.zyao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void openLogin() {
        // Written before setup, because the notice decision is made as the activity starts.
        SPUtils.put(app, "isfirstu", "0");
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    private String sp(String key) {
        // The default "" lets tests assert that a key is absent by comparing with an empty string.
        return SPUtils.get(app, key, "").toString();
    }

    /** Plays the QQ app: answers the sign-in request that txt_qq sent. */
    private void qqAnswers(int resultCode, String response) {
        click(activity.findViewById(R.id.txt_qq));
        // The click must have started an activity for result in the QQ package; its intent is
        // reused to address the reply.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", request.getComponent().getPackageName());
        // The reply JSON travels in the key_response extra; the cancel case passes a null response
        // as it is.
        shadowOf(activity).receiveResult(request, resultCode, new Intent().putExtra("key_response", response));
    }

    /** Plays WeChat: hands its answer to the launch request to WXEntryActivity, then the user returns. */
    private void wxAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Builds the message WeChat would send: the target package and class, the sendresp content
        // and the token key, plus the response fields that toBundle writes.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // send started WXEntryActivity, and building it from that intent runs handleIntent and
        // then onResp.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // WXEntryActivity finishes in onCreate whatever the response.
        assertTrue(entry.isFinishing());
        // Pausing then resuming plays the user coming back to the login screen after WeChat.
        controller.pause().resume();
    }

    private void installWeChat() {
        // Registers a launcher entry for the WeChat package; without it the app reports WeChat as
        // missing, as weChatNotInstalled shows.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), info);
    }

    @Test
    public void qqLogin() throws Exception {
        // ret 0 with an openid and a token is a successful QQ answer; the nickname and the avatar
        // URL must end up in the nickname and av preferences.
        qqAnswers(Activity.RESULT_OK, "{\"ret\":0,\"openid\":\"qq1\",\"access_token\":\"at1\",\"expires_in\":\"7776000\","
                + "\"nickname\":\"小明\",\"figureurl_qq_2\":\"http://q.example/1.png\"}");
        // A successful login finishes the screen once the server reply has been handled.
        waitFor(activity::isFinishing);
        // user_id must equal the uid the StubServer assigned to the issued token.
        assertEquals(server.uidOf(sp("token")), sp("user_id"));
        assertEquals("qq1", sp("openId"));
        assertEquals("qq", sp("login_type"));
        assertEquals("小明", sp("nickname"));
        assertEquals("http://q.example/1.png", sp("av"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqCancelStoresNothing() {
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("取消QQ登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("openId"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverRefusingLoginStoresNoToken() throws Exception {
        // An empty openid is passed on to the server, which refuses it; the toast carries the
        // server's message and no token or user id is stored.
        qqAnswers(Activity.RESULT_OK, "{\"ret\":0,\"openid\":\"\",\"access_token\":\"at2\",\"nickname\":\"n\"}");
        waitFor(() -> "缺少openid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sp("token"));
        assertEquals("", sp("user_id"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatNotInstalled() {
        click(activity.findViewById(R.id.txt_wx));
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLogin() throws Exception {
        installWeChat();
        click(activity.findViewById(R.id.txt_wx));
        assertFalse("请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        wxAnswers(BaseResp.ErrCode.ERR_OK, "c1");
        waitFor(activity::isFinishing);
        assertEquals(server.uidOf(sp("token")), sp("user_id"));
        // For code c1 the expected openid and nickname are derived from the code, as the server's
        // WeChat answer gives them.
        assertEquals("wx_c1", sp("openId"));
        assertEquals("wx", sp("login_type"));
        assertEquals("微信用户c1", sp("nickname"));
        // wx_code reads empty afterwards, so the login flow cleared the stored code once it had
        // used it.
        assertEquals("", sp("wx_code"));
    }

    @Test
    public void weChatCancel() {
        installWeChat();
        click(activity.findViewById(R.id.txt_wx));
        // A cancel makes WXEntryActivity store "cancle"; the login screen then shows the cancel
        // toast and stays open without a token.
        wxAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("token"));
        assertFalse(activity.isFinishing());
    }
}
