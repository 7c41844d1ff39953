/*
 * View callbacks a payment presenter uses for errors and for Alipay or WeChat payment data.
 */
package com.garrarex.zyao.view.contract;

import org.json.JSONObject;

public interface PayOrderContract {

    interface PayOrderView {
        void showErrorMsg(String msg);

        void payAliayInfo(String info);

        void payWxInfo(JSONObject info);
    }
}
