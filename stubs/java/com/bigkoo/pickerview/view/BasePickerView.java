// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves:
// a bottom dialog with cancel / title / submit above a row of NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        bar.addView(barText(options.cancelText, options.cancelColor, 0), new LinearLayout.LayoutParams(-2, -2));
        bar.addView(barText(options.title, Color.BLACK, -1), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(barText(options.submitText, options.submitColor, 1), new LinearLayout.LayoutParams(-2, -2));
        wheels = new LinearLayout(options.context);
        root.addView(bar);
        root.addView(wheels);
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** A bar button: 0 cancels, 1 submits; anything else is the title. */
    private TextView barText(String text, int color, int action) {
        TextView tv = new TextView(options.context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (action == 0) tv.setOnClickListener(v -> dismiss());
        if (action == 1) tv.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        return tv;
    }

    protected NumberPicker addWheel() {
        NumberPicker p = new NumberPicker(options.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        // NumberPicker only has setTextColor and setTextSize from API 29, so below that this stub
        // ignores the center color and text size, which the picker library applies on every
        // version.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(options.centerColor);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeSp,
                    options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(p, new LinearLayout.LayoutParams(0, -2, 1));
        return p;
    }

    /** Puts labels on a column: its values become 0..labels.length-1 starting at first. */
    protected static void setLabels(NumberPicker p, int first, String[] labels) {
        p.setDisplayedValues(null);
        p.setMinValue(first);
        p.setMaxValue(first + Math.max(labels.length, 1) - 1);
        p.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Submit pressed: hand the selection to the listener. */
    protected abstract void onSubmit(View v);
}
