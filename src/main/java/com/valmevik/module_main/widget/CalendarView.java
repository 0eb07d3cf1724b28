/*
 * Wraps a MaterialCalendarView with confirm and cancel buttons taken from a layout, and keeps the
 * chosen date as year, 1-based month and day. A tap on a date or a page to another month updates
 * that date and reports it through onDateSelected. Confirm forwards the stored date only when all
 * three parts are set. The calendar library uses 0-based months here, so selectDate subtracts one
 * and the callbacks add one.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import com.valmevik.module_main.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalendarView extends LinearLayout implements OnDateSelectedListener, OnMonthChangedListener {

    public TextView confirmButton, cancelButton;
    public MaterialCalendarView calendarView;
    public OnCalendarOperationListener operationListener;

    /**
     * A month of 3 means March. All three fields stay 0 until a date is chosen, and confirm
     * ignores taps while any of them is 0.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    public CalendarView(Context context) {
        super(context);
        initView(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated without a parent, then added at the end with match-parent size so the content
        // fills this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_done_layout_calendar,null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setSelectionColor(Color.parseColor("#FFAAAE"));

        confirmButton = view.findViewById(R.id.tvConfirm);
        cancelButton = view.findViewById(R.id.tvCancel);
        confirmButton.setOnClickListener(view1 -> {
            if (operationListener != null && selectedYear > 0 && selectedMonth > 0 && selectedDay > 0) {
                operationListener.onDateConfirmed(selectedYear, selectedMonth, selectedDay);
            }
        });
        cancelButton.setOnClickListener(view1 -> {
            if (operationListener != null) {
                operationListener.onCancel();
            }
        });

        addView(view,params);
    }

    public interface OnCalendarOperationListener {
        void onDateSelected(int year, int month, int day);

        void onDateConfirmed(int year, int month, int day);

        void onCancel();

    }

    public void selectDate(int year, int month, int day) {
        // Converts the 1-based month to the calendar's 0-based month; month 3 is passed as 2.
        CalendarDay selectedDate = CalendarDay.from(year, month - 1, day);
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        calendarView.setSelectedDate(selectedDate);
        // Moving the current date pages the calendar so the selected month is visible.
        calendarView.setCurrentDate(selectedDate);
    }

    public void setCalendarViewOperationListener(OnCalendarOperationListener listener) {
        this.operationListener = listener;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The stored date only changes when a listener is set, so a tap made with no listener is
        // not seen by confirm later.
        if (operationListener != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(date.getYear()).append("年").append(date.getMonth() + 1).append("月").append(date.getDay()).append("日");
            selectedYear = date.getYear();
            selectedMonth = date.getMonth() + 1;
            selectedDay = date.getDay();
            operationListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Paging to another month selects the date the widget reports for it, so the selection
        // follows the visible month and the listener is told about it like a tap.
        widget.setSelectedDate(date);
        if (operationListener != null) {
            selectedYear = date.getYear();
            selectedMonth = date.getMonth() + 1;
            selectedDay = date.getDay();
            operationListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
        }
    }
}
