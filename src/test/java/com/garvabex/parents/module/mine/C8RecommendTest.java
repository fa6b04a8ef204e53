/*
 * Exercises RecommendActivity against the StubHost server. One test picks a score row, types a
 * suggestion and confirms. It then reads the last entry of the stub's recommendations array to
 * check the user id, mark and text. The other test checks that finishing the page unsent first
 * raises a dialog, and that the dialog's confirm button is what actually closes the page. Both
 * tests need a logged-in user first.
 */
package com.garvabex.parents.module.mine;

import android.widget.EditText;
import android.widget.ListView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.mine.ui.RecommendActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** C8: the recommend-a-friend form sends the chosen score and text. */
public class C8RecommendTest extends AppTestBase {

    @Test
    public void submittedScoreAndTextReachTheServer() throws Exception {
        TestLogin.login();
        int id = UserManager.Companion.getInstance().getUserId();
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ListView scores = page.findViewById(R.id.lv_recommend);
        // Clicking position 1 is what yields mark 9 in the assertion below, so changing the
        // position changes the expected mark.
        scores.performItemClick(scores.getAdapter().getView(1, null, scores), 1, 1);
        ((EditText) page.findViewById(R.id.et_input)).setText("很好");
        page.findViewById(R.id.tv_confirm).performClick();
        Idle.until(page::isFinishing);
        JSONArray all = StubHost.state().getJSONArray("recommendations");
        // The newest recommendation is the array's last element, so entries left in the shared
        // state by earlier runs don't disturb the check.
        JSONObject mine = all.getJSONObject(all.length() - 1);
        assertEquals(id, mine.getInt("userId"));
        assertEquals(9, mine.getInt("mark"));
        assertEquals("很好", mine.getString("suggestion"));
    }

    @Test
    public void leavingUnsentAsksFirst() throws Exception {
        TestLogin.login();
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        page.finish();
        // finish() must not take effect yet: the page stays alive until the dialog's confirm is
        // clicked.
        assertFalse(page.isFinishing());
        view(showingDialog(), "tv_confirm").performClick();
        Idle.until(page::isFinishing);
    }
}
