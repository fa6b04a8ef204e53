package com.garvabex.parents.module.mine;

import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.mine.ui.ScholarShipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C7: the coupon page shows the user's coupon amounts in yuan. */
public class C7ScholarShipTest extends AppTestBase {

    @Test
    public void newUserCouponShowsAsUsableAmount() throws Exception {
        TestLogin.login();
        ScholarShipActivity page = Robolectric.buildActivity(ScholarShipActivity.class).setup().get();
        TextView surplus = page.findViewById(R.id.tv_surplus_money);
        Idle.until(() -> surplus.getText().length() > 0);
        // the stand-in gives a new user one unused coupon of 2000 fen
        assertEquals("20", surplus.getText().toString());
        assertEquals("20", ((TextView) page.findViewById(R.id.tv_total_money)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_use_money)).getText().toString());
    }
}
