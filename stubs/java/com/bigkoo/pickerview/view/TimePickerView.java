// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a date/time
// picker with one column per chosen field, kept within the range set on the builder.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar cal = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) cal.setTimeInMillis(options.date.getTimeInMillis());
        // Here an opening date outside the range is moved to the nearer end, and with no date set
        // the picker opens on now, clamped. Android-PickerView, when both range ends are set and
        // the date is unset or out of range, opens on the start date instead.
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            final int field = FIELDS[i];
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((p, old, v) -> {
                set(field, v);
                refresh();
            });
        }
        refresh();
    }

    private void set(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day inside the new month (31 Jan -> Feb gives 28/29 Feb, not March)
            int day = cal.get(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(field, value);
            cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            cal.set(field, value);
        }
        clamp();
    }

    private void clamp() {
        if (options.startDate != null && cal.before(options.startDate)) cal.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && cal.after(options.endDate)) cal.setTimeInMillis(options.endDate.getTimeInMillis());
    }

    /** Each column spans what the range allows given the fields above it. */
    private void refresh() {
        boolean atStart = options.startDate != null, atEnd = options.endDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int min = atStart ? options.startDate.get(f) : f == Calendar.YEAR ? 1900 : cal.getActualMinimum(f);
            int max = atEnd ? options.endDate.get(f) : f == Calendar.YEAR ? 2100 : cal.getActualMaximum(f);
            if (wheels[i] != null) {
                String[] labels = new String[max - min + 1];
                for (int k = 0; k < labels.length; k++) labels[k] = String.valueOf(f == Calendar.MONTH ? min + k + 1 : min + k);
                setLabels(wheels[i], min, labels);
                wheels[i].setValue(cal.get(f));
            }
            atStart &= cal.get(f) == min;
            atEnd &= cal.get(f) == max;
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(cal.getTime(), v);
    }
}
