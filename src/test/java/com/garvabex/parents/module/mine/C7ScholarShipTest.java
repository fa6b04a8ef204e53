package com.garvabex.parents.module.mine;

import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.mine.ui.ScholarShipActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C7: the coupon page shows the user's coupon amounts in yuan; only a paid order uses a coupon. */
public class C7ScholarShipTest extends AppTestBase {

    @Test
    public void newUserCouponStaysUsableUntilTheOrderCarryingItIsPaid() throws Exception {
        String token = TestLogin.login();
        // the order the confirm page sends when the web page chose the new user's coupon
        String no = TestLogin.call("POST", "md-market/pelvibex-parent/v1/pay", token,
                "{\"create_order\":{\"activity_id\":2,\"pay_channel\":\"alipay\",\"coupon_id\":1}}")
                .getJSONObject("order").getString("order_number");
        MainActivity main = launchToMain().get();
        main.findViewById(R.id.lottie_tab_3).performClick();
        // the stand-in gives a new user one coupon of 2000 fen
        assertCoupons(main, "20", "0");
        StubHost.post("__stub/pay?orderNo=" + no, "{}");
        assertCoupons(main, "0", "20");
    }

    private static void assertCoupons(MainActivity main, String surplus, String used) {
        TextView onMine = main.findViewById(R.id.tv_scholarship_number);
        Idle.until(() -> onMine.getText().length() > 0);
        Idle.forMs(600);
        main.findViewById(R.id.lin_scholar_ship).performClick();
        ScholarShipActivity page = Route.next(main);
        TextView total = page.findViewById(R.id.tv_total_money);
        Idle.until(() -> total.getText().toString().equals("20"));
        assertEquals(surplus, ((TextView) page.findViewById(R.id.tv_surplus_money)).getText().toString());
        assertEquals(used, ((TextView) page.findViewById(R.id.tv_use_money)).getText().toString());
    }
}
