/*
 * Covers the child account pages reached from /main/set_child_account and checks each screen
 * against the StubHost record under users, keyed by user id, in its childAccount object.
 * openAccountPage launches the app, pushes the route and builds SetChildAccountActivity from the
 * intent that push started. childAccountAtStandIn sets an account through the login endpoints
 * without the UI, so a test can begin with an existing account. The tests cover input checks, a
 * wrong then right SMS code, changing the phone and the password from the account rows, an
 * over-long code, and a phone held by another child that ends in the reset dialog. Saves wait for
 * the button to be enabled, and repeated clicks wait out the click guard.
 */
package com.garvabex.parents.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.dialog.ResetAccountDialog;
import com.garvabex.parents.module.mine.ui.ModChildAccountActivity;
import com.garvabex.parents.module.mine.ui.ModChildPsdActivity;
import com.garvabex.parents.module.mine.ui.SetChildAccountActivity;
import com.garvabex.parents.router.RouterEnter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static com.garvabex.parents.Views.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * C9: the child-mode account page (/main/set_child_account) sets the child's login account, and its rows open
 * the pages that change the account (phone) and its password, each confirmed with an SMS code.
 */
public class C9ChildAccountTest extends AppTestBase {

    /**
     * Reads the logged-in user's child account straight from the StubHost state, keyed by the user
     * id as a string, so tests check what the server saved rather than what a page shows.
     */
    private static JSONObject childAccount() throws Exception {
        return StubHost.state().getJSONObject("users")
                .getJSONObject(String.valueOf(UserManager.Companion.getInstance().getUserId())).getJSONObject("childAccount");
    }

    /** Launches the app and opens the child account page by its route, showing its account (or none). */
    private static ActivityController<SetChildAccountActivity> openAccountPage() {
        android.app.Activity main = launchToMain().get();
        // The route is pushed from the main activity with an empty parameter map; the lambda is a
        // callback that only returns Unit.
        new RouterEnter(main).build("/main/set_child_account", () -> kotlin.Unit.INSTANCE).push(new HashMap<>());
        // A one-element array lets the lambda given to Idle.until store the started intent, since
        // Java lambdas may only read effectively final locals.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(main)) != null);
        ActivityController<SetChildAccountActivity> page = Robolectric.buildActivity(SetChildAccountActivity.class, next[0]).setup();
        // The page is ready once either the has-account row or the set-account row is shown,
        // depending on whether the user already has a child account.
        Idle.until(() -> page.get().findViewById(R.id.lin_has_account).isShown() || page.get().findViewById(R.id.lin_set_account).isShown());
        return page;
    }

    /** The user's child gets the login account phone at the stand-in, as the account page sets it. */
    private static void childAccountAtStandIn(String token, String phone) throws Exception {
        // Requesting a code first is what gives TestLogin.lastSms a code for this phone in the PUT
        // below; kid2024 is the same password the first test shows the page accepts.
        TestLogin.call("GET", "login/v1/accountLogin/phone/verifyCode/" + phone, token, null);
        TestLogin.call("PUT", "login/v1/accountLogin/user/account", token, new JSONObject().put("newPhoneNumber", phone)
                .put("password", "kid2024").put("verifyCode", Integer.parseInt(TestLogin.lastSms(phone))).toString());
    }

    private static void type(android.app.Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String shown(android.app.Activity page) {
        return ((TextView) page.findViewById(R.id.tv_phone)).getText().toString();
    }

    /** Clicks the view again once the app's double-click guard (500 ms) lets a click through. */
    private static void againAfterThrottle(android.app.Activity page, int id) {
        // Without this wait, a click soon after an earlier click would be dropped, and the
        // assertion that follows would see the previous toast.
        Idle.forMs(600);
        page.findViewById(id).performClick();
    }

    /** Clicks save once the page's input polling has enabled it. */
    private static void save(android.app.Activity page) {
        View save = page.findViewById(R.id.lin_save_msg);
        // Waiting on isEnabled makes the click come only after the page has accepted every input.
        Idle.until(save::isEnabled);
        save.performClick();
    }

    private static void saveWhenEnabled(android.app.Activity page) {
        save(page);
        // Finishing is the sign that the save went through; a refused save leaves the page open,
        // as the over-long code test checks.
        Idle.until(page::isFinishing);
    }

    @Test
    public void accountIsSetOnItsPageThenChangedFromItsRow() throws Exception {
        TestLogin.login();
        String childPhone = TestLogin.newPhone();
        ActivityController<SetChildAccountActivity> controller = openAccountPage();
        SetChildAccountActivity page = controller.get();
        // With nothing typed, save is refused with the phone-number toast.
        page.findViewById(R.id.lin_save_msg).performClick();
        assertEquals("请输入新手机号", lastToast());
        type(page, R.id.et_phone_input, childPhone);
        // A three-character password breaks the rule whose hint_psd_rule text the toast is
        // compared against.
        type(page, R.id.et_psd_input, "kid");
        againAfterThrottle(page, R.id.lin_save_msg);
        assertEquals(page.getString(R.string.hint_psd_rule), lastToast());

        type(page, R.id.et_psd_input, "kid2024");
        page.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(childPhone));
        String code = TestLogin.lastSms(childPhone);
        // Picks a six-digit code sure to differ from the real one: 000000, unless the real code is
        // 000000 itself, in which case 111111.
        type(page, R.id.et_input_regex, code.equals("000000") ? "111111" : "000000");
        againAfterThrottle(page, R.id.lin_save_msg);
        Idle.until(() -> "验证码错误".equals(lastToast()));
        // The wrong code must leave the server record untouched, its phone still empty.
        assertEquals("", childAccount().getString("phone"));
        type(page, R.id.et_input_regex, code);
        againAfterThrottle(page, R.id.lin_save_msg);
        // Success shows as the page switching to its has-account layout, not as the page
        // finishing.
        Idle.until(() -> page.findViewById(R.id.lin_has_account).isShown());
        assertEquals(childPhone, childAccount().getString("phone"));
        assertFalse(childAccount().getString("password").isEmpty());
        // The page shows the phone after a fixed label; the same label is expected on
        // ModChildAccountActivity and ModChildPsdActivity below.
        assertEquals("学生账号：" + childPhone, shown(page));

        page.findViewById(R.id.lin_mod_account).performClick();
        ModChildAccountActivity change = Route.next(page);
        assertEquals("学生账号：" + childPhone, shown(change));
        String newPhone = TestLogin.newPhone();
        type(change, R.id.et_phone_input, newPhone);
        // The code goes to the new phone, so codeWaiting and lastSms are both keyed by newPhone.
        change.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(newPhone));
        type(change, R.id.et_input_regex, TestLogin.lastSms(newPhone));
        saveWhenEnabled(change);
        // Cycling the controller through pause, stop, restart, start and resume brings the account
        // page back to the foreground, after which it must show the new phone.
        controller.pause().stop().restart().start().resume();
        Idle.until(() -> ("学生账号：" + newPhone).equals(shown(page)));
    }

    @Test
    public void passwordChangesFromTheAccountRowWithTheCodeSentToTheParent() throws Exception {
        // The parent's phone is kept here because the password change sends its code to the
        // parent, as the wait on codeWaiting(phone) shows.
        String phone = TestLogin.newPhone();
        String childPhone = TestLogin.newPhone();
        childAccountAtStandIn(TestLogin.login(phone), childPhone);
        // The stored password is kept only to compare against later, so the test needs no
        // knowledge of the stored form.
        String before = childAccount().getString("password");
        SetChildAccountActivity page = openAccountPage().get();
        page.findViewById(R.id.lin_mod_psd).performClick();
        ModChildPsdActivity psd = Route.next(page);
        assertEquals("学生账号：" + childPhone, shown(psd));
        psd.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        type(psd, R.id.et_input_regex, TestLogin.lastSms(phone));
        type(psd, R.id.et_psd_input1, "kid2025");
        saveWhenEnabled(psd);
        assertFalse(before.equals(childAccount().getString("password")));
    }

    @Test
    public void anOverLongCodeChangesNothingAndTheCorrectedCodeStillSaves() throws Exception {
        String phone = TestLogin.newPhone();
        childAccountAtStandIn(TestLogin.login(phone), TestLogin.newPhone());
        String before = childAccount().getString("password");
        SetChildAccountActivity page = openAccountPage().get();
        page.findViewById(R.id.lin_mod_psd).performClick();
        ModChildPsdActivity psd = Route.next(page);
        psd.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        // An eleven-digit code that the save must refuse.
        type(psd, R.id.et_input_regex, "12345678901");
        type(psd, R.id.et_psd_input1, "kid2025");
        save(psd);
        // The 300 ms gives the refused save time to resolve before checking that the page stays
        // open and the password is unchanged.
        Idle.forMs(300);
        assertFalse(psd.isFinishing());
        assertEquals(before, childAccount().getString("password"));
        // The correct code goes into the same open page, so a refused save must leave it usable
        // for a retry.
        type(psd, R.id.et_input_regex, TestLogin.lastSms(phone));
        againAfterThrottle(psd, R.id.lin_save_msg);
        Idle.until(psd::isFinishing);
        assertFalse(before.equals(childAccount().getString("password")));
    }

    /** Another child's login account can't be taken: the change is refused with the reset offer, and the reset unbinds and lands on the account page. */
    @Test
    public void anotherChildsPhoneOffersTheResetThatLandsOnTheAccountPage() throws Exception {
        String takenPhone = TestLogin.newPhone();
        // The rest of the test runs as the user of the second login, whose child then asks for the
        // phone already held by the first login's child.
        childAccountAtStandIn(TestLogin.login(), takenPhone);
        childAccountAtStandIn(TestLogin.login(), TestLogin.newPhone());
        SetChildAccountActivity page = openAccountPage().get();
        page.findViewById(R.id.lin_mod_account).performClick();
        ModChildAccountActivity change = Route.next(page);
        type(change, R.id.et_phone_input, takenPhone);
        change.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(takenPhone));
        type(change, R.id.et_input_regex, TestLogin.lastSms(takenPhone));
        save(change);
        // The refusal shows up as a ResetAccountDialog that must also be showing.
        Idle.until(() -> showingDialog() instanceof ResetAccountDialog && showingDialog().isShowing());
        view(showingDialog(), "tv_confirm").performClick();
        // Confirming the reset starts a new SetChildAccountActivity and finishes the change page.
        SetChildAccountActivity landed = Route.next(change);
        assertTrue(change.isFinishing());
        // The reset clears the account field in the server record, and the new page shows the
        // set-account layout.
        assertEquals("", childAccount().getString("account"));
        Idle.until(() -> landed.findViewById(R.id.lin_set_account).isShown());
    }
}
