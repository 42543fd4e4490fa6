/*
 * Shows three wheels whose lists are linked: the second wheel's list is chosen from the nested
 * lists by the first wheel's index, and the third's by both indices. When the first wheel settles
 * on a new item, it refreshes the second wheel and then the third; when the second settles, it
 * refreshes the third. That order matters because updateOptions3 reads the second wheel's index
 * after its reset. Confirm passes the three current indices to the options' listener.
 */
package com.peltaria.lib_ui.widget.picker.widget;

import android.view.View;

import com.peltaria.lib_ui.widget.picker.wheelview.WheelView;
import com.peltaria.lib_ui.widget.picker.widget.adapter.ArrayWheelAdapter;
import com.peltaria.lib_ui.widget.picker.widget.configure.PickerOptions;

import java.util.List;

/**
 * A picker of up to three linked levels: the second wheel shows the options under the chosen
 * first one, the third those under the chosen second. Confirm reports the three indices.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView mOptions1;
    private final WheelView mOptions2;
    private final WheelView mOptions3;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mOptions1 = addWheel();
        mOptions2 = addWheel();
        mOptions3 = addWheel();
        // setCurrentItem inside the updates does not fire listeners, so each step of the cascade
        // is called explicitly.
        mOptions1.setOnItemSelectedListener(index -> {
            updateOptions2();
            updateOptions3();
        });
        mOptions2.setOnItemSelectedListener(index -> updateOptions3());
    }

    private WheelView addWheel() {
        WheelView wheel = new WheelView(mContext);
        wheel.setTextSize(mPickerOptions.textSizeContent);
        wheel.setTextColorCenter(mPickerOptions.textColorCenter);
        wheel.setDividerColor(mPickerOptions.dividerColor);
        mContentContainer.addView(wheel, wheelParams());
        return wheel;
    }

    /**
     * @param options1Items first level
     * @param options2Items per first-level option, its second-level options (or null)
     * @param options3Items per first- and second-level option, its third-level options (or null)
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mOptions1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        // New data always starts from the first top-level item.
        mOptions1.setCurrentItem(0);
        updateOptions2();
        updateOptions3();
    }

    private void updateOptions2() {
        int o1 = mOptions1.getCurrentItem();
        // An index past the nested list, or no nested list at all, leaves the wheel empty.
        List<T> items = mOptions2Items != null && o1 < mOptions2Items.size() ? mOptions2Items.get(o1) : null;
        // With isRestoreItem the wheel returns to item 0; otherwise its old index is kept and
        // clamped to the new list, e.g. index 4 in a three-item list becomes 2.
        int keep = mPickerOptions.isRestoreItem ? 0 : mOptions2.getCurrentItem();
        mOptions2.setAdapter(new ArrayWheelAdapter<>(items));
        mOptions2.setCurrentItem(keep);
        // Hidden only when the whole second level is null, not when one branch is empty.
        mOptions2.setVisibility(mOptions2Items == null ? View.GONE : View.VISIBLE);
    }

    private void updateOptions3() {
        int o1 = mOptions1.getCurrentItem();
        int o2 = mOptions2.getCurrentItem();
        List<T> items = null;
        if (mOptions3Items != null && o1 < mOptions3Items.size()) {
            List<List<T>> level = mOptions3Items.get(o1);
            if (level != null && o2 < level.size()) {
                items = level.get(o2);
            }
        }
        int keep = mPickerOptions.isRestoreItem ? 0 : mOptions3.getCurrentItem();
        mOptions3.setAdapter(new ArrayWheelAdapter<>(items));
        mOptions3.setCurrentItem(keep);
        mOptions3.setVisibility(mOptions3Items == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSubmit(View v) {
        boolean keepOpen = false;
        // With no listener, or no first-level items, the dialog just closes; a listener that
        // returns true keeps it open.
        if (mPickerOptions.optionsSelectListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
            keepOpen = mPickerOptions.optionsSelectListener.onOptionsSelect(v,
                    mOptions1.getCurrentItem(), mOptions2.getCurrentItem(), mOptions3.getCurrentItem());
        }
        if (!keepOpen) {
            dismiss();
        }
    }
}
