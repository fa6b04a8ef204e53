package com.garvabex.parents.module.circle;

import android.app.Activity;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.net.bean.response.SeriaTempleteBean;
import com.google.gson.Gson;
import com.minolio.vip.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;

/** G5: the parents' circle shows the stand-in's posts; a series package the user doesn't hold shows the buy overlay. */
public class G5CircleAndSeriesTest extends AppTestBase {

    @Test
    public void circleShowsThePosts() throws Exception {
        TestLogin.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity circle = Route.open(main, "/main/circle", new HashMap<>());
        await(() -> withText(circle.getWindow().getDecorView(), "本周学员作品精选") != null);
    }

    @Test
    public void aPackageNotHeldShowsTheBuyOverlayAndAHeldOneDoesNot() throws Exception {
        TestLogin.logout();
        SeriaTempleteBean guest = template(null);
        SeriaTempleteBean held = template(TestLogin.login());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, detail(main, guest).findViewById(R.id.layout_lock).getVisibility());
        assertEquals(View.GONE, detail(main, held).findViewById(R.id.layout_lock).getVisibility());
    }

    /** The stand-in's first series package as the guest (token null) or the user sees it. */
    private static SeriaTempleteBean template(String token) throws Exception {
        String body = StubHost.call("GET", "einstein-logic/v1/parents/templates", token, null);
        return new Gson().fromJson(new JSONObject(body).getJSONArray("data").get(0).toString(), SeriaTempleteBean.class);
    }

    private static Activity detail(MainActivity main, SeriaTempleteBean t) {
        Map<String, Object> p = new HashMap<>();
        p.put("templete", t);
        return Route.open(main, "/series/detail", p);
    }
}
