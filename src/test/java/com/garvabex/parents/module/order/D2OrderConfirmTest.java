/*
 * Opens OrderConfirmActivity through the /order/confirm route with the order JSON a web page would
 * hand it, then checks what paying does on the StubHost server. Under test the Ping++ SDK never
 * completes a payment, so each pay click ends in the cancelled toast with an unpaid order.
 * payAndSucceed then marks the order paid on the stub and replays the SDK's success result through
 * payResult, after which the page must start SignUpSuccessActivity and finish. Plan 1 needs a gift
 * address and plan 2 doesn't, which splits the address paths.
 */
package com.garvabex.parents.module.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.order.ui.OrderConfirmActivity;
import com.garvabex.parents.module.order.ui.SignUpSuccessActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2: the confirm page (plan, gift address, pay through the Ping++ stand-in, pay-status polling). */
public class D2OrderConfirmTest extends AppTestBase {

    /** The order JSON the web page's "confirm" bridge call hands to /order/confirm. */
    static OrderConfirmActivity confirm(int salePlanId, String title, int amount) {
        // amount is in fen, so 99900 shows as ¥999.0; activity_id carries the sale plan id that
        // the saved order reports as salePlanId.
        String params = "{\"amount\":" + amount + ",\"pay_channels\":[\"wx\",\"alipay\"],\"commitment\":{},\"pay_tips\":[],"
                + "\"term_desc\":\"12周\",\"title\":\"" + title + "\",\"create_order\":{\"activity_id\":" + salePlanId + "}}";
        OrderConfirmActivity page = Shop.open("/order/confirm", Shop.params("params", params));
        // The project hint filling in marks the page as having loaded the plan's details.
        Idle.until(() -> page.<TextView>findViewById(R.id.tv_project_hint).getText().length() > 0);
        return page;
    }

    static int userId() {
        return UserManager.Companion.getInstance().getUserId();
    }

    @Test
    public void giftPlanAsksForTheAddressBeforeAnyOrder() throws Exception {
        TestLogin.login();
        OrderConfirmActivity page = confirm(1, "Scratch L2 系统课（12周）", 99900);
        assertEquals("¥999.0", page.<TextView>findViewById(R.id.tv_project_price).getText().toString());
        // With no saved address the have-address view is gone and the no-address view shows, so
        // the pay click below must stop at the address toast.
        Idle.until(() -> page.findViewById(R.id.v_have_address).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.v_no_address).getVisibility());
        page.findViewById(R.id.tv_pay).performClick();
        Idle.forMs(300);
        assertEquals("请填写收货地址", Shop.toast());
        // No order may exist for the user, which proves the address check runs before any order is
        // created.
        assertNull(Shop.lastOrder(userId()));
    }

    @Test
    public void payingMakesAnOrderThatThePingppStandInLeavesUnpaid() throws Exception {
        TestLogin.login();
        OrderConfirmActivity page = confirm(2, "Python L1 入门课", 49900);
        assertEquals("本课程需用电脑体验，支持win7以上和苹果系统", page.<TextView>findViewById(R.id.tv_project_hint).getText().toString());
        page.findViewById(R.id.rel_alipay).performClick();
        page.findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> "支付已取消".equals(Shop.toast()));
        JSONObject order = Shop.lastOrder(userId());
        assertEquals(2, order.getInt("salePlanId"));
        assertEquals("alipay", order.getString("payChannel"));
        // The order exists with the chosen channel but stays unpaid, since only the stub's pay
        // endpoint marks orders paid.
        assertFalse(order.getBoolean("paid"));
    }

    @Test
    public void aPaidOrderSavesTheGiftAddressAndOpensSignUpSuccess() throws Exception {
        TestLogin.login();
        OrderConfirmActivity page = confirm(1, "Scratch L2 系统课（12周）", 99900);
        page.findViewById(R.id.v_no_address).performClick();
        // Clicking the no-address view starts the picker for a result, and the next line also
        // takes the picker's entry from the plain started-activity queue.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).getNextStartedActivity();
        // The result carries the six address fields under the keys the page's companion defines,
        // as a picker would return them.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_USER_NAME(), "张三")
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_USER_PHONE(), "13800138000")
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_PROVINCE(), "北京市")
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_CITY(), "北京市")
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_COUNTY(), "海淀区")
                .putExtra(OrderConfirmActivity.Companion.getSELECT_ADDRESS_DESC(), "科技路1号"));
        String no = payAndSucceed(page);
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(page)) != null);
        // toasts() is checked rather than toast() because the cancelled toast from payAndSucceed
        // comes before the success one.
        assertTrue(Shop.toasts().contains("支付成功"));
        assertEquals(SignUpSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(no, next[0].getStringExtra("orderNumber"));
        assertTrue(page.isFinishing());
        JSONArray saved = StubHost.state()
                .getJSONObject("addresses").getJSONArray(String.valueOf(userId()));
        JSONObject address = saved.getJSONObject(saved.length() - 1);
        // The gift address is saved against the course order number with M in front; for example,
        // order 123 is saved under M123.
        assertEquals("M" + no, address.getString("materialObjectOrderNumber"));
        assertEquals("海淀区", address.getString("county"));

        // D4: the sign-up success page shows the class and the teacher of the order.
        SignUpSuccessActivity success = Shop.start(next[0]);
        TextView info = success.findViewById(R.id.tv_order_info);
        // The info text is complete once the teacher line appears.
        Idle.until(() -> info.getText().toString().contains("辅导老师"));
        assertTrue(info.getText().toString().startsWith("报名成功\n订单编号：" + no));
        success.findViewById(R.id.tv_order_action1).performClick();
        assertTrue(success.isFinishing());
    }

    /** Pays on the page, then the order is paid elsewhere (tests alone may mark it) and the payment host says success. */
    private String payAndSucceed(OrderConfirmActivity page) throws Exception {
        page.findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> "支付已取消".equals(Shop.toast()));
        // The user's newest order is the one this click created.
        String no = Shop.lastOrder(userId()).getString("orderNumber");
        // The order is marked paid on the stub before the success result arrives, so the page's
        // status check finds it paid.
        StubHost.post("__stub/pay?orderNo=" + no, "{}");
        payResult(page, "success");
        return no;
    }

    @Test
    public void aPaidOrderWithoutAGiftOpensSignUpSuccess() throws Exception {
        TestLogin.login();
        OrderConfirmActivity page = confirm(2, "Python L1 入门课", 49900);
        String no = payAndSucceed(page);
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(page)) != null);
        assertEquals(SignUpSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(no, next[0].getStringExtra("orderNumber"));
        assertTrue(page.isFinishing());
    }

    /** What the Ping++ SDK hands back to the page that asked it to pay. */
    static void payResult(Activity page, String result) throws Exception {
        // onActivityResult is protected on Activity, so it is invoked by reflection with the SDK's
        // request code and a pay_result extra, the way the SDK's reply arrives.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(page, Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
    }
}
