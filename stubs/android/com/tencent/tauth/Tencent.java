package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's Tencent (the SDK is not served by any registry). Sign-in is handed to
 * the QQ app; its answer (JSON in the extra "key_response", "ret" 0 on success) is handed on unchanged
 * to the listener that login was given.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private static IUiListener loginListener;
    private static JSONObject answer;
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
                .putExtra("client_id", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "请先安装QQ", null));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        IUiListener target = loginListener != null ? loginListener : listener;
        loginListener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("key_response") == null) {
            target.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(data.getStringExtra("key_response"));
            if (json.optInt("ret", -1) == 0) {
                answer = json;
                target.onComplete(json);
            } else {
                target.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), null));
            }
        } catch (JSONException e) {
            target.onError(new UiError(-1, e.getMessage(), null));
        }
        return true;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The expiry is ignored here, so the token never lapses, while the QQ SDK records when it
     * expires.
     */
    public void setAccessToken(String accessToken, String expires) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        // Builds a new token on each call, with no app id and carrying the last successful sign-in
        // answer, where the QQ SDK keeps one token that also holds the app id.
        return new QQToken(openId, accessToken, answer);
    }
}
