package unnamed;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.expandablegridview.ExpandableGridView;
import com.beldevo.skin.DialogSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.FaceSearchData.FaceSearchResult;
import unnamed.FaceSearchData.FaceSearchResult.FaceRecord;
import unnamed.FaceSearchData.NameSearchResult;
import unnamed.FaceSearchData.NameSearchResult.Item;

public class FaceFeatureView2 extends BaseActivityView {

    final int mode;
    private Callback2 callback;

    private Context context;

    private int gap, screenHeight, screenWidth, padding, columnWidth, bottomInset;
    private int itemSize;
    private int[] cropBounds;
    private String channelId;
    private String lastQuery;
    private int currentAction;
    private int searchType;   //258 按人脸事件

    private Timer timeoutTimer;
    private TimerTask refreshTask;
    private DialogSpinner eventTypeSpinner, alarmTypeSpinner, spinnerThird, faceGroupSpinner;

    private boolean canRecord, centerThumbs;

    private AbsoluteLayout bottomLayout, contentLayout, contentPanel,
            listContainer, facePanel,  faceGroupLayout, faceListLayout,childPanel;

    private FaceListView faceListView2;
    private FaceGridView faceListView;
    private GridView detailGrid;
    private ExpandableGridView expandableGrid;
    private BaseGroupAdapter<String> groupAdapter;
    private PlaybackPanel pagerHelper;
    private FaceDetailView detailView;

    private ActionButton actionButton, actionButton2, backButton;
    private TextView channelView, deviceView,titleView,statusView;
    private AbsoluteLayout addressPanel;

    private AbsoluteLayout bottomBarRight, bottomBarLeft;
    private EditText keywordInput,searchInput,minValueEdit,keywordInput2;

    private UiHandler uiHandler;
    ClickCallback2 clickListener;
    ArrayList<String> labels;

    private boolean groupsReady;
    List <FaceGroup> groups;
    ArrayList<Entry> faceEntries,completedItems;
    private int completedCount,pageIndex,retryCount;
    private List<ByteListener> eventList;

    private boolean lastFacePage, lastNamePage;
    private String lastName;
    private List<FaceRecord> faceInfoList,allItems;
    private int selectedIndex, infoPageIndex;

    private ReentrantLock dataLock2;
    private boolean featureSearchEnabled;

    public class FaceGroup {
        public String title = "";
        public String key = "";
        public boolean selected = false;
        public List<FaceRecord> items = new ArrayList<FaceRecord>();
    }

    /**
     * One entry per name-search result. checked starts false.
     */
    class Entry {
        String path, name;
        byte[] data;
        boolean checked = false;
    }

    public interface Callback2 {
         void onComplete();
    }

    public void setSource(String channel, String query, int h) {

        channelId = channel;
        lastQuery = query;
        gap = h;

        // getDeviceInfo is passed true here. When the device or server is missing, centerThumbs
        // and canRecord keep their previous values.
        DeviceInfo device = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (device != null && device.server != null) {
            centerThumbs = device.server.supportsCenterThumbs(-1);
            canRecord = device.server.isRecordAvailable();
        }
    }

    private void startSearch(boolean isAll) {
        // Action 4 is the paged search and 8 fetches everything at once. onFaceListResult keys off
        // these values.
        currentAction = 4;
        if (isAll)
            currentAction = 8;
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }

        DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (deviceInfo == null || deviceInfo.server == null) {
            postFailure("", -1);
            return;
        }

        // Empty or non-numeric input falls back to 0.
        int minSimilar = 0;
        try{
            minSimilar = Integer.parseInt(minValueEdit.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        int minPeopleVolume = 0;
        try{
            minPeopleVolume = Integer.parseInt(keywordInput2.getText().toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        String startTime = deviceView.getText().toString();
        String endTime = channelView.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date begin = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            // Start must be strictly before end. If either text fails to parse, the check is
            // skipped and the raw strings are still sent.
            long between = (begin.getTime() - end.getTime());
            if (between >= 0) {
                showToast(context, getResources().getString(R.string.FileManager_Selected_Time_Error));
                return;
            }
        } catch (Exception e) {

        }
        hideLoading(this);
        layoutSearchPanel(context, this, screenWidth, screenHeight, 0, 0);
        int alarmType = 0;
        if (eventTypeSpinner != null) {
            alarmType = eventTypeSpinner
                    .getSelectedId();
        }

        // Labels take precedence over the event and feature searches.
        if (labels != null && labels.size() > 0) {
            if (isAll) {
                // Fetches everything as page 1 with a size of 10000. The paged search uses
                // infoPageIndex and 32.
                deviceInfo.server.searchFaces(startTime, endTime, null, 0,
                        0, minSimilar, minPeopleVolume, 1, 10000, labels,
                        SortOrder.getFeatureKey(alarmType));
            } else {
                deviceInfo.server.searchFaces(startTime,
                        endTime, null, 0, 0, minSimilar,
                        minPeopleVolume, infoPageIndex,
                        32, labels,
                        SortOrder.getFeatureKey(alarmType));
            }
        } else if (searchType == 258 && !featureSearchEnabled) { // 按人脸事件
            String s = keywordInput != null ? keywordInput.getText().toString() : "";
            deviceInfo.server.searchByEvent(startTime, endTime, minPeopleVolume,
                    faceGroupSpinner.getValues(), alarmTypeSpinner.getValues(),
                    spinnerThird.getValues(), s);
        } else {   //按人脸特征
            byte[] buffer = FaceUtils.createFeatureBuffer();
            cropBounds = FaceUtils.computeCropBounds();
            deviceInfo.server.searchFaces(startTime, endTime, buffer, cropBounds[0], cropBounds[1],
                    minSimilar, minPeopleVolume, infoPageIndex, 32, null, SortOrder.getFeatureKey(alarmType));
        }
        // Starts the 30 second reply timeout.
        scheduleTimeout(0);
    }

    private void postFailure(String s, int i) {
        // Both arguments are ignored, and every failure posts message 0.
        uiHandler.sendEmptyMessage(0);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Item> filterByName(List<Item> items, String type) {
        ArrayList<Item> filtered = new ArrayList<Item>();
        for (int i = 0, s = items.size(); i < s; i++) {
            if (items.get(i).name.equals(type)) {
                filtered.add(items.get(i));
            }
        }
        // When no item matches, the whole input list is returned instead of an empty one. A null
        // type never matches, so it also yields the full list.
        return filtered.size() > 0 ? filtered : (ArrayList<Item>) items;
    }

    class NameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2){
            FaceRecord p1 =(FaceRecord)o1;
            FaceRecord p2 =(FaceRecord)o2;
            // Orders records by name using String.compareTo, so the order is case-sensitive.
            return p1.name.compareTo(p2.name);
        }
    }

    public void onFeatureGroup(final String deviceId,final int err,final NameSearchResult result) {

        // Replies are ignored unless action 5 is running or the name list is already open.
        if (currentAction != 5 && listContainer == null)
            return;
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }

        // An empty reply ends the name search only before the list exists. With the list open it
        // still updates the page counters.
        if(listContainer == null &&result.items.size() == 0){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, getResources().getString(R.string.Playback_Search_NoData));
                    hideLoading(FaceFeatureView2.this);
                }
            });
            timeoutTimer.cancel();
            return;
        }
        timeoutTimer.cancel();

        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Item> items = filterByName(result.items, lastName);
        // dataLock2 guards faceEntries, which goBack clears under the same lock.
        dataLock2.lock();
        for (int i = 0; i < items.size(); i++) {
            Entry f = new Entry();
            f.path = items.get(i).path;
            f.name = items.get(i).name;
            names.add(f.path);
            faceEntries.add(f);
        }
        dataLock2.unlock();

        // The total is reduced by the items dropped by the name filter. For example, total 20 with
        // 9 items returned and 6 matching gives 20 - 3 = 17. When nothing matches, filterByName
        // returns every item, so the total is kept.
        retryCount = result.total - (result.items.size() - items.size());

        // Nine results per page are assumed. With retryCount 17 and pageIndex 1, 17 >= 9 leaves
        // more pages. On page 2, 17 < 18 marks the last page.
        if (retryCount >= pageIndex * 9)
            lastNamePage = false;
        else
            lastNamePage = true;
        pageIndex++;

        DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (deviceInfo == null || deviceInfo.server == null) {
            postFailure("", -1);
            return;
        }

        // One image request per path, with each listener kept in eventList until goBack clears it.
        for (int i = 0; i < names.size(); i++) {
            ByteListener listener = ByteListener.create();
            eventList.add(listener);
            deviceInfo.server.requestFaceImage(names.get(i), listener);
            Log.i("info","~~~~~~~~~~~~~~~~~~~RequestFacePersonnalInfoImage" + listener);

        }

        scheduleTimeout(0);
    }

    public void scheduleTimeout(final int hint) {


        // A new Timer is made on each call because a cancelled java.util.Timer cannot schedule
        // again. Result handlers cancel timeoutTimer, so only the most recent timer is stopped by
        // them.
        timeoutTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Hint 0 posts message 0, the same message postFailure sends, and hint 1 posts
                // message 1. Any other hint runs a task that posts nothing.
                if (hint == 0)
                    uiHandler.sendEmptyMessage(0);
                else if (hint == 1) {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        };
        // Fires once, 30 seconds after scheduling, unless a result handler cancels it first.
        timeoutTimer.schedule(refreshTask, 30000);
    }

    private void buildViews() {
        TextView titleBar = createTextView(context, this, "", AppConfig.panelWidth, bottomInset, 0, 0, 1);
        titleBar.setBackgroundColor(getResources().getColor(AppConfig.backgroundColor));
        // The title fills the width left between two side columns of padding * 2 + columnWidth
        // each. For example, panelWidth 720, padding 10 and columnWidth 60 give width 560 at x 80.
        titleView = createTextView(context, this, getResources().getString(R.string.FaceFeature_Search_By_Pic),
                AppConfig.panelWidth - (padding * 2 + columnWidth) * 2, bottomInset,
                padding * 2 + columnWidth, 0, 1);
        this.titleView.setTextSize(AppConfig.titleTextSize);
        this.titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);

        backButton = createImageButton(
                context, this, R.drawable.returnbtn_white,
                R.drawable.returnbtn_clicked, -1, false,
                clickListener, padding * 2 + columnWidth,
                columnWidth, bottomInset, columnWidth, 0, 0);
        // clickListener tells the buttons apart by id. goBack later changes actionButton's id to 8
        // or 9.
        backButton.setId(0);

        actionButton = createImageButton(
                context, this,
                R.drawable.selected_all, R.drawable.tick_on, -1,
                false, clickListener, padding * 2 + columnWidth, columnWidth, bottomInset, columnWidth,
                screenWidth - columnWidth - padding * 2, 0);
        actionButton.setVisibility(INVISIBLE);
        actionButton.setId(3);
        // The tag starts as Boolean false.
        actionButton.setTag(false);
    }

    public void setCallback(Callback2 cb) {
        callback = cb;
    }

    private void scrollToTop() {
        if (childPanel != null
                && childPanel.getVisibility() == VISIBLE) {
            detailGrid.smoothScrollToPositionFromTop(0, 0);
        } else if (facePanel != null
                && facePanel.getVisibility() == VISIBLE) {
            expandableGrid.smoothScrollToPosition(0);
        } else if (faceListLayout != null
                && faceListLayout.getVisibility() == VISIBLE) {
            faceListView2.smoothScrollToPosition(0);
        } else if (listContainer != null
                && listContainer.getVisibility() == VISIBLE) {
            faceListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Closes only the topmost visible layer per call. Playback is checked first, then the panels
     * in a fixed order. onComplete fires only when none is open.
     */
    private void goBack() {

        // Resetting currentAction first makes onFaceListResult and onFeatureGroup drop late
        // replies once their layout is gone.
        currentAction = 0;
        clearSearchInputs();
        if(pagerHelper != null && pagerHelper.getVisibility() == VISIBLE) {
            pagerHelper.hidePlayback();
            return;
        }

        if (childPanel != null
                && childPanel.getVisibility() == VISIBLE) {

            childPanel.setVisibility(INVISIBLE);
            removeView(childPanel);
            childPanel = null;

            facePanel.setVisibility(VISIBLE);
            groupAdapter.notifyDataSetChanged();
            titleView.setText(getResources().getString(R.string.FaceFeature_Time));
            actionButton.setVisibility(VISIBLE);
            actionButton.setId(9);
        } else if (facePanel != null
                && facePanel.getVisibility() == VISIBLE) {

            facePanel.setVisibility(INVISIBLE);
            removeView(facePanel);
            facePanel = null;
            groupsReady = false;
            titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));
            actionButton.setIcons(R.drawable.moment,
                    R.drawable.moment_click);
            actionButton.setVisibility(VISIBLE);
            actionButton.setId(8);
        } else if (bottomBarLeft != null
                && bottomBarLeft.getVisibility() == VISIBLE) {
            bottomBarLeft.setVisibility(INVISIBLE);
            titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));

            actionButton.setIcons(R.drawable.moment,R.drawable.moment_click);
            // The action button returns only for search type 257 with exactly one label.
            if (searchType == 257 && labels != null && labels.size() == 1) {
                actionButton.setVisibility(VISIBLE);
                actionButton.setIcons(R.drawable.moment,
                        R.drawable.moment_click);
                actionButton.setId(8);
            } else {
                actionButton.setVisibility(INVISIBLE);
            }
        } else if(faceListLayout != null
                && faceListLayout.getVisibility() == VISIBLE) {

            removeView(faceListLayout);
            faceListLayout = null;
            actionButton.setVisibility(INVISIBLE);
            // The next feature search starts again from the first page.
            infoPageIndex = 1;
            if (bottomBarRight == null) {
                if (searchType == 258) {
                    titleView.setText(getResources()
                            .getString(R.string.FaceFeature_Search_By_Event));
                } else {
                    titleView.setText(getResources()
                            .getString(R.string.FaceFeature_Search_By_Pic));
                }
            } else {
                titleView.setText(lastName);
            }
        } else if(faceGroupLayout != null
                && faceGroupLayout.getVisibility() == VISIBLE) {
            removeView(faceGroupLayout);
            faceGroupLayout = null;
            titleView.setText(lastName);
        }else if(listContainer != null
                && listContainer.getVisibility() == VISIBLE) {
            removeView(listContainer);
            listContainer = null;
            dataLock2.lock();
            try{
                faceEntries.clear();
            } finally{
                dataLock2.unlock();
            }
            labels.clear();
            completedItems.clear();
            // Restarting at page 1 resets the nine-per-page check in onFeatureGroup.
            pageIndex = 1;
            completedCount = 0;
            retryCount = 0;
            eventList.clear();
            reset();
            titleView.setText(getResources()
                    .getString(R.string.FaceFeature_Search_By_Name));
        } else if (contentPanel != null
                && contentPanel.getVisibility() == VISIBLE) {
            actionButton.setVisibility(INVISIBLE);
            contentPanel.setVisibility(INVISIBLE);
            restoreSelectedPositions();
            updateSelectedText();
            titleView.setText(getResources()
                    .getString(R.string.FaceFeature_Search_By_Name));
        } else if (addressPanel != null
                && addressPanel.getVisibility() == VISIBLE){
            reset();}
        else {
            // setCallback must have been called before back reaches the outermost screen.
            callback.onComplete();
        }
    }

    public void reset() {
        searchInput.setText("");
        clearSearchInputs();
        showSearchBar();
    }

    private void playFromSelected() {
        try {
            // Does nothing when there is no list or selectedIndex is at or past its end.
            if (faceInfoList == null || faceInfoList.size() <= selectedIndex)
                return;

            FaceRecord info = faceInfoList.get(selectedIndex);
            List<Integer> channels = new ArrayList<>();
            DeviceInfo device = AppConfig.deviceManager.getDeviceInfo(channelId, true);
            if (device == null || device.server == null) return;
            // Braces are stripped from personId before parsing. The list holds one channel,
            // getChannelIndex minus 1.
            channels.add(device.server.getChannelIndex(
                    ByteListener.parse(info.personId.replace("{", "").replace("}", "")
                    )) - 1);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Text after the last ':' is dropped before parsing with seconds.
            long utc = sdf.parse(TextUtil.normalizeTime(
                    info.time.substring(0, info.time.lastIndexOf(":")))).getTime();
            // Playback starts playbackLeadSeconds before the record, in milliseconds. For example,
            // a lead of 10 starts 10000 ms earlier.
            PushCallback.pushPlayback(true, channelId, lastQuery, channels, utc - AppConfig.playbackLeadSeconds * 1000, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void onFaceListResult(final String deviceId, final int errorCode, final FaceSearchResult result) {

        if(currentAction != 4 && currentAction != 8 && faceListLayout == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty page ends the search only when no list is shown yet or when fetching
                // all. An empty follow-up page on an open list goes on to reset it.
                if (result.records.size() == 0 && (faceListLayout == null || currentAction == 8)){
                    showToast(context, getResources().getString(R.string.Playback_Search_NoData));
                    hideLoading(FaceFeatureView2.this);
                    timeoutTimer.cancel();
                    return;
                }
                // Only the paged search advances infoPageIndex and keeps lastPage. Without feature
                // search, every reply counts as the last page, so pull-to-load stays off.
                if (currentAction == 4) {
                    lastFacePage = result.lastPage;
                    infoPageIndex++;
                    if (!featureSearchEnabled) {
                        lastFacePage = true;
                    }
                }
                timeoutTimer.cancel();
                // A reply for another device, or with a nonzero code, is treated as a failure.
                // Four codes get their own message and everything else gets the generic one.
                if (!deviceId.equals(channelId)
                        || errorCode != 0) {
                    String message = "";
                    switch (errorCode) {
                        case 536871035:
                            message = getResources().getString(
                                    R.string.Information_Disk_RWError);
                            break;
                        case 536871036:
                            message = getResources().getString(
                                    R.string.FaceFeature_FaceMatch_Error);
                            break;
                        case 536871037:
                            message = getResources().getString(
                                    R.string.FaceFeature_Face_Group_Num_Limited);
                            break;
                        case 536871038:
                            message = getResources().getString(
                                    R.string.FaceFeature_External_Interrution);
                            break;
                        default:
                            message = getResources().getString(
                                    R.string.FaceFeature_Get_FeaturePic_Fail);
                            break;
                    }
                    hideLoading(FaceFeatureView2.this);
                    showToast(context, message);
                    // Ends the pending pull-to-load so the open list stops waiting after a failed
                    // page.
                    if (faceListLayout != null
                            && faceListLayout.getVisibility() == VISIBLE
                            && currentAction == 4) {
                        faceListView2.resetList();
                    }
                    return;
                }else {
                    if (currentAction == 4) {
                        if (faceListLayout != null
                                && faceListLayout.getVisibility() == VISIBLE) {
                            // An open list gets the page appended, and otherwise setupList builds
                            // the first one.
                            faceListView2.resetList();
                            if (lastFacePage)
                                faceListView2.setPullLoadEnable(false);
                            else
                                faceListView2.setPullLoadEnable(true);
                            hideLoading(FaceFeatureView2.this);
                            faceListView2.addFaces(result.records);

                        } else {
                            Logger.debug("---1--faceSearchList.mFaceByFaceList.size = " + result.records.size());
                            hideLoading(FaceFeatureView2.this);
                            setupList(result.records);
                        }
                    }else if (currentAction == 8) {
                        Logger.debug("---2--faceSearchList.mFaceByFaceList.size = " + result.records.size());
                        // The full result is kept in allItems for showGroupList.
                        allItems = result.records;
                        hideLoading(FaceFeatureView2.this);
                        showGroupList();
                    }
                }
            }
        });
    }
}
