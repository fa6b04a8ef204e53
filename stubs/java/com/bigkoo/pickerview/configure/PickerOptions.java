// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves:
// what the builders collect for the picker dialogs.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String title = "", cancelText = "取消", submitText = "确定";
    public int submitColor = Color.BLUE, cancelColor = Color.BLUE, centerColor = Color.BLACK;
    public int textSizeSp = 18;
    /** Columns shown: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate, endDate, date;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
