package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not served by any registry, not rebuilt).
 * It answers unpaid (resultStatus 6001); only a test's own call to setPaid makes it answer paid (9000).
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return Collections.singletonMap("resultStatus", paid ? "9000" : "6001");
    }
}
