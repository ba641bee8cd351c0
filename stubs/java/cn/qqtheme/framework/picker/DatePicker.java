/*
 * This stub shows the wheels as platform NumberPicker views inside an AlertDialog, unlike
 * AndroidPicker, which draws them with its own wheel views in a popup that rises from the bottom
 * of the screen.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme, not served by any registry), with only the
 * members MyInfoActivity calls: a dialog with three wheels (year, month, day) kept within the range
 * set, starting at the selected item. Moving a wheel tells the OnWheelListener; the "确定" button
 * tells the OnYearMonthDayPickListener the shown date, month and day as two digits ("1990", "05", "07").
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private boolean canceledOnTouchOutside;
    private int topPadding;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth = 1, selectedDay = 1;
    private CharSequence titleText;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private AlertDialog dialog;
    private NumberPicker yearView, monthView, dayView;

    public DatePicker(Activity activity) {
        this.activity = activity;
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        this.canceledOnTouchOutside = canceled;
    }

    /** The wheels always share the width evenly here. */
    public void setUseWeight(boolean useWeight) {
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public void setTitleText(CharSequence text) {
        titleText = text;
        if (dialog != null) {
            dialog.setTitle(text);
        }
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    public String getSelectedDay() {
        return twoDigits(selectedDay);
    }

    public void show() {
        yearView = new NumberPicker(activity);
        monthView = new NumberPicker(activity);
        dayView = new NumberPicker(activity);
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        };
        monthView.setFormatter(formatter);
        dayView.setFormatter(formatter);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(0, topPadding, 0, 0);
        for (NumberPicker wheel : new NumberPicker[]{yearView, monthView, dayView}) {
            wheel.setWrapSelectorWheel(false);
            layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        clampSelection();
        updateWheels();
        yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = newVal;
                clampSelection();
                updateWheels();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(selectedYear - startYear, getSelectedYear());
                }
            }
        });
        monthView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = newVal;
                clampSelection();
                updateWheels();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(selectedMonth - monthView.getMinValue(), getSelectedMonth());
                }
            }
        });
        dayView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = newVal;
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(selectedDay - dayView.getMinValue(), getSelectedDay());
                }
            }
        });
        // A dialog made without a title cannot show one later, so it starts with the date shown.
        if (titleText == null) {
            titleText = getSelectedYear() + "-" + getSelectedMonth() + "-" + getSelectedDay();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The wheels' values, also when they were set without moving them.
                        selectedYear = yearView.getValue();
                        selectedMonth = monthView.getValue();
                        selectedDay = dayView.getValue();
                        clampSelection();
                        if (onDatePickListener != null) {
                            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /** Keeps the selected date a real day within the range. */
    private void clampSelection() {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        selectedMonth = Math.max(minMonth(), Math.min(maxMonth(), selectedMonth));
        selectedDay = Math.max(minDay(), Math.min(maxDay(), selectedDay));
    }

    private void updateWheels() {
        // Bounds first widen to the whole range so that no value falls outside them meanwhile.
        yearView.setMinValue(startYear);
        yearView.setMaxValue(endYear);
        yearView.setValue(selectedYear);
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        monthView.setValue(selectedMonth);
        monthView.setMinValue(minMonth());
        monthView.setMaxValue(maxMonth());
        dayView.setMinValue(1);
        dayView.setMaxValue(31);
        dayView.setValue(selectedDay);
        dayView.setMinValue(minDay());
        dayView.setMaxValue(maxDay());
    }

    private int minMonth() {
        return selectedYear == startYear ? startMonth : 1;
    }

    private int maxMonth() {
        return selectedYear == endYear ? endMonth : 12;
    }

    private int minDay() {
        return selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
    }

    private int maxDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, days) : days;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
