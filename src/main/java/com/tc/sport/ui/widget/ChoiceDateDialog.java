/*
 * Bottom-sheet dialog fragment that lets the user pick a year, month and day on three linked
 * wheels and trims months and days past the current date. onCreateDialog builds an InternalDialog,
 * whose constructor fills the shared years, months and days lists and loads three DateAdapter
 * instances. The wheel change listeners rebuild the days of the chosen month and reset each
 * adapter's offset, which hides entries from the end of its list. A CallbackAdapter that
 * setOnOkClickListener puts in the arguments under "callback" is read back in onCreate.
 */
package com.tc.sport.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tc.sport.R;
import com.tc.sport.ui.widget.wheel.OnWheelChangedListener;
import com.tc.sport.ui.widget.wheel.WheelView;
import com.tc.sport.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择出生日期对话框
 *
 */
public class ChoiceDateDialog extends BaseDialogFragment
{
    /**
     * Years run from 1900 to the current year. Future months are cut off by the adapter offset
     * while the selected year is the current one, and future days while its month is too, except
     * in December, where getMonthOffset gives 0 and every day is shown.
     */
    private WheelView  wheelViewYear;
    
    /**
     * Loaded only with offset 0, so every year from 1900 onward stays visible.
     */
    private DateAdapter  yearAdapter;

    /**
     * Labels from "1900" through the current year, in order; the year wheel's item index is an
     * index into this list.
     */
    private List<String> years = new ArrayList<String>();
    
    private WheelView wheelViewMonth;
       
    private DateAdapter monthAdapter;
    
    /**
     * Labels "1" to "12", so index i stands for month i + 1, and the 0-based value from getMonth
     * can index it directly.
     */
    private List<String> months = new ArrayList<String>();
    
    private WheelView wheelViewDay;
    
    private DateAdapter dayAdapter;
    
    /**
     * Days of the selected month, cleared and refilled by the wheel listeners and then copied into
     * dayAdapter by setData.
     */
    private List<String> days = new ArrayList<String>();
    
    /**
     * Set in onCreate from the "callback" argument; stays null when no callback was supplied.
     */
    private CallbackAdapter onClickListener;

    @Override
    protected void getExtraParams()
    {
        // DO NOTHING
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    protected void initComponents(View view)
    {
        // DO NOTHING
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Uses the same key that setOnOkClickListener writes; the instanceof check leaves the
            // field null for any other value stored under it.
            Object callback = bundle.getParcelable("callback");
            if (callback != null && callback instanceof CallbackAdapter)
            {
                onClickListener = (CallbackAdapter) callback;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The InternalDialog constructor builds and loads the wheels, so all list and adapter
        // state exists once this line returns.
        final Dialog dialog = new InternalDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        Window window = dialog.getWindow();
        // Replaces the default dialog frame background so only the layout itself is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        
        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width sheet pinned to the bottom, with the content behind it dimmed by half; a
        // touch outside or the back key cancels it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount=0.5f;
        
        window.setAttributes(lp);
        return dialog;
    }
    
    private class InternalDialog extends Dialog
    {
        /**
         * Three colors passed in this order to setShadowColor on every wheel.
         */
        private int[]      shadowColor = new int[] { 0xFFFFFFFF, 0x7FF2F2F2, 0x3FF2F2F2 };
        
        /** 是否正在滚动中 **/
        private boolean scrolling = false;
        
        /**
         * Each of these indices holds the selected item of its wheel; the month and day indices
         * map straight into their lists because the offsets only hide entries at the tail.
         */
        private int yearIndex;
        
        private int monthIndex;
        
        private int dayIndex;
        
        public InternalDialog(Context context)
        {
            this(context, 0);
        }

        public InternalDialog(Context context, int theme)
        {
            super(context, R.style.bottomDialogAnim);
            
            // The content view must be set before findViewById can find the three wheels.
            this.setContentView(R.layout.chooice_date_dialog);
            
            yearAdapter = new DateAdapter(context);
            monthAdapter = new DateAdapter(context);
            dayAdapter = new DateAdapter(context); 
            
            wheelViewYear = (WheelView) findViewById(R.id.chooice_date_wheelViewYear);
            wheelViewMonth = (WheelView) findViewById(R.id.chooice_date_wheelViewMonth);
            wheelViewDay = (WheelView) findViewById(R.id.chooice_date_wheelViewDay);
            
            years.addAll(createYear());
            
            if (!years.isEmpty())
            {
                // Starts on the current year, which is the last entry.
                yearIndex = years.size() - 1;
                
                // getMonth is 0-based, so it selects the current month's label; May gives 4, and
                // months.get(4) is "5".
                monthIndex = getMonth();
                
                months.addAll(createMonth());
                
                // Needs both years and months filled first, because createDaysOfMonth parses its
                // labels from both lists.
                days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                
                yearAdapter.setData(years, 0);
                // For the current year and month the offset is 12 minus that month; May gives 7,
                // so getItemsCount is 12 - 7 = 5 and only months 1 to 5 show.
                monthAdapter.setData(months, getMonthOffset(yearIndex, monthIndex));
                // Hides the days after today; a 31-day month on the 10th gives offset 21, which
                // leaves items "1" to "10".
                dayAdapter.setData(days, days.size() - getDayOfMonth());
            }                     
            
            wheelViewYear.addChangingListener(new OnWheelChangedListener()
            {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue)
                {
                    // Reads the position from the wheel; oldValue and newValue are not used.
                    yearIndex = wheel.getCurrentItem();
                    // The month wheel returns to its first item below, so the month index does too.
                    monthIndex = 0;

                    // The offset is nonzero only if that year and month are the current ones.
                    int monthOffset = getMonthOffset(yearIndex, monthIndex);
                    
                    // Days are rebuilt for January of the new year, to match the month wheel's
                    // reset to its first item.
                    days.clear();
                    days.addAll(createDaysOfMonth(yearIndex, 0));
                    
                    // True only when the new year is the current one and the current month is
                    // January; offset 11 then shows January alone, and its days stop at today.
                    if (monthOffset > 0)
                    {                        
                        monthAdapter.setData(months, monthOffset);
                        dayAdapter.setData(days, days.size() - getDayOfMonth());
                    }
                    else
                    {
                        // In the current year the months after the current one stay hidden.
                        monthAdapter.setData(months, getMonthOffset(yearIndex, getMonth()));
                        // Offset 0 shows every day of January, e.g. 31 items.
                        dayAdapter.setData(days, 0);
                    }
                    
                    // The current items are reset before the adapters are attached again, so both
                    // wheels start on the first entry of their new lists.
                    wheelViewMonth.setCurrentItem(0);
                    wheelViewMonth.setViewAdapter(monthAdapter);
                    
                    wheelViewDay.setCurrentItem(0);
                    wheelViewDay.setViewAdapter(dayAdapter);
                }
            });
            
            wheelViewMonth.addChangingListener(new OnWheelChangedListener()
            {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue)
                {
                    // The index maps straight to a month label, because the adapter's offset hides
                    // only the entries after the current month.
                    monthIndex = wheel.getCurrentItem();

                    int monthOffset = getMonthOffset(yearIndex, monthIndex);                    
                    
                    days.clear();
                    // For example, year "2000" with index 1 ("2") gives 29 day labels.
                    days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                    
                    // True only for the current month of the current year, outside December; days
                    // then stop at today.
                    if (monthOffset > 0)
                    {                        
                        monthAdapter.setData(months, monthOffset);
                        dayAdapter.setData(days, days.size() - getDayOfMonth());
                    }
                    else
                    {
                        // In the current year the months after the current one stay hidden.
                        monthAdapter.setData(months, getMonthOffset(yearIndex, getMonth()));
                        dayAdapter.setData(days, 0);
                    }
                    
                    // The day wheel goes back to day 1 whenever the month changes.
                    wheelViewDay.setCurrentItem(0);
                    wheelViewDay.setViewAdapter(dayAdapter);
                }
            });
            
            wheelViewDay.addChangingListener(new OnWheelChangedListener()
            {                
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue)
                {
                    // Follows the day wheel's position.
                    dayIndex = wheel.getCurrentItem();
                }
            });
            
            // The adapters are attached after the listeners are registered; each wheel shows five
            // rows with the same background, foreground and shadow.
            wheelViewYear.setViewAdapter(yearAdapter);
            wheelViewYear.setVisibleItems(5);
            wheelViewYear.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewYear.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewYear.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            // The year wheel starts on the current year, its last item.
            wheelViewYear.setCurrentItem(years.size() - 1);
            
            wheelViewMonth.setViewAdapter(monthAdapter);
            wheelViewMonth.setVisibleItems(5);
            wheelViewMonth.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewMonth.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewMonth.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewMonth.setCurrentItem(0);
            
            wheelViewDay.setViewAdapter(dayAdapter);
            wheelViewDay.setVisibleItems(5);
            wheelViewDay.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewDay.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewDay.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewDay.setCurrentItem(0);
        }
        
        /**
         * 初始化天
         */
        private List<String> createDaysOfMonth(int yearIndex, int monIndex)
        {
            List<String> dayList = new ArrayList<String>();
            
            String yearStr = years.get(yearIndex);
            String monthStr = months.get(monIndex);
            
            Calendar cal = Calendar.getInstance();
            // Month labels are 1-based while Calendar months are 0-based, hence the - 1. Day 1
            // exists in every month, so the date stays inside the chosen month; 2000 with "2" then
            // gives 29 from getActualMaximum.
            cal.set(Integer.parseInt(yearStr), Integer.parseInt(monthStr) - 1, 1);
            
            int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= maxDay; i++)
            {
                dayList.add(String.valueOf(i));
            }
            
            return dayList;
        }
        
        private int getDayOfMonth()
        {
            // Today's 1-based day, used as the number of day items left visible.
            Calendar cal = Calendar.getInstance();
            return cal.get(Calendar.DAY_OF_MONTH);
        }
        
        private int getMonth()
        {
            // 0-based month, with January as 0.
            Calendar cal = Calendar.getInstance();
            return cal.get(Calendar.MONTH);
        }
        
        private List<String> createYear()
        {
            List<String> yearList = new ArrayList<String>();
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            
            // The range is inclusive, so the current year comes last; running from 1900 up to year
            // Y gives Y - 1899 entries.
            for (int i = 1900; i <= year; i++)
            {
                yearList.add(String.valueOf(i));
            }
            
            return yearList;
        }
        
        private List<String> createMonth()
        {
            List<String> monthList = new ArrayList<String>();
            
            for (int i = 1; i <= 12; i++)
            {
                monthList.add(String.valueOf(i));
            }
            
            return monthList;
        }
        
        /**
         * Returns how many months follow the current one, but only when the indices name the
         * current year and month; in every other case it returns 0. For March that is 12 - 3 = 9.
         */
        private int getMonthOffset(int yearIndex, int monthIndex)
        {
            int monthOffset = 0;
            
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar months are 0-based; the + 1 matches the labels in months.
            int month = cal.get(Calendar.MONTH) + 1;
            
            if (Integer.parseInt(years.get(yearIndex)) == year && Integer.parseInt(months.get(monthIndex)) == month)
            {
                monthOffset = 12 - month;
            }
            
            return monthOffset;
        }
    }
    
    /**
     * A text adapter over its own copy of a list. The offset hides that many entries from the end,
     * so every index below getItemsCount maps to data unchanged.
     */
    private class DateAdapter extends AbstractWheelTextAdapter
    {
        public List<String> data = new ArrayList<String>();
        private int offset = 0;
        
        protected DateAdapter(Context context)
        {
            // Each row inflates date_holo_layout, and its text goes into R.id.date_name.
            super(context, R.layout.date_holo_layout, 0);
            setItemTextResource(R.id.date_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount()
        {
            // For example, 12 months with offset 7 reports 5 items, so the wheel never asks for
            // index 5 or above.
            return data.size() - offset;
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            return data.get(index);
        }
        
        public void setData(List<String> newData, int offset)
        {
            // The list is copied rather than kept by reference, so clearing days later does not
            // change what is shown until the next setData call.
            this.offset = offset;
            data.clear();
            data.addAll(newData);
            
            // Makes the wheel read the item count and the texts again.
            this.notifyDataChangedEvent();
        }        
    }
    
    private interface Callback extends Serializable
    {
        /**
         * 选中省市
         * @param province 省份
         * @param city 城市
         */
        void onSelectedLocation(String province, String city);
    }
    
    /**
     * No-op implementation of Callback that can be stored in the arguments as a Parcelable; a
     * caller overrides onSelectedLocation to receive the result.
     */
    public static class CallbackAdapter implements Callback, Parcelable
    {
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes no fields, and CREATOR accordingly returns a fresh plain CallbackAdapter.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // DO NOTHING
        }
        
        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Parcelable.Creator<CallbackAdapter>()
        {
            public CallbackAdapter createFromParcel(Parcel source)
            {
                return new CallbackAdapter();
            }
            
            public CallbackAdapter[] newArray(int size)
            {
                return new CallbackAdapter[size];
            }
        };

        @Override
        public  void onSelectedLocation(String province, String city)
        {
            // DO NOTHING
        }
    }
    
    public void setOnOkClickListener(CallbackAdapter onClickListener)
    {
        // Keeps any existing arguments and adds or replaces the "callback" entry; call it before
        // the fragment's onCreate, which is where the callback is read.
        Bundle bundle = getArguments();
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", onClickListener);
        setArguments(bundle);
    }
}
