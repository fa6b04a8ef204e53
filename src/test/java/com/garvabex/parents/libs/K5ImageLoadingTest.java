/*
 * Verifies that the Mine profile page fetches the avatar URL set on the server, decodes it and
 * shows it cropped to a circle. After logging in, the test points the user's childAvatar at a file
 * the stub host serves and opens MainActivity on the profile path. It finds the MineFragment and
 * polls the head ImageView until its centre pixel matches the file's colour, then reads the corner
 * alpha values. Native graphics mode makes the bitmaps hold real pixels for these reads.
 */
package com.garvabex.parents.libs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.mine.ui.MineFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** K5: the mine tab loads the child's avatar from the server through HtGlide, cropped to a circle. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class K5ImageLoadingTest extends AppTestBase {

    @Test
    public void avatarIsDecodedAndCircled() throws Exception {
        String token = TestLogin.login();
        // The stand-in makes avatar-k5.png a solid #B69D22 square.
        TestLogin.call("PUT", "einstein-logic/v1/users/" + UserManager.Companion.getInstance().getUserId(), token,
                new JSONObject().put("childAvatar", StubHost.host() + "files/avatar-k5.png").toString());
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        ImageView head = mine.requireView().findViewById(R.id.iv_head);
        // Waits until the centre equals the file's colour with full alpha in the top byte; until
        // the loaded image is set, centre yields 0 or some other pixel.
        Views.await(() -> centre(head.getDrawable()) == 0xFFB69D22);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // The unsigned shift by 24 keeps only the alpha byte: an opaque 0xFFB69D22 gives 255 and a
        // transparent pixel gives 0, so both corners, which lie outside the crop circle, must be
        // fully transparent.
        assertEquals("corner outside the circle", 0, shown.getPixel(0, 0) >>> 24);
        assertEquals(0, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1) >>> 24);
    }

    /**
     * Returns 0 for any drawable that is not a BitmapDrawable, so the wait keeps polling instead
     * of failing on the cast while another drawable is shown.
     */
    private static int centre(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
