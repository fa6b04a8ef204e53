package com.garvabex.parents;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: Robolectric creates the Application from the manifest, this
 * asks the PackageManager for the MAIN/LAUNCHER activity, starts it, and follows each activity the app
 * starts next, saving a PNG of every screen and of each dialog shown over it to -Dscreenshots.dir.
 * Its name keeps it out of surefire's test run: AppLauncher runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchFromManifest {
    private final File dir = new File(System.getProperty("screenshots.dir", "target/screens"));
    private int shot;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubHost.point(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        Intent intent = main.setClassName(app, found.get(0).activityInfo.name);
        int follow = Integer.getInteger("launch.follow", 3);
        for (int i = 0; i <= follow && intent != null; i++) {
            Activity activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        String name = activity.getClass().getSimpleName();
        Idle.forMs(Long.getLong("launch.settleMs", 1500));
        save(activity.getWindow().getDecorView(), name);
        // Each dialog the screen shows is saved, then answered as a person would: the first view
        // named in -Dlaunch.click that it holds is clicked.
        Dialog seen = null;
        for (int k = 1; k <= 6; k++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || dialog == seen || !dialog.isShowing()) break;
            seen = dialog;
            View root = dialog.getWindow().getDecorView();
            save(root, name + "-dialog" + k);
            View button = clickable(root);
            if (button == null) break;
            button.performClick();
            Idle.forMs(Long.getLong("launch.settleMs", 1500));
        }
        Idle.forMs(Long.getLong("launch.idleMs", 8000));
        return activity;
    }

    private static View clickable(View root) {
        for (String id : System.getProperty("launch.click", "tv_confirm").split(",")) {
            int res = root.getResources().getIdentifier(id.trim(), "id", root.getContext().getPackageName());
            View v = res == 0 ? null : root.findViewById(res);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private void save(View view, String name) throws Exception {
        dir.mkdirs();
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, "launch-" + (++shot) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
