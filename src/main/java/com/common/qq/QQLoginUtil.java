/*
 * Drives QQ login and profile lookup through the Tencent SDK and reports to a QQListener. login
 * passes on the openid, access token and expiry from the login result. getQQUserInfo needs those
 * three values set on the Tencent instance before it builds the UserInfo request. Both share
 * QQUiListener, which reports SDK errors and cancellation through loginError.
 */
package com.common.qq;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginUtil {
    private static QQLoginUtil instance;

    public static QQLoginUtil getInstance() {
        if (instance == null) {
            instance = new QQLoginUtil();
        }
        return instance;
    }

    public void login(Tencent tencent, Activity activity, QQListener listener) {
        tencent.login(activity, "all", new QQUiListener(listener) {
            @Override
            public void onComplete(Object o) {
                JSONObject json = (JSONObject) o;
                listener.loginSuccess(json.optString("openid"), json.optString("access_token"), json.optString("expires_in"));
            }
        });
    }

    public void getQQUserInfo(Activity activity, Tencent tencent, String openid, String accessToken, String expires, QQListener listener) {
        tencent.setOpenId(openid);
        // Order matters: the QQToken passed to UserInfo is read from this Tencent instance after
        // the openid and token are set on it.
        tencent.setAccessToken(accessToken, expires);
        new UserInfo(activity, tencent.getQQToken()).getUserInfo(new QQUiListener(listener) {
            @Override
            public void onComplete(Object o) {
                JSONObject json = (JSONObject) o;
                listener.getUserInfoSuccess(json.optString("nickname"), json.optString("figureurl_qq_2"));
            }
        });
    }

    private abstract static class QQUiListener implements IUiListener {
        private final QQListener listener;

        QQUiListener(QQListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(UiError uiError) {
            listener.loginError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            // Cancellation also goes through loginError, with a fixed message, for both login and
            // user-info requests.
            listener.loginError("取消QQ登录");
        }
    }
}
