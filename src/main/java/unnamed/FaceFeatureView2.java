package unnamed;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.expandablegridview.ExpandableGridView;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class FaceFeatureView2 extends BaseActivityView {

    /**
     * Orders search items by sortKey in ascending order. Both arguments must be FaceSearchItem
     * with a non-null sortKey, or compare throws.
     */
    class FaceSearchItemComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            FileInfo.SearchResult.FaceSearchItem first = (FileInfo.SearchResult.FaceSearchItem) o;
            FileInfo.SearchResult.FaceSearchItem second = (FileInfo.SearchResult.FaceSearchItem) o1;
            return first.sortKey.compareTo(second.sortKey);
        }
    }

    public class FaceGroup {
        public String           title = "";
        public String           key = "";
        public boolean          selected = false;
        public List<FileInfo.SearchResult.FaceSearchItem>   items = new ArrayList<>();
    }

    class Entry {
        String name;
        String path;
        byte[] data;
        boolean checked = false;
    }

    public interface Callback2 {
        void onComplete();
    }

    private TextView startTimeLabel;
    private TextView endTimeLabel;
    private DateTimePicker hideKeyboard;
    private AbsoluteLayout bottomPanel;
    private AbsoluteLayout leftPanel;
    private int groupIndex;
    private AbsoluteLayout eventLayout;
    private DialogSpinner groupSpinner;
    private DialogSpinner eventTypeSpinner;
    private DialogSpinner alarmTypeSpinner;
    private DialogSpinner timeSpinner;
    private EditText keywordInput2;
    private boolean editMode;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private EditText minValueEdit;
    private AbsoluteLayout endTimeRow;
    private FaceListView faceListView;
    private AbsoluteLayout faceGroupLayout;
    private int currentAction;
    private AbsoluteLayout childPanel;
    private AbsoluteLayout facePanel;
    private AbsoluteLayout spinnerPanel;
    private FaceDetailView faceDetailView;
    private ActionButton optionTickA;
    private ActionButton actionButton;
    private AbsoluteLayout faceListLayout;
    private AbsoluteLayout eventTypePanel;
    private AbsoluteLayout alarmTypePanel;
    private ActionButton backTopButton;
    private ActionButton groupScrollTop;
    private ActionButton detailScrollTop;
    private FileInfo.EventModel eventModel;
    private AbsoluteLayout bottomPanel2;
    int[] cropBounds;
    private int bottomOffset;
    private int screenWidth;
    private int screenHeight;
    private int gap;
    private int padding;
    private int bottomInset;
    private int headerHeight;
    private TextView titleView;
    private ActionButton backButton;
    private Callback2 callback;
    private int pageCounter;
    private AbsoluteLayout contentLayout;
    private AbsoluteLayout contentPanel;
    private EditText keywordInput;
    private TextView channelView;
    private TextView deviceView;
    private TextView hintView;
    private DateTimePicker listHost;
    private TextView endTimeArrow;
    final int mode = 0;
    final int typeSingle = 1;
    private String channelId = "";
    private String lastQuery = "";
    private int infoPageIndex = 1;
    private final int maxSelect = 32;
    private int pageIndex = 1;
    private final int gridPageSize = 9;
    private boolean loading = false;
    /**
     * These final ints have constant initializers, so they are compile-time constants and can
     * serve as the case labels in the click switch below.
     */
    private final int idBack = 0;
    private final int idNext = 1;
    private final int idSearch = 2;
    private final int idSelectAll = 3;
    private final int idClear = 4;
    private final int idConfirm = 5;
    private final int idDelete = 6;
    private final int idEdit = 7;
    private final int idShare = 8;
    private final int idMore = 9;
    private ImageView coverImage;
    private TimeoutHandler uiHandler;
    private TextView nameLabel;
    private ActionButton actionButton2;
    private AbsoluteLayout leftBar;
    private AbsoluteLayout rightBar;
    private RoundButton searchItem;
    private int itemHeight = 0;
    private int cancelWidth = 0;
    private int iconSize = 0;
    private ArrayList<FileInfo.GroupList.Item> nameList = new ArrayList<>();
    private ListView itemList;
    private SuggestionAdapter itemAdapter;
    private EditText searchInput;
    private AbsoluteLayout addressPanel;
    private SearchCallback playbackCallback;
    private ImageView avatarImage;
    private TextView lastButton;
    private TextView nextButton;
    private TextView ageLabel;
    private TextView faceIdValue;
    private TextView countText;
    private TextView statusView;
    private TextView countLabel;
    private TextView attrText1;
    private TextView attrText2;
    private List<FileInfo.SearchResult.FaceSearchItem> faceInfoList;
    private int selectedIndex = 0;
    private int endIndex = 0;
    private DialogSpinner sortSpinner;
    private boolean groupsLoaded = false;
    private boolean featureLoaded = false;
    private ArrayList<SpinnerItem> faceFeatureItems;
    private ArrayList<Integer> selectedPositions;
    private ListView listView;
    private FaceListAdapter listAdapter;
    private TextView selectedCountLabel;
    private AbsoluteLayout listContainer;
    private AbsoluteLayout groupButton;
    private ArrayList<String> groupNames;
    private String lastName = "";
    private int searchType = -1;
    private boolean legacyDevice = true;
    private boolean isVersion143 = false;
    private boolean atLeastVersion144 = false;
    private List<FileInfo.SearchResult.FaceSearchItem> searchResults;
    private ExpandableGridView expandableGrid;
    private ListGroupAdapter<String> groupAdapter;
    List<FaceGroup> groups;
    private boolean gridLoaded = false;
    private GridView detailGrid;
    private GridAdapter gridAdapter;
    private ResultLoader resultLoader;
    private ReentrantLock listLock = new ReentrantLock();
    private boolean multiSelectEnabled = false;
    private boolean isSearching = false;
    private ReentrantLock dataLock = new ReentrantLock();
    ArrayList<Entry> faceEntries = new ArrayList<>();
    ArrayList<Entry> completedItems = new ArrayList<>();
    private int entryIndex = 0;
    private List<ByteListener> eventList = new ArrayList<>();
    ClickCallback2 clickListener = new ClickCallback2() {

        @Override
        public void onClick(View v, boolean isLong) {
            switch (v.getId()) {
                case idBack:
                    goBack();
                    break;

                case idNext:
                    scrollToTop();
                    break;

                case idSearch:
                    currentAction = idSearch;
                    playFromSelected();
                    break;

                case idSelectAll:
                    // The tag must already hold a Boolean. A null tag fails on unboxing. True
                    // means everything is currently selected, so a click flips the state.
                    if ((Boolean) actionButton.getTag()) {
                        actionButton.setTag(false);
                        actionButton.setImageResource(R.drawable.selected_all);
                    } else {
                        actionButton.setTag(true);
                        actionButton.setImageResource(R.drawable.tick_on);
                    }
                    if (faceFeatureItems != null) {
                        for (int i = 0; i < faceFeatureItems.size(); i++) {
                            // Every item takes the button's new state, so after a click the list
                            // is either all selected or all clear.
                            faceFeatureItems.get(i).selected = (Boolean) actionButton.getTag();
                        }
                    }
                    // listAdapter is used even when faceFeatureItems is null, so it must exist
                    // before this button can be clicked.
                    listAdapter.notifyDataSetChanged();
                    updateSelectionCount();
                    break;

                case idShare:
                    startSearch(true);
                    break;

                case idMore:
                    // Needs at least one group holding at least one item. Otherwise get(0) throws.
                    FileInfo.SearchResult.FaceSearchItem faceItem = groups.get(0).items.get(0);
                    startPlayback(0, 0, faceItem);
                    break;
            }
        }

    };
    private int requestCount = 0;
    private int responseCount = 0;
    ArrayList<String> pendingIds = new ArrayList<>();
    private int offset = 0;
    private int pageNumber = 1;
    private int timeout = 10000;
    Context context;

    public FaceFeatureView2(Context context, MainViewActivity p) {
        super(context, p);
        this.context = context;
        this.uiHandler = new TimeoutHandler();
    }

    public void setupLayout() {
        this.setBackgroundColor(this.getResources().getColor(R.color.common_background));

        // Consuming every touch and long click keeps events from reaching views underneath this
        // one.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        screenWidth = AppConfig.SCREEN_WIDTH;
        screenHeight = AppConfig.SCREEN_HEIGHT;
        // Sizes scale from a 640x1136 reference layout. Multiplying before dividing keeps
        // precision, and integer division truncates. For example, a value of 20 on a
        // 1920-pixel-high screen gives 20*1920/1136 = 33.
        gap = Dimens.GAP * AppConfig.SCREEN_HEIGHT / 1136;
        padding = Dimens.PADDING * AppConfig.SCREEN_WIDTH / 640;
        bottomInset = Dimens.BOTTOM_INSET * AppConfig.SCREEN_HEIGHT / 1136;
        headerHeight = Dimens.HEADER_HEIGHT * AppConfig.SCREEN_HEIGHT / 1136;
        itemHeight = Dimens.ITEM_HEIGHT * AppConfig.SCREEN_HEIGHT / 1136;
        cancelWidth = Dimens.CANCEL_WIDTH * 2 * AppConfig.SCREEN_WIDTH / 640;
        iconSize = Dimens.ICON_SIZE * AppConfig.SCREEN_HEIGHT / 1136;
        bottomOffset = Dimens.BOTTOM_OFFSET * AppConfig.SCREEN_HEIGHT / 1136;
    }

    public void showModeOne() {
        this.searchType = 256;
        setupLayout();
        buildViews();
        buildPreview();
    }

    public void showModeTwo() {
        this.searchType = 257;
        setupLayout();
        buildViews();
        buildModeTwoViews();
    }

    public void showSearchByEvent() {
        this.searchType = 258;
        ChannelInfo2 ch = AppConfig.channelManager.findChannel(channelId, true);
        int contentMode;
        // When "1_4_2" compares at or below the device version, mode 7 is used. Otherwise,
        // including a missing channel or device, mode 3 is used and legacyDevice stays true.
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion("1_4_2", ch.deviceInfo.getVersion(ch.channelNo), "_") <= 0) {
            legacyDevice = false;
            contentMode = 7;
        } else {
            contentMode = 3;
        }
        // These flags are only ever set to true here and never cleared.
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion(ch.deviceInfo.getVersion(ch.channelNo), "1_4_3", "_") == 0) {
            isVersion143 = true;
        }
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion(ch.deviceInfo.getVersion(ch.channelNo), "1_4_4", "_") >= 0) {
            atLeastVersion144 = true;
        }
        // setupLayout must run before buildPanel, because it computes bottomInset.
        setupLayout();
        buildViews();
        this.titleView.setText(getResources().getString(R.string.FaceFeature_Search_By_Event));
        this.eventLayout = this.buildPanel(this.context, this,
                screenWidth, screenHeight - this.bottomInset, 0, this.bottomInset);
        this.buildContent(this.eventLayout, this.screenHeight - this.bottomInset, 0, contentMode, 256);
    }

    private void buildPreview() {
        this.contentLayout = this.buildPanel(this.context, this,
                screenWidth, screenHeight - this.bottomInset, 0, this.bottomInset);

        // The local screenHeight shadows the field. The area equals the full height minus five
        // bottom insets, the header, and padding/2 + padding*3/2 = 2*padding.
        int screenHeight = this.screenHeight - this.bottomInset*5 - this.headerHeight;
        int imagePad = this.padding;
        screenHeight = screenHeight - imagePad/2 - imagePad*3/2;

        // pageCounter keeps the preview area height, which positions the content built below it.
        this.pageCounter = screenHeight;

        cropBounds = FaceUtils.getPreviewSize();
        // scale the preview image to fit inside the available area
        float w = screenWidth;
        float h = screenHeight;
        // Taking the smaller scale factor fits the whole preview inside the area and keeps its
        // aspect ratio. For example, a 1080x900 area with a 640x480 preview gives min(1.6875,
        // 1.875) = 1.6875, so the image is 1080x810. Both preview dimensions must be positive.
        float r = w/cropBounds[0] < h/cropBounds[1] ? w/cropBounds[0] : h/cropBounds[1];
        w = r * cropBounds[0];
        h = r * cropBounds[1];

        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(FaceUtils.getPreviewBitmap());
        // Centred horizontally, with its top padding/2 below the panel top.
        this.contentLayout.addView(imageView, new AbsoluteLayout.LayoutParams((int)w, (int)h,
                (screenWidth - (int)w)/2, imagePad/2));

        // The content starts padding*3/2 below the preview area and takes the remaining height.
        // Flag 1 is always set, and 16 is added only when multi-select is off.
        this.buildContent(this.contentLayout, this.screenHeight - this.bottomInset - pageCounter - imagePad*3/2,
                pageCounter + padding*3/2,
                4,
                (!this.multiSelectEnabled ? 16 : 0) | 1);
    }
}
