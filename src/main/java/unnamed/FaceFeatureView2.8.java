package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FaceFeatureView2 extends BaseActivityView {
    private int bottomOffset;
    private int columnWidth;
    private Callbacks.CodecOptionE eventModel;
    List<FaceGroup> groups;
    private int headerHeight;
    private int itemHeight;
    private TextView labelView;
    private TextView titleView;
    private int padding;
    private int screenWidth;
    private int screenHeight;
    private int thumbnailSize;
    private int retryCount;
    private AbsoluteLayout contentLayout;
    private DateTimePicker dateTimePicker;
    ArrayList<Entry> completedItems;
    private ArrayList<SpinnerItem> faceFeatureItems;
    private ActionButton actionButton;
    ClickCallback2 clickListener;
    private String channelId;
    ArrayList<String> labels;
    private ArrayList<Integer> selectedPositions;
    private boolean featureSearchEnabled;
    private int selectedIndex;
    private int endIndex;
    private PlaybackView2 pagerHelper;
    private SearchCallback playbackCallback;
    private List<Callbacks.CodecOptionI.FaceRecord> faceInfoList;
    private int searchType;
    private Context context;
    private ArrayList<Callbacks.CodecOptionG.Entry> nameList;
    final int limit;


    class NameComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            // Both arguments must be FaceRecord or the cast throws ClassCastException.
            Callbacks.CodecOptionI.FaceRecord o1=(Callbacks.CodecOptionI.FaceRecord)lhs;
            Callbacks.CodecOptionI.FaceRecord o2=(Callbacks.CodecOptionI.FaceRecord)rhs;
            /*
             Compare time text
             */
            return o1.timeText.compareTo(o2.timeText);
        }

    }

    public class FaceGroup {
        public String title = "";
        public String key = "";
        public boolean selected = false;
        public List<Callbacks.CodecOptionI.FaceRecord> items = new ArrayList<Callbacks.CodecOptionI.FaceRecord>();
    }


    class FeatureSelectAdapter  extends BaseAdapter{
        private ArrayList<SpinnerItem> items = null;


        public FeatureSelectAdapter(ArrayList<SpinnerItem> objects) {
            // Only the list is copied: the SpinnerItem objects are shared with the caller, so
            // toggling checked here also changes the caller's items, while adding or removing
            // items there is not seen here.
            items = new ArrayList<SpinnerItem>();
            items.addAll(objects);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


            // An empty list counts as all selected, so the select-all button shows as on.
            boolean selected_all = true;

            if (items == null)
                return;

            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).checked) {
                    selected_all = false;
                }
            }

            if (selected_all) {
                actionButton.setTag(true);
                actionButton.setImageResource(R.drawable.tick_on);
            } else {
                actionButton.setTag(false);
                actionButton.setImageResource(R.drawable.selected_all);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class FeatureViewHolder {
            TextView labelView;
            ActionButton checkBox;
            ImageView divider;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View oldView = convertView;

            FeatureViewHolder holder = null;

            if (oldView == null) {
                AbsoluteLayout itemLayout = null;
                itemLayout = new AbsoluteLayout(getContext());
                itemLayout.setBackgroundColor(Color.WHITE);
                oldView = itemLayout;

                holder = new FeatureViewHolder();

                TextView labelView = new TextView(getContext());
                labelView.setTextSize(AppConfig.bodyTextSize);
                labelView.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
                // The checkbox takes columnWidth + 2 * padding on the left and the label starts
                // there, so the two together span the full screenWidth.
                labelView.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth - columnWidth
                        - padding * 2, itemHeight, columnWidth + padding * 2, 0));
                labelView.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.addView(labelView);

                holder.labelView = labelView;

                holder.checkBox = new ActionButton(getContext());
                holder.checkBox.setLayoutParams(new AbsoluteLayout.LayoutParams(columnWidth
                        + padding * 2, itemHeight, 0, 0));
                itemLayout.addView(holder.checkBox);

                holder.checkBox.setIcons(R.drawable.selected_all, R.drawable.checked_on, -1, true,
                        columnWidth + padding * 2, columnWidth, itemHeight, columnWidth);
                holder.checkBox.setTag(false);

                holder.checkBox.setCustomClickListener(new ClickCallback2() {

                    @Override
                    public void onClick(View v, boolean onBitmap) {
                        int position = v.getId();

                        if (items != null && position >= 0 && position < items.size()) {
                            items.get(position).checked = !items.get(position).checked;

                            // Unchecking always turns select-all off; checking turns it on only
                            // when no other item is left unchecked. notifyDataSetChanged below
                            // recomputes the same state anyway.
                            if (!items.get(position).checked) {
                                actionButton.setTag(false);
                                actionButton.setImageResource(R.drawable.selected_all);
                            } else if (items != null) {
                                boolean selected_all = true;

                                for (int i = 0; i < items.size(); i++) {
                                    if (!items.get(i).checked) {
                                        selected_all = false;
                                    }
                                }

                                if (selected_all) {
                                    actionButton.setTag(true);
                                    actionButton.setImageResource(R.drawable.tick_on);
                                }
                            }
                        }
                        updateSelectionCount();
                        notifyDataSetChanged();
                    };
                });

                holder.divider = new ImageView(getContext());
                // One-pixel line at the very bottom of the row, at y = itemHeight - 1.
                holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, 1, 0,
                        itemHeight - 1));
                holder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
                itemLayout.addView(holder.divider);

                oldView.setTag(holder);
            } else {

                holder = (FeatureViewHolder) oldView.getTag();
            }

            // An out-of-range position returns the view without binding it, so it keeps the
            // content of its previous row.
            if (position > (items.size() - 1) || position < 0)
                return oldView;

            SpinnerItem item = items.get(position);

            holder.labelView.setText(item.label);

            if (item.checked) {
                holder.checkBox.setImageResource(R.drawable.checked_on);
                holder.labelView.setTextColor(getResources()
                        .getColor(R.color.common_button_click));
            } else {
                holder.checkBox.setImageResource(R.drawable.tick_off);
                holder.labelView.setTextColor(getResources()
                        .getColor(R.color.dialogSpinner_text));
            }

            oldView.setId(position);
            // Click handlers read the position back from the view id rather than capturing it, so
            // a recycled row or checkbox must get its id reset on every bind or a tap would toggle
            // the item the view showed before.
            holder.checkBox.setId(position);

            holder.divider.setVisibility(View.VISIBLE);

            oldView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = v.getId();

                    items.get(position).checked = !items.get(position).checked;

                    if (items != null) {
                        boolean selected_all = true;

                        for (int i = 0; i < items.size(); i++) {
                            if (!items.get(i).checked) {
                                selected_all = false;
                            }
                        }

                        if (selected_all) {
                            actionButton.setTag(true);
                            actionButton.setImageResource(R.drawable.tick_on);
                        } else {
                            actionButton.setTag(false);
                            actionButton.setImageResource(R.drawable.selected_all);
                        }
                    }

                    updateSelectionCount();
                    notifyDataSetChanged();
                }
            });

            return oldView;
        }
    }

    class FrameAdapter extends BaseAdapter {
        class FrameViewHolder {
            ImageView thumbnail;
            TextView timeLabel;
            TextView playIcon;
        }

        private Context context = null;
        private List<Callbacks.CodecOptionI.FaceRecord> frames = null;
        private int mode = 0;

        public FrameAdapter(Context context, int mode,
                            List<Callbacks.CodecOptionI.FaceRecord> objects) {

            this.frames = objects;
            this.context = context;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return frames.size();
        }

        @Override
        public Object getItem(int position) {
            return frames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View oldView = convertView;

            FrameViewHolder holder = null;
            if (oldView == null) {
                // Two tiles per row with a padding on each side and one between them: screenWidth
                // 640 and padding 20 give (640 - 60) / 2 = 290 wide and 290 * 7 / 10 = 203 high.
                final int width = (screenWidth - padding * 3) / 2;
                final int height = width * 7 / 10;
                final int frameInfoHeight = (40 * AppConfig.displayHeight) / 1136;
                AbsoluteLayout layout = null;

                holder = new FrameViewHolder();

                layout = new AbsoluteLayout(context);
                layout.setBackgroundColor(Color.WHITE);
                layout.setLayoutParams(new AbsListView.LayoutParams(width, height));

                holder.thumbnail = addCell(context, layout,
                        R.drawable.no_image, width, height, 0, 0, 1);

                // The initial text is replaced on every bind.
                holder.timeLabel = addCell(getContext(), layout, "111",
                        width, frameInfoHeight, 0, height - frameInfoHeight, 1);
                holder.timeLabel.setBackgroundColor(Color.BLACK);
                // Alpha 150 of 255 leaves the black time strip semi-transparent over the bottom of
                // the thumbnail.
                holder.timeLabel.getBackground().setAlpha(150);

                // The play icon is bottomOffset square and centred on the tile.
                holder.playIcon = addCell(getContext(), layout, "",
                        bottomOffset, bottomOffset,
                        (width - bottomOffset) / 2, (height - bottomOffset) / 2, 1);
                holder.playIcon.setBackgroundResource(R.drawable.face_detect_playback);

                layout.setTag(holder);
                oldView = (View) layout;
            } else {
                holder = (FrameViewHolder) oldView.getTag();
            }

            Callbacks.CodecOptionI.FaceRecord item = null;

            item = frames.get(position);

            if (item.thumbnail != null) {
                holder.thumbnail.setImageBitmap(item.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.no_image);
            }

            // Only the text after the first 11 characters is shown; a timeText shorter than 11
            // characters throws StringIndexOutOfBoundsException.
            holder.timeLabel.setText(item.timeText.substring(11, item.timeText.length()));

            oldView.setId(position);

            oldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callbacks.CodecOptionI.FaceRecord item = frames.get(v.getId());

                    startPlayback(v.getId(), mode, item);
                }
            });

            return oldView;
        }
    }

    class SectionAdapter extends ListGroupAdapter<String>{

        public SectionAdapter(List<FaceGroup> groups) {
            super(groups);
        }

        class SectionViewHolder {
            TextView title;
            TextView divider;
            TextView headerView;
            TextView subtitle;
            TextView arrowView;
            ImageView iconView;
        }

        @Override
        public View getGroupHeaderView(int groupPosition, boolean isExpanded,
                                       View convertView, ViewGroup parent) {
            View oldView = convertView;

            // Sizes are scaled from a 640 x 1136 reference layout; on a 1136-pixel-high display
            // the header row is 88 pixels and the arrow 26. This local headerHeight hides the
            // field of the same name.
            int headerHeight = (88 * AppConfig.displayHeight) / 1136;
            int textMarginLeft = (20 * AppConfig.displayWidth) / 640;
            int dividerHeight = 1;
            int textMarginTop = (8 * AppConfig.displayHeight) / 1136;
            int arrowSize = (26 * AppConfig.displayHeight) / 1136;

            if (oldView == null) {
                AbsoluteLayout sectionLayout = null;
                sectionLayout = new AbsoluteLayout(getContext());
                sectionLayout.setBackgroundColor(getResources()
                        .getColor(R.color.common_list_bg));
                oldView = sectionLayout;

                SectionViewHolder holder = new SectionViewHolder();

                holder.headerView = addCell(getContext(), sectionLayout, "",
                        screenWidth, textMarginLeft / 2, 0, 0, 1);
                holder.headerView.setBackgroundColor(getResources()
                        .getColor(R.color.common_background));

                holder.title = new TextView(getContext());
                holder.title.setTextSize(AppConfig.titleTextSize);
                holder.title.setTextColor(getContext().getResources()
                        .getColor(R.color.common_text_right));
                holder.title.getPaint().setFakeBoldText(true);
                holder.title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.title.setSingleLine();
                holder.title.setEllipsize(TextUtils.TruncateAt.END);

                sectionLayout.addView(holder.title, new AbsoluteLayout.LayoutParams(
                        screenWidth - 2 * textMarginLeft,
                        headerHeight, textMarginLeft, textMarginTop));

                holder.divider = addCell(getContext(), sectionLayout,
                        "", screenWidth, dividerHeight, 0, headerHeight
                                + textMarginTop, 1);
                holder.divider.setBackgroundColor(getResources()
                        .getColor(R.color.common_line));

                holder.subtitle = new TextView(getContext());
                holder.subtitle.setTextSize(AppConfig.bodyTextSize);
                holder.subtitle.setTextColor(getContext().getResources()
                        .getColor(R.color.common_text_right));
                holder.subtitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.subtitle.setSingleLine();
                holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);

                sectionLayout.addView(holder.subtitle, new AbsoluteLayout.LayoutParams(
                        screenWidth - 2 * textMarginLeft,
                        headerHeight, textMarginLeft, headerHeight + textMarginTop
                        + dividerHeight));

                // Arrow is right-aligned with the text margin and centred vertically in the
                // subtitle row.
                holder.arrowView = addCell(getContext(), sectionLayout,
                        "", arrowSize, arrowSize, screenWidth - arrowSize
                                - textMarginLeft, headerHeight + textMarginTop + dividerHeight
                                + (headerHeight - arrowSize) / 2, 1);

                holder.arrowView
                        .setBackgroundResource(R.drawable.arrow_right);

                sectionLayout.setTag(holder);
            }

            SectionViewHolder holder = (SectionViewHolder) oldView.getTag();

            // Out-of-range group positions return the recycled view unchanged.
            if (groupPosition >= 0 && groupPosition < data.size()) {
                holder.title.setText(((FaceGroup) data.get(groupPosition)).title);
                holder.subtitle.setText(((FaceGroup) data.get(groupPosition)).key);

                if (!((FaceGroup) data.get(groupPosition)).selected) {
                    holder.headerView.setVisibility(View.GONE);
                    holder.title.setVisibility(View.GONE);

                    holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            screenWidth, dividerHeight, 0, 0));

                    holder.subtitle
                            .setLayoutParams(new AbsoluteLayout.LayoutParams(
                                    screenWidth - 2 * textMarginLeft,
                                    headerHeight, textMarginLeft, dividerHeight));

                    holder.arrowView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            arrowSize, arrowSize, screenWidth - arrowSize
                            - textMarginLeft, dividerHeight + (headerHeight - arrowSize)
                            / 2));
                } else {
                    holder.headerView.setVisibility(View.VISIBLE);
                    holder.title.setVisibility(View.VISIBLE);

                    // Layout params are reset on every bind because a recycled header may switch
                    // between a selected group (title row shown, divider below it) and an
                    // unselected one (divider, subtitle and arrow moved up to y = 0).
                    holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            screenWidth, dividerHeight, 0, headerHeight
                            + textMarginTop));

                    holder.subtitle
                            .setLayoutParams(new AbsoluteLayout.LayoutParams(
                                    screenWidth - 2 * textMarginLeft,
                                    headerHeight, textMarginLeft,
                                    headerHeight + textMarginTop
                                            + dividerHeight));

                    holder.arrowView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            arrowSize, arrowSize, screenWidth - arrowSize
                            - textMarginLeft, headerHeight + textMarginTop
                            + dividerHeight + (headerHeight - arrowSize)
                            / 2));
                }
            }

            return oldView;
        }

        @Override
        public View getCellView(int groupPosition, int childPosition,
                                View convertView, ViewGroup parent) {
            View oldView = convertView;

            int thumbnailMarginLeft = (20 * screenWidth) / 640;
            // Ten thumbnails per row, matching getColumnCount: screenWidth 640 gives a margin of
            // 20 and (640 - 40) / 10 = 60 pixels per thumbnail.
            int thumbnailWidth = (screenWidth - 2 * thumbnailMarginLeft) / 10;

            if (oldView == null) {
                AbsoluteLayout detailLayout = null;
                detailLayout = new AbsoluteLayout(getContext());
                oldView = detailLayout;
                detailLayout
                        .setBackgroundColor(getResources().getColor(R.color.common_list_bg));

                SectionViewHolder holder = new SectionViewHolder();

                holder.iconView = new ImageView(getContext());
                holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.iconView.setImageResource(R.drawable.cfg_schedule);
                detailLayout.addView(holder.iconView, new AbsoluteLayout.LayoutParams(
                        thumbnailWidth, thumbnailWidth, 0, 0));

                // An empty cell below the icon, thumbnailMarginLeft high, that serves as the
                // vertical gap between rows.
                addCell(getContext(), detailLayout, "",
                        thumbnailWidth + thumbnailMarginLeft, thumbnailMarginLeft, 0, thumbnailWidth, 1);

                oldView.setTag(holder);
            }

            SectionViewHolder holder = (SectionViewHolder) oldView.getTag();

            // Out-of-range positions leave the previous thumbnail in place.
            if (groupPosition >= 0 && groupPosition < data.size()
                    && childPosition >= 0 && childPosition < ((FaceGroup) data.get(groupPosition)).items.size()) {
                if (((FaceGroup) data.get(groupPosition)).items.get(childPosition).thumbnail == null) {
                    holder.iconView.setImageResource(R.drawable.no_image);
                } else {
                    holder.iconView.setImageBitmap(((FaceGroup) data.get(groupPosition)).items.get(childPosition).thumbnail);
                }

            }

            return oldView;
        }

        @Override
        public int getColumnCount(int groupPosition) {
            return 10;
        }
    }

    class Entry {
        byte[] data;
        String name;
        String path;
        boolean checked = false;
    }

    public interface Callback2 {
        void onComplete();
    }

    /**
     * Stores indices, not items, so a restore after the list is reloaded or reordered checks
     * whatever now sits at those indices.
     */
    public void saveSelectedPositions()
    {
        if (faceFeatureItems == null)
            return;

        if (selectedPositions == null) {
            selectedPositions = new ArrayList<Integer>();
        } else {
            selectedPositions.clear();
        }

        for (int i = 0; i < faceFeatureItems.size(); i++) {
            if(faceFeatureItems.get(i).checked)
            selectedPositions.add(i);
        }
    }

    public void restoreSelectedPositions(){
        if (faceFeatureItems == null || selectedPositions == null)
            return;

        // Everything is unchecked first so only the saved positions end up checked; indices beyond
        // the current list size are dropped.
        for (int i = 0; i < faceFeatureItems.size(); i++) {
            faceFeatureItems.get(i).checked = false;;
        }

        for (int i = 0; i < selectedPositions.size(); i++) {
            int id = selectedPositions.get(i);

            if (faceFeatureItems.size() > id)
                faceFeatureItems.get(id).checked = true;
        }
    }

    public void loadFaceFeatures(Callbacks.CodecOptionE model) {
        eventModel = model;

        if (faceFeatureItems == null) {
            faceFeatureItems = new ArrayList<SpinnerItem>();
        } else {
            faceFeatureItems.clear();
        }

        int firstFeatureID = -1;
        // The SpinnerItem is created before the featureId check, so skipped entries allocate one
        // that is never added.
        for (Callbacks.CodecOptionE.GroupItem item : model.items) {
            SpinnerItem spinnerItem = new SpinnerItem();

            spinnerItem.featureId = item.featureId;
            spinnerItem.value = item.value;

            // Entries with featureId 9 never appear in the selection list.
            if(item.featureId==9)
                continue;

            // mode must not be null or equals throws. A mode other than the three listed adds an
            // item whose label is left unset.
            if (item.mode.equals("allow")) {
                spinnerItem.label = getResources()
                        .getString(R.string.Live_FaceFeature_Allow)
                        + String.valueOf(item.featureId);
                if (!TextUtils.isEmpty(item.label)) {
                    spinnerItem.label = item.label;
                }
            } else if (item.mode.equals("reject")) {
                spinnerItem.label = getResources()
                        .getString(R.string.Live_FaceFeature_Reject);

                if (!TextUtils.isEmpty(item.label)) {
                    spinnerItem.label = item.label;
                }
            } else if (item.mode.equals("limited")) {
                // A null label in limited mode throws here.
                spinnerItem.label = item.label.trim();
            }

            // Every loaded feature starts checked, which is why the select-all button is set to on
            // below.
            spinnerItem.checked = true;

            faceFeatureItems.add(spinnerItem);

            if (firstFeatureID == -1) {
                firstFeatureID = item.featureId;
            }
        }

        updateSelectedText();

        // With no items the button is still set to on, the same result notifyDataSetChanged gives
        // for an empty list.
        actionButton.setTag(true);
        actionButton.setImageResource(R.drawable.tick_on);
    }

    private void hideKeyboard(){
        InputMethodManager manager=(InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it only hides a keyboard opened for the window this
        // view belongs to.
        manager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * Input receive matching name processing methods
     */
    private List findMatchingNames(String receiveString){
        List results = new ArrayList();
        // An empty query returns no names rather than all of them; a null query throws.
        if (nameList == null || nameList.size() == 0 || receiveString.equals(""))
            return results;

        for (int i = 0; i < nameList.size(); i++) {
            // Case-insensitive substring match on the name, then filtered to entries that have at
            // least one checked feature. Duplicate names in nameList give duplicate results.
            if(nameList.get(i).name.toLowerCase().indexOf(receiveString.toLowerCase()) != -1)
            {
                /*
                Add features filter
                 */
                if(matchesSelectedFeature(nameList.get(i)))
                    results.add(nameList.get(i).name);
            }

        }
        return results;
    }

    /**
     * Obtain the features of the matching method
     */
    public boolean matchesSelectedFeature(Callbacks.CodecOptionG.Entry entry)
    {
        try{
            if (entry == null) {
                return false;
            }

            // faceFeatureItems must already be loaded; this loop does not check it for null.
            for (SpinnerItem item : faceFeatureItems) {
                for (Callbacks.CodecOptionG.Feature feature : entry.features) {
                    // Any checked feature matching any of the entry's feature ids is enough. A
                    // NumberFormatException while converting an id ends the whole check with
                    // false, even if a later feature would have matched.
                    if (item.checked && item.featureId == Integer.valueOf(feature.featureId).intValue()) {
                        return true;
                    }
                }
            }

            return false;
        }
        catch (NumberFormatException e1)
        {
            e1.printStackTrace();
        }
        return false;
    }

    private void moveFrame(boolean front)
    {
        // The previous index is stored before any bounds check, so it is overwritten even when the
        // move is refused.
        endIndex=selectedIndex;

        if(front){
            if(faceInfoList==null)
                return;

            if(faceInfoList.size()>selectedIndex+1){
                selectedIndex++;
            }else{
                return;
            }
        }else{
            if(selectedIndex==0){
                return;
            }

            if(faceInfoList==null)
                return;

            if(faceInfoList.size()>selectedIndex-1){
                selectedIndex--;
            }else{
                return;
            }
        }

        // selectedIndex has already moved at this point, so returning here keeps the new index
        // without sending a request.
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(channelId, true);
        if (deviceInfo == null || deviceInfo.searchClient == null)
            return;

        if(playbackCallback==null){
            playbackCallback = new SearchCallback();
        }

        Callbacks.CodecOptionI.FaceRecord item=faceInfoList.get(selectedIndex);

        // The query and timeout are set before the search is sent, so the callback has them when
        // the response arrives.
        playbackCallback.setQuery(AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
                item.picId, item.channelId, item.frameTime));
        scheduleTimeout(1);

        attach(this);

        this.showProgress(getContext(), this,
                screenWidth, screenHeight, 0, 0);

        // searchFace takes the whole record; every other case looks the frame up by picId, channel
        // and frame time.
        if(this.searchType==258 && !featureSearchEnabled){
            deviceInfo.searchClient.searchFace(item, playbackCallback);
        }else{
            deviceInfo.searchClient.searchFrame(String.valueOf(item.picId),
                    item.channelId,
                    item.frameTime, playbackCallback);
        }

    }

    @Override
    public void onShow() {
        // The view stays only while frames are active; otherwise it navigates back.
        if(hasActiveFrames())
            return;

        goBack();
    }

    public int getSearchType(){
        return searchType;
    }

    @Override
    public void release() {
        // pagerHelper may never have been created, hence the null check; its views are removed
        // after it is released.
        if (pagerHelper != null) {
            pagerHelper.release();
            pagerHelper.removeAllViews();
        }
    }

}
