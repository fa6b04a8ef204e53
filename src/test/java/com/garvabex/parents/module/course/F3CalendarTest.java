/*
 * Logs in, opens the course calendar route from a freshly set-up main screen and waits for today's
 * unit to appear in the day list. It then checks that today's date key is among the calendar's
 * marked days, which are read by reflection. Tapping another day must empty the list and move the
 * selection there, and tapping today again must bring the unit back. `tap` turns a day of the
 * current month into a touch point on the month grid.
 */
package com.garvabex.parents.module.course;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvabex.calendarview.CalendarView;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.course.ui.CalendarActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.Route;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;

/** F3: the course calendar marks the stand-in's scheduled days and lists a chosen day's units. */
public class F3CalendarTest extends AppTestBase {

    @Test
    public void marksScheduledDaysAndListsTheChosenDay() throws Exception {
        TestLogin.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CalendarActivity calendar = Route.open(main, "/course/calendar", new HashMap<>());
        View list = calendar.findViewById(R.id.lin_today_course);
        CalendarView view = calendar.findViewById(R.id.calendarView);
        await(() -> withText(list, "项目1：认识小猫") != null);

        Calendar today = Calendar.getInstance();
        // The key packs the date as year*10000 + month*100 + day. `Calendar.MONTH` counts from 0,
        // so it is shifted by one: month index 2, day 7 gives the low four digits 0307.
        int key = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        await(() -> schemes(view).contains(key));

        // Yesterday, or day 2 when today is the 1st, so the tapped day always differs from today
        // and always exists in the month.
        int other = today.get(Calendar.DAY_OF_MONTH) > 1 ? today.get(Calendar.DAY_OF_MONTH) - 1 : 2;
        tap(view, other);
        await(() -> withText(list, "项目1：认识小猫") == null);
        // The selection must follow the tap, not only the list content.
        assertEquals(other, view.getSelectedCalendar().getDay());
        tap(view, today.get(Calendar.DAY_OF_MONTH));
        await(() -> withText(list, "项目1：认识小猫") != null);
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> schemes(CalendarView view) {
        try {
            // Reads the view's private `mSchemes` field as a `Set<Integer>` of date keys in the
            // same packed form as `key`.
            java.lang.reflect.Field f = CalendarView.class.getDeclaredField("mSchemes");
            f.setAccessible(true);
            return (Set<Integer>) f.get(view);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Taps a day of the shown month where a person would (month view: 7 columns under the weekday row). */
    static void tap(CalendarView view, int day) {
        // Uses the current month, so the calendar must be showing that month for the tap to land
        // on the intended day.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // `DAY_OF_WEEK` is 1 for Sunday, so columns start on Sunday. If the 1st is a Wednesday
        // (4), day 10 gets index 3 + 9 = 12, which is column 5 of row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float dp = view.getResources().getDisplayMetrics().density;
        // The x value is the column centre across the view's width. The y value skips a 32dp
        // weekday row, then takes the centre of a 46dp-high week row: for index 12 that is 32dp +
        // 1.5 × 46dp.
        float x = (index % 7 + 0.5f) * view.getWidth() / 7f, y = 32 * dp + (index / 7 + 0.5f) * 46 * dp;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event shares the DOWN time `t` and comes 50 ms later, so the view sees one short
        // tap at a single point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
