/*
 * Runs the social login screen. On resume it shows a first-run consent dialog; accepting it
 * fetches an article whose text fills a second notice dialog, which leads to storage and camera
 * permission requests. QQ login goes through the QQ SDK, fetches the nickname and avatar, then
 * posts them to the backend. WeChat login starts the WeChat app, and its outcome is read back from
 * the wx_code preference in onResume. That code is exchanged for an openid and token, then for
 * profile data, before the same backend call. A successful backend login saves the identity, uid
 * and token in shared preferences and closes the activity.
 */
package com.garrarex.zyao.view.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.common.dialog.ZDYDialog;
import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.mywidget.LoadingDialog;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.net.util.JSONUtils;
import com.common.qq.QQListener;
import com.common.qq.QQLoginUtil;
import com.common.util.LogUtil;
import com.common.util.PackageManagerUtil;
import com.common.util.SPUtils;
import com.common.util.StartActivityUtil;
import com.common.util.ToastUtil;
import com.common.wx.WXLoginUtil;
import com.common.wx.WxHandlerListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garrarex.zyao.R;
import com.garrarex.zyao.app.TimeControlApplication;
import com.garrarex.zyao.base.BaseActivity;
import com.garrarex.zyao.domain.QuestionBean;
import com.garrarex.zyao.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * QQ SDK handle set in initEventAndData and used by both the QQ login click and getUserQQInfo.
     */
    private Tencent tencent;
    /**
     * Progress dialog shared by the two WeChat steps; each step retitles it in start and hides it
     * in finish.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds whichever notice dialog is current: the first-run dialog and the article dialog both
     * assign it, and the listeners dismiss through it.
     */
    private ZDYDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {

        loadingDialog = new LoadingDialog(this);

        // Registers this activity with the QQ SDK under the app id; the instance must exist before
        // the QQ button or getUserQQInfo uses it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first-run dialog is built only while isfirstu still holds its default "1" and no
        // dialog exists yet. The flag becomes "0" only on accepting, so declining closes the
        // screen and the dialog returns on the next visit.
        if ("1".equals(SPUtils.get(LoginActivity.this,"isfirstu","1")) && dialog == null) {
            dialog = new ZDYDialog(this, "温馨提示", "欢迎使用本APP！我们非常重视您的隐私和个人信息保护。在您使用之前，请认真阅读《服务条款》及《隐私政策》，您同意并接受全部条款后访客才可开始使用。", "不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining dismisses the dialog and finishes the activity without recording
                    // anything.
                    dialog.dismiss();
                    LoginActivity.this.finish();
                }
            }, "同意并继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showArticleDialog();
                    // Consent is recorded after the article request is started; the request itself
                    // completes later through its callback.
                    SPUtils.put(LoginActivity.this, "isfirstu", "0");
                }
            }, 2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two trailing listeners each open NewsDetailActivity with a fixed article
                    // id, 29 here and 25 in the next one.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "29");
                    StartActivityUtil.startActivity(LoginActivity.this, NewsDetailActivity.class, bundle);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "25");
                    StartActivityUtil.startActivity(LoginActivity.this, NewsDetailActivity.class, bundle);
                }
            });
            dialog.show();
        }

        // The WeChat outcome is read from the wx_code preference. The value "cancle" shows a
        // cancel toast, and any other non-empty value is treated as an authorization code and
        // exchanged for an openid.
        if("cancle".equals(SPUtils.get(LoginActivity.this,"wx_code","").toString())){
            ToastUtil.getInstance().showErrorMsg("取消微信登录");
        }else if(!"".equals(SPUtils.get(LoginActivity.this,"wx_code","").toString())){
            getOpenId(SPUtils.get(LoginActivity.this,"wx_code","").toString());
        }
        // Cleared on every resume, so each stored code or cancel marker is handled at most once.
        SPUtils.put(LoginActivity.this,"wx_code","");
    }

    /**
     * Fetches article 32 and shows its content in a notice dialog. The response's article_msg
     * object is parsed into QuestionBean for its content field, and a failed request shows
     * nothing.
     */
    private void showArticleDialog() {
        //组装参数
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", "32");
        SubjectPost<Object> httpResult = new SubjectPost<>(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object resulte) {
                JsonObject jsonObject = JSONUtils.getAsJsonObject(resulte);
                QuestionBean bean = new Gson().fromJson(jsonObject.getAsJsonObject("article_msg").toString(), QuestionBean.class);
                // Reassigns dialog, so the dismiss calls in these listeners close this article
                // dialog rather than the first-run one.
                dialog=new ZDYDialog(LoginActivity.this, "温馨提示", bean.content, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Both buttons behave the same way. Storage and camera are checked
                        // separately, so each missing group gets its own labelled request.
                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                            requestPermission("存储权限",Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!checkPermission(Manifest.permission.CAMERA))
                            requestPermission("相机权限",Manifest.permission.CAMERA);
                    }
                }, "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                            requestPermission("存储权限",Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!checkPermission(Manifest.permission.CAMERA))
                            requestPermission("相机权限",Manifest.permission.CAMERA);
                    }
                });
                dialog.show();
            }

            @Override
            public void onFail(Object ex) {

            }

        }, this, false, false, "获取详情..."), map);
        HttpManager.getInstance().getArticleMsg(httpResult);
    }



    /**
     * 用微信授权码获取openid
     */
    private void getOpenId(String code) {
        // First WeChat step: only getOpenidSuccess continues the flow, by passing the openid and
        // access token on to getWxInfo.
        WXLoginUtil.getOpenId("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code, new WxHandlerListener() {
            @Override
            public void getPersonalInfoSuccess(String jsonUser, String personalInfo) {

            }

            @Override
            public void getOpenidSuccess(String openId, String accessToken) {
                getWxInfo(openId, accessToken);
            }

            @Override
            public void loginError() {

            }

            @Override
            public void start() {
                // The loading dialog is retitled for this step and hidden again in finish.
                loadingDialog.setTitle("授权中...");
                loadingDialog.show();
            }

            @Override
            public void finish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Second WeChat step: it uses the openid and token to fetch profile data. It passes the
     * callback's first argument to Login as the avatar and the second as the nickname, with type
     * "wx".
     */
    private void getWxInfo(String openId, String accessToken) {
        WXLoginUtil.getWxInfo(openId, accessToken, new WxHandlerListener() {
            @Override
            public void getPersonalInfoSuccess(String avatar, String nickname) {
                Login("wx",openId,avatar,nickname);
            }

            @Override
            public void getOpenidSuccess(String jsonOpenId, String personalInfo) {

            }

            @Override
            public void loginError() {

            }

            @Override
            public void start() {
                loadingDialog.setTitle("获取用户信息...");
                loadingDialog.show();
            }

            @Override
            public void finish() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Posts openid, type, nickname and avatar to the backend login endpoint. On success the
     * response must carry uid and token, since get(...).getAsString() is called on each; on
     * failure the error's text is shown as a toast.
     */
    private void Login(String type,String openId,String av,String name) {
        //组装参数
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openId);
        map.put("type", type);
        map.put("nickname", name);
        map.put("avatar", av);

        // Logs the whole request map, including the openid, at debug level.
        LogUtil.d("dsfasd",map.toString());

        SubjectPost<Object> httpResult = new SubjectPost<>(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object resulte) {
                JsonObject jsonObject = JSONUtils.getAsJsonObject(resulte);

                // Written only in the success callback, together with the uid and token the server
                // returned; finishing afterwards returns to whatever screen opened this one.
                SPUtils.put(LoginActivity.this,"openId",openId);
                SPUtils.put(LoginActivity.this,"nickname",name);
                SPUtils.put(LoginActivity.this,"av",av);
                SPUtils.put(LoginActivity.this,"login_type",type);
                SPUtils.put(LoginActivity.this,"user_id",jsonObject.get("uid").getAsString());
                SPUtils.put(LoginActivity.this,"token",jsonObject.get("token").getAsString());

                ToastUtil.getInstance().showSuccessMsg("登录成功");
                LoginActivity.this.finish();


            }

            @Override
            public void onFail(Object ex) {
                ToastUtil.getInstance().showErrorMsg(ex.toString());
            }

        }, this, true, false, "登录中..."), map);
        HttpManager.getInstance().userLogin(httpResult);
    }

    /**
     * Both login buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.txt_qq, R.id.txt_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_qq:
                // On QQ authorization the openid and login type are stored at once and a toast is
                // shown. The backend login runs only after getUserQQInfo returns the profile.
                QQLoginUtil.getInstance().login(tencent, LoginActivity.this, new QQListener() {
                    @Override
                    public void loginSuccess(String openid, String accessToken, String expires) {
                        SPUtils.put(LoginActivity.this,"openId",openid);
                        SPUtils.put(LoginActivity.this,"login_type","qq");
                        ToastUtil.getInstance().showSuccessMsg("登录成功");
                        getUserQQInfo(openid, accessToken, expires);
                    }

                    @Override
                    public void loginError(String msg) {
                        ToastUtil.getInstance().showErrorMsg(msg);
                    }

                    @Override
                    public void getUserInfoSuccess(String nickname, String avatar) {

                    }
                });
                break;
            case R.id.txt_wx:
                // WeChat login is attempted only when a launch intent exists for the
                // com.tencent.mm package; otherwise a toast asks the user to install the client.
                if (PackageManagerUtil.getLaunchIntentForPackage(LoginActivity.this,"com.tencent.mm") !=null){
                    // Uses the application-wide WeChat API object; the result is not returned here
                    // but picked up later from wx_code in onResume.
                    WXLoginUtil.login(TimeControlApplication.getIwxapi());
                }else{
                    ToastUtil.getInstance().showErrorMsg("请先安装微信客户端");
                }

                break;

        }
    }

    /**
     * Fetches the QQ nickname and avatar using the tokens from login; only getUserInfoSuccess
     * acts, calling Login with type "qq" and avatar before nickname.
     */
    private void getUserQQInfo(String openid, String accessToken, String expires) {
        QQLoginUtil.getInstance().getQQUserInfo(LoginActivity.this, tencent, openid, accessToken, expires, new QQListener() {
            @Override
            public void loginSuccess(String openid, String accessToken, String expires) {

            }

            @Override
            public void loginError(String msg) {

            }

            @Override
            public void getUserInfoSuccess(String nickname, String avatar) {
                Login("qq",openid,avatar,nickname);
            }


        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the QQ SDK; the listener passed here ignores
        // completion, error and cancel alike.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

}
