package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * The playback page's date popup: a CalendarView in a popup window; a day picked there closes
 * the popup and goes to the DatePickerCallback. It keeps the date and time playback is at
 * (setTime), which the page reads back as the selected date.
 */
public class DatePicker extends PopupWindow {
    /** What the page is told by the date popup. */
    public interface DatePickerCallback {
        /** The day picked (its midnight). */
        void onDaySelected(Date date);

        /** The popup closed, however it was closed. */
        void onDismiss();
    }

    private final CalendarView calendar;
    private final Calendar date = Calendar.getInstance();
    private DatePickerCallback callback;

    /** A popup of this size; marginTop is left free above the calendar. */
    public DatePicker(Context context, int width, int height, int marginTop) {
        super(width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        this.calendar = new CalendarView(context, null);
        this.calendar.setPadding(0, marginTop, 0, 0);
        this.calendar.setCallback(new CalendarView.CalendarCallback() {
            @Override
            public void onDaySelected(Date day) {
                DatePicker.this.date.setTime(day);
                dismiss();
                if (DatePicker.this.callback != null) {
                    DatePicker.this.callback.onDaySelected(day);
                }
            }
        });
        setContentView(this.calendar);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (DatePicker.this.callback != null) {
                    DatePicker.this.callback.onDismiss();
                }
            }
        });
    }

    public void setCallback(DatePickerCallback callback) {
        this.callback = callback;
    }

    /** Shows the popup over the anchor's window, at the gravity and offsets given. */
    public void showAt(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    /** The selected date; a day picked here is its midnight, setTime gives it the play time. */
    public Date getSelectedDate() {
        return this.date.getTime();
    }

    /** The selected date, as getSelectedDate. */
    public Date getDate() {
        return getSelectedDate();
    }

    /** Selects the day of this date (and keeps its time), without telling the callback. */
    public void setSelectedDate(Date date) {
        this.date.setTime(date);
        this.calendar.setSelectedDate(date);
    }

    /** The day picked in the page's other calendar: selected as setSelectedDate. */
    public void setDate(Date date) {
        setSelectedDate(date);
    }

    /** The time playback is at, in ms since 1970: the selected date becomes it. */
    public void setTime(long time) {
        setSelectedDate(new Date(time));
    }

    /** The days that have recordings, as "year-month-day" without zero padding. */
    public void setMarkedDates(String[] dates) {
        this.calendar.setMarkedDates(dates);
    }

    /** The days that have recordings: marked as setMarkedDates. */
    public void setRecordDates(String[] dates) {
        this.calendar.setRecordDates(dates);
    }
}
