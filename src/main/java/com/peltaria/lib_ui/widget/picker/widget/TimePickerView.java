/*
 * Holds one wheel per field, fed by numeric adapters, and converts between wheel indices and a
 * Calendar. The year index is the year minus 1900, the month index equals Calendar.MONTH, and the
 * day index is the day minus one. The type flags only hide wheels; a hidden wheel still holds its
 * value and still feeds getTime. Year or month changes rebuild the day wheel before the change is
 * reported, while day, hour and minute changes are reported at once.
 */
package com.peltaria.lib_ui.widget.picker.widget;

import android.view.View;

import com.peltaria.lib_ui.R;
import com.peltaria.lib_ui.widget.picker.wheelview.WheelView;
import com.peltaria.lib_ui.widget.picker.widget.adapter.NumericWheelAdapter;
import com.peltaria.lib_ui.widget.picker.widget.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker: one wheel each for year, month, day, hour and minute (as the type
 * says). The wheels sit in the view with id {@code time_picker}; the day wheel follows the
 * length of the chosen month. Each change is reported to the OnTimeSelectChangeListener, and
 * confirm reports the time to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {

    /**
     * Years outside 1900..2100 are clamped to these ends when a date is set.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;

    public TimePickerView(PickerOptions options) {
        super(options);
        mContentContainer.setId(R.id.time_picker);
        boolean[] type = options.type.getType();
        mYear = addWheel(new NumericWheelAdapter(START_YEAR, END_YEAR), type[0]);
        mMonth = addWheel(new NumericWheelAdapter(1, 12), type[1]);
        mDay = addWheel(new NumericWheelAdapter(1, 31), type[2]);
        mHour = addWheel(new NumericWheelAdapter(0, 23), type[3]);
        mMinute = addWheel(new NumericWheelAdapter(0, 59), type[4]);
        setTime(options.date != null ? options.date : Calendar.getInstance());
        mYear.setOnItemSelectedListener(index -> onDateWheelChanged());
        mMonth.setOnItemSelectedListener(index -> onDateWheelChanged());
        mDay.setOnItemSelectedListener(index -> onTimeChanged());
        mHour.setOnItemSelectedListener(index -> onTimeChanged());
        mMinute.setOnItemSelectedListener(index -> onTimeChanged());
    }

    private WheelView addWheel(NumericWheelAdapter adapter, boolean shown) {
        WheelView wheel = new WheelView(mContext);
        wheel.setAdapter(adapter);
        wheel.setTextSize(mPickerOptions.textSizeContent);
        wheel.setTextColorCenter(mPickerOptions.textColorCenter);
        wheel.setDividerColor(mPickerOptions.dividerColor);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        mContentContainer.addView(wheel, wheelParams());
        return wheel;
    }

    private void setTime(Calendar calendar) {
        int year = Math.max(START_YEAR, Math.min(END_YEAR, calendar.get(Calendar.YEAR)));
        mYear.setCurrentItem(year - START_YEAR);
        // Month is set before updateDays so the day list matches it, and the day only after that,
        // so its clamp uses the right month length.
        mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        updateDays();
        mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        mHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /** Gives the day wheel as many days as the chosen month has, keeping the day where it fits. */
    private void updateDays() {
        // clear() drops the current time's fields, so only the year, month and day set here shape
        // the result.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        // E.g. year index 124 (2024) with month index 1 gives 29 days; a day index of 30 then
        // becomes 28, the 29th.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = mDay.getCurrentItem();
        mDay.setAdapter(new NumericWheelAdapter(1, days));
        mDay.setCurrentItem(Math.min(day, days - 1));
    }

    private void onDateWheelChanged() {
        updateDays();
        onTimeChanged();
    }

    private void onTimeChanged() {
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Seconds are 0 and milliseconds stay cleared, so equal wheel positions give equal dates.
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1,
                mHour.getCurrentItem(), mMinute.getCurrentItem(), 0);
        return c.getTime();
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), v);
        }
        // Unlike the options picker, confirm always closes the dialog.
        dismiss();
    }
}
