package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not served by any registry, not rebuilt).
 * It always answers unpaid (resultStatus 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return Collections.singletonMap("resultStatus", "6001");
    }
}
