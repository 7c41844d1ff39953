/*
 * Callbacks for the two WeChat HTTP steps, their failures, and request start and finish.
 */
package com.common.wx;

public interface WxHandlerListener {

    void getPersonalInfoSuccess(String avatar, String nickname);

    void getOpenidSuccess(String openId, String accessToken);

    void loginError();

    void start();

    void finish();
}
