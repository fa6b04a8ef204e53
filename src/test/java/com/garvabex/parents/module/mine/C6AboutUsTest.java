/*
 * Drives the about-us activity through three clicks and checks where each one leads. The user
 * agreement and the official website rows each start WebDetailActivity. The member protocol row
 * starts VIPProtocolActivity, whose list must reach two items from the server. Route.attach runs
 * first so that Route.next can return the activity each click starts.
 */
package com.garvabex.parents.module.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.module.mine.ui.AboutUsActivity;
import com.garvabex.parents.module.mine.ui.VIPProtocolActivity;
import com.garvabex.parents.module.web.WebDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C6: about us opens the user agreement, the official website and the member protocol list, which lists the server's protocols. */
public class C6AboutUsTest extends AppTestBase {

    @Test
    public void aboutUsLeadsToTheAgreementTheWebsiteAndTheProtocolList() {
        Route.attach();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(WebDetailActivity.class, Route.next(about).getClass());
        // Waits past the click-throttle window, the same wait againAfterThrottle in
        // C9ChildAccountTest uses, so the next click is not dropped as a repeat.
        Idle.forMs(600);
        about.findViewById(R.id.lin_office_web).performClick();
        assertEquals(WebDetailActivity.class, Route.next(about).getClass());
        View vip = about.findViewById(R.id.tv_return_huiyuan);
        // The member row is clicked only once it is visible.
        Idle.until(() -> vip.getVisibility() == View.VISIBLE);
        Idle.forMs(600);
        vip.performClick();
        VIPProtocolActivity protocols = Route.next(about);
        RecyclerView list = protocols.findViewById(R.id.recycle_view);
        // Two is the number of protocols the server's state holds.
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
    }
}
