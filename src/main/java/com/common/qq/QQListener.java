/*
 * Callbacks for QQ login, its errors and cancellation, and the fetched nickname and avatar.
 */
package com.common.qq;

public interface QQListener {

    void loginSuccess(String openid, String accessToken, String expires);

    void loginError(String msg);

    void getUserInfoSuccess(String nickname, String avatar);
}
