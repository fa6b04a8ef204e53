/*
 * Opens WebDetailActivity on a pay page URL and checks two things. The loaded URL must gain the
 * user id and the class id that the StubHost webpay endpoint returns for that user and page. The
 * page's WebViewClient must let tenpay links load in the view, and must hand alipays links out as
 * an ACTION_VIEW intent once an app can handle them.
 */
package com.garvabex.parents.module.order;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.web.WebDetailActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5: a web pay page opens with the user's class id from the stand-in; tenpay and alipay links as the page handles them. */
public class D5WebPayTest extends AppTestBase {

    @Test
    public void payPageGetsTheClassIdAndHandsPaymentLinksOn() throws Exception {
        String token = TestLogin.login();
        // The paid order for plan 1 is what lets the class id lookup below return a positive id.
        Shop.paid(token, 1);
        String page = "https://plans.parentsapp.example/pay/index.html?salePlanId=1";
        int userId = UserManager.Companion.getInstance().getUserId();
        // The page URL is encoded because it carries its own query string.
        int classId = TestLogin.call("GET", "webpay/v1/classId?userId=" + userId + "&url=" + Uri.encode(page), null, null).getInt("classId");
        assertTrue(classId > 0);

        WebDetailActivity web = Shop.open("/web/details", Shop.params("commonParams", new WebCommonParam(page, false, false, "", true)));
        // The WebView is taken as the first child of lin_content.
        WebView view = (WebView) web.<ViewGroup>findViewById(R.id.lin_content).getChildAt(0);
        Idle.until(() -> shadowOf(view).getLastLoadedUrl() != null);
        assertEquals(page + "&userId=" + userId + "&classId=" + classId, shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1"));

        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        // An activity with an alipays filter is registered so the link's view intent resolves to
        // an app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067&url=x"));
        Intent open = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The started intent carries the link with fromAppUrlScheme placed first in its query,
        // ahead of the original parameters.
        assertEquals("alipays://platformapi/startapp?fromAppUrlScheme=htp://parents.example&appId=20000067&url=x",
                open.getDataString());
    }
}
