/*
 * Starts OrderAddressActivity from the confirm page's address request and picks the first
 * province, city and county in the area picker. It checks that a blank name is refused, then
 * submits the form. The activity's result is handed back to the confirm page, which must show the
 * joined address and the name with the phone.
 */
package com.garvabex.parents.module.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.order.ui.OrderAddressActivity;
import com.garvabex.parents.module.order.ui.OrderConfirmActivity;
import com.garvabex.parents.utils.AreaDataParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D3: the delivery address page with its province / city / county picker, back to the confirm page. */
public class D3OrderAddressTest extends AppTestBase {

    @Test
    public void pickedAddressReturnsToTheConfirmPage() throws Exception {
        TestLogin.login();
        OrderConfirmActivity confirm = D2OrderConfirmTest.confirm(1, "Scratch L2 系统课（12周）", 99900);
        confirm.findViewById(R.id.v_no_address).performClick();
        // The request intent is kept so the address page's result can be delivered back to the
        // confirm page for the same request.
        Intent request = shadowOf(confirm).getNextStartedActivityForResult().intent;
        OrderAddressActivity page = Shop.start(request);
        AreaDataParser area = AreaDataParser.getInstance();
        // Reading the first entries needs the area data complete: at least one province, and one
        // county list per province.
        Idle.until(() -> area.getAreas().size() == area.getProvinces().size() && !area.getProvinces().isEmpty());
        Idle.forMs(200);
        String province = area.getProvinces().get(0), city = area.getCitys().get(0).get(0),
                county = area.getAreas().get(0).get(0).get(0);

        TextView region = page.findViewById(R.id.et_select_main_address);
        region.performClick();
        Dialog picker = showingDialog();
        // Confirming without scrolling keeps the first entry at each level, which the region text
        // must equal joined with no separators.
        Views.withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals(province + city + county, region.getText().toString());

        // A name of spaces only counts as missing.
        page.<EditText>findViewById(R.id.et_input_name).setText("   ");
        page.<EditText>findViewById(R.id.et_input_phone).setText("13800138000");
        page.<EditText>findViewById(R.id.et_input_address_desc).setText("科技路1号");
        page.findViewById(R.id.btn_address_submit).performClick();
        assertEquals("请输入收货人姓名", Shop.toast());
        assertFalse(page.isFinishing());

        page.<EditText>findViewById(R.id.et_input_name).setText("张三");
        page.findViewById(R.id.btn_address_submit).performClick();
        assertTrue(page.isFinishing());
        // The test delivers the page's result code and intent to the confirm page itself, with the
        // same request intent.
        shadowOf(confirm).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(province + city + county + "科技路1号",
                confirm.<TextView>findViewById(R.id.tv_user_address_info).getText().toString());
        // Name and phone are joined with three spaces.
        assertEquals("张三   13800138000", confirm.<TextView>findViewById(R.id.tv_user_name_and_phone).getText().toString());
    }
}
