/*
 * Runs WeChat sign-in in three steps: login sends an auth request through the SDK, getOpenId
 * trades the returned code for an openid and access token, and getWxInfo uses those two to fetch
 * the avatar and nickname. Both HTTP steps go through WxResponseHandler. It calls start when the
 * request begins and finish before any result. It calls loginError when the call fails or the JSON
 * lacks a field.
 */
package com.common.wx;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginUtil {
    private static final String WX_API = "https://api.weixin.qq.com/sns/";

    /**
     * 拉起微信授权，结果由 WXEntryActivity 接收
     */
    public static void login(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope so the later userinfo call can return the nickname and avatar;
        // the state value is echoed back with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }

    public static void getOpenId(String appId, String secret, String code, WxHandlerListener listener) {
        RequestParams params = new RequestParams();
        params.put("appid", appId);
        params.put("secret", secret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        HttpUtils.get(WX_API + "oauth2/access_token", params, new WxResponseHandler(listener) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                listener.getOpenidSuccess(json.getString("openid"), json.getString("access_token"));
            }
        });
    }

    public static void getWxInfo(String openId, String accessToken, WxHandlerListener listener) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        HttpUtils.get(WX_API + "userinfo", params, new WxResponseHandler(listener) {
            @Override
            void onResult(JSONObject json) throws JSONException {
                listener.getPersonalInfoSuccess(json.getString("headimgurl"), json.getString("nickname"));
            }
        });
    }

    private abstract static class WxResponseHandler extends TextHttpResponseHandler {
        private final WxHandlerListener listener;

        WxResponseHandler(WxHandlerListener listener) {
            this.listener = listener;
        }

        abstract void onResult(JSONObject json) throws JSONException;

        @Override
        public void onStart() {
            listener.start();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // finish runs before parsing, so the listener hears that the request ended before any
            // success or error callback.
            listener.finish();
            try {
                onResult(new JSONObject(responseString));
            } catch (JSONException e) {
                listener.loginError();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            listener.finish();
            listener.loginError();
        }
    }
}
