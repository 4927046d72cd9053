/*
 * Drives the VIP and online-recharge screens under Robolectric and checks what each pay button
 * does, depending on the flag that Billing.setPaidForTest sets. The VIP test reads the level and
 * expiry that were set on the test server, then clicks pay twice. Unpaid, the screen stays open;
 * paid, it finishes. The recharge test checks the amount field's validation before billing is
 * reached.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnono.app.activity.OnlineRechargeActivity;
import com.telnono.app.activity.VipActivity;

import billing.Billing;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Payments through the billing stand-in: unpaid unless the test itself sets it paid. */
public class PaymentTest extends AppTestBase {

    @After
    public void unpaid() {
        // Resets the static paid flag so that a test which set it paid cannot leak into the next
        // test.
        Billing.setPaidForTest(false);
    }

    @Test
    public void vipShowsLevelAndExpiryAndFinishesOnlyWhenPaid() throws Exception {
        register("13800000021", "secret1");
        server.setVip("13800000021", "2", "2030-06-30");
        logIn("13800000021");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("V2", vip.tv_level.getText().toString());
        // The level is asserted right after setup, but the expiry text is polled because it
        // appears later.
        waitFor(() -> "2030-06-30到期".equals(vip.tv_vip_time.getText().toString()));

        vip.btn_huiyuan.performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());

        // The same click that was refused above now shows the success toast and finishes the
        // screen.
        Billing.setPaidForTest(true);
        vip.btn_huiyuan.performClick();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void rechargeTellsEmptyOrZeroAmountAndUnpaid() {
        OnlineRechargeActivity r = Robolectric.buildActivity(OnlineRechargeActivity.class).setup().get();
        r.btn_recharge.performClick();
        assertEquals("请输入充值金额!", ShadowToast.getTextOfLatestToast());
        // An empty amount and "0" each get their own toast; "50" passes validation and reaches
        // billing, which is unpaid here.
        r.et_money.setText("0");
        r.btn_recharge.performClick();
        assertEquals("充值金额必须大于0!", ShadowToast.getTextOfLatestToast());
        r.et_money.setText("50");
        r.btn_recharge.performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
    }
}
