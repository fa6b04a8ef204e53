package com.garvabex.parents.module.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.account.ui.activity.LoginActivity;
import com.garvabex.parents.module.account.ui.fragment.InputVerifyCodeFragment;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The login screen (LoginActivity) as B1-B3 use it: the top page, typing, the captcha stand-in. */
abstract class LoginScreen extends AppTestBase {
    protected LoginActivity login;

    @Before
    public void loggedOut() {
        Route.attach();
        TestLogin.logout();
        PreferenceHelper.Companion.clearPreference("once_dialog_showed");
    }

    protected void open(String phone) {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("enterType", "phone").putExtra("accountPhone", phone);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Idle.forMs(300);
    }

    /** A view of the page on top. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T top(int id) {
        return (T) login.getSupportFragmentManager().findFragmentById(R.id.frame_content).requireView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((TextView) top(id)).setText(text);
    }

    /** Ticks the agreement and clicks the page's button once its timer enables it. */
    protected void agreeAndSubmit(int buttonId) {
        ((CheckBox) top(R.id.cb_login)).setChecked(true);
        View button = top(buttonId);
        Idle.until(button::isEnabled);
        button.performClick();
    }

    /** A new phone number typed on the top page, captcha passed: returns it once the code page shows. */
    protected String toCodePage() {
        String phone = TestLogin.newPhone();
        open("");
        type(R.id.et_input, phone);
        agreeAndSubmit(R.id.btn);
        passCaptcha();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof InputVerifyCodeFragment);
        return phone;
    }

    /** Passes the picture captcha (its stand-in then has the server send the code). */
    protected static void passCaptcha() {
        ((AlertDialog) showingDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
