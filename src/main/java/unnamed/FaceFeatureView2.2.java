package unnamed;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.DialogSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Face search form view. The layout is assembled with absolute positions, so each row's y offset
 * depends on which earlier rows were shown.
 */
public class FaceFeatureView2 extends BaseActivityView {
    private TextView channelView;
    private TextView endTimeArrow;
    private DateTimePicker hideKeyboard;
    private AbsoluteLayout leftPanel;
    private AbsoluteLayout endTimeRow;
    private DialogSpinner alarmTypeSpinner;
    private DialogSpinner faceGroupSpinner;
    private DialogSpinner spinnerThird;
    private DialogSpinner eventTypeSpinner;
    private EditText keywordInput;
    private EditText minValueEdit;
    private AbsoluteLayout resultLayout;
    private OverlayPanel overlayPanel;
    private int screenWidth;
    private int columnWidth;
    private int padding;
    private int bottomInset;
    private int headerHeight;
    private TextView titleView;
    private Callback2 callback;
    private AbsoluteLayout contentLayout;
    private AbsoluteLayout bottomLayout;
    private EditText keywordInput2;
    private TextView hintLabel;
    private TextView deviceView;
    private TextView countLabel;
    private DateTimePicker listHost;
    private TextView statusView;
    final int viewType;
    private String channelId;
    private int currentIndex;
    private OverlayPanel secondOverlayPanel;
    private boolean featureSearchEnabled;
    private boolean canNavigatePrev;
    private boolean canNavigateNext;
    List<FaceGroup> groups;
    private boolean canRecord;
    FaceService faceService;
    private Context context;

    /**
     * Orders face records by name. Elements must be FaceRecord instances with non-null names, or
     * the cast or compareTo throws.
     */
    class NameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            FaceSearchData.RecordList.FaceRecord faceRecord1 = (FaceSearchData.RecordList.FaceRecord) lhs;
            FaceSearchData.RecordList.FaceRecord faceRecord2 = (FaceSearchData.RecordList.FaceRecord) rhs;
            return faceRecord1.name.compareTo(faceRecord2.name);
        }
    }

    /**
     * A selectable group of face records. key and title start as empty strings and items as an
     * empty list, never null.
     */
    public class FaceGroup {
        public boolean selected = false;
        public String key = "";
        public String title = "";
        public List<FaceSearchData.RecordList.FaceRecord> items = new ArrayList();
    }

    /**
     * Completion notification with no arguments.
     */
    public interface Callback2 {
        void onComplete();
    }

    // Builds the search form; flags 0x1 shows the threshold row, 0x10 the result limit row,
    // 0x100 the channel and type filters.
    private void buildContent(ViewGroup parent, int height, int top, int rowCount, int flags) {
        // The value column starts at 40% of the width and the input spans the remaining 60%, each
        // less one padding. For example, a screen width of 720 with padding 20 gives a halfWidth
        // of 268 and an overflow of 412.
        int halfWidth = (int) ((double) this.screenWidth * 0.4D) - this.padding;
        int overflow = (int) ((double) this.screenWidth * 0.6D) - this.padding;
        // The input height is scaled against a 1136-pixel reference height, multiplying before
        // dividing so integer division loses less. For example, 60 * 1920 / 1136 = 101. saveH is
        // the margin that centres that input vertically in a row of bottomInset.
        int saveW = Dimens.itemHeight * AppGlobal.displayHeight / 1136;
        int saveH = (this.bottomInset - saveW) / 2;
        int dateW = Dimens.textUnitWidth * AppGlobal.displayHeight / 1136 * 3;
        int arrowSize = Dimens.arrowSize * AppGlobal.displayWidth / 640;
        InputFilter[] inputFilters = new InputFilter[]{new MaxLengthFilter(4)};
        this.bottomLayout = createLayout(this.context, parent, this.screenWidth, height, 0, top);
        // The panel is sized for rowCount rows plus a 2-pixel separator between each pair. For
        // example, three rows of 100 give 3 * 100 + 2 * 2 = 304.
        AbsoluteLayout facePanel = createLayout(this.context, this.bottomLayout, this.screenWidth,
                this.bottomInset * rowCount + (rowCount - 1) * 2, 0, 0);
        facePanel.setBackgroundColor(this.getResources().getColor(R.color.common_list_bg));
        int yPos = 0;
        TextView label = createLabel(this.getContext(), facePanel, this.getResources().getString(R.string.FaceFeature_Simulator),
                this.getResources().getColor(R.color.common_text), AppGlobal.labelTextSize, 19, halfWidth, this.bottomInset, this.padding, yPos, 1);
        // The threshold views are always created and only hidden, so minValueEdit exists whichever
        // flags are passed.
        if ((flags & 1) != 1) {
            label.setVisibility(View.GONE);
        }

        minValueEdit = createEditText(this.getContext(), facePanel, "75", overflow - this.columnWidth,
                saveW, halfWidth + this.padding, yPos + saveH, 1, 1);
        minValueEdit.setEllipsize(TextUtils.TruncateAt.END);
        minValueEdit.setFilters(inputFilters);
        minValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        minValueEdit.setPadding(5 * AppGlobal.displayWidth / 640, 0, 0, 0);
        if ((flags & 1) != 1) {
            minValueEdit.setVisibility(View.GONE);
        }

        minValueEdit.addTextChangedListener(new TextWatcher() {
            private String preText = "";

            // Only a value of exactly two characters that parses to at least 10 is remembered. It
            // is what onTextChanged restores when a third digit would push the value past the
            // allowed range.
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                String text = sequence.toString();
                if (text.length() == 2 && Integer.parseInt(text) >= 10) {
                    this.preText = text;
                }

            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String text = sequence.toString();
                // only 0..100 is accepted; longer input falls back to the last two-digit value
                if (!TextUtils.isEmpty(text) &&
                        !Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(text).find()) {
                    if (!"".equals(text) && text.length() > 2) {
                        minValueEdit.setText(this.preText);
                        minValueEdit.setSelection(2);
                    }
                }

            }

            public void afterTextChanged(Editable editable) {
                // Zero, including "0" or "00", clears the field. Together with the pattern check,
                // this leaves an empty field or a value from 1 to 100.
                if (!TextUtils.isEmpty(editable.toString()) && Integer.parseInt(editable.toString()) <= 0) {
                    minValueEdit.setText("");
                }

            }
        });
        TextView percentLabel = createLabel(this.context, facePanel, "%", this.getResources().getColor(R.color.common_text),
                AppGlobal.unitTextSize, 19, this.columnWidth, this.bottomInset, this.screenWidth - this.columnWidth, yPos, 1);
        int yPos2;
        // With the threshold row hidden, the next row starts at 0 and takes its place. Otherwise
        // layout moves down one row height.
        if ((flags & 1) != 1) {
            percentLabel.setVisibility(View.GONE);
            yPos2 = 0;
        } else {
            yPos2 = yPos + this.bottomInset;
        }

        // Separators are drawn 2 pixels above the next row's top, on the bottom edge of the row
        // just placed.
        TextView simulatorLine = createTextView(this.context, facePanel, "", this.screenWidth, 2, 0, yPos2 - 2, 1);
        simulatorLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        if ((flags & 1) != 1) {
            simulatorLine.setVisibility(View.GONE);
        }

        TextView limitLabel = createLabel(this.getContext(), facePanel, this.getResources().getString(R.string.FaceFeature_Result_Limit_Num),
                this.getResources().getColor(R.color.common_text), AppGlobal.labelTextSize, 19, halfWidth, this.bottomInset, this.padding, yPos2, 1);
        if ((flags & 0x10) != 16) {
            limitLabel.setVisibility(View.GONE);
        }

        this.keywordInput2 = createEditText(this.getContext(), facePanel, "500", overflow,
                saveW, halfWidth + this.padding, yPos2 + saveH, 1, 1);
        this.keywordInput2.setEllipsize(TextUtils.TruncateAt.END);
        this.keywordInput2.setFilters(inputFilters);
        this.keywordInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.keywordInput2.setPadding(5 * AppGlobal.displayWidth / 640, 0, 0, 0);
        // The position advances only when the limit row is shown, so hidden rows take no vertical
        // space.
        if ((flags & 0x10) != 16) {
            this.keywordInput2.setVisibility(View.GONE);
        } else {
            yPos2 += this.bottomInset;
        }

        TextView lineView = createTextView(this.context, facePanel, "", this.screenWidth, 2, 0, yPos2 - 2, 1);
        lineView.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        if ((flags & 0x10) != 16) {
            lineView.setVisibility(View.GONE);
        }

        // This picker sets the start time. It accepts a choice only when the current end time
        // parses and the span does not exceed 31 * 86400 = 2678400 seconds. Returning false keeps
        // the old start text. The picker itself is bounded to years 2010 through 2037.
        this.listHost = new DateTimePicker(this.context, new DateTimePicker.DateSelectCallback() {
            public boolean onDateSelected(String dateText, Long selectedTime) {
                try {
                    if (FaceFeatureView2.this.channelView != null) {
                        String endText = FaceFeatureView2.this.channelView.getText().toString().trim();
                        // The pattern must match the text written into the time labels. If parsing
                        // fails, the method falls through and returns false, which rejects the
                        // selection.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long endTime = (format.parse(endText)).getTime();
                        // the search range may span at most 31 days
                        if ((endTime - selectedTime) / 1000L > 2678400L) {
                            FaceFeatureView2.this.showMessage(FaceFeatureView2.this.context,
                                    FaceFeatureView2.this.getResources().getString(R.string.FileManager_Selected_Time_Over));
                            return false;
                        }

                        FaceFeatureView2.this.deviceView.setText(dateText);
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");
        // The extra half-padding gap before the time rows appears only when the filter section
        // follows.
        if ((flags & 0x100) == 256) {
            yPos2 += this.padding / 2;
        }

        this.leftPanel = this.createLayout(this.context, facePanel, this.screenWidth, this.bottomInset, 0, yPos2);
        this.leftPanel.setBackgroundResource(R.drawable.cfg_btn_click);
        this.leftPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FaceFeatureView2.this.deviceView != null && FaceFeatureView2.this.listHost != null) {
                    FaceFeatureView2.this.listHost.show(FaceFeatureView2.this.deviceView.getText().toString());
                }

            }
        });
        this.hintLabel = createTextView(this.context, this.leftPanel,
                this.getResources().getString(R.string.FileManager_StartTime), halfWidth,
                this.bottomInset, this.padding, 0, 1);
        this.hintLabel.setTextSize(AppGlobal.labelTextSize);
        this.hintLabel.setTextColor(this.getResources().getColor(R.color.common_text));
        this.hintLabel.setGravity(Gravity.CENTER_VERTICAL);
        // This initial text is replaced with today's start at the end of this method.
        this.deviceView = createTextView(this.getContext(), this.leftPanel, "2018-03-21 15:51:00",
                dateW, this.bottomInset, this.screenWidth - this.padding * 2 - arrowSize - dateW, 0, 1);
        // 21 is Gravity.RIGHT (0x05) combined with Gravity.CENTER_VERTICAL (0x10), so the date
        // sits right-aligned and vertically centred.
        this.deviceView.setGravity(21);
        this.deviceView.setTextColor(this.getResources().getColor(R.color.common_text_right));
        this.deviceView.setTextSize(AppGlobal.valueTextSize);
        this.deviceView.setSingleLine();
        this.deviceView.setEllipsize(TextUtils.TruncateAt.END);
        this.countLabel = createTextView(this.context, this.leftPanel, "", arrowSize, arrowSize,
                this.screenWidth - this.padding - arrowSize, (this.bottomInset - arrowSize) / 2, 1);
        this.countLabel.setBackgroundResource(R.drawable.arrow_right);
        yPos2 += this.bottomInset;
        // An inset separator is used when the multi-choice filters follow; a full-width one is
        // used otherwise.
        if ((flags & 0x100) == 256 &&
                !this.featureSearchEnabled) {
            TextView startLine = createTextView(this.context, facePanel,
                    "", this.screenWidth - this.padding * 2, 2, this.padding, yPos2 - 2, 1);
            startLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        } else {
            TextView startLine = createTextView(this.context, facePanel,
                    "", this.screenWidth, 2, 0, yPos2 - 2, 1);
            startLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        }

        // This picker sets the end time and mirrors the start-time picker, measuring the span from
        // the start label to the chosen end.
        this.hideKeyboard = new DateTimePicker(this.context, new DateTimePicker.DateSelectCallback() {
            public boolean onDateSelected(String dateText, Long selectedTime) {
                try {
                    if (FaceFeatureView2.this.deviceView != null) {
                        String startText = FaceFeatureView2.this.deviceView.getText().toString().trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date startDate = format.parse(startText);
                        long startTime = startDate.getTime();
                        // the search range may span at most 31 days
                        if ((selectedTime - startTime) / 1000L > 2678400L) {
                            FaceFeatureView2.this.showMessage(FaceFeatureView2.this.context,
                                    FaceFeatureView2.this.getResources().getString(R.string.FileManager_Selected_Time_Over));
                            return false;
                        }

                        FaceFeatureView2.this.channelView.setText(dateText);
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");
        this.endTimeRow = this.createLayout(this.context, facePanel, this.screenWidth, this.bottomInset, 0, yPos2);
        this.endTimeRow.setBackgroundResource(R.drawable.cfg_btn_click);
        this.endTimeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FaceFeatureView2.this.channelView != null && FaceFeatureView2.this.hideKeyboard != null) {
                    FaceFeatureView2.this.hideKeyboard.show(FaceFeatureView2.this.channelView.getText().toString());
                }

            }
        });
        this.statusView = createTextView(this.context, this.endTimeRow,
                this.getResources().getString(R.string.FileManager_EndTime),
                halfWidth, this.bottomInset, this.padding, 0, 1);
        this.statusView.setTextSize(AppGlobal.labelTextSize);
        this.statusView.setTextColor(this.getResources().getColor(R.color.common_text));
        this.statusView.setGravity(Gravity.CENTER_VERTICAL);
        this.channelView = createTextView(this.getContext(), this.endTimeRow, "2018-03-21 17:07:00",
                dateW, this.bottomInset, this.screenWidth - this.padding * 2 - arrowSize - dateW, 0, 1);
        this.channelView.setGravity(21);
        this.channelView.setTextColor(this.getResources().getColor(R.color.common_text_right));
        this.channelView.setTextSize(AppGlobal.valueTextSize);
        this.channelView.setSingleLine();
        this.channelView.setEllipsize(TextUtils.TruncateAt.END);
        this.endTimeArrow = createTextView(this.getContext(), this.endTimeRow, "",
                arrowSize, arrowSize, this.screenWidth - this.padding - arrowSize, (this.bottomInset - arrowSize) / 2, 1);
        this.endTimeArrow.setBackgroundResource(R.drawable.arrow_right);
        yPos2 += this.bottomInset;
        if ((flags & 0x100) == 256) {
            // The device may be missing, in which case the channel spinner gets an empty list.
            DeviceInfo device = AppGlobal.deviceManager.getDevice(this.channelId, true);
            int spinnerUnit = Dimens.textUnitWidth * AppGlobal.displayHeight / 1136;
            ArrayList<SpinnerItem> items;
            // The multi-choice branch builds channel, alarm type, target and plate filters. The
            // other branch builds a single event-type spinner.
            if (!this.featureSearchEnabled) {
                facePanel.setBackgroundColor(this.getResources().getColor(R.color.common_background));
                items = new ArrayList();
                SpinnerItem detectionItem;
                SpinnerItem whiteListItem;
                SpinnerItem strangerItem;
                // The three variants share ids and keys for detection, white-list and stranger
                // matches and differ only in labels. The last variant also adds the black-list
                // entry with id 3.
                if (this.canNavigatePrev) {
                    detectionItem = new SpinnerItem();
                    detectionItem.id = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.label = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.selected = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.id = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_than);
                    whiteListItem.selected = true;
                    items.add(whiteListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.id = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_Missed);
                    strangerItem.selected = true;
                    items.add(strangerItem);
                } else if (this.canNavigateNext) {
                    detectionItem = new SpinnerItem();
                    detectionItem.id = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.label = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.selected = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.id = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_Recognition_Success);
                    whiteListItem.selected = true;
                    items.add(whiteListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.id = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                    strangerItem.selected = true;
                    items.add(strangerItem);
                } else {
                    detectionItem = new SpinnerItem();
                    detectionItem.id = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.label = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.selected = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.id = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Allow);
                    whiteListItem.selected = true;
                    items.add(whiteListItem);
                    SpinnerItem blackListItem = new SpinnerItem();
                    blackListItem.id = 3;
                    blackListItem.key = "faceMatchBlackList";
                    blackListItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Reject);
                    blackListItem.selected = true;
                    items.add(blackListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.id = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.label = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                    strangerItem.selected = true;
                    items.add(strangerItem);
                }

                // The order items are added is the display order, so ids here are not sequential
                // (7, 6, 9, 10, 8).
                SpinnerItem intrusionItem = new SpinnerItem();
                intrusionItem.id = 7;
                intrusionItem.key = "intrusion";
                intrusionItem.label = this.getResources().getString(R.string.PushConfigure_Message_PEA);
                intrusionItem.selected = true;
                items.add(intrusionItem);
                SpinnerItem tripwireItem = new SpinnerItem();
                tripwireItem.id = 6;
                tripwireItem.key = "tripwire";
                tripwireItem.label = this.getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
                tripwireItem.selected = true;
                items.add(tripwireItem);
                SpinnerItem smartEntryItem = new SpinnerItem();
                smartEntryItem.id = 9;
                smartEntryItem.key = "smartEntry";
                smartEntryItem.label = this.getResources().getString(R.string.Face_Smart_Entry);
                smartEntryItem.selected = true;
                items.add(smartEntryItem);
                SpinnerItem smartLeaveItem = new SpinnerItem();
                smartLeaveItem.id = 10;
                smartLeaveItem.key = "smartLeave";
                smartLeaveItem.label = this.getResources().getString(R.string.Face_Smart_Leave);
                smartLeaveItem.selected = true;
                items.add(smartLeaveItem);
                SpinnerItem passLineItem = new SpinnerItem();
                passLineItem.id = 8;
                passLineItem.key = "passLine";
                passLineItem.label = this.getResources().getString(R.string.Face_Pass_Line);
                passLineItem.selected = true;
                items.add(passLineItem);
                // Plate detection and plate white-list entries are offered only when canRecord is
                // set.
                if (this.canRecord) {
                    SpinnerItem plateDetectionItem = new SpinnerItem();
                    plateDetectionItem.id = 11;
                    plateDetectionItem.key = "plateDetection";
                    plateDetectionItem.label = this.getResources().getString(R.string.Face_Plate_Detection);
                    plateDetectionItem.selected = true;
                    items.add(plateDetectionItem);
                    SpinnerItem plateWhiteListItem = new SpinnerItem();
                    plateWhiteListItem.id = 13;
                    plateWhiteListItem.key = "plateMatchWhiteList";
                    plateWhiteListItem.label = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Face_Recognition_Success);
                    plateWhiteListItem.selected = true;
                    items.add(plateWhiteListItem);
                }

                SpinnerItem plateBlackListItem = new SpinnerItem();
                plateBlackListItem.id = 12;
                plateBlackListItem.key = "plateMatchBlackList";
                plateBlackListItem.label = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Reject);
                plateBlackListItem.selected = true;

                SpinnerItem plateStrangerItem = new SpinnerItem();
                plateStrangerItem.id = 14;
                plateStrangerItem.key = "plateMatchStranger";
                plateStrangerItem.label = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Face_Strange_Plate);
                plateStrangerItem.selected = true;
                // The plate stranger entry is likewise added only when canRecord is set.
                if (this.canRecord) {
                    items.add(plateStrangerItem);
                }

                // Each channel's id is its list index and its key is its guid in braces. One more
                // entry follows the real channels, with id equal to the channel count and labelled
                // for deleted channels.
                ArrayList<SpinnerItem> channelItems = new ArrayList();
                if (device != null && device.channelList != null) {
                    ArrayList channels = device.channelList.getChannels();
                    for (int i = 0; i < channels.size(); ++i) {
                        SpinnerItem channelItem = new SpinnerItem();
                        channelItem.id = i;
                        channelItem.key = "{" + ((ChannelEntry) channels.get(i)).guid.asString() + "}";
                        channelItem.label = ((ChannelEntry) channels.get(i)).name.trim();
                        channelItem.selected = true;
                        channelItems.add(channelItem);
                    }

                    SpinnerItem deletedChannelItem = new SpinnerItem();
                    deletedChannelItem.id = channelItems.size();
                    deletedChannelItem.key = "{00000000-0000-0000-0000-000000000000}";
                    deletedChannelItem.label = this.getResources().getString(R.string.Face_Deleted_Chan);
                    deletedChannelItem.selected = true;
                    channelItems.add(deletedChannelItem);
                }

                // Half-padding gaps separate the channel spinner from the rows above and from the
                // alarm type spinner below.
                yPos2 += this.padding / 2;
                this.faceGroupSpinner = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Configure_Live_CamearName),
                        spinnerUnit * 2, false, 0);
                this.faceGroupSpinner.setMultipleChoiceWithOKBtn(true);
                this.faceGroupSpinner.setValues(channelItems);
                this.faceGroupSpinner.updateSelectionText();
                yPos2 += this.bottomInset + this.padding / 2;
                this.alarmTypeSpinner = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type),
                        spinnerUnit * 2, false, 0);
                this.alarmTypeSpinner.setMultipleChoiceWithOKBtn(true);
                this.alarmTypeSpinner.setValues(items);
                this.alarmTypeSpinner.updateSelectionText();
                yPos2 += this.bottomInset;
                TextView alarmLine = createTextView(this.context, facePanel,
                        "", this.screenWidth - this.padding * 2, 2, this.padding, yPos2 - 2, 1);
                alarmLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
                // The items list is reused for the target filter. The person entry's key carries
                // two values joined by a comma.
                items = new ArrayList();
                SpinnerItem personItem = new SpinnerItem();
                personItem.id = 4097;
                personItem.key = "male,female";
                personItem.label = this.getResources().getString(R.string.Face_Person);
                personItem.selected = true;
                items.add(personItem);
                SpinnerItem carItem = new SpinnerItem();
                carItem.id = 4098;
                carItem.key = "car";
                carItem.label = this.getResources().getString(R.string.Face_Car);
                carItem.selected = true;
                items.add(carItem);
                SpinnerItem motorItem = new SpinnerItem();
                motorItem.id = 4099;
                motorItem.key = "motor";
                motorItem.label = this.getResources().getString(R.string.Face_Moto);
                motorItem.selected = true;
                items.add(motorItem);
                // The target spinner sits directly under the alarm type spinner, with the
                // separator on the boundary between them.
                this.spinnerThird = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Face_Target),
                        spinnerUnit * 2, false, 0);
                this.spinnerThird.setMultipleChoiceWithOKBtn(true);
                this.spinnerThird.setValues(items);
                this.spinnerThird.updateSelectionText();
                yPos2 += this.bottomInset + this.padding / 2;
                // The plate row is always created but shown only with canRecord. The position is
                // not advanced after it, so it must stay the last row in this branch.
                BaseActivityView plateRow = this.createLayout(this.context, facePanel, this.screenWidth, this.bottomInset, 0, yPos2);
                plateRow.setBackgroundResource(R.drawable.cfg_btn_click);
                plateRow.setVisibility(View.GONE);
                if (this.canRecord) {
                    plateRow.setVisibility(View.VISIBLE);
                }

                TextView plateLabel = createTextView(this.context, plateRow,
                        this.getResources().getString(R.string.Face_Plate_Number), halfWidth,
                        this.bottomInset, this.padding, 0, 1);
                plateLabel.setTextSize(AppGlobal.labelTextSize);
                plateLabel.setTextColor(this.getResources().getColor(R.color.common_text));
                plateLabel.setGravity(Gravity.CENTER_VERTICAL);
                // keywordInput is assigned only on this path; the other flag combinations leave it
                // as it was.
                this.keywordInput = createEditText(this.getContext(), plateRow, "", overflow,
                        this.bottomInset - this.padding * 2, this.padding + halfWidth, this.padding, 1, 0);
            } else {
                TextView typeTopLine = createTextView(this.context, facePanel,
                        "", this.screenWidth, 2, 0, yPos2 - 2, 1);
                typeTopLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
                // Event types use ids 4096 to 4099 with no keys, and 4096 means all.
                items = new ArrayList();
                SpinnerItem allItem = new SpinnerItem();
                allItem.id = 4096;
                allItem.label = this.getResources().getString(R.string.Help_Live_Select_All);
                items.add(allItem);
                SpinnerItem generalItem = new SpinnerItem();
                generalItem.id = 4097;
                generalItem.label = this.getResources().getString(R.string.FaceFeature_Event_Type_General);
                items.add(generalItem);
                SpinnerItem strangerEventItem = new SpinnerItem();
                strangerEventItem.id = 4098;
                strangerEventItem.label = this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                items.add(strangerEventItem);
                SpinnerItem rejectItem = new SpinnerItem();
                rejectItem.id = 4099;
                rejectItem.label = this.getResources().getString(R.string.Live_FaceFeature_Reject);
                items.add(rejectItem);
                this.eventTypeSpinner = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type),
                        spinnerUnit * 2, false, 0);
                this.eventTypeSpinner.setValues(items);
                // The event type spinner starts with all event types selected.
                this.eventTypeSpinner.selectById(4096);
                yPos2 += this.bottomInset;
                TextView typeBottomLine = createTextView(this.context, facePanel,
                        "", this.screenWidth, 2, 0, yPos2 - 2, 1);
                typeBottomLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
            }
        }

        // The default range is the whole current day. substring(0, 11) keeps "yyyy-MM-dd "
        // including the trailing space, so the appended time completes the same pattern the
        // pickers parse.
        String dateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()))
                .format(new Date());
        this.deviceView.setText(dateStr.substring(0, 11) + "00:00:00");
        this.channelView.setText(dateStr.substring(0, 11) + "23:59:59");
        // The search button fills the last headerHeight pixels of the bottom layout, below the
        // form panel.
        TextView searchButton = createLabel(this.context, this.bottomLayout,
                this.getResources().getString(R.string.FaceFeature_Start_Search),
                this.getResources().getColor(R.color.common_text), AppGlobal.labelTextSize, 17, this.screenWidth,
                this.headerHeight, 0, height - this.headerHeight, 1);
        searchButton.setBackgroundResource(R.drawable.cfg_btn_click);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FaceFeatureView2.this.startSearch(false);
            }
        });
    }
}
