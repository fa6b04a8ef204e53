// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Submit pressed: the chosen date, and the clicked view. */
    void onTimeSelect(Date date, View v);
}
