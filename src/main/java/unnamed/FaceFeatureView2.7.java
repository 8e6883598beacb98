package unnamed;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class FaceFeatureView2 extends BaseActivityView {
    private int                                 requestType;
    private String                              channelId;

    private Context                             context;

    private UiHandler                    uiHandler;

    private int padding;

    private int screenWidth;
    private int screenHeight;
    private ArrayList<String>                picIdList;
    private String                              lastName;

    private ListView                            itemList;
    private SuggestionAdapter                   itemAdapter;

    private boolean groupsLoaded;
    private boolean                             featureLoaded;
    private List<ByteListener>                  eventList;
    private int                                 bottomInset;
    private TextView statusView;
    private TextView hintView;
    private TextView detailView;
    private TextView summaryView;
    private TitleButton leftTitleButton;
    private TitleButton rightTitleButton;
    private Timer timeoutTimer;
    private AbsoluteLayout listContainer;
    private AbsoluteLayout bottomBarRight;
    private AbsoluteLayout groupButton;
    private int itemHeight;
    private TextView selectedCountLabel;
    private ImageView coverImage;
    private int iconSize;
    private int headerHeight;
    private AbsoluteLayout rightBar;
    private AbsoluteLayout leftBar;
    private RoundButton searchItem;
    private int cancelWidth;
    private EditText searchInput;
    private TextView cancelButton;
    private ActionButton actionButton2;
    private AbsoluteLayout addressPanel;
    private int columnWidth;
    private AbsoluteLayout confirmButton;
    List<FaceGroup> groups;
    private TextView titleView;
    private ArrayList<SpinnerItem> faceFeatureItems;
    final int viewType;
    private ArrayList<Callbacks.CodecOptionG.FileEntry> nameList;
    private ReentrantLock dataLock2;
    ArrayList<Entry> faceEntries;
    ArrayList<Entry> completedItems;
    FeatureManager featureManager;
    ArrayList<String> groupNames;
    private int completedCount;
    private int minSelect;
    private int pageSize;
    private int currentAction;

    /**
     * The title shows the checked count, for example "(2)". The confirm button is disabled at zero
     * so nothing can be confirmed empty.
     */
    public void updateSelectionCount() {
        if (faceFeatureItems == null) return;
        int selectedCount = 0;
        for (int i = 0; i < faceFeatureItems.size(); i++) {
            SpinnerItem item = faceFeatureItems.get(i);
            if (item.checked) {
                selectedCount += 1;
            }
        }
        titleView.setText(getResources().getString(R.string.Favorite_Group_Format) + "(" + selectedCount + ")");
        if (selectedCount == 0) {
            confirmButton.setEnabled(false);
            ((TextView)confirmButton.getChildAt(0)).setTextColor(getResources().getColor(R.color.common_text_right));
        } else {
            confirmButton.setEnabled(true);
            ((TextView)confirmButton.getChildAt(0)).setTextColor(getResources().getColor(R.color.common_text));
        }
    }

    private void initViews() {
        titleView.setText(getResources().getString(R.string.FaceFeature_Search_By_Name));
        bottomBarRight = addAbsoluteLayout(context, this, screenWidth, screenHeight - bottomInset,
                0, bottomInset);
        bottomBarRight.setBackgroundColor(getResources().getColor(R.color.common_background));
        // Scales a size given for a 640-wide layout to the real display. For example, 30 at
        // displayWidth 1080 gives 50.
        int widthIcon = UiMetrics.arrowSize * AppGlobals.displayWidth / 640;

        // The title takes two thirds of the width left beside the arrow. For example, (1080 - 50)
        // * 2 / 3 = 686.
        int widthTitle = ((screenWidth - widthIcon) * 2) / 3;
        int widthValue = (screenWidth - padding * 4) - widthIcon - widthTitle;
        groupButton = addAbsoluteLayout(getContext(), bottomBarRight, screenWidth, itemHeight,
                0, padding/2);
        groupButton.setBackgroundResource(R.drawable.cfg_btn_click);
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Groups and names must both have loaded, otherwise the group view would be built
                // from partial data.
                if (groupsLoaded && featureLoaded) {
                    buildGroupView();
                } else {
                    showToast(context, getResources().getString(R.string.FaceFeature_Get_GroupOrName_Fail));
                }
            }
        });
        TextView textView = addTextView(getContext(), groupButton,
                getResources().getString(R.string.Favorite_Group_Format),
                widthValue, itemHeight, padding, 0, 1);
        textView.setTextColor(getResources().getColor(R.color.common_text));
        textView.setTextSize(AppGlobals.labelTextSize);

        selectedCountLabel = addTextView(getContext(), groupButton, "",
                widthTitle, itemHeight, (screenWidth - padding * 2 - widthIcon - widthTitle), 0, 1);
        selectedCountLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        selectedCountLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        selectedCountLabel.setTextSize(AppGlobals.valueTextSize);
        selectedCountLabel.setSingleLine();
        selectedCountLabel.setEllipsize(TextUtils.TruncateAt.END);
        textView = addTextView(getContext(), groupButton, "",
                widthIcon, widthIcon, (screenWidth - padding - widthIcon), (itemHeight-widthIcon)/2, 1);
        textView.setBackgroundResource(R.drawable.arrow_right);

        rightBar = addAbsoluteLayout(context, bottomBarRight, screenWidth, itemHeight + padding,
                0, itemHeight + padding);
        rightBar.setBackgroundColor(getResources().getColor(R.color.common_background));
        leftBar = addAbsoluteLayout(context, rightBar, screenWidth - padding, itemHeight,
                padding / 2, padding / 2);
        searchItem = addRoundButton(getContext(), leftBar,
                getResources().getColor(R.color.common_text_hint),
                -1, itemHeight / 2, "", getResources().getColor(R.color.login_button_text_1), AppGlobals.inputTextSize,
                screenWidth - padding, itemHeight,
                0, 0);
        searchItem.setTouch(false);
        textView = addTextView(getContext(), leftBar, "", iconSize, iconSize,
                padding/2, (itemHeight-iconSize)/2 ,1);
        textView.setBackgroundResource(R.drawable.image_search);

        searchInput = new EditText(getContext());
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                screenWidth - padding * 2 - iconSize - padding/2,
                itemHeight, padding + iconSize, 0);
        searchInput.setLayoutParams(lp);
        leftBar.addView(searchInput);
        searchInput.setBackgroundResource(0);
        searchInput.setTextColor(Color.BLACK);
        searchInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchInput.setPadding(0, -1, 0, -1);
        searchInput.setHint(getResources().getString(R.string.FaceFeature_Input_Name_Search));
        searchInput.setSingleLine(true);
        searchInput.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch-down with data missing, the event is consumed so the field gets no
                // focus or keyboard. Otherwise false lets the EditText handle the touch as usual.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (groupsLoaded && featureLoaded) {
                        showSearchPopup();
                    } else {
                        showToast(context, getResources().getString(R.string.FaceFeature_Get_GroupOrName_Fail));
                        cancelSearch();
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the text only while the suggestion panel is open.
                if (addressPanel.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        actionButton2.setVisibility(View.GONE);
                    } else {
                        actionButton2.setVisibility(View.VISIBLE);
                    }
                }
                List suggestions = findMatchingNames(s.toString());
                // The adapter is created on the first text change and reused afterwards.
                if (itemAdapter == null) {
                    itemAdapter = new SuggestionAdapter(getContext(), suggestions, s.toString());
                    itemList.setAdapter(itemAdapter);
                } else {
                    itemAdapter.setItems(suggestions, s.toString());
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });

        actionButton2 = addActionButton(getContext(), leftBar,
                R.drawable.image_edit_text_cancel, R.drawable.image_edit_text_cancel_click,
                -1, false, null, iconSize + padding, iconSize, itemHeight,
                iconSize, screenWidth - cancelWidth - padding*3/2 - iconSize, 0);
        actionButton2.setVisibility(View.INVISIBLE);
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        cancelButton = addTextView(getContext(), rightBar,
                getResources().getString(R.string.Free_Version_Alert_Cancel),
                cancelWidth, itemHeight, screenWidth - cancelWidth, padding/2, 1);
        cancelButton.setTextColor(getResources().getColor(R.color.common_text));
        cancelButton.setTextSize(AppGlobals.labelTextSize);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                reset();
            }
        });
        coverImage = addImageView(getContext(), bottomBarRight, 0, screenWidth,
                screenHeight - bottomInset - itemHeight - padding, 0, itemHeight + padding, 1);
        coverImage.setBackgroundColor(getResources().getColor(R.color.common_background));
        coverImage.setVisibility(View.INVISIBLE);
        // Consumes every touch so views underneath do not react while the cover is shown.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        addressPanel = addAbsoluteLayout(getContext(), bottomBarRight, screenWidth,
                screenHeight - bottomInset - itemHeight - padding, 0, itemHeight + padding);
        addressPanel.setBackgroundColor(getResources().getColor(R.color.common_background));
        addressPanel.setVisibility(View.INVISIBLE);
        addressPanel.setOnTouchListener(addressTouchListener);
        
        textView = addTextView(getContext(), addressPanel, getResources().getString(R.string.FaceFeature_Best_Match),
                screenWidth, itemHeight, 0, 0, 1);
        textView.setTextColor(getResources().getColor(R.color.common_text));
        textView.setTextSize(AppGlobals.labelTextSize);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(padding / 2, 0, 0, 0);
        addTextView(getContext(), addressPanel, "", screenWidth, 1, 0, itemHeight-1, 1)
                .setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

        itemList = new ListView(getContext());
        itemList.setCacheColorHint(Color.WHITE);
        itemList.setScrollingCacheEnabled(false);
        itemList.setBackgroundColor(getContext().getResources().getColor(R.color.common_background));
        itemList.setDividerHeight(0);
        itemList.setSelector(R.drawable.info_listview_shape);
        // The list fills the panel below its header row, leaving out the search row, the header
        // row and the padding.
        addressPanel.addView(itemList, new AbsoluteLayout.LayoutParams(screenWidth,
                screenHeight-bottomInset - itemHeight*2 - padding, 0,itemHeight));

        // Runs last because its loading and failure paths use the views built above.
        reloadNames();
    }

    /**
     * Collects the ids of the checked feature items and starts a face search by name. lastName is
     * kept for the request. The timeout is armed only after the request has been sent.
     */
    private void loadGroup(String name) {
        // marks the face search as the running request; checked in onFeatureExtracted
        currentAction = 5;
        // Hiding before showing keeps a single loading overlay when searches are repeated.
        hideLoading(this);
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }
        DeviceInfo device = AppGlobals.deviceManager.getDevice(channelId, true);
        if (device == null || device.controller == null) {
            postFailure("", -1);
            return;
        }
        // picIdList is reused across searches and cleared, so ids from an earlier search are never
        // resent.
        if (picIdList == null) {
            picIdList = new ArrayList<String>();
        } else {
            picIdList.clear();
        }
        for (SpinnerItem item : faceFeatureItems) {
            if (item.checked) picIdList.add(String.valueOf(item.id));
        }
        lastName = name;
        device.controller.searchFaces(picIdList, lastName, requestType, 9);
        scheduleTimeout(0);
    }

    /**
     * Restores the collapsed layout. The bounds must match those set in initViews, or the bar
     * shifts after a search is cancelled.
     */
    private void showSearchBar() {
        groupButton.setVisibility(View.VISIBLE);
        setViewBounds((View) rightBar, screenWidth, itemHeight+padding, 0, itemHeight+padding);
        rightBar.setBackgroundColor(getResources().getColor(R.color.common_background));
        setViewBounds((View) leftBar, screenWidth-padding, itemHeight, padding/2, padding/2);
        setViewBounds(searchItem, screenWidth - padding, itemHeight, 0, 0);
        searchItem.setStyle(getResources().getColor(R.color.common_text_hint),
                -1, 255, itemHeight / 2);
        cancelButton.setVisibility(View.INVISIBLE);
        setViewBounds(searchInput, screenWidth - padding*2 - iconSize - padding/2, itemHeight, padding + iconSize, 0);
        actionButton2.setVisibility(View.INVISIBLE);
        addressPanel.setVisibility(View.INVISIBLE);
    }

    private void showSearchPopup() {
        // Already open: re-running this would redo the layout and show the keyboard again.
        if (addressPanel.getVisibility() == View.VISIBLE) return;
        groupButton.setVisibility(View.INVISIBLE);
        setViewBounds((View) rightBar, screenWidth, itemHeight + padding, 0, padding / 2);
        rightBar.setBackgroundColor(getResources().getColor(R.color.common_background));
        // Narrows the search row to make room for the cancel button on the right.
        setViewBounds((View) leftBar, screenWidth - padding / 2 - cancelWidth, itemHeight, padding / 2, padding / 2);
        setViewBounds(searchItem, screenWidth - padding / 2 - cancelWidth, itemHeight, 0, 0);
        searchItem.setStyle(getResources().getColor(R.color.common_text_hint), -1, 255, itemHeight / 2);
        cancelButton.setVisibility(View.VISIBLE);
        setViewBounds(searchInput, screenWidth - padding*3/2 - cancelWidth - padding * 2 - iconSize * 2, itemHeight, padding + iconSize, 0);
        addressPanel.setVisibility(View.VISIBLE);

        searchInput.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(searchInput, 2);
        }
    }

    /**
     * Raw comparator: it throws ClassCastException for anything but FaceRecord, and
     * NullPointerException if a name is null. The order is String.compareTo order, which is
     * case-sensitive.
     */
    class NameComparator implements Comparator {
        @Override
        public int compare(Object object, Object object2) {
            Callbacks.CodecOptionI.FaceRecord rec1 = (Callbacks.CodecOptionI.FaceRecord) object;
            Callbacks.CodecOptionI.FaceRecord rec2 = (Callbacks.CodecOptionI.FaceRecord) object2;
            return rec1.name.compareTo(rec2.name);
        }
    }

    /**
     * data starts null and is filled by onFeatureExtracted when that entry's feature arrives.
     */
    class Entry {
        String name;
        String id;
        byte[] data;
        boolean checked = false;
    }

    /**
     * Feature results arrive off the UI thread, so the work is posted to uiHandler. A result is
     * ignored unless the face search is the running request (currentAction 5) or listContainer
     * exists.
     */
    public void onFeatureExtracted(final byte[] feature, final ByteListener listener) {
        if (currentAction != 5 && listContainer == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The timeout is cancelled before the listener check, so even an unknown or
                // repeated result stops it.
                timeoutTimer.cancel();
                // Each listener is consumed once: a second result for the same listener, or one
                // for a listener not in eventList, is dropped.
                if (!eventList.contains(listener)) {
                    return;
                }
                eventList.remove(listener);
                // Every return path below unlocks dataLock2; an early return without unlocking
                // would leave the lock held.
                dataLock2.lock();
                if (faceEntries.size() > 0) {
                    // On the first result the first entry becomes preselected, so the list never
                    // opens with nothing checked.
                    if (completedCount == 0) {
                        faceEntries.get(0).checked = true;
                    }
                    // More results than entries are dropped, so completedCount never indexes past
                    // faceEntries.
                    if (completedCount >= faceEntries.size()) {
                        dataLock2.unlock();
                        return;
                    }
                    // Results are matched to entries by arrival order: the n-th accepted feature
                    // fills entry n.
                    faceEntries.get(completedCount).data = feature;
                    completedItems.add(faceEntries.get(completedCount));
                    completedCount += 1;
                    hideLoading(FaceFeatureView2.this);
                    setupSelectList(completedItems);
                } else {
                    hideLoading(FaceFeatureView2.this);
                }
                dataLock2.unlock();
            }
        });
    }

    /**
     * nameList is cleared so a reload starts paging from scratch instead of appending. Names and
     * feature groups are requested together, and both replies are needed before the views unlock.
     */
    private void reloadNames() {
        nameList.clear();
        hideLoading(this);
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
        if (channelId.equals("")) {
            postFailure(channelId, -1);
            return;
        }
        DeviceInfo device = AppGlobals.deviceManager.getDevice(channelId, true);
        if (device == null || device.controller == null) {
            postFailure("", -1);
            return;
        }
        device.controller.requestNames(minSelect, pageSize);
        device.controller.requestFeatureGroups();
        scheduleTimeout(0);
    }

    public void onNamesLoaded(String id, int status, Callbacks.CodecOptionG query) {
        // Names are paged, with minSelect as the page counter. For example, with pageSize 20 and
        // totalCount 45, minSelect 1 asks for another page (45 > 20), minSelect 2 asks again (45 >
        // 40), and minSelect 3 stops because 60 is not below 45.
        if (query.totalCount > pageSize * minSelect) {
            minSelect = minSelect + 1;
            if (channelId == null) {
                postFailure(channelId, -1);
                return;
            }
            // Entries with a null name are skipped on every page.
            for (int j=0; j<query.entries.size(); j++) {
                if (query.entries.get(j).name != null) {
                    nameList.add(query.entries.get(j));
                }
            }
            DeviceInfo dev = AppGlobals.deviceManager.getDevice(channelId, true);
            if (dev != null && dev.controller != null) {
                dev.controller.requestNames(minSelect, pageSize);
            } else {
                postFailure("", -1);
            }
            Logger.debug("-------请求姓名下一页-----");
            // The timeout is restarted for each page, so it bounds one page rather than the whole
            // listing.
            timeoutTimer.cancel();
            scheduleTimeout(0);
        } else {
            // This flag is set when the name listing finishes. The loading overlay is only
            // dismissed once the feature group reply has also arrived, by whichever callback comes
            // last.
            groupsLoaded = true;
            for (int j=0; j<query.entries.size(); j++) {
                if (query.entries.get(j).name != null) {
                    nameList.add(query.entries.get(j));
                }
            }
            if (nameList.size() > 0) {
                Logger.debug("---1----请求到所有姓名-----m_NameDataList.size = " + nameList.size() + ",name 1 = " + nameList.get(0).name);
            } else {
                Logger.debug("---2----请求到所有姓名-----m_NameDataList.size = 0");
            }
            // Pages can repeat an entry, so duplicates are folded together here before use.
            nameList = dedupeNames();
            uiHandler.post(new Runnable() {
                @Override public void run() {
                    if (groupsLoaded && featureLoaded) {
                        hideLoading(FaceFeatureView2.this);
                        timeoutTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * Keeps the first occurrence of each entry (by equals) in its original order. Later duplicates
     * add their subItems to the kept entry. For example, A(r1,r2), B, A(r2,r3) becomes
     * A(r1,r2,r3), B. Returns null for a null or empty list.
     */
    public ArrayList<Callbacks.CodecOptionG.FileEntry> dedupeNames() {
        if (nameList == null || nameList.size() == 0) {
            return null;
        }
        ArrayList<Callbacks.CodecOptionG.FileEntry> list = new ArrayList<Callbacks.CodecOptionG.FileEntry>();
        ArrayList<Integer> leftList = new ArrayList<Integer>();

        // 去重
        for (int i = 0; i < nameList.size(); i++) {
            Callbacks.CodecOptionG.FileEntry name = nameList.get(i);
            // contains relies on FileEntry.equals, the same test used in the merge loop below.
            if (!list.contains(name)) {
                list.add(name);
            } else {
                leftList.add(i);
            }
        }
        for (int k=0; k<leftList.size(); k++) {
            Callbacks.CodecOptionG.FileEntry name = nameList.get(leftList.get(k));
            for (int j=0; j<list.size(); j++) {
                Callbacks.CodecOptionG.FileEntry dest_name = list.get(j);
                if (dest_name.equals(name)) {
                    ArrayList<Callbacks.CodecOptionG.FileRange> subList = mergeNameItems(dest_name, name);
                    // The kept entry is changed in place. That object is also the one held in
                    // nameList.
                    dest_name.subItems = subList;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Returns a new list holding all of dest's ranges, then each of src's ranges that equals none
     * of dest's. Neither input list is modified, and both must be non-null. Duplicates inside src
     * itself are kept if dest lacks them.
     */
    public ArrayList<Callbacks.CodecOptionG.FileRange> mergeNameItems(Callbacks.CodecOptionG.FileEntry dest,
                                                                                     Callbacks.CodecOptionG.FileEntry src) {
        ArrayList<Callbacks.CodecOptionG.FileRange> list = new ArrayList<Callbacks.CodecOptionG.FileRange>();
        list.addAll(dest.subItems);
        for (int i=0; i<src.subItems.size(); i++) {
            Callbacks.CodecOptionG.FileRange range = src.subItems.get(i);
            boolean has = false;
            for (int j=0; j<dest.subItems.size(); j++) {
                Callbacks.CodecOptionG.FileRange tmpRange = dest.subItems.get(j);
                if (tmpRange.equals(range)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                list.add(range);
            }
        }
        return list;
    }

    public void onFeatureGroup(String id, int status, Callbacks.CodecOptionE feature) {
        // featureLoaded is set before the status is checked, so a failed reply still counts as
        // loaded for the group and search guards.
        featureLoaded = true;
        uiHandler.post(new Runnable() {
            @Override public void run() {
                Logger.debug("-------获取人脸特征组成功--------");
                if (groupsLoaded && featureLoaded) {
                    hideLoading(FaceFeatureView2.this);
                    timeoutTimer.cancel();
                }
                // The reply is used only if it belongs to the current channel and status is 0.
                if (!id.equals(channelId) || status != 0) {
                    showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_Fail));
                } else {
                    loadFaceFeatures(feature);
                }
            }
        });
    }
    
    public interface Callback2 {
        void onComplete();
    }

    public class FaceGroup {
        public String title;
        public String key;
        public boolean selected;
        public List<Callbacks.CodecOptionI.FaceRecord> items;
        /**
         * Every field starts non-null, so readers need no null checks.
         */
        public FaceGroup() {
            title = "";
            key = "";
            selected = false;
            items = new ArrayList<Callbacks.CodecOptionI.FaceRecord>();
        }
    }

    /**
     * Shows the checked names joined by commas, in list order. The label is cleared when nothing
     * is checked.
     */
    public void updateSelectedText() {
        String s = "";
        if (faceFeatureItems != null && faceFeatureItems.size() > 0) {
            for (int i=0; i<faceFeatureItems.size(); i++) {
                SpinnerItem item = faceFeatureItems.get(i);
                if (item.checked) {
                    if (s.equals("")) {
                        s += item.name;
                    } else {
                        s += "," + item.name;
                    }
                }
            }
        }
        if (selectedCountLabel != null) {
            selectedCountLabel.setText(s);
        }
    }

}
