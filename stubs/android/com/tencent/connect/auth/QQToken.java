package com.tencent.connect.auth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's token (the SDK is not served by any registry): the signed-in
 * openid and access token, with what the QQ app answered at sign-in.
 */
public class QQToken {
    private final String openId;
    private final String accessToken;
    private final JSONObject answer;

    public QQToken(String openId, String accessToken, JSONObject answer) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.answer = answer;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public JSONObject getAnswer() {
        return answer;
    }
}
