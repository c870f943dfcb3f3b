// Stand-in for the CalendarPickerView widget (repackaged TimesSquare calendar; no served jar fits).
package com.lib.support.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar for picking one day between a first and a last date; the platform
 * CalendarView draws it. The selected date is the start of the picked day.
 */
public class CalendarPickerView extends CalendarView {
    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /**
     * Returned by init to go on setting up the calendar.
     */
    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            selectDate(date);
            return this;
        }
    }

    private Date selectedDate;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(year, month, day);
                Date old = selectedDate;
                selectedDate = calendar.getTime();
                if (listener != null) {
                    if (old != null) {
                        listener.onDateUnselected(old);
                    }
                    listener.onDateSelected(selectedDate);
                }
            }
        });
    }

    /**
     * Offers the days from minDate to maxDate and selects none.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate.getTime() > getMaxDate()) {
            setMaxDate(maxDate.getTime());
            setMinDate(minDate.getTime());
        } else {
            setMinDate(minDate.getTime());
            setMaxDate(maxDate.getTime());
        }
        selectedDate = null;
        return new FluentInitializer();
    }

    /**
     * Selects the day of date, when it lies in the offered range.
     */
    public boolean selectDate(Date date) {
        if (date.getTime() < startOfDay(new Date(getMinDate())).getTime()
                || date.getTime() > getMaxDate()) {
            return false;
        }
        setDate(date.getTime(), false, true);
        selectedDate = startOfDay(date);
        return true;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
