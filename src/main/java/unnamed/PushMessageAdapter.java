package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * List adapter for alarm messages. Each row shows a title, a relative time, content and an unread
 * dot. A red delete area with its button starts at x = width, past the row's nominal width.
 */
public class PushMessageAdapter extends BaseAdapter {
    private Context context = null;
    private ItemClickListener2 listener = null;
    private ArrayList<AlarmInfo> items = null;
    private int width = 0, height = 0, halfHeight = 0, thirdHeight = 0,
            textWidth = 0, iconSize = 0, padding = 0, rightMargin = 0,
            leftMargin = 0;
    private float itemSpacing = 20, scrollOffset = 0, touchOffset = 0;
    private String nowText = "", secondsAgoText = "",
            minutesAgoText = "", hoursAgoText = "", minuteAgoText = "",
            hourAgoText = "",yesterdayText="";
    private final SimpleDateFormat dateFormat;

    public PushMessageAdapter(Context context, ArrayList<AlarmInfo> items,
                              int width, int height,
                              ItemClickListener2 listener){
        this.context = context;
        this.listener = listener;
        // Keeps its own copy, so later changes to the caller's list show only after setItems.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        this.width = width;
        this.height = height;
        // Sizes scale from a 640-wide, 1136-high reference. For example, itemPadding 20 on a
        // 1080-wide screen gives 20*1080/640 = 33 after integer truncation.
        this.padding = Dimens.itemPadding * AppConfig.screenWidth / 640;
        this.halfHeight = this.height / 2;
        this.thirdHeight = this.height / 3;
        this.iconSize = Dimens.deleteIconSize * AppConfig.screenHeight / 1136;
        // Title takes two thirds of the inner width. With width 1080 and padding 33 that is
        // (1080-66)*2/3 = 676, and the time view gets the rest.
        this.textWidth = (this.width - padding * 2) * 2 / 3;
        this.itemSpacing = this.height / 2;
        this.rightMargin = Dimens.deleteAreaWidth * AppConfig.screenWidth / 640;
        this.leftMargin = Dimens.readStateSize * AppConfig.screenHeight / 1136;
        nowText = context.getString(R.string.PushMessage_Now);
        String spacingString = "";
        // Languages written without spaces get no separator between the number and the "ago" text.
        if(!PlayerConstants.isLanguageWithoutSpaces()) spacingString = " ";
        secondsAgoText = spacingString + context.getString(R.string.PushMessage_Before_Seconds);
        minutesAgoText = spacingString + context.getString(R.string.PushMessage_Before_Minutes);
        minuteAgoText = spacingString + context.getString(R.string.PushMessage_Before_Minute);
        hoursAgoText = spacingString + context.getString(R.string.PushMessage_Before_Hours);
        hourAgoText = spacingString + context.getString(R.string.PushMessage_Before_Hour);
        yesterdayText = context.getString(R.string.PushMessage_Yesterday);

        dateFormat = AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void setItems(ArrayList<AlarmInfo> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        if(null == convertView){
            BaseActivityView base = new BaseActivityView(context);
            convertView = base;
            base.setPadding(0, 0, -rightMargin, 0);
            base.setBackgroundColor(context.getResources().getColor(R.color.common_list_bg));

            ViewHolder holder = new ViewHolder();

            // Dot of size leftMargin, centred vertically in the top half of the row.
            holder.unreadDot = base.addTextView(context, base,
                    "", leftMargin, leftMargin,
                    padding/3, (halfHeight - leftMargin)/2, 1);

            holder.unreadDot.setBackgroundResource(R.drawable.push_message_read_state);

            holder.titleView = base.addTextView(context, base,
                    "", textWidth, halfHeight,
                    padding, 0, 1);
            holder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.titleView.setTextSize(AppConfig.textSizeLarge);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.common_text));
            holder.titleView.setSingleLine();
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);

            holder.timeView = base.addTextView(context, base,
                    "", width - textWidth - padding * 2, halfHeight,
                    textWidth + padding, 0, 1);
            holder.timeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.timeView.setTextSize(AppConfig.textSizeMedium);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.common_text_right));
            holder.timeView.setSingleLine();
            holder.timeView.setEllipsize(TextUtils.TruncateAt.END);

            holder.contentView = base.addTextView(context, base,
                    "", width - padding * 2, halfHeight,
                    padding, halfHeight, 1);
            holder.contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.contentView.setTextSize(AppConfig.textSizeSmall);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.common_text_right));
            holder.contentView.setSingleLine();
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);

            // Red background for the delete area, one rightMargin wide and starting at x = width.
            View btnBg = base.addTextView(context, base,
                    "", rightMargin, height - 2, width, 0, 1);
            btnBg.setBackgroundColor(0xFFFF0000);
            holder.deleteButton = base.addTextView(context, base,
                    "", iconSize, iconSize,
                    width + (rightMargin - iconSize)/2, (height - iconSize)/2, 1);
            holder.deleteButton.setBackgroundResource(R.drawable.push_message_delete_selector);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id holds the row index, reset on every bind. A recycled view
                    // therefore reports its current row. 259 is the action code passed to the
                    // listener.
                    int position = v.getId();
                    if (listener != null) {
                        Logger.info("operation---> PushMessageLayout  delete");
                        listener.onItemClick(v, position, 259, items.get(position).uniqueId);
                    }
                }
            });

            holder.divider = base.addImageView(context, base,
                    0, -1, 1, 0, halfHeight * 2 - 1, 1);
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Ids are rewritten on each bind so clicks map to the row now shown, not the row the view
        // was created for.
        holder.deleteButton.setId(index);
        convertView.setId(index);

        AlarmInfo item = items.get(index);
        if(null != item){
            String titleText = PlayerConstants.getAlarmTitle(context, item.type.trim(), item.deviceName, item.channels);
            String contentText = PlayerConstants.getAlarmContent(context, item);
            // Expired messages show their stored text instead of generated content.
            if(item.type.equals("expiredAlarmMsg")){
                contentText = item.messageText;
            }
            String timeText = formatRelativeTime(TextUtil.toLocalTimeString(item.time));

            holder.contentView.setText(contentText);

            holder.titleView.setText(titleText);

            holder.timeView.setText(timeText);

            if (!item.read){
                holder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe. Parse failures, future
     * times and negative differences all fall through to nowText.
     */
    private synchronized String formatRelativeTime(String timeString) {
        String text = nowText;
        try {
            long now = System.currentTimeMillis();
            Date date = dateFormat.parse(timeString);
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            // These are per-field differences, not elapsed time, and can be negative. Now 10:05:00
            // against 09:59:30 gives hour 1, minute -54, second -30. Later branches borrow from
            // the next larger field to correct this.
            int year = nowCal.get(Calendar.YEAR) - dateCal.get(Calendar.YEAR);
            int month = nowCal.get(Calendar.MONTH) - dateCal.get(Calendar.MONTH);
            int day = nowCal.get(Calendar.DAY_OF_MONTH) - dateCal.get(Calendar.DAY_OF_MONTH);
            int hour = nowCal.get(Calendar.HOUR_OF_DAY) - dateCal.get(Calendar.HOUR_OF_DAY);
            int minute = nowCal.get(Calendar.MINUTE) - dateCal.get(Calendar.MINUTE);
            int second = nowCal.get(Calendar.SECOND) - dateCal.get(Calendar.SECOND);

            // Earlier calendar year shows the date only.
            if (year > 0) {
                text = TimeFormatUtil.formatDateOnly(context, timeString);
            } else if(year == 0) {
                // A different month or two or more calendar days back shows the short date and
                // time. One calendar day back shows "Yesterday" with the time, even when fewer
                // than 24 hours have passed.
                if(month > 0 || day >= 2) {
                    text = TimeFormatUtil.formatShortDateTime(context, timeString);
                } else if(0 == month){
                    if(day>=1){
                        // yesterday and hours
                        text = yesterdayText + " " + TimeFormatUtil.formatTimeOnly(context, timeString);
                    }else if(0 == day) {
                        // just now, minutes ago, hours ago
                        if (hour > 0) {
                            // Two or more hours apart. A negative minute, or zero minutes with no
                            // positive seconds, borrows one hour, for example 12:10 against 09:30
                            // gives 2 hours.
                            if (hour > 1) {
                                if (minute > 0) {
                                    text = hour + hoursAgoText;
                                } else if (0 == minute) {
                                    if (second > 0) {
                                        text = hour + hoursAgoText;
                                    } else {
                                        hour -= 1;
                                        if (hour == 1) {
                                            text = hour + hourAgoText;
                                        } else {
                                            text = hour + hoursAgoText;
                                        }
                                    }
                                } else {
                                    hour -= 1;
                                    if (hour == 1) {
                                        text = hour + hourAgoText;
                                    } else {
                                        text = hour + hoursAgoText;
                                    }
                                }
                            } else {
                                if (minute > 0) {
                                    text = hour + hourAgoText;
                                } else {
                                    // Borrowing an hour: minute + 59. In the example above, -54
                                    // becomes 5, shown as "5 minutes ago".
                                    minute += 60;
                                    minute -= 1;
                                    if(minute == 1) {
                                        if (second > 0) {
                                            // Adds before concatenating, so it shows "2" followed
                                            // by the plural text.
                                            text = minute + 1 + minutesAgoText;
                                        } else {
                                            text = minute + minuteAgoText;
                                        }
                                    } else if(minute == 0) {
                                        if (second > 0) {
                                            text = minute+1 + minuteAgoText;
                                        } else {
                                            // Borrowing a minute: second + 59. Results under 10
                                            // show nowText.
                                            second += 60;
                                            second -= 1;
                                            if (second < 10) {
                                                text = nowText;
                                            } else {
                                                text = second + secondsAgoText;
                                            }
                                        }
                                    } else {
                                        text = minute + minutesAgoText;
                                    }
                                }
                            }
                        } else if (hour == 0) {
                            if (minute > 0) {
                                if (minute > 1) {
                                    if (second > 0) {
                                        text = minute + minutesAgoText;
                                    } else {
                                        if(minute == 2) {
                                            // With non-positive seconds a minute is borrowed, so 2
                                            // shows "1 minute ago".
                                            text = minute-1 + minuteAgoText;
                                        } else {
                                            text = minute-1 + minutesAgoText;
                                        }
                                    }
                                } else if (1 == minute) {
                                    if (second > 0) {
                                        text = minute + minuteAgoText;
                                    } else {
                                        second += 60;
                                        second -= 1;
                                        if (second < 10) {
                                            text = nowText;
                                        } else {
                                            text = second + secondsAgoText;
                                        }
                                    }
                                }
                            } else if (0 == minute) {
                                if (0 == second) {
                                    text = nowText;
                                } else {
                                    // Here exactly 10 seconds still shows nowText, while the
                                    // borrowed branches above show seconds from 10 upward.
                                    if (second > 10) {
                                        text = second + secondsAgoText;
                                    } else {
                                        text = nowText;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return text;
    }

    class ViewHolder {
        public TextView contentView = null;
        public TextView timeView = null;
        public ImageView iconView = null;
        public ImageView arrowView = null;
        public ImageView divider = null;
        public TextView deleteButton = null;
        public TextView unreadDot = null;
        public TextView titleView = null;

        private ViewHolder() {}
    }
}
