package unnamed;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.expandablegridview.ExpandableGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.FaceData.SearchResult.FaceSearchItem;

public class FaceFeatureView2 extends BaseActivityView {

    private AbsoluteLayout facePanel;
    private PlaybackView2 pagerHelper;
    private AbsoluteLayout childPanel;

    private EditText keywordInput2;
    private String channelId;

    private ReentrantLock dataLock;
    private List<FaceSearchItem> allItems;

    private ActionButton actionButton;
    private TextView titleView;
    private int bottomOffset;
    private int padding;
    private int bottomInset;
    private int headerHeight;
    private ActionButton groupScrollTop;
    private ActionButton detailScrollTop;

    private ExpandableGridView expandableGrid;
    private BaseGridAdapter<String> groupAdapter;
    private DetailAdapter candidateAdapter;

    private UiHandler uiHandler;
    private QueryCallback playbackCallback;

    private int screenHeight;
    private int screenWidth;
    private int columnWidth;

    private AbsoluteLayout contentLayout;
    private TextView hintLabel;

    private int selectedCount;
    private int currentIndex;
    private int currentGroupIndex;
    private boolean groupsReady;
    private ActionButton actionButton2;
    private GridView detailGrid;

    class NameComparator implements Comparator {
        @Override
        public int compare(Object one, Object tow) {//排序方法
            return ((FaceSearchItem) one).startTime.compareTo(((FaceSearchItem) tow).startTime);
        }
    }

    /**
     * One run of consecutive sorted items with the same date and label, built by buildGroups.
     */
    public class FaceGroup {
        public String title = "";
        public String key = "";
        public boolean selected = false;
        public List<FaceSearchItem> items = new ArrayList<>();
    }

    class Entry {
        String name;
        String path;
        byte[] data;
        boolean checked = false;
    }

    public interface Callback {
        void onClose();
    }

    List<FaceGroup> groups;

    ArrayList<Entry> completedItems;

    ClickCallback2 clickListener;
    final int mode;
    private Context context;
    ArrayList<String> labels;

    /**
     * Opens a full-screen player for the given item and records its position. Later navigation
     * steps from currentIndex/currentGroupIndex across group boundaries. Nothing happens if the
     * item or its device client is missing.
     */
    private void startPlayback(final int index, final int groupIndex, FaceSearchItem item) {
        if(item == null) return;
        DeviceInfo device = AppGlobals.deviceManager.findDevice(channelId, true);
        if (device == null || device.client == null) {
            return;
        }
        int chl;
        currentIndex = index;
        currentGroupIndex = groupIndex;
        // Braces are stripped from the camera id before parsing, and the looked-up channel index
        // is shifted down by one before it is passed to setPlayInfo.
        chl = device.client.getChannelIndex(ByteListener.parseGuid(item.cameraId.replace("{", "").replace("}", ""))) - 1;
        SimpleDateFormat dateFormat = AppGlobals.createDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp1 = 0;
        long timestamp2 = 0;
        try {
            timestamp1 = dateFormat.parse(item.startTime).getTime();
            timestamp2 = dateFormat.parse(item.endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        pagerHelper = new PlaybackView2(getContext(), null);
        pagerHelper.setBackgroundColor(Color.WHITE);
        pagerHelper.setPlayInfo(channelId, chl, timestamp1, timestamp2);
        pagerHelper.setLayoutParams(new AbsoluteLayout.LayoutParams(
                screenWidth, screenHeight, 0, 0));
        pagerHelper.initView();
        pagerHelper.setCallback(new PlaybackView2.PlaybackListener() {

            @Override
            public void onPlayFinished() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                // On the last item of the last group, playback is stopped on the UI thread and the
                // end state shown. Otherwise the position moves to the next group when needed.
                if (currentIndex >= list.size() - 1) {
                    if (currentGroupIndex >= groups.size()-1){
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataLock.lock();
                                if(pagerHelper != null) {
                                    pagerHelper.setEndFlag(true);
                                    pagerHelper.stopPlay();
                                    FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(),currentGroupIndex,groups.size());
                                    pagerHelper.setPlayState(true);
                                }
                                dataLock.unlock();
                            }
                        });
                        return;
                    }
                    currentGroupIndex++;
                    // -1 makes the pre-increment in onNext land on item 0 of the new group.
                    currentIndex = -1;
                }
                onNext();
            }

            @Override
            public void onPrevious() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                // Already at the very first item: nothing to go back to.
                if(currentIndex ==0 && currentGroupIndex ==0){
                    return;
                }
                if (currentIndex == 0){
                    currentGroupIndex--;
                    list = groups.get(currentGroupIndex).items;
                    // Set to size so the pre-decrement below lands on the last item of the
                    // previous group.
                    currentIndex = list.size();
                }
                updatePlayerItem(list.get(--currentIndex));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(),currentGroupIndex,groups.size());
            }

            @Override
            public void onNext() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                // At the last item of the last group, next is a no-op.
                if (currentIndex >= list.size() - 1 &&currentGroupIndex >= groups.size()-1){
                    return;
                }

                if (currentIndex >= list.size() - 1){
                    currentGroupIndex++;
                    list = groups.get(currentGroupIndex).items;
                    // -1 so the pre-increment below selects item 0 of the next group.
                    currentIndex = -1;
                }
                updatePlayerItem(list.get(++currentIndex));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(),currentGroupIndex,groups.size());
            }

            @Override
            public void onClose() {
                // Held so the teardown does not interleave with the posted button and end-state
                // updates, which also take dataLock.
                dataLock.lock();
                pagerHelper.release();
                pagerHelper.removeAllViews();
                removeView(pagerHelper);
                pagerHelper = null;
                dataLock.unlock();
            }

            @Override
            public void onReplayAll() {
                // Restart from the first item of the first group; does nothing when that group is
                // empty or there are no groups.
                if(groups.size() == 0 || groups.get(0).items.size() == 0) return;
                currentIndex = 0;
                currentGroupIndex = 0;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                updatePlayerItem(groups.get(0).items.get(0));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(), currentGroupIndex,groups.size());
            }
        });
        addView(pagerHelper);
        if(groups!= null && groups.size() > groupIndex) {
            updatePlaybackButtons(index, groups.get(groupIndex).items.size(), groupIndex, groups.size());
        }
    }

    /**
     * Runs on the UI thread. Next is disabled only at the last item of the last group, and
     * previous only at the first item of the first group. Both are enabled everywhere else.
     */
    private void updatePlaybackButtons(final int index, final int count, final int groupIndex, final int groupCount) {
        if(pagerHelper == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dataLock.lock();
                pagerHelper.setPreviousEnable(true);
                pagerHelper.setNextEnable(true);
                if (index >= count - 1 && groupIndex >= groupCount - 1)
                    pagerHelper.setNextEnable(false);
                if (index == 0 && groupIndex == 0)
                    pagerHelper.setPreviousEnable(false);
                dataLock.unlock();
            }
        });
    }

    /**
     * Switches the open player to another item without rebuilding it. If the device client is
     * gone, the switch is skipped.
     */
    private void updatePlayerItem(final FaceSearchItem item) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int chl;
                SimpleDateFormat dateFormat = AppGlobals.createDateFormat("yyyy-MM-dd HH:mm:ss");
                long timestamp1 = 0;
                long timestamp2 = 0;
                try {
                    timestamp1 = dateFormat.parse(item.startTime).getTime();
                    timestamp2 = dateFormat.parse(item.endTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DeviceInfo device = AppGlobals.deviceManager.findDevice(channelId, true);
                if (device == null || device.client == null) {
                    return;
                }
                chl = device.client.getChannelIndex(ByteListener
                        .parseGuid(item.cameraId.replace("{", "").replace(
                                "}", ""))) - 1;
                if (pagerHelper != null){
                    pagerHelper.switchPlayInfo(channelId, chl, timestamp1, timestamp2);
                }
            }
        });
    }

    public void feedStreamData(int type, byte[] data, int size, long len,
                               boolean tag, int isKey, int channelIndex, long timestampInMilliseconds,
                               ServerClient client, int l2, int l4, int nvrId) {
        // Stream data is dropped while no player is open.
        if (pagerHelper != null)
            pagerHelper.feedStreamData(type, data, size, len, tag, isKey, screenHeight, timestampInMilliseconds, client, l2, l4, nvrId);
    }

    public void feedData(ServerClient client, byte[] data, int size, int streamId) {
        if (pagerHelper != null)
            pagerHelper.feedData(client, data, size, streamId);
    }

    public void forwardToPlayer(String query, int w, int h) {
        if (pagerHelper != null)
            pagerHelper.receiveMessage(query, w, h);
    }

    /**
     * Hides the group list, which is kept for showGroupList to re-show, and opens a two-column
     * grid of the group's items.
     */
    private void showGroupDetail(int groupIndex) {
        facePanel.setVisibility(INVISIBLE);
        FaceGroup group = groups.get(groupIndex);
        setBackgroundColor(getResources().getColor(R.color.common_background));
        titleView.setText(getResources().
                getString(R.string.Configure_Record_RB_Record));
        actionButton.setVisibility(INVISIBLE);
        childPanel = createPanel(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
        childPanel.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        childPanel.setOnTouchListener(touchListener);
        TextView dateLabel = createLabel(context, childPanel, "08:00:00-09:00:00 1",
                screenWidth - padding * 2, bottomInset, padding, 0, 1);
        dateLabel.setTextSize(AppGlobals.common_text_big);
        dateLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        dateLabel.getPaint().setFakeBoldText(true);
        dateLabel.setGravity(Gravity.CENTER_VERTICAL);
        dateLabel.setText(group.key);
        createLabel(context, childPanel, "",
                screenWidth - padding * 2, 1, padding, bottomInset, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
        detailGrid = new GridView(context);
        // The panel is screenHeight - bottomInset tall. The grid sits below the header row
        // (bottomInset) and a 1-px line. With screenHeight 1000 and bottomInset 100, the grid is
        // 799 high at y 101.
        detailGrid.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - 2 * bottomInset - 1, 0, bottomInset + 1));
        detailGrid.setCacheColorHint(0);
        detailGrid.setSelector(R.drawable.info_listview_shape);
        detailGrid.setNumColumns(2);
        detailGrid.setHorizontalSpacing(padding);
        detailGrid.setVerticalSpacing(padding);
        detailGrid.setPadding(padding, padding, padding, padding);
        childPanel.addView(detailGrid);
        candidateAdapter = new DetailAdapter(getContext(), groupIndex, group.items);
        detailGrid.setAdapter(candidateAdapter);
        detailScrollTop = createButton(context, childPanel, R.drawable.topclick, R.drawable.topclick, -1,
                false, clickListener, bottomOffset, bottomOffset, bottomOffset, bottomOffset, screenWidth - bottomOffset - padding, screenHeight - bottomInset - (padding + bottomOffset));
        detailScrollTop.setId(1);
        detailScrollTop.setVisibility(INVISIBLE);
        // The scroll-to-top button is shown only when the first row is scrolled out of view.
        detailGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            detailScrollTop.setVisibility(VISIBLE);
                        }
                        if (view.getFirstVisiblePosition() == 0) {
                            detailScrollTop.setVisibility(INVISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                detailScrollTop.setVisibility(firstVisibleItem == 0 ? INVISIBLE : VISIBLE);
            }
        });
        if (playbackCallback != null) {
            // Clears the previous request's query before a new picture request is made.
            playbackCallback.setQuery("");
        }
        // Requests the picture of the first item still lacking a thumbnail. If all have one,
        // nothing is requested.
        int index = -1;
        for (int i = 0; i < group.items.size(); i++) {
            if (group.items.get(i).thumbnail == null) {
                index = i;
                break;
            }
        }
        if (index != -1) playChild(groupIndex, index);
    }

    /**
     * The first call builds the grouped list and requests the first picture. Later calls only
     * re-show the hidden panel.
     */
    private void showGroupList() {
        if (facePanel == null) {
            setBackgroundColor(getResources().getColor(R.color.common_background));
            titleView.setText(getResources().
                    getString(R.string.FaceFeature_Time));
            actionButton.setVisibility(VISIBLE);
            actionButton.setImageResources(R.drawable.playallfile, R.drawable.playallfile_yellow);
            actionButton.setId(9);
            facePanel = createPanel(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
            facePanel.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
            expandableGrid = new ExpandableGridView(getContext());
            expandableGrid.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - bottomInset, 0, 0));
            expandableGrid.setCacheColorHint(0);

            expandableGrid.setGroupIndicator(null);
            expandableGrid.setScrollingCacheEnabled(false);
            expandableGrid.setDividerHeight(0);

            facePanel.addView(expandableGrid);
            buildGroups();
            groupAdapter = new GroupAdapter(groups);
            expandableGrid.setExpandableGridAdapter(groupAdapter);
            expandableGrid.a();
            groupScrollTop = createButton(context, facePanel, R.drawable.topclick, R.drawable.topclick, -1,
                    false, clickListener, bottomOffset, bottomOffset, bottomOffset, bottomOffset, screenWidth - bottomOffset - padding, screenHeight - bottomInset - (padding + bottomOffset));
            groupScrollTop.setId(1);
            groupScrollTop.setVisibility(INVISIBLE);
            expandableGrid.setOnGridItemClickListener(new ItemClickListener() {
                @Override
                public void onGroupClick(View view, int index) {
                    showGroupDetail(index);
                }

                @Override
                public void onChildClick(View view, int index, int index1) {

                }
            });

            expandableGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    groupAdapter.notifyDataSetChanged();
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                groupScrollTop.setVisibility(VISIBLE);
                            }
                            if (view.getFirstVisiblePosition() == 0) {
                                groupScrollTop.setVisibility(INVISIBLE);
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    groupScrollTop.setVisibility(firstVisibleItem == 0 ? INVISIBLE : VISIBLE);
                }
            });
            // Must be set before playChild, which returns early while groups are not ready.
            groupsReady = true;
            playChild(0, 0);
            return;
        } else {
            facePanel.setVisibility(VISIBLE);
            titleView.setText(getResources().
                    getString(R.string.FaceFeature_Search_Result));
            actionButton.setVisibility(VISIBLE);
            actionButton.setId(9);
            return;
        }

    }

    /**
     * Requests the face picture for one item. It skips out-of-range positions, an unready list, or
     * a missing device client.
     */
    private void playChild(int groupIndex, int i) {
        if (!groupsReady) return;
        if (groups == null || groupIndex >= groups.size() || i >= groups.get(groupIndex).items.size() ) return;
        DeviceInfo device = AppGlobals.deviceManager.findDevice(channelId, true);
        if (device == null || device.client == null) {
            return;
        }
        if (playbackCallback == null) {
            playbackCallback = new QueryCallback();
        }
        FaceSearchItem item = groups.get(groupIndex).items.get(i);
        // The query records the picture id and both positions, so a response can be tied to its
        // grid cell.
        playbackCallback.setQuery(AppGlobals.formatString("picId=%s,chlId=%s,frameTime=%s," +
                        "groupPosition=%s,childPosition=%s"
                , item.picId, item.cameraId, item.frameTime, groupIndex, i));
        scheduleTimeout(1);

        device.client.requestFacePicture(String.valueOf(item.picId), item.cameraId, item.frameTime, groupIndex, i, playbackCallback);
    }

    private void buildGroups() {
        if (groups != null) groups.clear();
        else groups = new ArrayList<>();
        if(allItems == null || allItems.size() == 0) return;
        // Sorting compares the startTime strings directly. That gives time order only because
        // every value has the fixed-width "yyyy-MM-dd HH:mm:ss" form used for parsing.
        Collections.sort(allItems,new NameComparator());

        // Each entry is "<start index>--<whether a new date starts here>"
        ArrayList<String> list = new ArrayList();
        list.add("0"+"--"+true);
        // A boundary is added where the date (first 10 chars) changes, marked true. Within one
        // date, a change of the trimmed label also adds a boundary, marked false. Both strings
        // need at least 10 characters.
        for (int i = 0; i < allItems.size() - 1; i++) {
            FaceSearchItem item = allItems.get(i);
            String str = item.startTime.substring(0, 10);
            FaceSearchItem item2 = allItems.get(i + 1);
            String str2 = item2.startTime.substring(0, 10);
            if (!str.equals(str2)) {
                list.add((i + 1) + "--" + true);
            } else if (!item.label.trim().equals(item2.label.trim())) {
                list.add((i + 1) + "--" + false);
            }
        }
        // Each boundary runs up to the next boundary's start index, and the last one runs to
        // allItems.size(), so every item lands in exactly one group.
        for (int j = 0; j < list.size(); j++) {
            String dates = "false";
            int a = 0;
            int b = 0;
            try {
                String str = list.get(j);
                a = Integer.valueOf(str.substring(0, str.indexOf("--")));
                dates = str.substring(str.indexOf("--") + 2, str.length());
                if (j == list.size() - 1){
                    b = allItems.size();
                }else {
                    String str2 = list.get(j + 1);
                    b = Integer.valueOf(str2.substring(0, str2.indexOf("--")));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            FaceSearchItem item = allItems.get(a);
            FaceSearchItem endItem = allItems.get(b-1);
            FaceGroup group = new FaceGroup();
            group.title = item.startTime.substring(0, 10);
            // The key is the time part (from char 11) of the group's first start, then the last
            // item's end, then the first item's label, e.g. "08:00:00-09:00:00 A".
            group.key = item.startTime.substring(11, item.startTime.length())
                    +"-"+endItem.endTime.substring(11, endItem.endTime.length())+" "+item.label;
            // subList is a view backed by allItems, so later structural changes to allItems affect
            // every group's items.
            group.items = allItems.subList(a, b);
            // True marks a group that begins a new date. False marks a label change within the
            // same date.
            group.selected = Boolean.valueOf(dates);
            groups.add(group);
        }
    }

}
