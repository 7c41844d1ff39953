/*
 * Pays for an order with Alipay. initEventAndData reads order_id and price from the extras and
 * shows the price. A tap on pay asks the presenter for Alipay data, and payAliayInfo runs the
 * payment on a worker thread. On status 9000 it stores pay as "1", returns RESULT_OK and finishes;
 * any other status shows a toast.
 */
package com.garrarex.zyao.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.common.util.SPUtils;
import com.common.util.ToastUtil;
import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;
import com.garrarex.zyao.view.contract.PayOrderContract;
import com.garrarex.zyao.view.presenter.PayOrderPresenter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单支付
 */
public class POrderPayMoneyActivity extends BaseActivity<PayOrderPresenter> implements PayOrderContract.PayOrderView {
    @BindView(R.id.txt_price)
    TextView txtPrice;
    private String orderId;

    @Override
    protected int getLayout() {
        return R.layout.activity_porder_pay_money;
    }

    @Override
    protected void createPresenter() {
        // Called from BaseActivity.onCreate before initEventAndData, so mPresenter is set before
        // any click can arrive.
        mPresenter = new PayOrderPresenter(this, this);
    }

    @Override
    protected void initEventAndData() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("order_id");
        txtPrice.setText("¥" + bundle.getString("price"));
    }

    @OnClick(R.id.txt_pay)
    public void onViewClicked(View view) {
        mPresenter.getPOrderPayInfo(token, orderId, "alipay");
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtil.getInstance().showErrorMsg(msg);
    }

    @Override
    public void payAliayInfo(String info) {
        new Thread(() -> {
            // payV2 blocks until the payment flow returns, which is why it runs off the main
            // thread.
            Map<String, String> result = new PayTask(this).payV2(info, true);
            // Switches back to the UI thread for the toast, setResult and finish.
            runOnUiThread(() -> {
                if ("9000".equals(result.get("resultStatus"))) {
                    SPUtils.put(this, "pay", "1");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.getInstance().showErrorMsg("支付未完成");
                }
            });
        }).start();
    }

    @Override
    public void payWxInfo(JSONObject info) {

    }
}
