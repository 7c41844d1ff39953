/*
 * Requests payment data for an order and hands it to the view. getPOrderPayInfo posts the token,
 * order id and pay type through HttpManager behind a non-cancellable progress dialog. On success
 * the data element is read as a string for payAliayInfo, and any failure goes to showErrorMsg.
 */
package com.garrarex.zyao.view.presenter;

import android.content.Context;

import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.subscribers.ProgressSubscriber;
import com.garrarex.zyao.http.HttpManager;
import com.garrarex.zyao.view.contract.PayOrderContract;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class PayOrderPresenter {
    private Context context;
    private PayOrderContract.PayOrderView view;

    public PayOrderPresenter(Context context, PayOrderContract.PayOrderView view) {
        this.context = context;
        this.view = view;
    }

    public void getPOrderPayInfo(String token, String orderId, String payType) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", orderId);
        map.put("pay_type", payType);
        SubjectPost<JsonElement> subjectPost = new SubjectPost<>(new ProgressSubscriber<>(new HttpOnNextListener<JsonElement>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(JsonElement info) {
                // The data must be a JSON string or other primitive for getAsString to read it.
                view.payAliayInfo(info.getAsString());
            }

            @Override
            public void onFail(Object ex) {
                // ex is either the server's msg string or a Throwable, so toString gives the
                // message or the exception's text.
                view.showErrorMsg(ex.toString());
            }

            @Override
            public void onComplete() {

            }
        }, context, true, false, "获取支付信息..."), map);
        HttpManager.getInstance().getPayInfo(subjectPost);
    }
}
