package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * The playback page's month calendar: a month of days under its title and the arrows to the
 * month before and after; the days that have recordings (setMarkedDates) are marked, the selected
 * day is highlighted, and a tap on a day selects it and goes to the CalendarCallback. Given a
 * parent, it puts itself in it (the inline calendar over the video); DatePicker shows one in a
 * popup.
 */
public class CalendarView extends LinearLayout {
    /** What the page is told by the calendar. */
    public interface CalendarCallback {
        /** The day picked (its midnight). */
        void onDaySelected(Date date);
    }

    private static final int MARKED = Color.rgb(0, 120, 215);
    private static final int SELECTED = Color.rgb(255, 160, 0);

    private final TextView title;
    private final TextView[] days = new TextView[42];
    /** The days with recordings as "year-month-day", without zero padding (2026-3-7). */
    private final HashSet<String> marked = new HashSet<>();
    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private CalendarCallback callback;

    public CalendarView(Context context, ViewGroup parent) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context, header, "<");
        this.title = cell(context, header, "");
        ((LayoutParams) this.title.getLayoutParams()).weight = 5;
        TextView next = cell(context, header, ">");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarView.this.month.add(Calendar.MONTH, -1);
                fill();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarView.this.month.add(Calendar.MONTH, 1);
                fill();
            }
        });
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout names = new LinearLayout(context);
        String[] weekDays = new java.text.DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            cell(context, names, weekDays[d]).setTextColor(Color.GRAY);
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final TextView day = cell(context, week, "");
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar picked = new java.util.GregorianCalendar(CalendarView.this.month.get(Calendar.YEAR),
                                CalendarView.this.month.get(Calendar.MONTH), Integer.parseInt(day.getText().toString()));
                        setSelectedDate(picked.getTime());
                        if (CalendarView.this.callback != null) {
                            CalendarView.this.callback.onDaySelected(picked.getTime());
                        }
                    }
                });
                this.days[row * 7 + col] = day;
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        setSelectedDate(new Date());
        if (parent != null) {
            parent.addView(this);
        }
    }

    private static TextView cell(Context context, LinearLayout row, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        row.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /** Shows the month shown: its days, the marked ones and the selected one. */
    private void fill() {
        this.title.setText(this.month.get(Calendar.YEAR) + "-" + (this.month.get(Calendar.MONTH) + 1));
        int first = this.month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = this.month.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean selectedMonth = this.month.get(Calendar.YEAR) == this.selected.get(Calendar.YEAR)
                && this.month.get(Calendar.MONTH) == this.selected.get(Calendar.MONTH);
        String prefix = this.month.get(Calendar.YEAR) + "-" + (this.month.get(Calendar.MONTH) + 1) + "-";
        for (int i = 0; i < this.days.length; i++) {
            TextView day = this.days[i];
            int number = i - first + 1;
            if (number < 1 || number > count) {
                day.setText("");
                day.setEnabled(false);
                day.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.setText(String.valueOf(number));
            day.setEnabled(true);
            boolean isSelected = selectedMonth && number == this.selected.get(Calendar.DAY_OF_MONTH);
            day.setBackgroundColor(isSelected ? SELECTED : Color.TRANSPARENT);
            day.setTextColor(this.marked.contains(prefix + number) ? MARKED : Color.DKGRAY);
        }
    }

    public void setCallback(CalendarCallback callback) {
        this.callback = callback;
    }

    /** Selects the day of this date and shows its month, without telling the callback. */
    public void setSelectedDate(Date date) {
        this.selected.setTime(date);
        this.month.setTime(date);
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        fill();
    }

    /** The day picked elsewhere (the other calendar of the page): selected as setSelectedDate. */
    public void setDate(Date date) {
        setSelectedDate(date);
    }

    /** The selected day (its midnight when picked here). */
    public Date getSelectedDate() {
        return this.selected.getTime();
    }

    /** The days that have recordings, as "year-month-day" without zero padding. */
    public void setMarkedDates(String[] dates) {
        this.marked.clear();
        for (String date : dates) {
            if (date != null) {
                this.marked.add(date);
            }
        }
        fill();
    }

    /** The days that have recordings: marked as setMarkedDates. */
    public void setRecordDates(String[] dates) {
        setMarkedDates(dates);
    }

    /** Takes the calendar off the screen (the inline calendar while it is not wanted). */
    public void hide() {
        setVisibility(GONE);
    }

    /** Portrait: the inline calendar across the whole width of its parent. */
    public void applyNormalLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Full screen: the inline calendar in the right half of its parent, over the video. */
    public void applyFullScreenLayout() {
        View parent = (View) getParent();
        int width = parent == null ? FrameLayout.LayoutParams.MATCH_PARENT : parent.getWidth() / 2;
        setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }
}
