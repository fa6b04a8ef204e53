/*
 * Walks the personal poster flow end to end. From the poster centre it opens the create page for
 * the second poster and checks that saving without a photo is refused. It then feeds a generated
 * image back through the gallery pick and saves. The result is checked by decoding the file the
 * share page receives and comparing its size with the poster container. Native graphics mode makes
 * Robolectric draw and encode real pixels, which the decode and size check rely on.
 */
package com.garvabex.parents.module.poster;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.module.poster.ui.CreatePosterActivity;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.garvabex.parents.module.poster.ui.SharePosterActivity;
import com.garvabex.parents.net.bean.response.Poster;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2: make a personal poster: pick a photo, compress it, render the poster to an image file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class E2CreatePosterTest extends AppTestBase {

    /** A small photo in the app's cache, as a gallery would hand one over. */
    static File photo(Context context) throws Exception {
        // A 300 by 400 solid-colour bitmap is written as PNG to photo.png in the cache dir. PNG is
        // lossless, so the quality argument of 100 has no effect, and each call overwrites the
        // same file.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 144, 255));
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoIsCompressedAndThePosterRenderedToAFile() throws Exception {
        Shop.paid(TestLogin.login(), 1);
        PosterListActivity list = E1PosterListTest.loaded();
        // Adapter positions run copy-of-last, poster 1, poster 2, copy-of-first, so position 2 is
        // the second poster, whose id 2 the share intent carries at the end; false skips the
        // scroll animation.
        list.<ViewPager>findViewById(R.id.vp_poster).setCurrentItem(2, false);
        list.findViewById(R.id.create_poster).performClick();
        // Camera and storage permissions are granted before the page starts, so it is not held at
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreatePosterActivity page = Shop.start(nextStarted(list));

        // Saving with no photo yet only toasts and starts nothing.
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("请上传图片", Shop.toast());
        assertNull(nextStarted(page));

        // The photo dialog's gallery button asks for ACTION_PICK for a result, and the test
        // answers it with the file URI.
        view(showingDialog(), "btn_gallery").performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));
        ImageView shown = page.findViewById(R.id.iv_photo);
        // Waits until the picked photo reaches the image view before checking that the photo
        // button now reads as a change.
        Idle.until(() -> shown.getDrawable() != null);
        assertEquals("更换照片", page.<TextView>findViewById(R.id.tv_change_photo).getText().toString());

        // The external DCIM folder is created before saving, as in the E3 gallery save.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        page.findViewById(R.id.tv_save).performClick();
        Intent share = nextStarted(page);
        assertEquals(SharePosterActivity.class.getName(), share.getComponent().getClassName());
        File poster = new File(share.getStringExtra("image_path"));
        assertTrue(poster.getName().endsWith(".png"));
        Bitmap rendered = BitmapFactory.decodeFile(poster.getPath());
        View container = page.findViewById(R.id.rl_create_poster);
        // A matching width and height show the whole poster container was drawn into the bitmap at
        // its laid-out size.
        assertEquals(container.getWidth(), rendered.getWidth());
        assertEquals(container.getHeight(), rendered.getHeight());
        assertEquals(2, ((Poster) share.getSerializableExtra("select_poster")).getId());
    }
}
