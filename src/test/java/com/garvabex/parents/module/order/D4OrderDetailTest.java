/*
 * Opens order details through /main/order_detail and checks what a paid and an unpaid order show.
 * A paid order lists its number, state, amount and channel and shows both action buttons. The
 * first button opens CourseInfoActivity with the class and teacher, and the second opens
 * WebDetailActivity on the order's invoice path. An unpaid order, reached here from the mine tab's
 * order list, shows neither button, and an unknown order number ends in a toast.
 */
package com.garvabex.parents.module.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.order.ui.CourseInfoActivity;
import com.garvabex.parents.module.order.ui.OrderListActivity;
import com.garvabex.parents.module.web.WebDetailActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D4: order detail with its course info and invoice links (sign-up success: see D2OrderConfirmTest). */
public class D4OrderDetailTest extends AppTestBase {

    /**
     * Returns the view only while it is VISIBLE, so null means hidden or gone and a test can wait
     * on or assert absence with one call.
     */
    static TextView shown(android.app.Activity page, int id) {
        TextView v = page.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v : null;
    }

    @Test
    public void paidOrderShowsItsFieldsCourseInfoAndInvoice() throws Exception {
        String no = Shop.paid(TestLogin.login(), 2);
        android.app.Activity detail = Shop.open("/main/order_detail", Shop.params("orderNumber", no, "orderType", "course"));
        // The two buttons appear only after the order loads, so their visibility is the ready
        // signal.
        Idle.until(() -> shown(detail, R.id.tv_order_action1) != null && shown(detail, R.id.tv_order_action2) != null);
        String info = detail.<TextView>findViewById(R.id.tv_order_info).getText().toString();
        // The first lines come in a fixed order: course name, order number, then the status in the
        // server's own PAID spelling.
        assertTrue(info, info.startsWith("Python L1 入门课\n订单编号：" + no + "\n订单状态：PAID\n"));
        assertTrue(info, info.contains("支付金额：¥499.00\n支付方式：alipay"));

        TextView courseInfo = shown(detail, R.id.tv_order_action1);
        assertEquals("课程信息", courseInfo.getText().toString());
        courseInfo.performClick();
        CourseInfoActivity course = Shop.start(nextStarted(detail));
        String text = course.<TextView>findViewById(R.id.tv_order_info).getText().toString();
        assertTrue(text, text.startsWith("Python L1 入门课\n订单编号：" + no + "\n课程：Python L1 入门课\n班级："));
        assertTrue(text, text.contains("辅导老师：") && text.contains("老师微信："));

        shown(detail, R.id.tv_order_action2).performClick();
        Intent invoice = nextStarted(detail);
        assertEquals(WebDetailActivity.class.getName(), invoice.getComponent().getClassName());
        // The invoice page gets its URL through the serializable commonParams extra; only its
        // tail, with the order number, is checked.
        assertTrue(((WebCommonParam) invoice.getSerializableExtra("commonParams")).getUrlPath().endsWith("invoice?orderNo=" + no));
    }

    @Test
    public void unpaidOrderHasNoCourseInfoNorInvoiceAndAnUnknownOrderIsToldAsSuch() throws Exception {
        String no = Shop.order(TestLogin.login(), 2);
        MainActivity main = launchToMain().get();
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.lin_my_order).performClick();
        OrderListActivity list = Route.next(main);
        ListView lv = list.findViewById(R.id.lv_my_order);
        Idle.until(() -> lv.getAdapter() != null);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        android.app.Activity detail = Shop.start(nextStarted(list));
        TextView info = detail.findViewById(R.id.tv_order_info);
        Idle.until(() -> info.getText().toString().contains("订单编号：" + no + "\n订单状态：UNPAID"));
        // The extra 800 ms lets any late visibility change land before the buttons are asserted
        // hidden, since absence can't be waited for.
        Idle.forMs(800);
        assertEquals(null, shown(detail, R.id.tv_order_action1));
        assertEquals(null, shown(detail, R.id.tv_order_action2));

        // An order number the server doesn't know.
        Shop.open("/main/order_detail", Shop.params("orderNumber", "0000", "orderType", "course"));
        Idle.until(() -> "订单不存在".equals(Shop.toast()));
    }
}
