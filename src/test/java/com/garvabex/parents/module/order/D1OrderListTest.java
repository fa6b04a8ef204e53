/*
 * Checks OrderListActivity against orders created on the StubHost server for a fresh login. With
 * one unpaid and one paid order, the list has two rows, and the first row is the newest order with
 * its name, price and pay time. Tapping that row starts OrderDetailsActivity with the order's
 * number and type. A user without orders sees the empty-list text.
 */
package com.garvabex.parents.module.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.order.ui.OrderDetailsActivity;
import com.garvabex.parents.module.order.ui.OrderListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1: the order list read from the stand-in; a tap opens the order's detail. */
public class D1OrderListTest extends AppTestBase {

    @Test
    public void listShowsTheUsersOrdersAndATapOpensTheDetail() throws Exception {
        String token = TestLogin.login();
        String older = Shop.order(token, 1);
        // The short sleep gives the two orders distinct creation times, so the paid one is newest
        // and lands at row 0.
        Thread.sleep(20);
        String newest = Shop.paid(token, 2);
        OrderListActivity list = Shop.open("/order/list", Shop.params());
        ListView lv = list.findViewById(R.id.lv_my_order);
        Idle.until(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Python L1 入门课", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("499.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // Only the year prefix of the pay time is matched, since the exact time depends on when
        // the test runs.
        assertTrue(((TextView) row.findViewById(R.id.tv_pay_time)).getText().toString().matches("支付时间： \\d{4}-.*"));

        lv.performItemClick(row, 0, 0);
        Intent detail = nextStarted(list);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getStringExtra("orderNumber"));
        assertEquals("course", detail.getStringExtra("orderType"));
        // The two orders must have distinct numbers, or the orderNumber check above could not tell
        // which row was opened.
        assertTrue(!older.equals(newest));
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyPage() throws Exception {
        TestLogin.login();
        OrderListActivity list = Shop.open("/order/list", Shop.params());
        Idle.until(() -> Views.withText(list.getWindow().getDecorView(), "暂无订单") != null);
    }
}
