package com.garvabex.parents.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.mine.ui.ModChildNameActivity;
import com.garvabex.parents.module.mine.ui.MyChildActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C10: the child profile: name through its edit page, sex through the sex sheet, both saved on the server. */
public class C10ChildProfileTest extends AppTestBase {

    @Test
    public void nameAndSexReachTheServer() throws Exception {
        TestLogin.login();
        MyChildActivity child = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        Idle.forMs(300);
        child.findViewById(R.id.lin_child_name).performClick();
        Intent edit = nextStarted(child);
        assertEquals(ModChildNameActivity.class.getName(), edit.getComponent().getClassName());
        ModChildNameActivity name = Robolectric.buildActivity(ModChildNameActivity.class, edit).setup().get();
        ((EditText) name.findViewById(R.id.et_input)).setText("李白");
        name.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        shadowOf(child).receiveResult(edit, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        Idle.until(() -> "李白".equals(TestLogin.serverUser().optString("childName")));
        assertEquals("李白", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());
        Idle.forMs(600);
        child.findViewById(R.id.lin_child_sex).performClick();
        showingDialog().findViewById(R.id.btn_boy).performClick();
        Idle.until(() -> TestLogin.serverUser().optInt("childGender") == 1);
    }
}
