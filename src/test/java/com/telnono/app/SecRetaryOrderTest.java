/*
 * Tests the secretary order screen. It is opened with the price, id and name that the details page
 * sends. A coupon is chosen through the coupon page's bridge and the pay price drops by the
 * coupon's value. A pay attempt then answers unpaid and the order stays open.
 */
package com.telnono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telnono.app.activity.DetailsActivity;
import com.telnono.app.activity.SecRetaryOrderActivity;
import com.telnono.app.http.AppConfig;
import com.telnono.app.js.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The secretary order: coupon from the coupon page off the price, then an unpaid payment. */
public class SecRetaryOrderTest extends AppTestBase {

    @Test
    public void couponComesOffThePriceAndPaymentIsUnpaid() throws Exception {
        register("13800000031", "secret1");
        logIn("13800000031");
        // the extras SecRetaryDetails' 购买 sends
        SecRetaryOrderActivity order = Robolectric.buildActivity(SecRetaryOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecRetaryOrderActivity.class)
                        .putExtra("price", 200).putExtra("msid", "9").putExtra("name", "王秘书"))
                .setup().get();
        assertEquals("王秘书", order.tv_name.getText().toString());
        assertEquals("200元", order.tv_price.getText().toString());

        // Tapping the coupon row opens the coupon list as a DetailsActivity whose URL carries the
        // logged-in member's id.
        order.rl_yhq.performClick();
        DetailsActivity coupons = next(order, DetailsActivity.class);
        assertEquals("我的优惠券", coupons.tv_title.getText().toString());
        assertEquals(AppConfig.request_yhq + "memberId=" + AppContext.getInstance().getUserInfo().getId(),
                shadowOf(coupons.my_webview).getLastLoadedUrl());
        // The bridge call is made the way the coupon page makes it, with the coupon id and its
        // value. Taking 50 off 200 leaves 150.
        new JavaScriptInterface(coupons, coupons.my_webview).onItemClickForYHQ("7", "50");
        // The chosen coupon reaches the order only after the main looper runs, so the looper is
        // idled before the price is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(coupons.isFinishing());
        assertEquals("150元", order.tv_pay_price.getText().toString());
        // Here the coupon value is 300 against a price of 200, and the test expects the pay price
        // to show 0元 rather than a negative sum.
        new JavaScriptInterface(coupons, coupons.my_webview).onItemClickForYHQ("8", "300");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0元", order.tv_pay_price.getText().toString());

        // Billing.pay answers false unless setPaidForTest has set it paid, and nothing here does
        // that, so the toast says the payment did not complete and the order screen does not
        // finish.
        order.btn_pay.performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
    }
}
