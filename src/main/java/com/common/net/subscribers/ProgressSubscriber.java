/*
 * Adapts an async-http text handler to HttpOnNextListener and can show a LoadingDialog for the
 * life of the request. onStart shows the dialog and forwards, and onSuccess sends data or msg
 * depending on the code field. onFailure forwards the throwable, and onFinish dismisses the
 * dialog, then calls onComplete.
 */
package com.common.net.subscribers;

import android.content.Context;

import com.common.net.listener.HttpOnNextListener;
import com.common.net.mywidget.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 请求时显示加载框，服务器返回 {"code":0,"msg":…,"data":…}：data 交给 onNext，msg 或异常交给 onFail
 */
public class ProgressSubscriber<T> extends TextHttpResponseHandler {
    private HttpOnNextListener<T> listener;
    private LoadingDialog dialog;

    public ProgressSubscriber(HttpOnNextListener<T> listener, Context context, boolean showProgress, boolean cancelable, String text) {
        this.listener = listener;
        // When showProgress is false, dialog stays null, and the null checks in onStart and
        // onFinish rely on that.
        if (showProgress) {
            dialog = new LoadingDialog(context);
            dialog.setTitle(text);
            dialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onStart() {
        if (dialog != null) {
            dialog.show();
        }
        listener.onStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JsonObject result;
        try {
            result = JsonParser.parseString(responseString).getAsJsonObject();
        } catch (RuntimeException e) {
            listener.onFail(e);
            return;
        }
        if (result.get("code").getAsInt() == 0) {
            // The cast is unchecked, so the listener's T must accept a Gson JsonElement.
            listener.onNext((T) result.get("data"));
        } else {
            listener.onFail(result.get("msg").getAsString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        listener.onFail(throwable);
    }

    @Override
    public void onFinish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onComplete();
    }
}
