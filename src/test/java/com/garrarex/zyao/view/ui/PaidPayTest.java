/*
 * Tests a completed payment on POrderPayMoneyActivity and the return to PhotoRepairActivity. A
 * Robolectric shadow replaces PayTask.payV2 so that it always reports status 9000 without
 * contacting anything. The test opens the pay screen with request code 20 from the repair screen,
 * runs the payment, then feeds the result back and checks that the repair screen asks for a
 * picture. The class does not extend AppTest, so no StubServer is started.
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.common.util.SPUtils;
import com.common.util.StartActivityUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The paid branch of the pay screen; the paid answer comes from this test's own shadow of the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidPayTest.PaidPayTask.class)
public class PaidPayTest {

    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Only payV2 is replaced; with status "9000" the pay screen stores pay as "1" and finishes
         * with RESULT_OK, as the assertions below require.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void paidOrderReturnsToRepairAndOpensPicker() throws Exception {
        PhotoRepairActivity repair = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", "1");
        bundle.putString("price", "9.90");
        // Starts the pay screen the way the app does, with request code 20, so the repair screen's
        // result handling sees its own code.
        StartActivityUtil.startActivityForResultByA(repair, POrderPayMoneyActivity.class, bundle, 20);
        IntentForResult pay = shadowOf(repair).getNextStartedActivityForResult();
        POrderPayMoneyActivity activity = Robolectric.buildActivity(POrderPayMoneyActivity.class, pay.intent).setup().get();

        // Calls the payment step directly with an order string.
        activity.payAliayInfo("order_id=1");
        AppTest.waitFor(activity::isFinishing);
        assertEquals("1", SPUtils.get(activity, "pay", "0"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Feeding RESULT_OK back for the same intent makes the repair screen open the picker,
        // which shows up as a GET_CONTENT request.
        shadowOf(repair).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(repair).getNextStartedActivityForResult().intent.getAction());
    }
}
