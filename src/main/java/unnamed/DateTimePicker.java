/*
 * Shows a dialog that picks a date, and optionally a time, limited to a range given as formatted
 * text. The constructor parses the bounds once. show builds fresh pickers and clamps their
 * starting value into the range. The OK button is rewired after the dialog appears, so a pick
 * closes the dialog only when the callback accepts it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date and a time between a first and a last one ("yyyy-MM-dd HH:mm:ss");
 * the time part can be hidden, for a date alone. The pick goes to a DateSelectCallback.
 */
public class DateTimePicker {
    /** Told the date and time picked, as "yyyy-MM-dd HH:mm:ss" and in ms; true closes the dialog. */
    public interface DateSelectCallback {
        boolean onSelected(String datetime, Long milliseconds);
    }

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all pickers, so every use
     * locks on it.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Context context;
    private final DateSelectCallback callback;
    private final long first, last;
    private boolean timeVisible = true;

    public DateTimePicker(Context context, DateSelectCallback callback, String first, String last) {
        this.context = context;
        this.callback = callback;
        // A missing or unreadable bound means no limit on that side: the epoch below and
        // Long.MAX_VALUE above.
        this.first = parse(first, 0L);
        this.last = parse(last, Long.MAX_VALUE);
    }

    public void setTimeVisible(boolean visible) {
        this.timeVisible = visible;
    }

    /** Opens the dialog at the date and time of current (now when it is not such a text). */
    public void show(String current) {
        Calendar at = Calendar.getInstance();
        // Parse, then clamp: text before first opens at first, text after last opens at last, and
        // unreadable text opens at the current time, clamped the same way.
        at.setTimeInMillis(Math.min(Math.max(parse(current, System.currentTimeMillis()), this.first), this.last));
        final DatePicker date = new DatePicker(this.context);
        date.setMinDate(this.first);
        date.setMaxDate(this.last);
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(this.context);
        time.setIs24HourView(true);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        time.setVisibility(this.timeVisible ? View.VISIBLE : View.GONE);
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(date);
        layout.addView(time);
        final AlertDialog dialog = new AlertDialog.Builder(this.context).setView(layout)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // A listener passed to the builder would always dismiss the dialog. Replacing the
                // button's listener once the dialog is shown lets the callback return false to
                // reject a pick and keep the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar picked = Calendar.getInstance();
                        // clear() removes the milliseconds and fields left over from getInstance,
                        // so the result holds only what was picked: seconds are always 0, and a
                        // date alone gives 00:00:00 of that day.
                        picked.clear();
                        if (timeVisible) {
                            picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
                        } else {
                            picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
                        }
                        String text;
                        synchronized (FORMAT) {
                            text = FORMAT.format(picked.getTime());
                        }
                        // The text and the milliseconds describe the same instant, in the default
                        // time zone.
                        if (callback.onSelected(text, picked.getTimeInMillis())) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private static long parse(String text, long otherwise) {
        try {
            synchronized (FORMAT) {
                return FORMAT.parse(text).getTime();
            }
        } catch (ParseException | NullPointerException e) {
            return otherwise;
        }
    }
}
