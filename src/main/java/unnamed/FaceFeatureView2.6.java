package unnamed;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// Face feature screen: builds the detail panel and the group panel, and wires their buttons and lists.
public class FaceFeatureView2 extends BaseActivityView {

    private Context context;

    private AbsoluteLayout bottomBarLeft;
    private AbsoluteLayout bottomBarMiddle;
    private AbsoluteLayout contentPanel;
    private ListView listView;
    private AbsoluteLayout confirmButton;

    private int screenWidth;
    private int screenHeight;
    private int bottomInset;

    private int headerHeight;
    private int columnWidth;
    private int padding;

    private int searchType;
    private boolean featureSearchEnabled;
    private int selectedIndex;

    private ArrayList<FavoriteGroup> faceFeatureItems;
    private List<CodecOption.FaceInfo.FaceRecord> faceInfoList;

    ClickCallback clickListener;

    public interface Callback2 {
        void onComplete();
    }

    /**
     * One completed item. checked starts false until the user selects it.
     */
    class Entry {
        String name;
        String path;
        byte[] data;
        boolean checked = false;
    }

    ArrayList<Entry> completedItems;

    /**
     * A raw Comparator that orders face records by the natural order of sortKey. Any other element
     * type throws ClassCastException. A null sortKey on the first record throws
     * NullPointerException.
     */
    class NameComparator implements Comparator {

        @Override
        public int compare(Object obj, Object obj2) {
            CodecOption.FaceInfo.FaceRecord a = (CodecOption.FaceInfo.FaceRecord) obj;
            CodecOption.FaceInfo.FaceRecord b = (CodecOption.FaceInfo.FaceRecord) obj2;
            return a.sortKey.compareTo(b.sortKey);
        }
    }

    final int mode;
    private int pendingCount;
    private boolean editable;

    private ImageView avatarImage;
    private TextView nameLabel;
    private TextView ageLabel;
    private TextView faceIdValue;
    private TextView countLabel;
    private TextView countText;
    private TextView hintView;
    private TextView attrText1;
    private TextView attrText2;

    private TextView titleView;
    private TextView deviceView;
    private TextView lastButton;
    private TextView nextButton;
    private CheckableActionButton actionButton;
    private FrameListAdapter listAdapter;


    /**
     * Builds the detail panel only on the first call. Later calls only retitle it, show it and
     * bring it to the front. Either way, the prev/next enable rules at the end run every time.
     */
    private void buildDetailView() {
        if (bottomBarLeft == null) {
            // Scales a row height from the 1136-pixel design height to the real screen height. For
            // example, a design value of 88 on a 1920-pixel screen gives 88*1920/1136 = 148 after
            // integer division.
            int buttonSize = (DesignSizes.rowHeight * ScreenMetrics.height) / 1136;
            // The image takes whatever height is left after the header, half a padding, four rows
            // and the bottom inset. With height 1920, header 120, padding 40, rows 148 and inset
            // 60, that is 1920-120-20-592-60 = 1128.
            int imageHeight = (screenHeight - headerHeight - padding / 2 - buttonSize * 4) - bottomInset;

            int buttonSize2 = (DesignSizes.iconSize * ScreenMetrics.height) / 1136;
            int lineColor = getResources().getColor(R.color.common_line);
            int textSize = ScreenMetrics.textSize;
            int textColor = getResources().getColor(R.color.common_text);
            int valueColor = getResources().getColor(R.color.common_text_right);
            // Each label gets a third of the width left after three paddings. Each value gets two
            // thirds, ending one padding before the right edge.
            int labelWidth = (screenWidth - padding * 3) / 3;

            titleView.setText(getResources().getString(R.string.Configure_UI_Detail));

            bottomBarLeft = createLayout(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
            bottomBarLeft.setBackgroundColor(getResources().getColor(R.color.common_background));

            ScrollView scrollView = new ScrollView(getContext());
            scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - bottomInset - headerHeight, 0, 0));
            bottomBarLeft.addView(scrollView);

            bottomBarMiddle = new AbsoluteLayout(getContext());
            bottomBarMiddle.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - bottomInset - headerHeight, 0, 0));
            bottomBarMiddle.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            scrollView.addView(bottomBarMiddle);

            AbsoluteLayout imageLayout = createLayout(getContext(), bottomBarMiddle, screenWidth, imageHeight, 0, 0);
            imageLayout.setBackgroundColor(getResources().getColor(R.color.common_background));

            avatarImage = new ImageView(context);
            avatarImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            avatarImage.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth - padding * 2, imageHeight, padding, 0));
            imageLayout.addView(avatarImage);

            // Shares clickListener with the other buttons, so that listener tells this playback
            // button apart by id 2.
            createIconButton(context, imageLayout, R.drawable.face_detect_playback, R.drawable.face_detect_playback, -1, false, clickListener, buttonSize2, buttonSize2, buttonSize2, buttonSize2, (screenWidth - buttonSize2) / 2, (imageHeight - buttonSize2) / 2).setId(2);

            // A one-pixel-high, empty text view is used as the separator line above each row.
            TextView row1 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, imageHeight, 1);
            row1.setBackgroundColor(lineColor);

            TextView row1Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.FaceFeature_Snap_Time), labelWidth, buttonSize, padding, imageHeight, 1);
            row1Label.setTextSize(textSize);
            row1Label.setTextColor(textColor);
            // 16 is Gravity.CENTER_VERTICAL. The value fields use 21, which is CENTER_VERTICAL |
            // RIGHT.
            row1Label.setGravity(16);
            row1Label.setLines(2);
            row1Label.setEllipsize(TextUtils.TruncateAt.END);

            nameLabel = createTextView(getContext(), bottomBarMiddle, "2018-05-04 00:00:00", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), imageHeight, 1);
            nameLabel.setGravity(21);
            nameLabel.setTextColor(valueColor);
            nameLabel.setTextSize(ScreenMetrics.valueTextSize);
            nameLabel.setSingleLine();
            nameLabel.setEllipsize(TextUtils.TruncateAt.END);

            int rowHeight2 = imageHeight + buttonSize;
            TextView row2 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, rowHeight2, 1);
            row2.setBackgroundColor(lineColor);

            TextView row2Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.Configure_Live_CamearName), labelWidth, buttonSize, padding, rowHeight2, 1);
            row2Label.setTextSize(textSize);
            row2Label.setTextColor(textColor);
            row2Label.setGravity(16);
            row2Label.setLines(2);
            row2Label.setEllipsize(TextUtils.TruncateAt.END);

            ageLabel = createTextView(getContext(), bottomBarMiddle, "IPC1", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight2, 1);
            ageLabel.setGravity(21);
            ageLabel.setTextColor(valueColor);
            ageLabel.setTextSize(ScreenMetrics.valueTextSize);
            ageLabel.setSingleLine();
            ageLabel.setEllipsize(TextUtils.TruncateAt.END);

            int rowHeight3 = rowHeight2 + buttonSize;
            TextView row3 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, rowHeight3, 1);
            row3.setBackgroundColor(lineColor);

            // With search type 258 and feature search off, two attribute rows are shown. Otherwise
            // there are three face rows. This method fills only the fields of the branch that ran:
            // attrText1 and attrText2 here, or faceIdValue, countText and hintView below. Because
            // the panel is built once, the first call fixes which set that is.
            if (searchType == 258 && !featureSearchEnabled) {
                TextView row3Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Type), labelWidth, buttonSize, padding, rowHeight3, 1);
                row3Label.setTextSize(textSize);
                row3Label.setTextColor(textColor);
                row3Label.setGravity(16);
                row3Label.setLines(2);
                row3Label.setEllipsize(TextUtils.TruncateAt.END);

                attrText1 = createTextView(getContext(), bottomBarMiddle, "333", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight3, 1);
                attrText1.setGravity(21);
                attrText1.setTextColor(valueColor);
                attrText1.setTextSize(ScreenMetrics.valueTextSize);
                attrText1.setSingleLine();
                attrText1.setEllipsize(TextUtils.TruncateAt.END);

                int rowHeight4 = rowHeight3 + buttonSize;
                TextView row4 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, rowHeight4, 1);
                row4.setBackgroundColor(lineColor);

                TextView row4Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.Face_Target), labelWidth, buttonSize, padding, rowHeight4, 1);
                row4Label.setTextSize(textSize);
                row4Label.setTextColor(textColor);
                row4Label.setGravity(16);
                row4Label.setLines(2);
                row4Label.setEllipsize(TextUtils.TruncateAt.END);

                attrText2 = createTextView(getContext(), bottomBarMiddle, "555", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight4, 1);
                attrText2.setGravity(21);
                attrText2.setTextColor(valueColor);
                attrText2.setTextSize(ScreenMetrics.valueTextSize);
                attrText2.setSingleLine();
                attrText2.setEllipsize(TextUtils.TruncateAt.END);

                // Carries the last row's top forward, so the spacer below follows whichever branch
                // ran.
                rowHeight3 = rowHeight4;
            } else {
                TextView row3Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.FaceFeature_FaceID), labelWidth, buttonSize, padding, rowHeight3, 1);
                row3Label.setTextSize(textSize);
                row3Label.setTextColor(textColor);
                row3Label.setGravity(16);
                row3Label.setLines(2);
                row3Label.setEllipsize(TextUtils.TruncateAt.END);

                faceIdValue = createTextView(getContext(), bottomBarMiddle, "333", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight3, 1);
                faceIdValue.setGravity(21);
                faceIdValue.setTextColor(valueColor);
                faceIdValue.setTextSize(ScreenMetrics.valueTextSize);
                faceIdValue.setSingleLine();
                faceIdValue.setEllipsize(TextUtils.TruncateAt.END);

                int rowHeight4 = rowHeight3 + buttonSize;
                TextView row4 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, rowHeight4, 1);
                row4.setBackgroundColor(lineColor);

                TextView row4Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.FaceFeature_Face_Grade), labelWidth, buttonSize, padding, rowHeight4, 1);
                row4Label.setTextSize(textSize);
                row4Label.setTextColor(textColor);
                row4Label.setGravity(16);
                row4Label.setLines(2);
                row4Label.setEllipsize(TextUtils.TruncateAt.END);

                countText = createTextView(getContext(), bottomBarMiddle, "555", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight4, 1);
                countText.setGravity(21);
                countText.setTextColor(valueColor);
                countText.setTextSize(ScreenMetrics.valueTextSize);
                countText.setSingleLine();
                countText.setEllipsize(TextUtils.TruncateAt.END);

                int rowHeight5 = rowHeight4 + buttonSize;
                TextView row5 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, rowHeight5, 1);
                row5.setBackgroundColor(lineColor);

                TextView row5Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.FaceFeature_Simulator), labelWidth, buttonSize, padding, rowHeight5, 1);
                row5Label.setTextSize(textSize);
                row5Label.setTextColor(textColor);
                row5Label.setGravity(16);
                row5Label.setLines(2);
                row5Label.setEllipsize(TextUtils.TruncateAt.END);

                hintView = createTextView(getContext(), bottomBarMiddle, "75%", labelWidth * 2, buttonSize, (screenWidth - padding) - (labelWidth * 2), rowHeight5, 1);
                hintView.setGravity(21);
                hintView.setTextColor(valueColor);
                hintView.setTextSize(ScreenMetrics.valueTextSize);
                hintView.setSingleLine();
                hintView.setEllipsize(TextUtils.TruncateAt.END);

                rowHeight3 = rowHeight5;
            }

            int rowHeight6 = rowHeight3 + buttonSize;
            // A background-coloured gap of half a padding closes the list of rows.
            TextView row6 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, padding / 2, 0, rowHeight6, 1);
            row6.setBackgroundColor(getResources().getColor(R.color.common_background));

            // The prev/next bar sits at the bottom of the panel, one header height tall.
            AbsoluteLayout buttonLayout = createLayout(getContext(), bottomBarLeft, screenWidth, headerHeight, 0, (screenHeight - bottomInset) - headerHeight);
            buttonLayout.setBackgroundColor(-1);

            // Each half is one pixel short of half the width, and the next button starts one pixel
            // past the middle. This leaves room for the divider at screenWidth/2. With a width of
            // 1080, prev is 539 wide at 0, the divider is at 540, and next starts at 541.
            lastButton = createTextView(context, buttonLayout, "", (screenWidth / 2) - 1, headerHeight, 0, 0, 1);
            lastButton.setGravity(17);
            lastButton.setTextColor(getResources().getColorStateList(R.color.next_previous_text_color));
            lastButton.setTextSize(ScreenMetrics.textSize);
            lastButton.setText(getResources().getString(R.string.FaceFeature_Last));
            lastButton.setBackgroundResource(R.drawable.next_previous_btn_click_state);

            nextButton = createTextView(context, buttonLayout, "", (screenWidth / 2) - 1, headerHeight, (screenWidth / 2) + 1, 0, 1);
            nextButton.setGravity(17);
            nextButton.setTextColor(getResources().getColorStateList(R.color.next_previous_text_color));
            nextButton.setTextSize(ScreenMetrics.textSize);
            nextButton.setText(getResources().getString(R.string.FaceFeature_Next));
            nextButton.setBackgroundResource(R.drawable.next_previous_btn_click_state);

            lastButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FaceFeatureView2.this.moveFrame(false);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FaceFeatureView2.this.moveFrame(true);
                }
            });

            // The divider is inset by half a padding at top and bottom, so it does not touch the
            // bar edges.
            TextView divider = createTextView(getContext(), buttonLayout, "", 1, headerHeight - padding, screenWidth / 2, padding / 2, 1);
            divider.setBackgroundColor(lineColor);

            TextView row7 = createTextView(getContext(), buttonLayout, "", screenWidth, 1, 0, 0, 1);
            row7.setBackgroundColor(lineColor);
        } else {
            titleView.setText(getResources().getString(R.string.Configure_UI_Detail));
            bottomBarLeft.setVisibility(0);
            bottomBarLeft.bringToFront();
        }

        // Prev is disabled at the first record, and next is disabled at the last one.
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);
        if (selectedIndex <= 0) {
            lastButton.setEnabled(false);
        }
        if (faceInfoList.size() <= selectedIndex + 1) {
            nextButton.setEnabled(false);
        }

        // 4 is View.INVISIBLE. The action button is used only by the group panel.
        actionButton.setVisibility(4);
        // A single record disables both directions.
        if (faceInfoList == null || faceInfoList.size() == 1) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);
        // Enables the buttons again by position: only prev is off at index 0, and only next is off
        // at the last index.
        if (selectedIndex == 0) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(true);
        }
        if (faceInfoList.size() == selectedIndex + 1) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
        }
    }

    /**
     * Shows the group selection panel and reuses the action button as select-all, with id 3, for
     * the shared listener. Selected positions are saved before the panel is shown or built.
     */
    private void buildGroupView() {
        titleView.setText(getResources().getString(R.string.Favorite_Group_Format));
        actionButton.setVisibility(0);
        actionButton.setIconResources(R.drawable.selected_all, R.drawable.tick_on);
        actionButton.setId(3);

        saveSelectedPositions();
        // The panel, list and OK button are created only once. The adapter is created only here,
        // when items exist on that first build.
        if (contentPanel == null) {
            contentPanel = createLayout(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
            contentPanel.setBackgroundColor(getResources().getColor(R.color.common_background));

            listView = new ListView(getContext());
            // A transparent background and cache hint keep the list from filling with a solid
            // colour while it scrolls.
            listView.setBackgroundColor(0);
            listView.setCacheColorHint(0);
            // 0 is SCROLLBARS_INSIDE_OVERLAY, so the scroll bar draws over the rows without taking
            // width.
            listView.setScrollBarStyle(0);
            listView.setDivider(null);
            listView.setSelector(R.drawable.info_listview_shape);
            listView.setVerticalScrollBarEnabled(true);
            contentPanel.addView(listView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - bottomInset - headerHeight, 0, 0));
            if (faceFeatureItems != null) {
                listAdapter = new FrameListAdapter(faceFeatureItems);
                listView.setAdapter(listAdapter);
            }

            confirmButton = createLayout(getContext(), contentPanel, screenWidth, headerHeight, 0, (screenHeight - bottomInset) - headerHeight);
            // -1 is opaque white (0xFFFFFFFF).
            confirmButton.setBackgroundColor(-1);
            // OK hides the panel and the action button and switches to the search-by-name title.
            // Only after that is the selected text refreshed.
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FaceFeatureView2.this.titleView.setText(FaceFeatureView2.this.getResources().getString(R.string.FaceFeature_Search_By_Name));
                    FaceFeatureView2.this.actionButton.setVisibility(View.INVISIBLE);

                    FaceFeatureView2.this.contentPanel.setVisibility(View.INVISIBLE);
                    FaceFeatureView2.this.updateSelectedText();
                }
            });

            TextView okLabel = createTextView(context, confirmButton, "", screenWidth, headerHeight, 0, 0, 1);
            okLabel.setGravity(17);
            okLabel.setTextColor(getResources().getColor(R.color.common_text));
            okLabel.setTextSize(ScreenMetrics.textSize);
            okLabel.setText(getResources().getString(R.string.Configure_Alarm_Trigger_OK));
            okLabel.setBackgroundResource(R.drawable.cfg_btn_click);

            TextView row2 = createTextView(getContext(), confirmButton, "", screenWidth, 1, 0, 0, 1);
            row2.setBackgroundColor(getResources().getColor(R.color.common_line));
        }

        // 0 is View.VISIBLE. The list is refreshed on each show so it reflects the current items.
        contentPanel.setVisibility(0);
        if (faceFeatureItems != null) {
            listAdapter.notifyDataSetChanged();
        }

        // The count is updated after the panel is visible and the list has been notified.
        updateSelectionCount();
    }

}
