/*
 * Edits the child profile from MyChildActivity and checks each change on the server copy through
 * TestLogin.serverUser. The name goes through ModChildNameActivity, whose result is delivered back
 * by hand, and the sex is picked from a dialog. The avatar comes from an ACTION_PICK result
 * pointing at a generated PNG, and the saved address must name an object that StubHost holds. The
 * birthday is confirmed in a dialog and must show formatted as the server stored it.
 */
package com.garvabex.parents.module.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.mine.ui.ModChildNameActivity;
import com.garvabex.parents.module.mine.ui.MyChildActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C10: the child profile: name, sex, avatar (gallery pick, compress, OSS upload) and birthday, all saved on the server. */
public class C10ChildProfileTest extends AppTestBase {

    @Test
    public void nameAndSexReachTheServer() throws Exception {
        TestLogin.login();
        MyChildActivity child = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        // A short wait for the page's first load before the rows are clicked.
        Idle.forMs(300);
        child.findViewById(R.id.lin_child_name).performClick();
        // The row only starts the editor; the intent is taken and the editor is built from it by
        // hand.
        Intent edit = nextStarted(child);
        assertEquals(ModChildNameActivity.class.getName(), edit.getComponent().getClassName());
        ModChildNameActivity name = Robolectric.buildActivity(ModChildNameActivity.class, edit).setup().get();
        ((EditText) name.findViewById(R.id.et_input)).setText("李白");
        name.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // The editor's result is read from its shadow and delivered to the child page, as the
        // system would deliver it when the editor finishes.
        shadowOf(child).receiveResult(edit, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        // The name reaches the server only after the result is delivered, so it is polled for.
        Idle.until(() -> "李白".equals(TestLogin.serverUser().optString("childName")));
        assertEquals("李白", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());
        Idle.forMs(600);
        child.findViewById(R.id.lin_child_sex).performClick();
        // The boy button maps to childGender 1 on the server.
        showingDialog().findViewById(R.id.btn_boy).performClick();
        Idle.until(() -> TestLogin.serverUser().optInt("childGender") == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarAndBirthdayReachTheServer() throws Exception {
        TestLogin.login();
        // Storage permissions are granted before the page starts, so the avatar row goes straight
        // to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyChildActivity child = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        Idle.forMs(300);
        child.findViewById(R.id.lin_child_head).performClick();
        Intent pick = nextStarted(child);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 300 by 300 ARGB image written as lossless PNG gives the compress step real
            // image data.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning a file URI as the pick result does the gallery's part.
        shadowOf(child).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Compressing and uploading take longer, so the wait is raised to 30 000 ms.
        Idle.until(() -> !TestLogin.serverUser().optString("childAvatar").isEmpty(), 30_000);
        // The saved address is that of the object the upload stored.
        String key = TestLogin.serverUser().getString("childAvatar").replaceFirst("^https?://[^/]+/", "");
        // The key must lie under im/images/ and appear among the objects in StubHost's state; the
        // key itself serves as the failure message.
        assertTrue(key, key.contains("im/images/") && new JSONObject(StubHost.get("__stub/state"))
                .getJSONObject("data").getJSONObject("objects").has(key));
        Idle.forMs(600);
        child.findViewById(R.id.lin_child_birthday).performClick();
        // The date picker is confirmed without any change, so whatever date it preselects is
        // saved.
        Views.withText(showingDialog().getWindow().getDecorView(), "确定").performClick();
        Idle.until(() -> TestLogin.serverUser().optLong("childBirthday") > 0);
        // The page shows the saved millisecond timestamp as yyyy-MM-dd, and the same format in the
        // default time zone is expected here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(TestLogin.serverUser().getLong("childBirthday"))),
                ((TextView) child.findViewById(R.id.tv_birthday)).getText().toString());
    }
}
