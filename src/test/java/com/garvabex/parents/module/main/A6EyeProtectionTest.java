/*
 * Checks that the eye-protection setting in SettingActivity tints the overlay view each activity
 * lays last over its content. It checks both activities resumed afterwards and new ones. overlay
 * reads that view's background color and treats any non-color background as transparent. The case
 * switches the setting on and checks that an earlier paused activity picks up the tint on resume,
 * then switches it off and checks that the tint clears the same way.
 */
package com.garvabex.parents.module.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.mine.ui.AboutUsActivity;
import com.garvabex.parents.module.mine.ui.SettingActivity;
import com.garvabex.parents.pattern.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A6: the eye-protection overlay is switched in settings and laid over every activity that resumes. */
public class A6EyeProtectionTest extends AppTestBase {

    @Before
    public void off() {
        // Clearing the flag makes every case start with the overlay off.
        PreferenceHelper.Companion.clearPreference("eye_save_model_toggle_flag");
    }

    /** The overlay BaseActivity lays last over its content. */
    private static int overlay(BaseActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the overlay being the content frame's last child; any view added after it
        // would be read instead.
        View eye = content.getChildAt(content.getChildCount() - 1);
        return eye.getBackground() instanceof ColorDrawable ? ((ColorDrawable) eye.getBackground()).getColor() : Color.TRANSPARENT;
    }

    @Test
    public void settingsToggleTintsThisAndEveryResumedActivity() {
        ActivityController<AboutUsActivity> earlier = Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertEquals(Color.TRANSPARENT, overlay(earlier.get()));
        // Once paused, the earlier activity can pick up the change only on its next resume.
        earlier.pause();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lin_eye_model).performClick();
        // A short wait lets the click take effect before the overlay is read.
        Idle.forMs(100);
        int tint = overlay(settings);
        assertNotEquals(Color.TRANSPARENT, tint);

        earlier.resume();
        assertEquals(tint, overlay(earlier.get()));
        assertEquals(tint, overlay(Robolectric.buildActivity(AboutUsActivity.class).setup().get()));

        // Waits 600 ms before the next click on the same row, the gap these files keep between
        // clicks.
        Idle.forMs(600);
        settings.findViewById(R.id.lin_eye_model).performClick();
        Idle.forMs(100);
        assertEquals(Color.TRANSPARENT, overlay(settings));
        // Pausing and then resuming sends the activity through resume again, so it applies the
        // now-cleared setting.
        earlier.pause().resume();
        assertEquals(Color.TRANSPARENT, overlay(earlier.get()));
    }
}
