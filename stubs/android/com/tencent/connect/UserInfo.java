package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's user info request (a sign-in service, not rebuilt): it answers with the
 * profile (nickname, figureurl_qq_2) that the QQ app handed on at sign-in, for that sign-in's openid and token.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject answer = token.getAnswer();
        if (answer != null && answer.optString("openid").equals(token.getOpenId())
                && answer.optString("access_token").equals(token.getAccessToken())) {
            listener.onComplete(answer);
        } else {
            listener.onError(new UiError(100030, "用户未登录", null));
        }
    }
}
