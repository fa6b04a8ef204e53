// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: three linked
// columns (second follows the first, third follows the first two).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker w1, w2, w3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        w1 = addWheel();
        w2 = addWheel();
        w3 = addWheel();
        w1.setOnValueChangedListener((p, old, v) -> {
            fill(w2, at(options2, v));
            fill(w3, at(at(options3, v), 0));
        });
        w2.setOnValueChangedListener((p, old, v) -> fill(w3, at(at(options3, w1.getValue()), v)));
    }

    /** Items of column 1; of column 2 per column-1 item; of column 3 per column-1 and column-2 item. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options2 = options2Items;
        options3 = options3Items;
        fill(w1, options1Items);
        fill(w2, at(options2Items, 0));
        fill(w3, at(at(options3Items, 0), 0));
        w2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        w3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
    }

    private static <E> E at(List<E> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private static void fill(NumberPicker p, List<?> items) {
        String[] labels = new String[items == null ? 0 : items.size()];
        // Labels come only from String.valueOf; the picker library shows getPickerViewText for
        // items that implement IPickerViewData, which this stub ignores.
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        setLabels(p, 0, labels);
        p.setValue(0);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(w1.getValue(), w2.getValue(), w3.getValue(), v);
        }
    }
}
