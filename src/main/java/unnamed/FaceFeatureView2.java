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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import android.util.Log;
import unnamed.FaceData.SearchResult;
import unnamed.FaceSearchData.NameSearchResult;
import unnamed.FaceSearchData.NameSearchResult.Item;
import android.graphics.Color;
import android.widget.AbsListView;
import java.util.Collections;
import unnamed.FaceData.SearchResult.FaceSearchItem;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ScrollView;
import android.view.inputmethod.InputMethodManager;
import android.annotation.SuppressLint;
import android.widget.BaseAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import unnamed.FaceQueryData.Response;
import unnamed.FaceQueryService.QueryListener;
import unnamed.XExpandableListView.HeaderMode;

/**
 * Every child view is placed at absolute coordinates through the inherited add and create helpers,
 * and every size used below is scaled from a design value to AppConfig's screen size in
 * setupLayout, so setupLayout must run before any build method.
 */
public class FaceFeatureView2 extends BaseActivityView {

    /**
     * Orders search items by sortKey in ascending order. Both arguments must be FaceSearchItem
     * with a non-null sortKey, or compare throws.
     * A raw Comparator that orders face records by the natural order of sortKey. Any other element
     * type throws ClassCastException. A null sortKey on the first record throws
     * NullPointerException.
     * (sortKey: the items' startTime.)
     */
    class FaceSearchItemComparator implements Comparator {
        /**
         * Both arguments are cast, so sorting a list that holds any other type fails at the first
         * comparison. Start times are compared as strings; with the fixed-width "yyyy-MM-dd
         * HH:mm:ss" form that startPlayback parses, string order equals time order. Equal times
         * return 0, and because Collections.sort is stable such records keep their previous
         * relative order.
         */
        @Override
        public int compare(Object o, Object o1) {
            FaceSearchItem first = (FaceSearchItem) o;
            FaceSearchItem second = (FaceSearchItem) o1;
            return first.startTime.compareTo(second.startTime);
        }
    }

    // 分组对象
    /**
     * A selectable group of face records. key and title start as empty strings and items as an
     * empty list, never null.
     * One run of consecutive sorted items with the same date and label, built by buildGroups.
     * Every field starts non-null, so readers need no null checks.
     */
    public class FaceGroup {
        /**
         * The date part of the group's first start time (its first ten characters), shown as the
         * section heading only when selected is true.
         */
        public String           title = "";
        /**
         * The first start time's clock part, a dash, the last end time's clock part and the first
         * record's label, shown as the section subtitle and as the heading of the group detail
         * grid.
         */
        public String           key = "";
        /**
         * True when this group begins a new date; SectionAdapter hides the date heading for groups
         * where it is false.
         */
        public boolean          selected = false;
        /**
         * Replaced by a subList view of allItems in buildGroups, so the group shares that list's
         * records, and a thumbnail stored on a record shows in both the grouped view and the
         * detail grid.
         */
        public List<FaceSearchItem>   items = new ArrayList<>();
    }

    /**
     * One entry per name-search result. checked starts false.
     * data starts null and is filled by onFeatureExtracted when that entry's feature arrives.
     * Entries start unchecked. The selection listener counts only entries whose checked flag
     * is set.
     */
    class Entry {
        /**
         * Name of the result item, used as a search label by layoutThumbnails.
         */
        String name;
        /**
         * Image path passed to requestFaceImage for this entry.
         */
        String path;
        byte[] data;
        boolean checked = false;
    }

    // 回调接口:活动事件完成
    public interface Callback2 {
        /**
         * Called by goBack when no inner panel is open, handing control back to whoever registered
         * the callback through setCallback.
         */
        void onComplete();
    }

    /**
     * The fields below are view references and scaled sizes that the build methods fill; several
     * keep their value across screens, so a later method can assume the view exists only if its
     * builder has already run.
     */
    private TextView startTimeLabel;
    private TextView endTimeLabel;
    /**
     * Date picker for the end-time row; its callback checks the choice against the start time in
     * deviceView and writes the result into channelView.
     */
    private DateTimePicker hideKeyboard;
    private AbsoluteLayout bottomPanel;
    private AbsoluteLayout leftPanel;
    private int groupIndex;
    private AbsoluteLayout eventLayout;
    private DialogSpinner groupSpinner;
    private DialogSpinner eventTypeSpinner;
    private DialogSpinner alarmTypeSpinner;
    private DialogSpinner timeSpinner;
    /**
     * Result limit field, default "500"; startSearch and the result list's load-more parse it as
     * the volume argument, falling back to 0 when the text is blank or not a number.
     */
    private EditText keywordInput2;
    private boolean editMode;
    /**
     * The pending 30-second timeout; scheduleTimeout replaces it, and reply handlers and
     * TimeoutHandler cancel it. It is null until the first scheduleTimeout call.
     */
    private Timer timeoutTimer;
    private TimerTask refreshTask;
    /**
     * Similarity threshold field, default "75"; its text watcher keeps it within 0 to 100, and
     * startSearch and load-more parse it, falling back to 0.
     */
    private EditText minValueEdit;
    private AbsoluteLayout endTimeRow;
    private AbsoluteLayout faceGroupLayout;
    /**
     * Which request or screen is current: startSearch sets 4 for a paged search or 8 for a full
     * search, loadGroup sets 5, layoutThumbnails 6, the play button 2 and goBack 0.
     * onFaceListResult, onFeatureGroup and onFeatureExtracted compare against it to drop replies
     * that no longer fit.
     */
    private int currentAction;
    private AbsoluteLayout childPanel;
    private AbsoluteLayout facePanel;
    private AbsoluteLayout spinnerPanel;
    private ActionButton optionTickA;
    private ActionButton actionButton;
    private AbsoluteLayout faceListLayout;
    private AbsoluteLayout eventTypePanel;
    private AbsoluteLayout alarmTypePanel;
    private ActionButton backTopButton;
    private ActionButton groupScrollTop;
    private ActionButton detailScrollTop;
    private AbsoluteLayout bottomPanel2;
    /**
     * A width and height pair from FaceUtils: index 0 is the width and index 1 the height.
     * buildPreview reads the preview size into it and each search by picture overwrites it with
     * the image size.
     */
    int[] cropBounds;
    /**
     * Side of the scroll-to-top buttons and of the play icon in FrameAdapter cells.
     */
    private int bottomOffset;
    private int screenWidth;
    private int screenHeight;
    /**
     * Scaled in setupLayout and then overwritten by the third argument of setSource.
     */
    private int gap;
    private int padding;
    /**
     * Height of the title bar and of one form row; every page panel starts this far from the top.
     */
    private int bottomInset;
    /**
     * Height of the bottom action bars: the start search button, the grid's OK button and the
     * previous and next bar.
     */
    private int headerHeight;
    private TextView titleView;
    private ActionButton backButton;
    private Callback2 callback;
    /**
     * Height reserved for the pictures above the search form; buildPreview and layoutThumbnails
     * compute it and place the form just below it.
     */
    private int pageCounter;
    private AbsoluteLayout contentLayout;
    private AbsoluteLayout contentPanel;
    private EditText keywordInput;
    /**
     * End time text in "yyyy-MM-dd HH:mm:ss" form; startSearch and load-more read it as the end of
     * the search range.
     */
    private TextView channelView;
    /**
     * Start time text in the same form, read as the start of the search range.
     */
    private TextView deviceView;
    private TextView hintView;
    /**
     * Date picker for the start-time row; its callback writes deviceView.
     */
    private DateTimePicker listHost;
    private TextView endTimeArrow;
    final int mode = 0;
    final int typeSingle = 1;
    /**
     * Device or channel id from setSource. Each request looks up the device by it, and
     * onFaceListResult treats a reply carrying another id as a failure.
     */
    private String channelId = "";
    /**
     * Passed unchanged to PushCallback.pushPlayback by playFromSelected.
     */
    private String lastQuery = "";
    /**
     * Next page of the paged face search; starts at 1, advanced by each successful paged reply,
     * and set back to 1 when goBack closes the result list.
     */
    private int infoPageIndex = 1;
    /** The last page that the result list asked for; a failed page is cleared so it can be asked again. */
    private int ipageIndex = 0;
    private final int maxSelect = 32;
    /**
     * Next page of the name query, nine results per page; onFeatureGroup advances it after each
     * page and goBack sets it back to 1 when the name grid closes.
     */
    private int pageIndex = 1;
    private final int gridPageSize = 9;
    private boolean loading = false;
    /**
     * View ids that clickListener switches on: the back button has 0, the scroll-to-top buttons 1,
     * the play button of the detail panel 2, and actionButton moves among 3, 8 and 9 as screens
     * change.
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
    /**
     * Created in the constructor, so it delivers to the thread that built the view; timer tasks
     * and device callbacks post through it before touching views.
     */
    private TimeoutHandler uiHandler;
    private TextView nameLabel;
    private ActionButton actionButton2;
    private AbsoluteLayout leftBar;
    private AbsoluteLayout rightBar;
    private RoundButton searchItem;
    /**
     * itemHeight, cancelWidth and iconSize are scaled in setupLayout and size the name search bar
     * and suggestion rows.
     */
    private int itemHeight = 0;
    private int cancelWidth = 0;
    private int iconSize = 0;
    /**
     * Every named entry gathered page by page in onNamesLoaded and then deduplicated;
     * findMatchingNames searches it for suggestions.
     */
    private ArrayList<Callbacks.CodecOptionG.FileEntry> nameList = new ArrayList<>();
    private ListView itemList;
    private SuggestionAdapter itemAdapter;
    private EditText searchInput;
    private AbsoluteLayout addressPanel;
    /**
     * One listener shared by all picture requests; each request first sets its query string, and
     * the listener only acts on a reply whose token equals the latest one.
     */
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
    /**
     * Position in faceInfoList of the record the detail panel shows or is about to show.
     */
    private int selectedIndex = 0;
    /**
     * The selectedIndex before the last moveFrame, copied back when that picture request fails
     * with a known code or times out.
     */
    private int endIndex = 0;
    private DialogSpinner sortSpinner;
    /**
     * Set when the last page of names has arrived. Together with featureLoaded it gates the group
     * selector and the name search box.
     */
    private boolean groupsLoaded = false;
    /**
     * Set when the face group list reply arrives, even if that reply reports a failure.
     */
    private boolean featureLoaded = false;
    /**
     * One item per face group, built by loadFaceFeatures, with checked flags; the checked values
     * become the group ids sent with each name query.
     */
    private ArrayList<SpinnerItem> faceFeatureItems;
    /**
     * Indexes of the groups checked when the group selector opened, so goBack can undo changes
     * made there.
     */
    private ArrayList<Integer> selectedPositions;
    private ListView listView;
    private FeatureSelectAdapter listAdapter;
    private TextView selectedCountLabel;
    private AbsoluteLayout listContainer;
    private AbsoluteLayout groupButton;
    private ArrayList<String> groupNames;
    /**
     * The name chosen from the suggestions; it titles the name screens and filterByName keeps only
     * results with exactly this name.
     */
    private String lastName = "";
    /**
     * Stays -1 until a show method sets 256, 257 or 258; later code branches on 257 and 258.
     */
    private int searchType = -1;
    /**
     * legacyDevice, isVersion143 and atLeastVersion144 are set by showSearchByEvent from
     * comparisons with the device version.
     */
    private boolean legacyDevice = true;
    private boolean isVersion143 = false;
    private boolean atLeastVersion144 = false;
    private ExpandableGridView expandableGrid;
    private ListGroupAdapter<String> groupAdapter;
    /**
     * Date and label runs built by buildGroups over allItems; the player's next and previous
     * callbacks walk them in order.
     */
    List<FaceGroup> groups;
    private boolean gridLoaded = false;
    private GridView detailGrid;
    /**
     * Guards faceEntries; onFeatureGroup adds to it from the device callback, while
     * onFeatureExtracted and goBack use it from posted work.
     */
    private ReentrantLock dataLock2 = new ReentrantLock();
    private boolean multiSelectEnabled = false;
    private boolean isSearching = false;
    /**
     * Held while posted work or onClose uses pagerHelper, so the player is not torn down in the
     * middle of those calls.
     */
    private ReentrantLock dataLock = new ReentrantLock();
    /**
     * One Entry per kept name result, in request order; onFeatureExtracted fills their pictures
     * from the front.
     */
    ArrayList<Entry> faceEntries = new ArrayList<>();
    /**
     * Entries whose picture has arrived, in the same order; the name grid is redrawn from this
     * whole list after each arrival.
     */
    ArrayList<Entry> completedItems = new ArrayList<>();
    private int entryIndex = 0;
    /**
     * Listeners of requestFaceImage calls still awaited; a reply whose listener is not here, for
     * example after goBack cleared the list, is ignored.
     */
    private List<ByteListener> eventList = new ArrayList<>();
    ClickCallback2 clickListener = new ClickCallback2() {

        @Override
        public void onClick(View v, boolean isLong) {
            // Dispatch is by view id, so each button must have its id set before a click reaches
            // here.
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
                    // The tag holds the all-selected state as a Boolean; it is flipped and its new
                    // value is then copied to every group item.
                    if ((Boolean) actionButton.getTag()) {
                        actionButton.setTag(false);
                        actionButton.setImageResource(R.drawable.selected_all);
                    } else {
                        actionButton.setTag(true);
                        actionButton.setImageResource(R.drawable.tick_on);
                    }
                    if (faceFeatureItems != null) {
                        for (int i = 0; i < faceFeatureItems.size(); i++) {
                            faceFeatureItems.get(i).checked = (Boolean) actionButton.getTag();
                        }
                    }
                    // listAdapter exists once buildGroupView has run with groups loaded, and its
                    // notifyDataSetChanged recomputes the tag from the items.
                    listAdapter.notifyDataSetChanged();
                    updateSelectionCount();
                    break;

                case idShare:
                    startSearch(true);
                    break;

                case idMore:
                    // Starts playback at the first record of the first group, and onPlayFinished
                    // then moves through the rest.
                    FaceSearchItem faceItem = groups.get(0).items.get(0);
                    startPlayback(0, 0, faceItem);
                    break;
            }
        }

    };
    private int requestCount = 0;
    private int responseCount = 0;
    /**
     * Names of the faces picked in the name grid; while it is not empty, startSearch and load-more
     * send these names instead of a picture.
     */
    ArrayList<String> labels = new ArrayList<>();
    private int offset = 0;
    /**
     * Next page number for requestNames, starting at 1 and raised by onNamesLoaded for each
     * further page.
     */
    private int minSelect = 1;
    /**
     * Names per requestNames page; onNamesLoaded compares the total count with pageSize times the
     * pages asked for so far.
     */
    private int pageSize = 10000;
    Context context;

    /**
     * Only stores the context and creates uiHandler. Layout happens in one of the show methods,
     * which read channelId, so setSource is expected to come first.
     */
    public FaceFeatureView2(Context context, MainViewActivity p) {
        super(context, p);
        this.context = context;
        this.uiHandler = new TimeoutHandler();
    }

    /**
     * Scales the design dimensions used by every builder: heights by screenHeight/1136 and widths
     * by screenWidth/640. For example, a design margin of 20 on a 2272-pixel-high screen gives gap
     * 40.
     */
    public void setupLayout() {
        this.setBackgroundColor(this.getResources().getColor(R.color.common_background));

        // Consuming every touch and long click stops them from reaching views stacked under this
        // page.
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

        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        gap = Dimens.margin * AppConfig.screenHeight / 1136;
        padding = Dimens.horizontalPadding * AppConfig.screenWidth / 640;
        bottomInset = Dimens.barHeight * AppConfig.screenHeight / 1136;
        headerHeight = Dimens.bottomBarHeight * AppConfig.screenHeight / 1136;
        itemHeight = Dimens.itemHeight * AppConfig.screenHeight / 1136;
        cancelWidth = Dimens.buttonSize * 2 * AppConfig.screenWidth / 640;
        iconSize = Dimens.listIconSize * AppConfig.screenHeight / 1136;
        bottomOffset = Dimens.buttonSize * AppConfig.screenHeight / 1136;
        columnWidth = Dimens.columnWidth * AppConfig.screenWidth / 640;
    }

    /**
     * The order matters: setupLayout fills the sizes that buildViews and buildPreview read.
     */
    public void showModeOne() {
        this.searchType = 256;
        setupLayout();
        buildViews();
        buildPreview();
    }

    /**
     * Name search mode: initViews builds the name search page and starts loading names and groups.
     */
    public void showModeTwo() {
        this.searchType = 257;
        setupLayout();
        buildViews();
        initViews();
    }

    public void showSearchByEvent() {
        this.searchType = 258;
        // The device for this channel decides the form; when the channel or its device info is
        // missing, all three version flags keep their defaults and the short form is used.
        ChannelInfo2 ch = AppConfig.channelRegistry.findChannel(channelId, true);
        int contentMode;
        // A device whose version compares not below "1_4_2" (compareVersion not positive) gets
        // seven rows and clears legacyDevice; any other gets three.
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion("1_4_2", ch.deviceInfo.getVersion(ch.channelNo), "_") <= 0) {
            legacyDevice = false;
            contentMode = 7;
        } else {
            contentMode = 3;
        }
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion(ch.deviceInfo.getVersion(ch.channelNo), "1_4_3", "_") == 0) {
            isVersion143 = true;
        }
        if (ch != null && ch.deviceInfo != null
                && AppConfig.compareVersion(ch.deviceInfo.getVersion(ch.channelNo), "1_4_4", "_") >= 0) {
            atLeastVersion144 = true;
        }
        setupLayout();
        buildViews();
        this.titleView.setText(getResources().getString(R.string.FaceFeature_Search_By_Event));
        this.eventLayout = this.buildPanel(this.context, this,
                screenWidth, screenHeight - this.bottomInset, 0, this.bottomInset);
        // Flags 256 is 0x100 alone, so the threshold and limit rows stay hidden and the channel,
        // type and target filters are added.
        this.buildContent(this.eventLayout, this.screenHeight - this.bottomInset, 0, contentMode, 256);
    }

    private void buildPreview() {
        this.contentLayout = this.buildPanel(this.context, this,
                screenWidth, screenHeight - this.bottomInset, 0, this.bottomInset);

        // Space for the picture: the screen less five row heights, the bottom bar and the padding
        // above and below it. The local screenHeight shadows the field, and this.screenHeight is
        // still used for the form below.
        int screenHeight = this.screenHeight - this.bottomInset*5 - this.headerHeight;
        int imagePad = this.padding;
        screenHeight = screenHeight - imagePad/2 - imagePad*3/2;

        // pageCounter keeps this height so the form can be placed directly under the picture.
        this.pageCounter = screenHeight;

        cropBounds = FaceUtils.getPreviewSize();
        // scale the preview image to fit inside the available area
        float w = screenWidth;
        float h = screenHeight;
        // The smaller of the two scale factors makes the whole image fit. For an area of 1080 by
        // 900 and a 640 by 480 image, 1080/640 = 1.6875 and 900/480 = 1.875, so r = 1.6875 and the
        // image is drawn 1080 by 810.
        float r = w/cropBounds[0] < h/cropBounds[1] ? w/cropBounds[0] : h/cropBounds[1];
        w = r * cropBounds[0];
        h = r * cropBounds[1];

        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(FaceUtils.getPreviewBitmap());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(FaceUtils.getImageData());
            }
        });
        // Centered horizontally and half a padding from the top of the panel.
        this.contentLayout.addView(imageView, new AbsoluteLayout.LayoutParams((int)w, (int)h,
                (screenWidth - (int)w)/2, imagePad/2));

        // The form starts one and a half paddings below the picture area and takes the rest of the
        // height. Its flags include the threshold row (1) and add the result limit row (16) unless
        // multiSelectEnabled is set, which gives 17 by default.
        this.buildContent(this.contentLayout, this.screenHeight - this.bottomInset - pageCounter - imagePad*3/2,
                pageCounter + padding*3/2,
                4,
                (!this.multiSelectEnabled ? 16 : 0) | 1);
    }
    /** The face picture opened full screen (ImagePreview), null when none is. */
    private ImagePreview imagePreview;

    /** Opens picture full screen over the page with its controls; closed, the page forgets it. */
    private void openPreview(byte[] picture) {
        // A tap on the preview picture opens it full screen with the image bytes that FaceUtils
        // holds.
        imagePreview = new ImagePreview(context, pushCallback, getResources().getString(R.string.FaceFeature_Search_By_Pic));
        imagePreview.setImageData(picture);
        imagePreview.setCallback(new ImagePreview.OnDismissListener() {
            @Override
            public void onDismiss() {
                imagePreview = null;
            }
        });
        addView(imagePreview, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        imagePreview.showControls();
    }

    private DialogSpinner faceGroupSpinner;
    private DialogSpinner spinnerThird;
    private AbsoluteLayout resultLayout;
    private int columnWidth;
    private AbsoluteLayout bottomLayout;
    private TextView hintLabel;
    private int currentIndex;
    /**
     * With searchType 258 and this false, the event search path, columns and detail rows are used;
     * when it is true the single event type spinner replaces the filter rows.
     */
    private boolean featureSearchEnabled;
    /**
     * canNavigatePrev and canNavigateNext pick the wording of the white-list and stranger items
     * and are passed to SortOrder.getFeatureLabel.
     */
    private boolean canNavigatePrev;
    private boolean canNavigateNext;
    /**
     * Set by setSource from the server client; when true the plate items and the plate number row
     * are added to the event form.
     */
    private boolean canRecord;

    /**
     * Face search form view. The layout is assembled with absolute positions, so each row's y offset
     * depends on which earlier rows were shown.
     */
    // Builds the search form; flags 0x1 shows the threshold row, 0x10 the result limit row,
    // 0x100 the channel and type filters.
    private void buildContent(ViewGroup parent, int height, int top, int rowCount, int flags) {
        // Labels take 40% of the width and inputs the remaining 60%, each less one padding.
        int halfWidth = (int) ((double) this.screenWidth * 0.4D) - this.padding;
        int overflow = (int) ((double) this.screenWidth * 0.6D) - this.padding;
        // Height of an input box; saveH centers it vertically in a row.
        int saveW = Dimens.itemHeight * AppGlobal.screenHeight / 1136;
        int saveH = (this.bottomInset - saveW) / 2;
        int dateW = Dimens.valueMargin * AppGlobal.screenHeight / 1136 * 3;
        int arrowSize = Dimens.arrowSize * AppGlobal.screenWidth / 640;
        InputFilter[] inputFilters = new InputFilter[]{new MaxLengthFilter(4)};
        this.bottomLayout = createLayout(this.context, parent, this.screenWidth, height, 0, top);
        // The panel fits rowCount rows plus a 2-pixel gap between each pair; with rowCount 4 and
        // rows of 88 it is 4*88 + 3*2 = 358 high.
        AbsoluteLayout facePanel = createLayout(this.context, this.bottomLayout, this.screenWidth,
                this.bottomInset * rowCount + (rowCount - 1) * 2, 0, 0);
        facePanel.setBackgroundColor(this.getResources().getColor(R.color.common_list_bg));
        int yPos = 0;
        TextView label = createLabel(this.getContext(), facePanel, this.getResources().getString(R.string.FaceFeature_Simulator),
                this.getResources().getColor(R.color.common_text), AppGlobal.labelTextSize, 19, halfWidth, this.bottomInset, this.padding, yPos, 1);
        // Each optional row is still created but set GONE when its flag is clear, and the y
        // positions that follow then skip it.
        if ((flags & 1) != 1) {
            label.setVisibility(View.GONE);
        }

        minValueEdit = createEditText(this.getContext(), facePanel, "75", overflow - this.columnWidth,
                saveW, halfWidth + this.padding, yPos + saveH, 1, 1);
        minValueEdit.setEllipsize(TextUtils.TruncateAt.END);
        minValueEdit.setFilters(inputFilters);
        minValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        minValueEdit.setPadding(5 * AppGlobal.screenWidth / 640, 0, 0, 0);
        if ((flags & 1) != 1) {
            minValueEdit.setVisibility(View.GONE);
        }

        minValueEdit.addTextChangedListener(new TextWatcher() {
            private String preText = "";

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                String text = sequence.toString();
                // Remembers the last two-digit value from 10 to 99 so that an overlong entry can
                // be rolled back to it.
                if (text.length() == 2 && Integer.parseInt(text) >= 10) {
                    this.preText = text;
                }

            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String text = sequence.toString();
                // only 0..100 is accepted; longer input falls back to the last two-digit value
                if (!TextUtils.isEmpty(text) &&
                        !Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(text).find()) {
                    // A third digit after "85" gives "853", which fails the pattern and is longer
                    // than two characters, so the field reverts to "85" with the cursor at the
                    // end; "100" matches the pattern and stays.
                    if (!"".equals(text) && text.length() > 2) {
                        minValueEdit.setText(this.preText);
                        minValueEdit.setSelection(2);
                    }
                }

            }

            public void afterTextChanged(Editable editable) {
                // Zero, or "00", empties the field; startSearch then fails to parse the blank text
                // and uses 0.
                if (!TextUtils.isEmpty(editable.toString()) && Integer.parseInt(editable.toString()) <= 0) {
                    minValueEdit.setText("");
                }

            }
        });
        TextView percentLabel = createLabel(this.context, facePanel, "%", this.getResources().getColor(R.color.common_text),
                AppGlobal.unitTextSize, 19, this.columnWidth, this.bottomInset, this.screenWidth - this.columnWidth, yPos, 1);
        // yPos2 is the top of the next row: it stays 0 when the threshold row is hidden and is one
        // row lower otherwise.
        int yPos2;
        if ((flags & 1) != 1) {
            percentLabel.setVisibility(View.GONE);
            yPos2 = 0;
        } else {
            yPos2 = yPos + this.bottomInset;
        }

        // Separator drawn 2 pixels above the next row's top; it is hidden together with the
        // threshold row.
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
        this.keywordInput2.setPadding(5 * AppGlobal.screenWidth / 640, 0, 0, 0);
        if ((flags & 0x10) != 16) {
            this.keywordInput2.setVisibility(View.GONE);
        } else {
            // The limit row pushes later rows down only when it is shown.
            yPos2 += this.bottomInset;
        }

        TextView lineView = createTextView(this.context, facePanel, "", this.screenWidth, 2, 0, yPos2 - 2, 1);
        lineView.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        if ((flags & 0x10) != 16) {
            lineView.setVisibility(View.GONE);
        }

        // The start-time picker accepts a choice only if it lies at most 31 days before the
        // current end time; it then writes the new start into deviceView and returns true.
        this.listHost = new DateTimePicker(this.context, new DateTimePicker.DateSelectCallback() {
            public boolean onSelected(String dateText, Long selectedTime) {
                try {
                    if (FaceFeatureView2.this.channelView != null) {
                        String endText = FaceFeatureView2.this.channelView.getText().toString().trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The end time must parse as "yyyy-MM-dd HH:mm:ss"; a parse failure is
                        // printed and the choice rejected. The difference in milliseconds divided
                        // by 1000 is compared with 31 * 86400 = 2678400 seconds. A start later
                        // than the end gives a negative difference and passes here; startSearch
                        // rejects that order.
                        long endTime = (format.parse(endText)).getTime();
                        // the search range may span at most 31 days
                        if ((endTime - selectedTime) / 1000L > 2678400L) {
                            FaceFeatureView2.this.showToast(FaceFeatureView2.this.context,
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
        // With the filters flag, the time rows move down half a padding to leave a gap above them.
        if ((flags & 0x100) == 256) {
            yPos2 += this.padding / 2;
        }

        // Tapping the start-time row opens listHost seeded with the text currently shown.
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
        // This placeholder text is replaced with today's midnight near the end of this method.
        this.deviceView = createTextView(this.getContext(), this.leftPanel, "2018-03-21 15:51:00",
                dateW, this.bottomInset, this.screenWidth - this.padding * 2 - arrowSize - dateW, 0, 1);
        this.deviceView.setGravity(21);
        this.deviceView.setTextColor(this.getResources().getColor(R.color.common_text_right));
        this.deviceView.setTextSize(AppGlobal.valueTextSize);
        this.deviceView.setSingleLine();
        this.deviceView.setEllipsize(TextUtils.TruncateAt.END);
        this.countLabel = createTextView(this.context, this.leftPanel, "", arrowSize, arrowSize,
                this.screenWidth - this.padding - arrowSize, (this.bottomInset - arrowSize) / 2, 1);
        this.countLabel.setBackgroundResource(R.drawable.arrow_right);
        yPos2 += this.bottomInset;
        // In the event layout the separator between the two time rows is inset by padding on both
        // sides; elsewhere it spans the full width.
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

        // The end-time picker mirrors the start picker: it rejects an end more than 31 days after
        // the start in deviceView and otherwise writes channelView.
        this.hideKeyboard = new DateTimePicker(this.context, new DateTimePicker.DateSelectCallback() {
            public boolean onSelected(String dateText, Long selectedTime) {
                try {
                    if (FaceFeatureView2.this.deviceView != null) {
                        String startText = FaceFeatureView2.this.deviceView.getText().toString().trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date startDate = format.parse(startText);
                        long startTime = startDate.getTime();
                        // the search range may span at most 31 days
                        if ((selectedTime - startTime) / 1000L > 2678400L) {
                            FaceFeatureView2.this.showToast(FaceFeatureView2.this.context,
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
        // Tapping the end-time row opens hideKeyboard seeded with the end time currently shown.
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
        // The filter section: channel, alarm type, target type and plate rows when
        // featureSearchEnabled is false, otherwise a single event type spinner.
        if ((flags & 0x100) == 256) {
            // When the device is not found, the channel spinner is given an empty list.
            DeviceInfo device = AppGlobal.deviceManager.getDevice(this.channelId, true);
            int spinnerUnit = Dimens.valueMargin * AppGlobal.screenHeight / 1136;
            ArrayList<SpinnerItem> items;
            if (!this.featureSearchEnabled) {
                facePanel.setBackgroundColor(this.getResources().getColor(R.color.common_background));
                items = new ArrayList();
                SpinnerItem detectionItem;
                SpinnerItem whiteListItem;
                SpinnerItem strangerItem;
                // The three label sets differ only in the wording of the match items, and the
                // default set adds a black-list item with value 3. Values 1 to 4 are the ids that
                // SortOrder.getFeatureKey turns into the same keys as here.
                if (this.canNavigatePrev) {
                    detectionItem = new SpinnerItem();
                    detectionItem.value = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.text = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.checked = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.value = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_than);
                    whiteListItem.checked = true;
                    items.add(whiteListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.value = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_Missed);
                    strangerItem.checked = true;
                    items.add(strangerItem);
                } else if (this.canNavigateNext) {
                    detectionItem = new SpinnerItem();
                    detectionItem.value = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.text = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.checked = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.value = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Face_Recognition_Success);
                    whiteListItem.checked = true;
                    items.add(whiteListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.value = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                    strangerItem.checked = true;
                    items.add(strangerItem);
                } else {
                    detectionItem = new SpinnerItem();
                    detectionItem.value = 1;
                    detectionItem.key = "faceDetection";
                    detectionItem.text = this.getResources().getString(R.string.FaceFeature_Alarm_Face_Detection);
                    detectionItem.checked = true;
                    items.add(detectionItem);
                    whiteListItem = new SpinnerItem();
                    whiteListItem.value = 2;
                    whiteListItem.key = "faceMatchWhiteList";
                    whiteListItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Allow);
                    whiteListItem.checked = true;
                    items.add(whiteListItem);
                    SpinnerItem blackListItem = new SpinnerItem();
                    blackListItem.value = 3;
                    blackListItem.key = "faceMatchBlackList";
                    blackListItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Reject);
                    blackListItem.checked = true;
                    items.add(blackListItem);
                    strangerItem = new SpinnerItem();
                    strangerItem.value = 4;
                    strangerItem.key = "faceMatchStranger";
                    strangerItem.text = this.getResources().getString(R.string.Face_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                    strangerItem.checked = true;
                    items.add(strangerItem);
                }

                // In this branch each item is created checked, so the first search covers every
                // type and channel.
                SpinnerItem intrusionItem = new SpinnerItem();
                intrusionItem.value = 7;
                intrusionItem.key = "intrusion";
                intrusionItem.text = this.getResources().getString(R.string.PushConfigure_Message_PEA);
                intrusionItem.checked = true;
                items.add(intrusionItem);
                SpinnerItem tripwireItem = new SpinnerItem();
                tripwireItem.value = 6;
                tripwireItem.key = "tripwire";
                tripwireItem.text = this.getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
                tripwireItem.checked = true;
                items.add(tripwireItem);
                SpinnerItem smartEntryItem = new SpinnerItem();
                smartEntryItem.value = 9;
                smartEntryItem.key = "smartEntry";
                smartEntryItem.text = this.getResources().getString(R.string.Face_Smart_Entry);
                smartEntryItem.checked = true;
                items.add(smartEntryItem);
                SpinnerItem smartLeaveItem = new SpinnerItem();
                smartLeaveItem.value = 10;
                smartLeaveItem.key = "smartLeave";
                smartLeaveItem.text = this.getResources().getString(R.string.Face_Smart_Leave);
                smartLeaveItem.checked = true;
                items.add(smartLeaveItem);
                SpinnerItem passLineItem = new SpinnerItem();
                passLineItem.value = 8;
                passLineItem.key = "passLine";
                passLineItem.text = this.getResources().getString(R.string.Face_Pass_Line);
                passLineItem.checked = true;
                items.add(passLineItem);
                // Plate detection and plate white-list items exist only when recording is
                // available for the device.
                if (this.canRecord) {
                    SpinnerItem plateDetectionItem = new SpinnerItem();
                    plateDetectionItem.value = 11;
                    plateDetectionItem.key = "plateDetection";
                    plateDetectionItem.text = this.getResources().getString(R.string.Face_Plate_Detection);
                    plateDetectionItem.checked = true;
                    items.add(plateDetectionItem);
                    SpinnerItem plateWhiteListItem = new SpinnerItem();
                    plateWhiteListItem.value = 13;
                    plateWhiteListItem.key = "plateMatchWhiteList";
                    plateWhiteListItem.text = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Face_Recognition_Success);
                    plateWhiteListItem.checked = true;
                    items.add(plateWhiteListItem);
                }

                SpinnerItem plateBlackListItem = new SpinnerItem();
                plateBlackListItem.value = 12;
                plateBlackListItem.key = "plateMatchBlackList";
                plateBlackListItem.text = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Live_FaceFeature_Reject);
                plateBlackListItem.checked = true;

                SpinnerItem plateStrangerItem = new SpinnerItem();
                plateStrangerItem.value = 14;
                plateStrangerItem.key = "plateMatchStranger";
                plateStrangerItem.text = this.getResources().getString(R.string.Face_Plate_Match) + "-" + this.getResources().getString(R.string.Face_Strange_Plate);
                plateStrangerItem.checked = true;
                if (this.canRecord) {
                    items.add(plateStrangerItem);
                }

                // One item per device channel, keyed by its guid in braces and valued by its list
                // index, followed by an item with a fixed key and the deleted-channel label.
                ArrayList<SpinnerItem> channelItems = new ArrayList();
                if (device != null && device.channelList != null) {
                    ArrayList channels = device.channelList.getChannels();
                    for (int i = 0; i < channels.size(); ++i) {
                        SpinnerItem channelItem = new SpinnerItem();
                        channelItem.value = i;
                        channelItem.key = "{" + ((ChannelEntry) channels.get(i)).guid.asString() + "}";
                        channelItem.text = ((ChannelEntry) channels.get(i)).name.trim();
                        channelItem.checked = true;
                        channelItems.add(channelItem);
                    }

                    SpinnerItem deletedChannelItem = new SpinnerItem();
                    deletedChannelItem.value = channelItems.size();
                    deletedChannelItem.key = "{00000000-0000-0000-0000-000000000000}";
                    deletedChannelItem.text = this.getResources().getString(R.string.Face_Deleted_Chan);
                    deletedChannelItem.checked = true;
                    channelItems.add(deletedChannelItem);
                }

                // The channel and alarm type spinners allow several choices confirmed with an OK
                // button; startSearch sends their values as they are.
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
                items = new ArrayList();
                SpinnerItem personItem = new SpinnerItem();
                personItem.value = 4097;
                personItem.key = "male,female";
                personItem.text = this.getResources().getString(R.string.Face_Person);
                personItem.checked = true;
                items.add(personItem);
                SpinnerItem carItem = new SpinnerItem();
                carItem.value = 4098;
                carItem.key = "car";
                carItem.text = this.getResources().getString(R.string.Face_Car);
                carItem.checked = true;
                items.add(carItem);
                SpinnerItem motorItem = new SpinnerItem();
                motorItem.value = 4099;
                motorItem.key = "motor";
                motorItem.text = this.getResources().getString(R.string.Face_Moto);
                motorItem.checked = true;
                items.add(motorItem);
                // The target spinner offers person, car and motor values 4097 to 4099, with keys
                // that list the target names.
                this.spinnerThird = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Face_Target),
                        spinnerUnit * 2, false, 0);
                this.spinnerThird.setMultipleChoiceWithOKBtn(true);
                this.spinnerThird.setValues(items);
                this.spinnerThird.updateSelectionText();
                yPos2 += this.bottomInset + this.padding / 2;
                // The plate row exists in every event layout but is shown only when canRecord is
                // true; startSearch reads keywordInput from it as the plate text.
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
                this.keywordInput = createEditText(this.getContext(), plateRow, "", overflow,
                        this.bottomInset - this.padding * 2, this.padding + halfWidth, this.padding, 1, 0);
            } else {
                // Separators above and below the single event type spinner in the feature search
                // layout.
                TextView typeTopLine = createTextView(this.context, facePanel,
                        "", this.screenWidth, 2, 0, yPos2 - 2, 1);
                typeTopLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
                items = new ArrayList();
                SpinnerItem allItem = new SpinnerItem();
                allItem.value = 4096;
                allItem.text = this.getResources().getString(R.string.Help_Live_Select_All);
                items.add(allItem);
                SpinnerItem generalItem = new SpinnerItem();
                generalItem.value = 4097;
                generalItem.text = this.getResources().getString(R.string.FaceFeature_Event_Type_General);
                items.add(generalItem);
                SpinnerItem strangerEventItem = new SpinnerItem();
                strangerEventItem.value = 4098;
                strangerEventItem.text = this.getResources().getString(R.string.Live_FaceFeature_Stranger);
                items.add(strangerEventItem);
                SpinnerItem rejectItem = new SpinnerItem();
                rejectItem.value = 4099;
                rejectItem.text = this.getResources().getString(R.string.Live_FaceFeature_Reject);
                items.add(rejectItem);
                this.eventTypeSpinner = this.createSpinner(this.getContext(), facePanel, this.screenWidth,
                        this.bottomInset, 0, yPos2, 4, this.getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Type),
                        spinnerUnit * 2, false, 0);
                this.eventTypeSpinner.setValues(items);
                // Preselects 4096, which SortOrder.getFeatureKey turns into "byAll".
                this.eventTypeSpinner.selectById(4096);
                yPos2 += this.bottomInset;
                TextView typeBottomLine = createTextView(this.context, facePanel,
                        "", this.screenWidth, 2, 0, yPos2 - 2, 1);
                typeBottomLine.setBackgroundColor(this.getResources().getColor(R.color.common_line));
            }
        }

        // The default range is today from 00:00:00 to 23:59:59; the first 11 characters keep the
        // date and the space after it.
        String dateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()))
                .format(new Date());
        this.deviceView.setText(dateStr.substring(0, 11) + "00:00:00");
        this.channelView.setText(dateStr.substring(0, 11) + "23:59:59");
        // The start search button fills the bottom bar of the form and runs a paged search.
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
    private int itemSize;

    private boolean centerThumbs;

    private FaceListView faceListView2;
    private FaceGridView faceListView;

    private AbsoluteLayout bottomBarRight, bottomBarLeft;

    /**
     * Set when the grouped view is built and cleared when goBack removes it; playChild does
     * nothing while it is false.
     */
    private boolean groupsReady;
    /**
     * completedCount is how many entries in faceEntries already have their picture, so the next
     * picture fills faceEntries at that index; retryCount is the page total less the items
     * filterByName dropped.
     */
    private int completedCount,retryCount;

    private boolean lastFacePage, lastNamePage;

    /**
     * Stores the channel and query for later requests and reads two device capabilities:
     * centerThumbs decides whether layoutThumbnails shows the limit row, and canRecord whether the
     * event form has plate items.
     */
    public void setSource(String channel, String query, int h) {

        channelId = channel;
        lastQuery = query;
        gap = h;

        DeviceInfo device = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (device != null && device.serverClient != null) {
            centerThumbs = device.serverClient.supportsCenterThumbs(-1);
            canRecord = device.serverClient.isRecordAvailable();
        }
    }

    /**
     * Checks the inputs, shows the loading overlay, sends one of three search kinds and arms a
     * timeout. With isAll it asks for up to 10000 records at once for the grouped time view
     * (currentAction 8); otherwise it asks for page infoPageIndex of 32 (currentAction 4).
     */
    private void startSearch(boolean isAll) {
        currentAction = 4;
        if (isAll)
            currentAction = 8;
        // postFailure sends message 0, so a missing channel ends like a search timeout.
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }

        DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (deviceInfo == null || deviceInfo.serverClient == null) {
            postFailure("", -1);
            return;
        }

        // Blank or non-numeric input leaves the value at 0.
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

        // Only minutes are parsed, so a start and end within the same minute count as an empty
        // range; any parse failure skips this check.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date begin = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            long between = (begin.getTime() - end.getTime());
            // A start of 10:00 and an end of 09:00 gives a positive difference and the error
            // toast; only a start strictly before the end continues.
            if (between >= 0) {
                showToast(context, getResources().getString(R.string.FileManager_Selected_Time_Error));
                return;
            }
        } catch (Exception e) {

        }
        hideLoading(this);
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
        // Without the event type spinner the type stays 0, which getFeatureKey turns into a null
        // key.
        int alarmType = 0;
        if (eventTypeSpinner != null) {
            alarmType = eventTypeSpinner
                    .getSelectedId();
        }

        // Three request kinds: by the names picked in the name grid, by the event filters, or by
        // the picture held in FaceUtils.
        if (labels != null && labels.size() > 0) {
            if (isAll) {
                deviceInfo.serverClient.searchFaces(startTime, endTime, null, 0,
                        0, minSimilar, minPeopleVolume, 1, 10000, labels,
                        SortOrder.getFeatureKey(alarmType));
            } else {
                deviceInfo.serverClient.searchFaces(startTime,
                        endTime, null, 0, 0, minSimilar,
                        minPeopleVolume, infoPageIndex,
                        32, labels,
                        SortOrder.getFeatureKey(alarmType));
            }
        } else if (searchType == 258 && !featureSearchEnabled) { // 按人脸事件
            // The plate text is empty when the plate row was not built.
            String s = keywordInput != null ? keywordInput.getText().toString() : "";
            deviceInfo.serverClient.searchByEvent(startTime, endTime, minPeopleVolume,
                    faceGroupSpinner.getValues(), alarmTypeSpinner.getValues(),
                    spinnerThird.getValues(), s);
        } else {   //按人脸特征
            byte[] buffer = FaceUtils.getImageData();
            cropBounds = FaceUtils.getImageSize();
            deviceInfo.serverClient.searchFaces(startTime, endTime, buffer, cropBounds[0], cropBounds[1],
                    minSimilar, minPeopleVolume, infoPageIndex, 32, null, SortOrder.getFeatureKey(alarmType));
        }
        // Hint 0 makes a timeout show the generic operation timeout toast.
        scheduleTimeout(0);
    }

    /**
     * Both arguments are ignored; the empty message 0 makes TimeoutHandler hide the loading
     * overlay and show the timeout toast.
     */
    private void postFailure(String s, int i) {
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Keeps items whose name equals type exactly. If none match, the input list itself is
     * returned, so a page without an exact match keeps every item.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Item> filterByName(List<Item> items, String type) {
        ArrayList<Item> filtered = new ArrayList<Item>();
        for (int i = 0, s = items.size(); i < s; i++) {
            if (items.get(i).name.equals(type)) {
                filtered.add(items.get(i));
            }
        }
        return filtered.size() > 0 ? filtered : (ArrayList<Item>) items;
    }

    /**
     * Handles one page of a name query: each kept result becomes an Entry, and a picture request
     * is sent for each; those pictures arrive in onFeatureExtracted.
     */
    public void onFeatureGroup(final String deviceId,final int err,final NameSearchResult result) {

        // Ignored unless a name query (currentAction 5) is running or the name grid is already
        // open.
        if (currentAction != 5 && listContainer == null)
            return;
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }

        // An empty first page shows the no-data toast on the handler thread and stops without
        // requesting pictures.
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

        // Paths are collected separately so the picture requests below can be sent after the lock
        // is released.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Item> items = filterByName(result.items, lastName);
        dataLock2.lock();
        for (int i = 0; i < items.size(); i++) {
            Entry f = new Entry();
            f.path = items.get(i).path;
            f.name = items.get(i).name;
            names.add(f.path);
            faceEntries.add(f);
        }
        dataLock2.unlock();

        // The total less this page's dropped items; with a total of 20 and a page of 9 where 2
        // carry another name, it is 20 - 2 = 18.
        retryCount = result.total - (result.items.size() - items.size());

        // More pages exist while that count reaches pageIndex times 9; 18 on page 1 reaches 9, so
        // lastNamePage stays false.
        if (retryCount >= pageIndex * 9)
            lastNamePage = false;
        else
            lastNamePage = true;
        // Advanced before the pictures are requested, so the grid's load-more sees a new page
        // number and can ask for it.
        pageIndex++;

        DeviceInfo deviceInfo = AppConfig.deviceManager.getDeviceInfo(channelId, true);
        if (deviceInfo == null || deviceInfo.serverClient == null) {
            postFailure("", -1);
            return;
        }

        // Each picture request gets its own listener kept in eventList, which lets
        // onFeatureExtracted tell current replies from ones left over after goBack cleared the
        // list.
        for (int i = 0; i < names.size(); i++) {
            ByteListener listener = new ByteListener();
            eventList.add(listener);
            deviceInfo.serverClient.requestFaceImage(names.get(i), listener);
            Log.i("info","~~~~~~~~~~~~~~~~~~~RequestFacePersonnalInfoImage" + listener);

        }

        // With no picture requested there is nothing to wait for, so the grid's load-more
        // indicator is stopped instead of arming a timeout.
        if (names.size() > 0) {
            scheduleTimeout(0);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (faceListView != null) {
                        faceListView.stopLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Hint 0 reports a search timeout and hint 1 a picture timeout that also restores
     * selectedIndex (see TimeoutHandler); any other value schedules a task that does nothing.
     */
    public void scheduleTimeout(final int hint) {


        // A new Timer is made on each call because a cancelled java.util.Timer cannot schedule
        // again. The timer before it is cancelled here, and result handlers cancel this one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // The new Timer owns a background thread, so the task only posts a message and
        // TimeoutHandler does the view work.
        timeoutTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (hint == 0)
                    uiHandler.sendEmptyMessage(0);
                else if (hint == 1) {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        };
        // Fires once after 30000 ms, that is 30 seconds, unless a reply handler cancels the timer
        // first.
        timeoutTimer.schedule(refreshTask, 30000);
    }

    /**
     * Builds the title bar, the centered title, the back button and actionButton shared by every
     * screen; later screens only retitle them and change actionButton's image and id.
     */
    private void buildViews() {
        TextView titleBar = createTextView(context, this, "", AppConfig.screenWidth, bottomInset, 0, 0, 1);
        titleBar.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        // The title leaves room on each side for a button column plus two paddings.
        titleView = createTextView(context, this, getResources().getString(R.string.FaceFeature_Search_By_Pic),
                AppConfig.screenWidth - (padding * 2 + columnWidth) * 2, bottomInset,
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
        backButton.setId(0);

        actionButton = createImageButton(
                context, this,
                R.drawable.selected_all, R.drawable.tick_on, -1,
                false, clickListener, padding * 2 + columnWidth, columnWidth, bottomInset, columnWidth,
                screenWidth - columnWidth - padding * 2, 0);
        // actionButton starts hidden with id 3 (select all); screens that need it show it and set
        // the id they handle.
        actionButton.setVisibility(INVISIBLE);
        actionButton.setId(3);
        // The tag must hold a Boolean before any select-all click casts it.
        actionButton.setTag(false);
    }

    public void setCallback(Callback2 cb) {
        callback = cb;
    }

    /**
     * Checks panels from the most recently opened kind down and scrolls only the first one that is
     * visible.
     */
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
     * Closes exactly one layer per call, in this order: player, group detail, grouped view, detail
     * panel, result list, thumbnail page, name grid, group selector, suggestion popup. With none
     * open it calls callback.onComplete.
     */
    private void goBack() {

        // Clearing currentAction makes the reply guards drop late replies for a screen that is
        // being closed.
        currentAction = 0;
        hideKeyboard();
        // An open player is closed by its own hidePlayback and nothing else changes on this call.
        if(pagerHelper != null && pagerHelper.getVisibility() == VISIBLE) {
            pagerHelper.hidePlayback();
            return;
        }

        if (childPanel != null
                && childPanel.getVisibility() == VISIBLE) {

            // The group detail is removed entirely; showGroupDetail builds a new one next time.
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

            // Removing the grouped view clears groupsReady, so playChild stops fetching further
            // thumbnails for it.
            facePanel.setVisibility(INVISIBLE);
            removeView(facePanel);
            facePanel = null;
            groupsReady = false;
            titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));
            actionButton.setImages(R.drawable.moment,
                    R.drawable.moment_click);
            actionButton.setVisibility(VISIBLE);
            actionButton.setId(8);
        } else if (bottomBarLeft != null
                && bottomBarLeft.getVisibility() == VISIBLE) {
            // The detail panel is only hidden; buildDetailView shows the same panel again next
            // time.
            bottomBarLeft.setVisibility(INVISIBLE);
            titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));

            actionButton.setImages(R.drawable.moment,R.drawable.moment_click);
            // The moment button returns only in name search mode with exactly one chosen name.
            if (searchType == 257 && labels != null && labels.size() == 1) {
                actionButton.setVisibility(VISIBLE);
                actionButton.setImages(R.drawable.moment,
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
            // The next search starts from page 1 again.
            infoPageIndex = 1;
            // bottomBarRight exists only in name search mode, where the title goes back to the
            // chosen name.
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
            // Closing the name grid discards all entries and pictures and resets the page
            // counters, so the next name starts from page 1.
            removeView(listContainer);
            listContainer = null;
            // Taken because onFeatureGroup adds to faceEntries outside the handler thread.
            dataLock2.lock();
            try{
                faceEntries.clear();
            } finally{
                dataLock2.unlock();
            }
            labels.clear();
            completedItems.clear();
            pageIndex = 1;
            completedCount = 0;
            retryCount = 0;
            // Clearing eventList makes picture replies still in flight be ignored by
            // onFeatureExtracted.
            eventList.clear();
            reset();
            titleView.setText(getResources()
                    .getString(R.string.FaceFeature_Search_By_Name));
        } else if (contentPanel != null
                && contentPanel.getVisibility() == VISIBLE) {
            actionButton.setVisibility(INVISIBLE);
            contentPanel.setVisibility(INVISIBLE);
            // Leaving the group selector with back undoes its changes from the snapshot taken in
            // buildGroupView; its OK button keeps them instead.
            restoreSelectedPositions();
            updateSelectedText();
            titleView.setText(getResources()
                    .getString(R.string.FaceFeature_Search_By_Name));
        } else if (addressPanel != null
                && addressPanel.getVisibility() == VISIBLE){
            // With the suggestion popup open, back just returns the search bar to its idle state.
            reset();}
        else {
            callback.onComplete();
        }
    }

    /**
     * Empties the search box, hides the keyboard and restores the idle search bar; it needs
     * initViews to have built those views.
     */
    public void reset() {
        searchInput.setText("");
        hideKeyboard();
        showSearchBar();
    }

    /**
     * Plays the recording around the record shown in the detail panel through PushCallback.
     */
    private void playFromSelected() {
        try {
            if (faceInfoList == null || faceInfoList.size() <= selectedIndex)
                return;

            FaceSearchItem info = faceInfoList.get(selectedIndex);
            List<Integer> channels = new ArrayList<>();
            DeviceInfo device = AppConfig.deviceManager.getDeviceInfo(channelId, true);
            if (device == null || device.serverClient == null) return;
            // The channel comes from cameraId without its braces, looked up by findChannel, minus
            // one.
            channels.add(device.serverClient.findChannel(
                    ByteListener.parseId(info.cameraId.replace("{", "").replace("}", "")
                    )) - 1);

            // info.time up to its last colon is passed through TextUtil.formatTime and parsed as
            // "yyyy-MM-dd HH:mm:ss"; playback starts AppConfig.playbackLeadSeconds earlier. A
            // parse failure is printed and nothing plays.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long utc = sdf.parse(TextUtil.formatTime(
                    info.time.substring(0, info.time.lastIndexOf(":")))).getTime();
            PushCallback.pushPlayback(true, channelId, lastQuery, channels, utc - AppConfig.playbackLeadSeconds * 1000, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a face search reply on the handler thread. In paged mode (4) the first page builds
     * the result list and later pages append to it; in full mode (8) the whole result is grouped
     * by showGroupList.
     */
    public void onFaceListResult(final String deviceId, final int errorCode, final SearchResult result) {

        // Ignored unless a search is running or the result list is open, which is how replies
        // after goBack are dropped.
        if(currentAction != 4 && currentAction != 8 && faceListLayout == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // No records: the toast and early return apply unless the result list is already
                // open and the mode is paged.
                if (result.records.size() == 0 && (faceListLayout == null || currentAction == 8)){
                    showToast(context, getResources().getString(R.string.Playback_Search_NoData));
                    hideLoading(FaceFeatureView2.this);
                    timeoutTimer.cancel();
                    return;
                }
                // Only a successful paged search reply advances infoPageIndex and keeps lastPage.
                // Without feature search, every reply counts as the last page, so pull-to-load
                // stays off.
                if (currentAction == 4 && deviceId.equals(channelId) && errorCode == 0) {
                    // Only a successful paged reply for this channel advances the page counter.
                    lastFacePage = result.lastPage;
                    infoPageIndex++;
                    if (!featureSearchEnabled) {
                        lastFacePage = true;
                    }
                }
                timeoutTimer.cancel();
                // A reply for another device or with an error code shows a message chosen by code.
                // In an open paged list it also clears ipageIndex so load-more can ask for the
                // same page again.
                if (!deviceId.equals(channelId)
                        || errorCode != 0) {
                    String message = "";
                    // Each known device error code picks its own message, and any other code the
                    // generic picture fetch failure text.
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
                    if (faceListLayout != null
                            && faceListLayout.getVisibility() == VISIBLE
                            && currentAction == 4) {
                        faceListView2.stopAll();
                        ipageIndex = 0;
                    }
                    return;
                }else {
                    // Paged mode: an open list gets the new records appended and pull-to-load
                    // turned off on the last page; otherwise the list is built from this first
                    // page.
                    if (currentAction == 4) {
                        if (faceListLayout != null
                                && faceListLayout.getVisibility() == VISIBLE) {
                            faceListView2.stopAll();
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
                        // allItems is replaced by the new records, and buildGroups sorts that list
                        // in place.
                        allItems = result.records;
                        hideLoading(FaceFeatureView2.this);
                        showGroupList();
                    }
                }
            }
        });
    }
    /**
     * The embedded player; it is non-null only while open, and stream data is passed to it only
     * then.
     */
    private PlaybackView2 pagerHelper;
    /**
     * Every record of the last full search, sorted by start time; each FaceGroup's items is a view
     * onto a range of it.
     */
    private List<FaceSearchItem> allItems;
    private FrameAdapter candidateAdapter;

    private int selectedCount;
    /**
     * currentIndex and currentGroupIndex form the player's cursor into groups, moved by the next,
     * previous and finish callbacks.
     */
    private int currentGroupIndex;

    /**
     * Opens the player for item and stores (index, groupIndex) as the cursor that its callbacks
     * move through groups.
     */
    private void startPlayback(final int index, final int groupIndex, FaceSearchItem item) {
        if(item == null) return;
        DeviceInfo device = AppGlobals.deviceManager.findDevice(channelId, true);
        if (device == null || device.serverClient == null) {
            return;
        }
        int chl;
        currentIndex = index;
        currentGroupIndex = groupIndex;
        // The channel index is findChannel's result for cameraId without braces, minus one, as
        // elsewhere in this page.
        chl = device.serverClient.findChannel(ByteListener.parseId(item.cameraId.replace("{", "").replace("}", ""))) - 1;
        SimpleDateFormat dateFormat = AppGlobals.createDateFormat("yyyy-MM-dd HH:mm:ss");
        // A start or end time that fails to parse stays 0.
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

            // At the end of a group the cursor moves to the next group with index -1 so onNext
            // lands on item 0; after the last item of the last group playback stops and is marked
            // ended.
            @Override
            public void onPlayFinished() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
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
                    currentIndex = -1;
                }
                onNext();
            }

            @Override
            public void onPrevious() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                // At the first item of the first group there is nothing before it.
                if(currentIndex ==0 && currentGroupIndex ==0){
                    return;
                }
                // Stepping into the previous group sets currentIndex to its size so the
                // pre-decrement lands on its last item; a group of 5 gives 5 and then index 4.
                if (currentIndex == 0){
                    currentGroupIndex--;
                    list = groups.get(currentGroupIndex).items;
                    currentIndex = list.size();
                }
                updatePlayerItem(list.get(--currentIndex));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(),currentGroupIndex,groups.size());
            }

            @Override
            public void onNext() {
                if(groups == null) return;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                if (currentIndex >= list.size() - 1 &&currentGroupIndex >= groups.size()-1){
                    return;
                }

                // Stepping into the next group sets -1 so the pre-increment lands on index 0.
                if (currentIndex >= list.size() - 1){
                    currentGroupIndex++;
                    list = groups.get(currentGroupIndex).items;
                    currentIndex = -1;
                }
                updatePlayerItem(list.get(++currentIndex));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(),currentGroupIndex,groups.size());
            }

            @Override
            public void onClose() {
                // The same lock that posted work holds while using pagerHelper, so a queued button
                // update sees either the whole player or null.
                dataLock.lock();
                pagerHelper.release();
                pagerHelper.removeAllViews();
                removeView(pagerHelper);
                pagerHelper = null;
                dataLock.unlock();
            }

            @Override
            public void onReplayAll() {
                // Restarts from the first record of the first group; nothing happens when that
                // group is empty.
                if(groups.size() == 0 || groups.get(0).items.size() == 0) return;
                currentIndex = 0;
                currentGroupIndex = 0;
                List<FaceSearchItem> list = groups.get(currentGroupIndex).items;
                updatePlayerItem(groups.get(0).items.get(0));
                FaceFeatureView2.this.updatePlaybackButtons(currentIndex, list.size(), currentGroupIndex,groups.size());
            }
        });
        addView(pagerHelper);
        // Sets the initial button state for the starting position when that group exists.
        if(groups!= null && groups.size() > groupIndex) {
            updatePlaybackButtons(index, groups.get(groupIndex).items.size(), groupIndex, groups.size());
        }
    }

    /**
     * Next is turned off at the last item of the last group and previous at the first item of the
     * first group. Index 2 of 3 in group 1 of 2 turns next off and leaves previous on.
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
     * Switches the open player to item's channel and time span on the handler thread; it does
     * nothing when the device is gone or the player was closed.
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
                if (device == null || device.serverClient == null) {
                    return;
                }
                chl = device.serverClient.findChannel(ByteListener
                        .parseId(item.cameraId.replace("{", "").replace(
                                "}", ""))) - 1;
                if (pagerHelper != null){
                    pagerHelper.switchPlayInfo(channelId, chl, timestamp1, timestamp2);
                }
            }
        });
    }

    /**
     * Passes stream data to the open player and drops it when none is open.
     */
    public void feedStreamData(int type, byte[] data, int size, long len,
                               boolean tag, int isKey, int channelIndex, long timestampInMilliseconds,
                               ServerClient client, int l2, int l4, int nvrId) {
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

    private void showGroupDetail(int groupIndex) {
        // Shows one group as a two-column grid of its records above a heading with the group's
        // time span and label.
        facePanel.setVisibility(INVISIBLE);
        FaceGroup group = groups.get(groupIndex);
        setBackgroundColor(getResources().getColor(R.color.common_background));
        titleView.setText(getResources().
                getString(R.string.Configure_Record_RB_Record));
        actionButton.setVisibility(INVISIBLE);
        childPanel = createPanel(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
        childPanel.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
        childPanel.setOnTouchListener(touchListener);
        // The placeholder text is replaced by group.key a few calls later.
        TextView dateLabel = createLabel(context, childPanel, "08:00:00-09:00:00 1",
                screenWidth - padding * 2, bottomInset, padding, 0, 1);
        dateLabel.setTextSize(AppGlobals.textSizeLarge);
        dateLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        dateLabel.getPaint().setFakeBoldText(true);
        dateLabel.setGravity(Gravity.CENTER_VERTICAL);
        dateLabel.setText(group.key);
        createLabel(context, childPanel, "",
                screenWidth - padding * 2, 1, padding, bottomInset, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
        detailGrid = new GridView(context);
        // The grid starts below the heading and its 1-pixel separator and fills the rest of the
        // panel.
        detailGrid.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - 2 * bottomInset - 1, 0, bottomInset + 1));
        detailGrid.setCacheColorHint(0);
        detailGrid.setSelector(R.drawable.info_listview_shape);
        detailGrid.setNumColumns(2);
        detailGrid.setHorizontalSpacing(padding);
        detailGrid.setVerticalSpacing(padding);
        detailGrid.setPadding(padding, padding, padding, padding);
        childPanel.addView(detailGrid);
        // FrameAdapter's mode argument carries the group index, which its click handler passes to
        // startPlayback.
        candidateAdapter = new FrameAdapter(getContext(), groupIndex, group.items);
        detailGrid.setAdapter(candidateAdapter);
        detailScrollTop = createButton(context, childPanel, R.drawable.topclick, R.drawable.topclick, -1,
                false, clickListener, bottomOffset, bottomOffset, bottomOffset, bottomOffset, screenWidth - bottomOffset - padding, screenHeight - bottomInset - (padding + bottomOffset));
        detailScrollTop.setId(1);
        detailScrollTop.setVisibility(INVISIBLE);
        detailGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The scroll-to-top button shows at the bottom of the grid and hides at
                        // its top.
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
        // Clearing the pending query makes a thumbnail reply requested for the grouped view no
        // longer match.
        if (playbackCallback != null) {
            playbackCallback.setQuery("");
        }
        // Thumbnail loading starts at the first record without a picture; onQueryResult then
        // chains through the rest of the group.
        int index = -1;
        for (int i = 0; i < group.items.size(); i++) {
            if (group.items.get(i).thumbnail == null) {
                index = i;
                break;
            }
        }
        if (index != -1) playChild(groupIndex, index);
    }

    private void showGroupList() {
        // The first call builds the grouped view, groups allItems and starts thumbnail loading at
        // (0, 0); later calls only show it again with its existing groups.
        if (facePanel == null) {
            setBackgroundColor(getResources().getColor(R.color.common_background));
            titleView.setText(getResources().
                    getString(R.string.FaceFeature_Time));
            actionButton.setVisibility(VISIBLE);
            actionButton.setImages(R.drawable.playallfile, R.drawable.playallfile_yellow);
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
            groupAdapter = new SectionAdapter(groups);
            expandableGrid.setExpandableGridAdapter(groupAdapter);
            // Every group starts expanded so all thumbnails rows are visible.
            expandableGrid.expandAllGroups();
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
                    // The adapter is refreshed whenever the scroll state changes so thumbnails
                    // stored meanwhile are drawn.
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
            // groupsReady must be true before playChild, which returns early without it.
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
     * Requests the picture of one record; the token carries the group and child positions so
     * onQueryResult can store the bitmap and ask for the next one. Each request arms its own
     * picture timeout.
     */
    private void playChild(int groupIndex, int i) {
        if (!groupsReady) return;
        // Out-of-range positions end the chain quietly.
        if (groups == null || groupIndex >= groups.size() || i >= groups.get(groupIndex).items.size() ) return;
        DeviceInfo device = AppGlobals.deviceManager.findDevice(channelId, true);
        if (device == null || device.serverClient == null) {
            return;
        }
        if (playbackCallback == null) {
            playbackCallback = new SearchCallback();
        }
        FaceSearchItem item = groups.get(groupIndex).items.get(i);
        // The token looks like "picId=12,chlId={…},frameTime=…,groupPosition=0,childPosition=3";
        // onQueryResult reads the last two fields back by position.
        playbackCallback.setQuery(AppGlobals.format("picId=%s,chlId=%s,frameTime=%s," +
                        "groupPosition=%s,childPosition=%s"
                , item.picId, item.cameraId, item.frameTime, groupIndex, i));
        scheduleTimeout(1);

        device.serverClient.requestFacePicture(String.valueOf(item.picId), item.cameraId, item.frameTime, groupIndex, i, playbackCallback);
    }

    /**
     * Sorts allItems by start time and cuts it into runs: a new run starts where the date (first
     * 10 characters) changes, or, within a date, where the trimmed label changes.
     */
    private void buildGroups() {
        if (groups != null) groups.clear();
        else groups = new ArrayList<>();
        // With no records, groups is left empty.
        if(allItems == null || allItems.size() == 0) return;
        Collections.sort(allItems,new FaceSearchItemComparator());

        // Each entry is "<start index>--<whether a new date starts here>"
        ArrayList<String> list = new ArrayList();
        // Each marker is "start index--new date"; index 0 always starts a date.
        list.add("0"+"--"+true);
        for (int i = 0; i < allItems.size() - 1; i++) {
            FaceSearchItem item = allItems.get(i);
            String str = item.startTime.substring(0, 10);
            FaceSearchItem item2 = allItems.get(i + 1);
            String str2 = item2.startTime.substring(0, 10);
            // Records A(day 1, x), B(day 1, x), C(day 1, y), D(day 2, y) give the markers
            // "0--true", "2--false" and "3--true".
            if (!str.equals(str2)) {
                list.add((i + 1) + "--" + true);
            } else if (!item.label.trim().equals(item2.label.trim())) {
                list.add((i + 1) + "--" + false);
            }
        }
        // Each marker covers [a, b), where b is the next marker's start or the list size; the
        // example gives [0,2), [2,3) and [3,4).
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
            // The clock part from index 11 of the first start and of the last end, joined by "-",
            // then the first record's label.
            group.key = item.startTime.substring(11, item.startTime.length())
                    +"-"+endItem.endTime.substring(11, endItem.endTime.length())+" "+item.label;
            // A view, not a copy: the group shares records with allItems.
            group.items = allItems.subList(a, b);
            group.selected = Boolean.valueOf(dates);
            groups.add(group);
        }
    }
	private TextView  cancelButton;
	/**
	 * Checked group ids as strings, rebuilt by loadGroup and sent with every name query page.
	 */
	private ArrayList<String> picIdList;
	/**
	 * When hasMore is set the result list's pull-to-load is off, and when editable is set the name
	 * grid's is off.
	 */
	private boolean hasMore, editable;
	/**
	 * The list the detail panel steps through; set when a row of the result list is tapped.
	 */
	private List<FaceSearchItem> faceInfoList;
	ArrayList<Entry> entries;

	private void setupList(List<FaceSearchItem> items) {
		screenWidth = AppConfig.screenWidth;
		screenHeight = AppConfig.screenHeight;
		
		// Column widths scale from a 640-wide reference and the bar height from a 1136-high one,
		// the side titles as wide as the list's side columns (FaceListView). For example, with
		// faceColumnWidth = 220 and screenWidth 1080, iBtnWidth = 371 and iTextWidth = 338.
		int iBtnWidth=screenWidth * Dimens.faceColumnWidth/640;
		// Column widths scale from the 640 reference: each side column is iBtnWidth and the time
		// column gets the rest, as the side titles need to match the list's columns.
		int iTextWidth = screenWidth - iBtnWidth*2;
		Log.i("info", "itextWIdht:" + iBtnWidth	);
		bottomInset = Dimens.barHeight * AppConfig.screenHeight / 1136;
		setBackgroundColor(getResources().getColor(R.color.common_background));
		
		// 顶部的操作条
		titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));
		// 判断多屏回放 显示
		if (searchType == 257 && labels != null && labels.size() == 1) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImages(R.drawable.moment, R.drawable.moment_click);
			actionButton.setId(8);
		} else
			actionButton.setVisibility(View.INVISIBLE);
		
		// 搜索结果操作 背景
		faceListLayout = addLayout(context, this, screenWidth, screenHeight-bottomInset,
				0, bottomInset);
		faceListLayout.setBackgroundColor(getResources().getColor(
				R.color.common_background));
		// 拦截click touch等事件，避免穿透到底层拿结果
		faceListLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// 搜索结果Title
		TextView channelName = addTextView(context, faceListLayout,getResources().getString(R.string.Configure_Live_CamearName),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iBtnWidth, bottomInset, 0,0, 1);
		// 通道名称
		channelName.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		channelName.setSingleLine();
		channelName.setEllipsize(TextUtils.TruncateAt.END);
		
		// 抓拍时间
		TextView snapTime = addTextView(context, faceListLayout,getResources().getString(R.string.FaceFeature_Snap_Time),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iTextWidth, bottomInset, iBtnWidth, 0, 1);
		snapTime.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		snapTime.setSingleLine();
		snapTime.setEllipsize(TextUtils.TruncateAt.END);
		
		//相似度
		TextView simulator = addTextView(context, faceListLayout,getResources().getString(R.string.FaceFeature_Simulator),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iBtnWidth, bottomInset, iBtnWidth+iTextWidth, 0, 1);
		simulator.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		simulator.setSingleLine();
		simulator.setEllipsize(TextUtils.TruncateAt.END);
		
		// In event search the third column shows the event type, and records with no channel name
		// get the deleted-channel label before the list sees them.
		if(searchType==258 && !featureSearchEnabled && items!=null)
		{
			simulator.setText(getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Type));
			for(int i=0;i<items.size();i++)
			{
				if(items.get(i).channelName==null)
				{
					items.get(i).channelName=getResources().getString(R.string.Face_Deleted_Chan);
				}
			}
		}

		// line
		addLineView(context, faceListLayout, "", screenWidth, 1, 0,
				bottomInset-1, 1).setBackgroundColor(
				getResources().getColor(R.color.common_line));

		// The list loads more when pulled from its end; its listener below asks for the next page.
		faceListView2 = new FaceListView(context, HeaderMode.PULL_FROM_END);

		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth, AppConfig.screenHeight
						- bottomInset- bottomInset, 0,
				bottomInset);

		faceListView2.setLayoutParams(para);
		faceListLayout.addView(faceListView2);

		faceListView2.notifyScroll();
		faceListView2.setFaces(items, searchType,featureSearchEnabled);
		// The back-to-top button follows the list's top state only in picture search.
		if (searchType != 258 && featureSearchEnabled)
			faceListView2.setIXListViewToTopListener(new XListView.TopListener() {
				@Override
				public void onTopStateChanged(boolean isTop) {
					if (isTop)
						backTopButton.setVisibility(View.VISIBLE);
					else
						backTopButton.setVisibility(View.INVISIBLE);
				}
			});
		faceListView2.setFaceInfoClickListener(new FaceListView.FaceInfoListener() {
			@Override
			public boolean isRecognitionSuccess() {
				return canNavigatePrev;
			}

			@Override
			public boolean isMatchThan() {
				return canNavigateNext;
			}

			@Override
			public void onFaceInfoClick(final List<FaceSearchItem> items,
					int position) {
				if(items==null)return;
				// Asks for the tapped record's picture; its reply, a token without groupPosition,
				// builds the detail panel for it.
				if (items.size() > position) {
					DeviceInfo device = AppConfig.deviceManager.getDevice(channelId, true);

					if (device != null && device.serverClient != null) {

						if (playbackCallback == null)
							playbackCallback = new SearchCallback();
						FaceSearchItem item = items.get(position);

						playbackCallback.setQuery(AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
								item.picId, item.cameraId, item.frameTime));
						scheduleTimeout(1);
						hideLoading(FaceFeatureView2.this);
						showLoading(getContext(),
								FaceFeatureView2.this, screenWidth,
								screenHeight, 0, 0);
						// Event search asks for the snapshot of the record itself, other searches
						// for the picture by id, camera and frame time.
						if (searchType == 258 && !featureSearchEnabled)
							device.serverClient.requestFaceSnap(
									item,
									playbackCallback);
						else
							device.serverClient.requestFacePicture(String.valueOf(item.picId),
									item.cameraId, item.frameTime,
									playbackCallback);
						// selectedIndex and faceInfoList are set after the request is sent; the
						// reply arrives through the handler, so it reads them after they are set.
						selectedIndex = position;
						faceInfoList = items;
					}
				}
			}


		});

		if (hasMore)
			faceListView2.setPullLoadEnable(false);
		else
			faceListView2.setPullLoadEnable(true);

		// ipageIndex remembers the page last asked for; onLoadMore returns while it equals
		// infoPageIndex, so each page is asked once until its reply advances infoPageIndex or an
		// error clears ipageIndex.
		ipageIndex = 0;
		faceListView2.setXListViewListener(new XListView.RefreshListener() {
			@Override
			public void onLoadMore() {
				Log.i("info", "~~~~~~~~~~~~~onLoadMore;"+"iInfoPageIndex:"+infoPageIndex+";ipageIndex:"+ipageIndex);
				if(ipageIndex==infoPageIndex)
					{
						return;
					}
				if (channelId == null) {
					postFailure(channelId, -1);
					return;
				}
				if(hasMore){
					faceListView2.stopLoadMore();
					faceListView2.setPullLoadEnable(false);
					return;
				}
				DeviceInfo device = AppConfig.deviceManager.getDevice(channelId, true);
				if (device != null && device.serverClient != null) {
					 int minThreshold=0;
					try{
						minThreshold=Integer.parseInt(minValueEdit.getText().toString());	
					}
					  catch (NumberFormatException e) {
						  e.printStackTrace();
						  minThreshold=0;
					    }
					int maxThreshold=0;
					try{
						maxThreshold=Integer.parseInt(keywordInput2.getText().toString());	
					}
					  catch (NumberFormatException e) {
						  e.printStackTrace();
						  maxThreshold=0;
					    }
					  
					// Here the sort key comes from alarmTypeSpinner's selected index, or 0 when
					// there is no such spinner.
					int level;
					if(alarmTypeSpinner!=null)
						level = alarmTypeSpinner.getSelectedIndex();
					else
						level=0;
					
					// Same choice as startSearch: the chosen names when there are any, otherwise
					// the picture held by FaceUtils.
					if(labels!=null && labels.size()>0){
					device.serverClient.searchFaces(deviceView.getText().toString(),
                            channelView.getText().toString(), null, 0, 0, minThreshold,maxThreshold,infoPageIndex,32,labels,SortOrder.getFeatureKey(level));
					}else{
						byte[] bPic=FaceUtils.getImageData();
						cropBounds=FaceUtils.getImageSize();
						device.serverClient.searchFaces(deviceView.getText().toString(),
	                            channelView.getText().toString(), bPic, cropBounds[0], cropBounds[1], minThreshold,maxThreshold,infoPageIndex,32,null,SortOrder.getFeatureKey(level));
					}
				
					// Recorded only after the request goes out, so a missing device leaves the
					// page open to be asked again.
					ipageIndex=infoPageIndex;
				} else {
					postFailure("", -1);
				}
			}

			@Override
			public void onRefresh() {
				Log.i("info", "~~~~~~~~~~~~~onRefresh;");
			}
		});
		

		// Its id 1 routes clicks to scrollToTop.
		backTopButton = addButton(context, faceListLayout,
				R.drawable.topclick,
				R.drawable.topclick, -1, false, clickListener, bottomOffset,
				bottomOffset, bottomOffset, bottomOffset, screenWidth
						- (bottomOffset + padding), screenHeight - bottomInset
						- (padding + bottomOffset));
		backTopButton.setId(1);
		backTopButton.setVisibility(View.INVISIBLE);
	}

	private void setupSelectList(ArrayList<Entry> items) {

		// While the name grid is open, new pictures are passed to it and the load-more indicator
		// is stopped.
		if (listContainer != null
				&& listContainer.getVisibility() == View.VISIBLE) {
			faceListView.stopLoadMore();

			if (editable)
				faceListView.setPullLoadEnable(false);
			else
				faceListView.setPullLoadEnable(true);
			// Called with the whole completedItems list after each picture arrives.
			faceListView.appendData(items);

		} else {
			titleView.setText(lastName);
			listContainer = addLayout(context, this, screenWidth,
					screenHeight-bottomInset, 0, bottomInset);
			listContainer.setBackgroundColor(getResources().getColor(
					R.color.common_list_bg));

			// The first picture builds the grid page, its scroll-to-top button and the OK bar
			// below it.
			faceListView = new FaceGridView(context, HeaderMode.PULL_FROM_END);

			faceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth,
					screenHeight-bottomInset-headerHeight, 0, 0));

			faceListView.setData(items);
			listContainer.addView(faceListView);
			faceListView.setIXListViewToTopListener(new XListView.TopListener() {
				@Override
				public void onTopStateChanged(boolean isTop) {
					if (isTop)
						optionTickA.setVisibility(View.VISIBLE);
					else
						optionTickA.setVisibility(View.INVISIBLE);
				}
			});

			faceListView.setXListViewListener(new XListView.RefreshListener() {
				// This listener's own ipageIndex shadows the field and starts at 1, so load-more
				// waits until onFeatureGroup has advanced pageIndex past 1; after that each
				// pageIndex is requested once.
				private int ipageIndex=1;
				@Override
				public void onLoadMore() {
					if (channelId == null) {
						faceListView.stopLoadMore();
						postFailure(channelId, -1);
						return;
					}
					if(editable)
					{
						faceListView.stopLoadMore();
						faceListView.setPullLoadEnable(false);
						return;
					}
					DeviceInfo device = AppConfig.deviceManager.getDevice(
							channelId, true);
					if (device != null && device.serverClient != null) {
						
						if(ipageIndex==pageIndex)
							{
								return;
							}
							// Same query as loadGroup: the checked group ids and the chosen name,
							// nine per page.
							device.serverClient.queryGroupFaces(
									picIdList,
									lastName,
									pageIndex,
									9);	
						scheduleTimeout(0);
						ipageIndex=pageIndex;
					} else {
						postFailure("", -1);
					}
				}

				@Override
				public void onRefresh() {
					Log.i("info", "~~~~~~~~~~~~~onRefresh;");
				}
			});

			optionTickA = addButton(context, listContainer, R.drawable.topclick,
					R.drawable.topclick, -1, false, clickListener, bottomOffset,
					bottomOffset, bottomOffset, bottomOffset, screenWidth
							- (bottomOffset + padding), screenHeight
							- bottomInset - headerHeight
							- (padding + bottomOffset));
			optionTickA.setId(1);

			// The label starts at "(1)" because onFeatureExtracted checks the first entry when the
			// first picture arrives.
			final TextView okButton = addTextView(context, listContainer, getResources()
					.getString(R.string.Configure_Alarm_Trigger_OK)+"(1)", getResources().getColor(R.color.common_text),
					AppConfig.textSize, Gravity.CENTER, screenWidth,
					headerHeight, 0, screenHeight - bottomInset
							- headerHeight, 1);
			optionTickA.setVisibility(View.INVISIBLE);
			okButton.setBackgroundResource(R.drawable.cfg_btn_click);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutThumbnails(faceListView.getItems());
				}
			});

			 addLineView(getContext(), listContainer, "", screenWidth, 1,
					 0, screenHeight - bottomInset
							- headerHeight - 1, 1).setBackgroundColor(
			 getResources().getColor(R.color.common_background));

			faceListView.setOnFaceImageClickListenre(new FaceGridView.FaceSelectListener() {
				@Override
				public void onSelectionChanged(ArrayList<Entry> items) {
					int checkedCounter = 0;
					for (Entry i : items) {
						if (i.checked)
							checkedCounter++;
					}
					// OK is disabled and greyed out while no picture is checked.
					okButton.setEnabled(checkedCounter > 0);
					okButton.setText(getResources().getString(
							R.string.Configure_Alarm_Trigger_OK)
							+ "("
							+ checkedCounter + ")");
					okButton.setTextColor(checkedCounter > 0 ? getResources()
							.getColor(R.color.common_text) : getResources()
							.getColor(R.color.common_text_right));
				}
			});
		}

	}

	// Shows the chosen faces as thumbnails: one scaled picture, two side by side, or a 3x2 grid
	// with a counter cell for more than six.
	private void layoutThumbnails(ArrayList<Entry> items) {
		// Stores the chosen names in labels, so startSearch searches by them, marks the page with
		// currentAction 6, and builds the pictures above a search form.
		currentAction=6;
		if (labels != null)
			labels.clear();
		for (Entry i : items) {
			labels.add(i.name);
		}

		faceGroupLayout = addLayout(context, FaceFeatureView2.this,
				screenWidth, screenHeight-bottomInset, 0, bottomInset);
		faceGroupLayout.setBackgroundColor(getResources().getColor(
				R.color.common_background));
		// The page consumes touches and long clicks so they do not reach the grid underneath.
		faceGroupLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		faceGroupLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The height left for the pictures, worked out the same way as in buildPreview.
		pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
				- padding / 2 - 3 * padding / 2;
		if (items.size() == 1) {
			byte[] b = items.get(0).data;
			Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0, b.length);

			final int realWith = mapCenterBig.getWidth();
			final int realHeight = mapCenterBig.getHeight();

			// The same fit rule as buildPreview: for an area 1080 wide and 900 high and a 300 by
			// 400 picture, 3.6 and 2.25 give 2.25, so the picture is drawn 675 by 900.
			float wp = screenWidth / ((float) realWith);
			float hp = pageCounter / ((float) realHeight);
			float p = wp < hp ? wp : hp;

			int w = (int) (realWith * p);
			int h = (int) (realHeight * p);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(mapCenterBig);
			AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
					w, h, (screenWidth - w) / 2, padding / 2);
			imageView.setLayoutParams(p1);
			faceGroupLayout.addView(imageView);
			// The form starts one and a half paddings below the picture; the limit row is shown
			// only when centerThumbs is false.
			buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset - 3
					* padding / 2, pageCounter + 3
					* padding / 2, 4, 1 | (centerThumbs ? 0 : 16));
		} else {
			int w00 = (screenWidth - 4 * padding) / 3;
			if (items.size() <= 2) {
				pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
						- padding / 2;
				// Two pictures each take half the width less the padding and are 1.3 times as high
				// as wide; with width 1080 and padding 30 that is (1080 - 90) / 2 = 495 by 643,
				// centered vertically in the area.
				int size50Percent = (screenWidth - 3 * (padding)) / 2;
				int h00 = (int) (1.3 * size50Percent);
				buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset, pageCounter,
						4, 1 | (centerThumbs ? 0 : 16));
				int tx = padding;
				int ty = (pageCounter - h00) / 2;
				for (int i = 0; i < items.size(); i++) {
					byte[] b = items.get(i).data;
					Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
							b.length);
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(mapCenterBig);
					AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
							size50Percent, h00, tx, ty);
					imageView.setLayoutParams(p1);
					faceGroupLayout.addView(imageView);
					tx += size50Percent;
					tx += padding;
				}

			} else {
				if (items.size() > 2) {
					pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
							- padding / 2;
					int w0 = padding / 2;
					int h0 = padding / 2;
					int w001 = (screenWidth - 4 * w0) / 3;
					// Six cells in three columns and two rows with gaps w0 and h0, kept at height
					// 1.3 times width. If the rows allow a taller cell the height is capped and
					// the vertical gap grows; otherwise the width shrinks and the horizontal gap
					// grows. With width 1080, area 900 and padding 30: w0 = h0 = 15, w001 = 340
					// and h001 = 427; 427 is under 442, so w001 = 328 and w0 = (1080 - 984) / 4 =
					// 24.
					int h001 = (pageCounter - 3 * h0) / 2;
					
					if (h001 >= 1.3 * w001) {
						h001 = (int) (1.3 * w001);
						h0 = (pageCounter - 2 * h001) / 3;
					}else{
						w001 = (int) (h001 / 1.3);
						w0 = (screenWidth - 3 * w001) / 4;
					}
					// The picture area shrinks to the two rows and three gaps, so the form starts
					// right below them.
					pageCounter =2 * h001+ 3*h0;
					buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset,
							 pageCounter, 4,
							1 | (centerThumbs ? 0 : 16));

					String s;
					TextView text;
					int tx = w0;
					for (int i = 0; i < items.size(); i++) {
						// The first three pictures fill the top row, and after the third tx
						// returns to the left edge for the second row.
						if(i<3){
							byte[] b = items.get(i).data;
							Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(mapCenterBig);
							AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
									w001, h001, tx, h0);
							imageView.setLayoutParams(p1);
							faceGroupLayout.addView(imageView);
							tx+=w001+w0;
							if(i==2)
								tx=w0;
						}else if(i<6){
							byte[] b = items.get(i).data;
							Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(mapCenterBig);
							AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
									w001, h001, tx, 2*h0+h001);
							imageView.setLayoutParams(p1);
							faceGroupLayout.addView(imageView);
							tx+=w001+w0;
							
						}else if(i==6){
							// The seventh picture is not drawn; instead a translucent cell over
							// the last slot of the second row shows the total count, and the loop
							// ends.
							s = AppConfig.format("%d"
									+ getResources().getString(
											R.string.FaceFeature_Sheet),
									items.size());
							text = addTextView(getContext(), faceGroupLayout, s,
									getResources().getColor(R.color.common_text), AppConfig.textSize,
									Gravity.CENTER, w001, h001, 2*w001+3*w0, 2*h0+h001, 1);
				            text.setBackgroundColor(0xffffffff);      
				            text.getBackground().setAlpha(130); // 半透明
							break;
							}
					}
				}
			}
		}

	}
	
	/**
	 * True once the detail panel has been built.
	 */
	public boolean hasBottomBar() {
		return bottomBarLeft != null;
	}
    private AbsoluteLayout bottomBarMiddle;
    private AbsoluteLayout confirmButton;
    private int pendingCount;


    // Face feature screen: builds the detail panel and the group panel, and wires their buttons and lists.
    private void buildDetailView() {
        // Builds the detail panel once, with the picture and a play button, the value rows and the
        // previous and next bar, and on later calls shows it again on top; then sets the buttons
        // from selectedIndex.
        if (bottomBarLeft == null) {
            int buttonSize = (Dimens.rowHeight * AppConfig.screenHeight) / 1136;
            // The picture takes what is left after the bottom bar, half a padding and four value
            // rows.
            int imageHeight = (screenHeight - headerHeight - padding / 2 - buttonSize * 4) - bottomInset;

            int buttonSize2 = (Dimens.iconSize * AppConfig.screenHeight) / 1136;
            int lineColor = getResources().getColor(R.color.common_line);
            float textSize = ScreenMetrics.textSize;
            int textColor = getResources().getColor(R.color.common_text);
            int valueColor = getResources().getColor(R.color.common_text_right);
            // Labels take one third of the width and values two thirds, each less a padding.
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

            // The play button has id 2, which clickListener turns into playFromSelected.
            createIconButton(context, imageLayout, R.drawable.face_detect_playback, R.drawable.face_detect_playback, -1, false, clickListener, buttonSize2, buttonSize2, buttonSize2, buttonSize2, (screenWidth - buttonSize2) / 2, (imageHeight - buttonSize2) / 2).setId(2);

            TextView row1 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, 1, 0, imageHeight, 1);
            row1.setBackgroundColor(lineColor);

            TextView row1Label = createTextView(context, bottomBarMiddle, getResources().getString(R.string.FaceFeature_Snap_Time), labelWidth, buttonSize, padding, imageHeight, 1);
            row1Label.setTextSize(textSize);
            row1Label.setTextColor(textColor);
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

            // Event search shows event type and target rows; other searches show face id, hit
            // count and similarity, one row more.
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

                // rowHeight3 ends at the top of the last value row in either branch, so the gap
                // below is placed after it.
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
            TextView row6 = createTextView(getContext(), bottomBarMiddle, "", screenWidth, padding / 2, 0, rowHeight6, 1);
            row6.setBackgroundColor(getResources().getColor(R.color.common_background));

            // The previous and next bar sits at the bottom of the panel, outside the scroll view.
            AbsoluteLayout buttonLayout = createLayout(getContext(), bottomBarLeft, screenWidth, headerHeight, 0, (screenHeight - bottomInset) - headerHeight);
            buttonLayout.setBackgroundColor(-1);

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

            // Both buttons step through faceInfoList and fetch the record's picture through
            // moveFrame.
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

            TextView divider = createTextView(getContext(), buttonLayout, "", 1, headerHeight - padding, screenWidth / 2, padding / 2, 1);
            divider.setBackgroundColor(lineColor);

            TextView row7 = createTextView(getContext(), buttonLayout, "", screenWidth, 1, 0, 0, 1);
            row7.setBackgroundColor(lineColor);
        } else {
            // Reuse: the existing panel is made visible and raised above panels added since.
            titleView.setText(getResources().getString(R.string.Configure_UI_Detail));
            bottomBarLeft.setVisibility(0);
            bottomBarLeft.bringToFront();
        }

        // Previous is off at index 0 and next at the last record, and both are off for a single
        // record; five records at index 4 leave previous on and next off.
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);
        if (selectedIndex <= 0) {
            lastButton.setEnabled(false);
        }
        if (faceInfoList.size() <= selectedIndex + 1) {
            nextButton.setEnabled(false);
        }

        actionButton.setVisibility(4);
        if (faceInfoList == null || faceInfoList.size() == 1) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);
        if (selectedIndex == 0) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(true);
        }
        if (faceInfoList.size() == selectedIndex + 1) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
        }
    }

    private void buildGroupView() {
        // Opens the group selector over the name search page. saveSelectedPositions keeps a
        // snapshot for goBack to restore, while the bottom OK keeps the changes and refreshes the
        // summary text.
        titleView.setText(getResources().getString(R.string.Favorite_Group_Format));
        actionButton.setVisibility(0);
        actionButton.setImages(R.drawable.selected_all, R.drawable.tick_on);
        actionButton.setId(3);

        saveSelectedPositions();
        if (contentPanel == null) {
            contentPanel = createLayout(context, this, screenWidth, screenHeight - bottomInset, 0, bottomInset);
            contentPanel.setBackgroundColor(getResources().getColor(R.color.common_background));

            listView = new ListView(getContext());
            listView.setBackgroundColor(0);
            listView.setCacheColorHint(0);
            listView.setScrollBarStyle(0);
            listView.setDivider(null);
            listView.setSelector(R.drawable.info_listview_shape);
            listView.setVerticalScrollBarEnabled(true);
            contentPanel.addView(listView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - bottomInset - headerHeight, 0, 0));
            // The adapter copies the list but shares its items, so its toggles change
            // faceFeatureItems directly.
            if (faceFeatureItems != null) {
                listAdapter = new FeatureSelectAdapter(faceFeatureItems);
                listView.setAdapter(listAdapter);
            }

            confirmButton = createLayout(getContext(), contentPanel, screenWidth, headerHeight, 0, (screenHeight - bottomInset) - headerHeight);
            confirmButton.setBackgroundColor(-1);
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

        contentPanel.setVisibility(0);
        if (faceFeatureItems != null) {
            listAdapter.notifyDataSetChanged();
        }

        updateSelectionCount();
    }
    private TextView detailView;
    private TextView summaryView;

    public void updateSelectionCount() {
        // Puts the count of checked groups into the title and disables OK at zero; it needs
        // confirmButton, which buildGroupView creates.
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
        // Builds the name search page: a group row that opens the selector, a search bar, and a
        // hidden suggestion popup; it then starts loading names and groups.
        titleView.setText(getResources().getString(R.string.FaceFeature_Search_By_Name));
        bottomBarRight = addAbsoluteLayout(context, this, screenWidth, screenHeight - bottomInset,
                0, bottomInset);
        bottomBarRight.setBackgroundColor(getResources().getColor(R.color.common_background));
        int widthIcon = Dimens.arrowSize * AppGlobals.screenWidth / 640;

        // The selected-groups text takes two thirds of the width left beside the arrow.
        int widthTitle = ((screenWidth - widthIcon) * 2) / 3;
        int widthValue = (screenWidth - padding * 4) - widthIcon - widthTitle;
        groupButton = addAbsoluteLayout(getContext(), bottomBarRight, screenWidth, itemHeight,
                0, padding/2);
        groupButton.setBackgroundResource(R.drawable.cfg_btn_click);
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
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
        // Touching the box opens the popup only once names and groups have loaded; otherwise the
        // touch is consumed and the keyboard hidden.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (groupsLoaded && featureLoaded) {
                        showSearchPopup();
                    } else {
                        showToast(context, getResources().getString(R.string.FaceFeature_Get_GroupOrName_Fail));
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
        // Each change filters the names again; the clear button shows only while the popup is open
        // and the text is not empty.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (addressPanel.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        actionButton2.setVisibility(View.GONE);
                    } else {
                        actionButton2.setVisibility(View.VISIBLE);
                    }
                }
                // The suggestion adapter is created on the first change and updated in place after
                // that.
                List suggestions = findMatchingNames(s.toString());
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

        // Cancel returns the bar to its idle layout through reset.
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
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The suggestion popup covers the page below the search bar and consumes touches.
        addressPanel = addAbsoluteLayout(getContext(), bottomBarRight, screenWidth,
                screenHeight - bottomInset - itemHeight - padding, 0, itemHeight + padding);
        addressPanel.setBackgroundColor(getResources().getColor(R.color.common_background));
        addressPanel.setVisibility(View.INVISIBLE);
        addressPanel.setOnTouchListener(touchListener);
        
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
        addressPanel.addView(itemList, new AbsoluteLayout.LayoutParams(screenWidth,
                screenHeight-bottomInset - itemHeight*2 - padding, 0,itemHeight));

        // Names and groups are requested together; the loading overlay goes away only after both
        // have replied.
        reloadNames();
    }

    private void loadGroup(String name) {
        // marks the face search as the running request; checked in onFeatureExtracted
        currentAction = 5;
        // Starts the name query with the checked group ids; its pages go to onFeatureGroup with
        // the search result.
        hideLoading(this);
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
        if (channelId == null) {
            postFailure(channelId, -1);
            return;
        }
        DeviceInfo device = AppGlobals.deviceManager.getDevice(channelId, true);
        if (device == null || device.serverClient == null) {
            postFailure("", -1);
            return;
        }
        // The id list is rebuilt from the current checks on each query.
        if (picIdList == null) {
            picIdList = new ArrayList<String>();
        } else {
            picIdList.clear();
        }
        if (faceFeatureItems != null) {
            for (SpinnerItem item : faceFeatureItems) {
                if (item.checked) picIdList.add(String.valueOf(item.value));
            }
        }
        lastName = name;
        // Uses pageIndex as it stands, which goBack sets back to 1 when the previous grid closes.
        device.serverClient.queryGroupFaces(picIdList, lastName, pageIndex, 9);
        scheduleTimeout(0);
    }

    private void showSearchBar() {
        // The idle layout: the group row shows, the bar spans the full width, and the cancel
        // button and popup are hidden.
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
        // The popup layout: the group row hides, the bar narrows to leave room for the cancel
        // button, and the popup opens with the keyboard.
        if (addressPanel.getVisibility() == View.VISIBLE) return;
        groupButton.setVisibility(View.INVISIBLE);
        setViewBounds((View) rightBar, screenWidth, itemHeight + padding, 0, padding / 2);
        rightBar.setBackgroundColor(getResources().getColor(R.color.common_background));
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
            // The flag value 2 is InputMethodManager.SHOW_FORCED.
            inputManager.showSoftInput(searchInput, 2);
        }
    }

    /**
     * Handles the picture for one name entry, only while a name query runs or the grid is open.
     */
    public void onFeatureExtracted(final byte[] feature, final ByteListener listener) {
        if (currentAction != 5 && listContainer == null) return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                // A listener no longer in eventList belongs to a cleared query, and its reply is
                // dropped.
                if (!eventList.contains(listener)) {
                    return;
                }
                eventList.remove(listener);
                dataLock2.lock();
                if (faceEntries.size() > 0) {
                    // The first entry is checked when the first picture arrives, which matches the
                    // "(1)" on the OK button.
                    if (completedCount == 0) {
                        faceEntries.get(0).checked = true;
                    }
                    // Pictures beyond the number of entries are dropped.
                    if (completedCount >= faceEntries.size()) {
                        dataLock2.unlock();
                        return;
                    }
                    // Replies fill entries in arrival order: each goes to the next entry without a
                    // picture.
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

    private void reloadNames() {
        // Clears the names and requests the first outstanding page of names plus the face group
        // list.
        nameList.clear();
        hideLoading(this);
        showLoading(context, this, screenWidth, screenHeight, 0, 0);
        // channelId is "" until setSource sets it, and that case ends like a timeout.
        if (channelId.equals("")) {
            postFailure(channelId, -1);
            return;
        }
        DeviceInfo device = AppGlobals.deviceManager.getDevice(channelId, true);
        if (device == null || device.serverClient == null) {
            postFailure("", -1);
            return;
        }
        device.serverClient.requestNames(minSelect, pageSize);
        device.serverClient.queryFaceGroups();
        scheduleTimeout(0);
    }

    public void onNamesLoaded(String id, int status, Callbacks.CodecOptionG query) {
        // Pages through the names: while the total exceeds pageSize times the pages asked so far,
        // the named entries are kept and the next page is requested. A total of 25000 with
        // pageSize 10000 requests pages 2 and 3, and page 3 finishes.
        if (query.totalCount > pageSize * minSelect) {
            minSelect = minSelect + 1;
            if (channelId == null) {
                postFailure(channelId, -1);
                return;
            }
            for (int j=0; j<query.entries.size(); j++) {
                if (query.entries.get(j).name != null) {
                    nameList.add(query.entries.get(j));
                }
            }
            DeviceInfo dev = AppGlobals.deviceManager.getDevice(channelId, true);
            if (dev != null && dev.serverClient != null) {
                dev.serverClient.requestNames(minSelect, pageSize);
            } else {
                postFailure("", -1);
            }
            Logger.debug("-------请求姓名下一页-----");
            // Cancelled and re-armed so each page gets its own 30 seconds.
            timeoutTimer.cancel();
            scheduleTimeout(0);
        } else {
            // On the last page, groupsLoaded is set, the named entries are added, and duplicates
            // are merged.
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
            nameList = dedupeNames();
            // The overlay is removed only when the group list has also arrived.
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

    public ArrayList<Callbacks.CodecOptionG.FileEntry> dedupeNames() {
        // Keeps the first of each set of equal entries and merges the ranges of later duplicates
        // into it; an empty list gives null.
        if (nameList == null || nameList.size() == 0) {
            return null;
        }
        ArrayList<Callbacks.CodecOptionG.FileEntry> list = new ArrayList<Callbacks.CodecOptionG.FileEntry>();
        ArrayList<Integer> leftList = new ArrayList<Integer>();

        // 去重
        for (int i = 0; i < nameList.size(); i++) {
            // Equality is the entries' own equals, so what counts as a duplicate is decided by
            // FileEntry.
            Callbacks.CodecOptionG.FileEntry name = nameList.get(i);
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
                    // The kept entry's ranges are replaced by the merged list; each duplicate
                    // merges into the same kept entry.
                    ArrayList<Callbacks.CodecOptionG.FileRange> subList = mergeNameItems(dest_name, name);
                    dest_name.subItems = subList;
                    break;
                }
            }
        }
        return list;
    }

    public ArrayList<Callbacks.CodecOptionG.FileRange> mergeNameItems(Callbacks.CodecOptionG.FileEntry dest,
                                                                                     Callbacks.CodecOptionG.FileEntry src) {
        // Returns dest's ranges followed by src's ranges that equal none of dest's ranges.
        ArrayList<Callbacks.CodecOptionG.FileRange> list = new ArrayList<Callbacks.CodecOptionG.FileRange>();
        list.addAll(dest.subItems);
        for (int i=0; i<src.subItems.size(); i++) {
            Callbacks.CodecOptionG.FileRange range = src.subItems.get(i);
            boolean has = false;
            // Each src range is checked only against dest's original ranges, not against ranges
            // added in this loop.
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
        // featureLoaded is set even for a failed reply, so the ready checks pass once names have
        // loaded too.
        featureLoaded = true;
        uiHandler.post(new Runnable() {
            @Override public void run() {
                Logger.debug("-------获取人脸特征组成功--------");
                if (groupsLoaded && featureLoaded) {
                    hideLoading(FaceFeatureView2.this);
                    timeoutTimer.cancel();
                }
                // A reply for another device or with an error status shows a toast and leaves the
                // group list as it was.
                if (!id.equals(channelId) || status != 0) {
                    showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_Fail));
                } else {
                    loadFaceFeatures(feature);
                }
            }
        });
    }

    public void updateSelectedText() {
        // Joins the checked group names with commas, for example "A,B", and shows them beside the
        // group row.
        String s = "";
        if (faceFeatureItems != null && faceFeatureItems.size() > 0) {
            for (int i=0; i<faceFeatureItems.size(); i++) {
                SpinnerItem item = faceFeatureItems.get(i);
                if (item.checked) {
                    if (s.equals("")) {
                        s += item.text;
                    } else {
                        s += "," + item.text;
                    }
                }
            }
        }
        if (selectedCountLabel != null) {
            selectedCountLabel.setText(s);
        }
    }
    /**
     * The last face group model passed to loadFaceFeatures.
     */
    private Callbacks.CodecOptionE eventModel;
    private TextView labelView;
    private int thumbnailSize;
    private DateTimePicker dateTimePicker;


    /**
     * Lists the face groups with a check box each; toggles flip checked on the shared items and
     * keep actionButton's all-selected tag in step.
     */
    class FeatureSelectAdapter  extends BaseAdapter{
        private ArrayList<SpinnerItem> items = null;


        public FeatureSelectAdapter(ArrayList<SpinnerItem> objects) {
            items = new ArrayList<SpinnerItem>();
            items.addAll(objects);
        }

        /**
         * The tag and image are recomputed from the items on every refresh; an empty list counts
         * as all selected.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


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

            // Rows are built once and reused; the holder keeps the label, check box and divider
            // for rebinding.
            if (oldView == null) {
                AbsoluteLayout itemLayout = null;
                itemLayout = new AbsoluteLayout(getContext());
                itemLayout.setBackgroundColor(Color.WHITE);
                oldView = itemLayout;

                holder = new FeatureViewHolder();

                TextView labelView = new TextView(getContext());
                labelView.setTextSize(AppConfig.bodyTextSize);
                labelView.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
                labelView.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth - columnWidth
                        - padding * 2, itemHeight, columnWidth + padding * 2, 0));
                labelView.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.addView(labelView);

                holder.labelView = labelView;

                holder.checkBox = new ActionButton(getContext());
                holder.checkBox.setLayoutParams(new AbsoluteLayout.LayoutParams(columnWidth
                        + padding * 2, itemHeight, 0, 0));
                itemLayout.addView(holder.checkBox);

                holder.checkBox.configure(R.drawable.selected_all, R.drawable.checked_on, -1, true,
                        columnWidth + padding * 2, columnWidth, itemHeight, columnWidth);
                holder.checkBox.setTag(false);

                holder.checkBox.setCustomClickListener(new ClickCallback2() {

                    @Override
                    public void onClick(View v, boolean onBitmap) {
                        // The position comes from the view id set when the row was bound, since
                        // reused rows change position.
                        int position = v.getId();

                        if (items != null && position >= 0 && position < items.size()) {
                            items.get(position).checked = !items.get(position).checked;

                            // Unchecking one item clears the all-selected state at once; checking
                            // one sets it only if every item is now checked.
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
                holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, 1, 0,
                        itemHeight - 1));
                holder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
                itemLayout.addView(holder.divider);

                oldView.setTag(holder);
            } else {

                holder = (FeatureViewHolder) oldView.getTag();
            }

            // A position outside the list returns the row unbound.
            if (position > (items.size() - 1) || position < 0)
                return oldView;

            SpinnerItem item = items.get(position);

            holder.labelView.setText(item.text);

            // Checked rows show the checked image and the highlight color.
            if (item.checked) {
                holder.checkBox.setImageResource(R.drawable.checked_on);
                holder.labelView.setTextColor(getResources()
                        .getColor(R.color.common_button_click));
            } else {
                holder.checkBox.setImageResource(R.drawable.tick_off);
                holder.labelView.setTextColor(getResources()
                        .getColor(R.color.dialogSpinner_text));
            }

            // The ids let both click handlers find this row's item.
            oldView.setId(position);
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

    /**
     * Shows one group's records in a grid: thumbnail, start time and play icon; a tap plays from
     * that record within the group.
     */
    class FrameAdapter extends BaseAdapter {
        class FrameViewHolder {
            ImageView thumbnail;
            TextView timeLabel;
            TextView playIcon;
        }

        private Context context = null;
        private List<FaceSearchItem> frames = null;
        private int mode = 0;

        public FrameAdapter(Context context, int mode,
                            List<FaceSearchItem> objects) {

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
                // Cells are half the width less three paddings, and 70% as high as wide; with
                // width 1080 and padding 30 that is 495 by 346.
                final int width = (screenWidth - padding * 3) / 2;
                final int height = width * 7 / 10;
                final int frameInfoHeight = (40 * AppConfig.screenHeight) / 1136;
                AbsoluteLayout layout = null;

                holder = new FrameViewHolder();

                layout = new AbsoluteLayout(context);
                layout.setBackgroundColor(Color.WHITE);
                layout.setLayoutParams(new AbsListView.LayoutParams(width, height));

                holder.thumbnail = addCell(context, layout,
                        R.drawable.no_image, width, height, 0, 0, 1);

                holder.timeLabel = addCell(getContext(), layout, "111",
                        width, frameInfoHeight, 0, height - frameInfoHeight, 1);
                holder.timeLabel.setBackgroundColor(Color.BLACK);
                holder.timeLabel.getBackground().setAlpha(150);

                holder.playIcon = addCell(getContext(), layout, "",
                        bottomOffset, bottomOffset,
                        (width - bottomOffset) / 2, (height - bottomOffset) / 2, 1);
                holder.playIcon.setBackgroundResource(R.drawable.face_detect_playback);

                layout.setTag(holder);
                oldView = (View) layout;
            } else {
                holder = (FrameViewHolder) oldView.getTag();
            }

            FaceSearchItem item = null;

            item = frames.get(position);

            if (item.thumbnail != null) {
                holder.thumbnail.setImageBitmap(item.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.no_image);
            }

            // The clock part from index 11 of the start time.
            holder.timeLabel.setText(item.startTime.substring(11, item.startTime.length()));

            oldView.setId(position);

            oldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id is the position, set when the cell was bound.
                    FaceSearchItem item = frames.get(v.getId());

                    startPlayback(v.getId(), mode, item);
                }
            });

            return oldView;
        }
    }

    /**
     * One header per group with date and time span, and its records as thumbnails ten per row.
     */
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

            // Sizes scaled from design values against the 1136-high and 640-wide references.
            int headerHeight = (88 * AppConfig.screenHeight) / 1136;
            int textMarginLeft = (20 * AppConfig.screenWidth) / 640;
            int dividerHeight = 1;
            int textMarginTop = (8 * AppConfig.screenHeight) / 1136;
            int arrowSize = (26 * AppConfig.screenHeight) / 1136;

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

                holder.arrowView = addCell(getContext(), sectionLayout,
                        "", arrowSize, arrowSize, screenWidth - arrowSize
                                - textMarginLeft, headerHeight + textMarginTop + dividerHeight
                                + (headerHeight - arrowSize) / 2, 1);

                holder.arrowView
                        .setBackgroundResource(R.drawable.arrow_right);

                sectionLayout.setTag(holder);
            }

            SectionViewHolder holder = (SectionViewHolder) oldView.getTag();

            if (groupPosition >= 0 && groupPosition < data.size()) {
                holder.title.setText(((FaceGroup) data.get(groupPosition)).title);
                holder.subtitle.setText(((FaceGroup) data.get(groupPosition)).key);

                // Groups that do not start a new date hide the date heading and move the divider,
                // subtitle and arrow up to the top of the header.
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

            // Ten thumbnails per row fill the width less the side margins.
            int thumbnailMarginLeft = (20 * screenWidth) / 640;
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

                addCell(getContext(), detailLayout, "",
                        thumbnailWidth + thumbnailMarginLeft, thumbnailMarginLeft, 0, thumbnailWidth, 1);

                oldView.setTag(holder);
            }

            SectionViewHolder holder = (SectionViewHolder) oldView.getTag();

            if (groupPosition >= 0 && groupPosition < data.size()
                    && childPosition >= 0 && childPosition < ((FaceGroup) data.get(groupPosition)).items.size()) {
                // Records without a loaded picture show the placeholder image.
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
            // Ten columns per group row, matching the thumbnail width above.
            return 10;
        }
    }

    public void saveSelectedPositions()
    {
        // Records the indexes of the groups checked now; nothing happens before the group list has
        // loaded.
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
        // Unchecks every group and then rechecks the saved indexes that are still in range.
        if (faceFeatureItems == null || selectedPositions == null)
            return;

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
        // Builds faceFeatureItems from the model's groups, each checked. Allow groups default to
        // the allow label plus the id, reject groups to the reject label, and a non-empty name
        // replaces either; limited groups use their trimmed name.
        eventModel = model;

        if (faceFeatureItems == null) {
            faceFeatureItems = new ArrayList<SpinnerItem>();
        } else {
            faceFeatureItems.clear();
        }

        int firstFeatureID = -1;
        for (Callbacks.CodecOptionE.GroupItem item : model.groups) {
            SpinnerItem spinnerItem = new SpinnerItem();

            spinnerItem.value = item.id;
            spinnerItem.type = item.type;

            // Group id 9 is left out of the list.
            if(item.id==9)
                continue;

            if (item.type.equals("allow")) {
                spinnerItem.text = getResources()
                        .getString(R.string.Live_FaceFeature_Allow)
                        + String.valueOf(item.id);
                if (!TextUtils.isEmpty(item.name)) {
                    spinnerItem.text = item.name;
                }
            } else if (item.type.equals("reject")) {
                spinnerItem.text = getResources()
                        .getString(R.string.Live_FaceFeature_Reject);

                if (!TextUtils.isEmpty(item.name)) {
                    spinnerItem.text = item.name;
                }
            } else if (item.type.equals("limited")) {
                spinnerItem.text = item.name.trim();
            }

            spinnerItem.checked = true;

            faceFeatureItems.add(spinnerItem);

            if (firstFeatureID == -1) {
                firstFeatureID = item.id;
            }
        }

        // After a load every group is checked, so the summary lists them all and actionButton
        // shows the all-selected state.
        updateSelectedText();

        actionButton.setTag(true);
        actionButton.setImageResource(R.drawable.tick_on);
    }

    private void hideKeyboard(){
        // Hides the keyboard for this view's window.
        InputMethodManager manager=(InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * Input receive matching name processing methods
     */
    private List findMatchingNames(String receiveString){
        // A case-insensitive substring match, kept only when the entry belongs to a checked group;
        // an empty query gives no suggestions. The text "ann" matches "Ann" and "Joanna".
        List results = new ArrayList();
        if (nameList == null || nameList.size() == 0 || receiveString.equals(""))
            return results;

        for (int i = 0; i < nameList.size(); i++) {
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
    public boolean matchesSelectedFeature(Callbacks.CodecOptionG.FileEntry entry)
    {
        // True when any feature of the entry has a featureId, parsed as an int, equal to the value
        // of a checked group. A non-numeric id throws and ends the whole check with false.
        try{
            if (entry == null || faceFeatureItems == null) {
                return false;
            }

            // With no feature list loaded, no entry matches.
            for (SpinnerItem item : faceFeatureItems) {
                for (Callbacks.CodecOptionG.Feature feature : entry.features) {
                    if (item.checked && item.value == Integer.valueOf(feature.featureId).intValue()) {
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
        // Steps selectedIndex one way and requests that record's picture; endIndex keeps the old
        // index so a failure or timeout can restore it. At either end nothing changes.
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

        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(channelId, true);
        if (deviceInfo == null || deviceInfo.serverClient == null)
            return;

        if(playbackCallback==null){
            playbackCallback = new SearchCallback();
        }

        FaceSearchItem item=faceInfoList.get(selectedIndex);

        playbackCallback.setQuery(AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
                item.picId, item.cameraId, item.frameTime));
        // Hint 1 makes a timeout restore selectedIndex from endIndex.
        scheduleTimeout(1);

        hideLoading(this);

        this.showLoading(getContext(), this,
                screenWidth, screenHeight, 0, 0);

        // Event search asks for the snapshot of the record, other searches for the picture by id.
        if(this.searchType==258 && !featureSearchEnabled){
            deviceInfo.serverClient.requestFaceSnap(item, playbackCallback);
        }else{
            deviceInfo.serverClient.requestFacePicture(String.valueOf(item.picId),
                    item.cameraId,
                    item.frameTime, playbackCallback);
        }

    }

    @Override
    public void onShow() {
        // While the player is open nothing changes; otherwise one layer is closed as by the back
        // button.
        if(hasActiveFrames())
            return;

        goBack();
    }

    public int getSearchType(){
        return searchType;
    }

    @Override
    public void release() {
        // Releases the player and removes its views when one is open.
        if (pagerHelper != null) {
            pagerHelper.release();
            pagerHelper.removeAllViews();
        }
    }
	private int margin;
	private TextView titleText;
	private TextView tipText;
	private int requestId;
	// 搜索回调
	class SearchCallback implements QueryListener {
		/**
		 * The token of the latest request; a reply is used only when its token equals this string
		 * and neither is empty.
		 */
		private String query = "";
		private AlarmInfo activeRequest = null;

		private SearchCallback() {
		}

		// 设置搜索字符串
		void setQuery(String query) {
			this.query = query;
		}
		// 查询结果
		@Override
		public void onQueryResult(final int result, final String token,
				final Response response) {
			timeoutTimer.cancel(); // 取消超时
			// A reply for an older request is dropped after the timeout is cancelled.
			if (!isSameQuery(token)) {
				return;
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (result == 0) {
						// A token containing "groupPosition" comes from playChild and carries a
						// thumbnail; any other token is a detail picture.
						if (token.contains("groupPosition")) { // 缩略图
							try {
								// A thumbnail is dropped when its image is missing or when neither
								// the grouped view nor the group detail is showing.
								if (response.imageData == null || (facePanel == null || facePanel.getVisibility() == View.INVISIBLE) && (childPanel == null || childPanel.getVisibility() == View.INVISIBLE)) {
									return;
								}
								Bitmap bitmap = BitmapFactory.decodeByteArray(response.imageData, 0, response.imageData.length);
								int index1 = token.indexOf("groupPosition");
								int index2 = token.indexOf("childPosition");
								// "groupPosition=" and "childPosition=" are each 14 characters,
								// and index2 - 1 drops the comma;
								// "…groupPosition=1,childPosition=3" gives 1 and 3.
								String groupPos = token.substring(index1+14, index2-1);
								String childPos = token.substring(index2+14, token.length());
								int group = Integer.valueOf(groupPos);
								int child = Integer.valueOf(childPos);
								if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
									if (groups != null) {
										groups.get(group).items.get(child).thumbnail = bitmap;
										groupAdapter.notifyDataSetChanged();
										// In the grouped view the chain stops after child 10 of a
										// group and moves to the next group's first record; a
										// group of 15 loads children 0 to 10 and then group + 1.
										if (child < groups.get(group).items.size()-1 && child < 10)
											playChild(group, child + 1);
										else if (group < groups.size() - 1)
											playChild(group + 1, 0);
									}
								} else if (childPanel != null && childPanel.getVisibility() == View.VISIBLE) {
									if (groups != null) {
										groups.get(group).items.get(child).thumbnail = bitmap;
										candidateAdapter.notifyDataSetChanged();
										// In the group detail the chain runs through the whole
										// group but does not move on to another group.
										if (child < groups.get(group).items.size()-1)
											playChild(group, child + 1);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else { // 搜索详细信息
							// The detail panel is built or shown before the picture is decoded, so
							// it opens even when the reply carries no image.
							hideLoading(FaceFeatureView2.this);
							buildDetailView(); // 构建详细面板
							if (response.imageData == null) {
								return;
							}
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									response.imageData, 0, response.imageData.length); // 构建Bitmap
							avatarImage.setImageBitmap(bitmap); // 显示图像

							if (faceInfoList != null
									&& faceInfoList.size() > selectedIndex) {
								DeviceInfo deviceinfo = AppConfig.deviceManager.findDevice(channelId,
										true);
								if (deviceinfo == null || deviceinfo.serverClient == null) {
									return;
								}
								FaceSearchItem record = faceInfoList.get(selectedIndex); // 图片的属性
								// The time up to its last colon goes through TextUtil.formatTime
								// for the snap time row.
								String name = record.time.substring(0,
										record.time.lastIndexOf(":"));
								nameLabel.setText(TextUtil.formatTime(name)); // 名称
								ageLabel.setText(record.channelName);
								if (searchType == 258
										&& !featureSearchEnabled) {
									if (attrText1 != null) {
										attrText1
												.setText(SortOrder
														.getFeatureLabel(getContext(),
																response.eventType,
																canNavigatePrev,
																canNavigateNext));
									}
									if(attrText2 != null) {
										attrText2
												.setText(SortOrder
														.getTargetLabel(getContext(),
																response.targetType));
									}
								} else {
									faceIdValue.setText(String.valueOf(record.id)); // ID
									
									countText.setText(String.valueOf(record.hitCount));
									// The record's hit count is shown, and the reply's count
									// replaces it only when the record has 0.
									if (record.hitCount == 0 && response.hitCount != 0) {
										countText
												.setText(String.valueOf(response.hitCount)); // 命中次数
									}
									
									if (Integer.parseInt(record.similarity) == -1) {
										hintView.setText("--"); // 相似度未知
									} else {
										hintView.setText(record.similarity + "%"); // 相似度
									}
								}
							}
						}
					}// if end
					else if (result == 536871033) {
						// The same not-exist message shows for this code and for every other
						// failure; only this code restores selectedIndex.
						selectedIndex = endIndex;
						hideLoading(FaceFeatureView2.this);
						showToast(
								getContext(),
								getResources()
										.getString(
												R.string.FaceFeature_FACE_NOT_EXIST)); // 人脸库不存在
					} else {
						hideLoading(FaceFeatureView2.this);
						showToast(
								getContext(),
								getResources()
										.getString(
												R.string.FaceFeature_FACE_NOT_EXIST)); // 人脸库不存在
					}
				}// run end
			});
		}
		// 进度
		@Override
		public void onProgress(final int result, final String userData,
				int floatProgress) {
			// 是否是同一请求
			if (!isSameQuery(userData)) {
				// Progress is only checked against the current query; nothing else is done with
				// it.
				return;
			}
		}

		// 是否是同一请求串
		private boolean isSameQuery(String token) {
			if (this.query != null && token != null
					&& !TextUtils.isEmpty(query) && !TextUtils.isEmpty(token)
					&& query.equals(token)) {
				return true;
			}
			return false;
		}
	}

	// 超时处理Handler
	class TimeoutHandler extends Handler {
		/**
		 * Delivers on the thread that built this view, so timer tasks and failures can reach views
		 * through it.
		 */
		private TimeoutHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Cancelled here as well, for messages sent by postFailure.
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
			}
			switch (msg.what) {
			case 0: // 搜索超时
				// Message 0 ends a search wait and also stops the name grid's indicator when that
				// grid is open.
				if (listContainer != null
						&& listContainer.getVisibility() == View.VISIBLE) {
					faceListView.stopRefresh();
				}
				hideLoading(FaceFeatureView2.this);
				showToast(
						context,
						getResources()
								.getString(
										R.string.Application_UI_Operation_Timeout));
				break;
			case 1: // 超时
				// Message 1 ends a picture wait and puts back the index moveFrame had changed.
				selectedIndex = endIndex;
				hideLoading(FaceFeatureView2.this);
				showToast(
						context,
						getResources()
								.getString(
										R.string.Application_UI_Operation_Timeout));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 搜索建议列表适配器
	class SuggestionAdapter extends BaseAdapter {
		/**
		 * Suggestion rows with the typed text highlighted; a tap fills the box and starts
		 * loadGroup for that name.
		 */
		private Context context = null;
		private List<String> items = null; // 多项目
		private String filter = ""; // 过滤词汇

		public SuggestionAdapter(Context context, List<String> items,
				String filter) {
			this.items = new ArrayList<String>();
			this.items.addAll(items);
			this.context = context; // Context
			this.filter = filter; // 过滤串
		}
		// 数目
		@Override
		public int getCount() {
			return items.size();
		}
		// 项目
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		// 项目ID
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 获取视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String item = items.get(position); // 提示项目
			View view = null; // 视图
			ViewHolder holder = null; // 内部类
			if (convertView == null) {
				// Rows take the list's layout width, so the parent's layout params must have a
				// fixed width.
				int width = parent.getLayoutParams().width; // 取宽度
				holder = new ViewHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				layout.setBackgroundResource(R.drawable.cfg_btn_click);
				layout.setLayoutParams(new AbsListView.LayoutParams(width, itemHeight)); // 项目高度
				holder.iconView = createLabel(context, layout, "",
						getContext().getResources().getColor(
								R.color.common_text), AppConfig.textSize,
						19, iconSize, iconSize, (padding / 2),
						(itemHeight - iconSize) / 2, 1); // 图标
				holder.iconView
						.setBackgroundResource(R.drawable.image_search);
				holder.textView = createLabel(
						context,
						layout,
						"",
						getContext().getResources().getColor(
								R.color.common_text), AppConfig.textSize,
						19, width - padding - iconSize,
						itemHeight, padding + iconSize, 0, 1); // 文本
				view = layout;
				holder.dividerView = createDivider(context, layout, 0,
						width, 1, 0, itemHeight - 1, 1); // 分割
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Every row but the last draws a divider.
			if (position != items.size() - 1) {
				holder.dividerView.setBackgroundColor(getContext()
						.getResources().getColor(R.color.common_line));
			} else {
				holder.dividerView.setBackgroundColor(Color.TRANSPARENT);
			}
			// 文本:根据Filter,显示不同的颜色
			if (item.toLowerCase().indexOf(this.filter.toLowerCase()) != -1) { // Filter在item中的位置
				int index = item.toLowerCase().indexOf(this.filter.toLowerCase()); // 串搜索
				String text = item.substring(0, index)
						+ "<font color=\"#ff8000\">"
						+ item.substring(index, index + this.filter.length())
						+ "</font>"
						+ item.substring(index + this.filter.length(),
								item.length());
				holder.textView.setText(Html.fromHtml(text));
			} else {
				holder.textView.setText("");
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager inputMethodManager = (InputMethodManager) FaceFeatureView2.this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								searchInput.getWindowToken(), 0); // 关闭输入法
					}
					searchInput.setText(item); // 文本输入
					searchInput.setSelection(item.length()); // 设置光标位置到最末尾
					// The keyboard is hidden and the box filled before the name query starts.
					loadGroup(item);
				}
			});
			return view;
		}

		// 设置项目数据
		public void setItems(List<String> items, String filter) {
			// Replaces the list contents and the highlight filter, then redraws.
			this.filter = filter;
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		// 内部类:视图的子件
		class ViewHolder {
			TextView iconView; // 图标控件
			TextView textView; // 文本控件
			ImageView dividerView; // 分割控件
		}
	}

	// 内部类:标签与关键字
	public static class SortOrder {
		/**
		 * Maps an event type key to its display text with the same wording rules as the alarm type
		 * items in buildContent; an unknown key gives null.
		 */
		public static String getFeatureLabel(Context context, String type,
				boolean canNavigatePrev, boolean canNavigateNext) {
			String label = null;
			if (type.equals("faceDetection")) { // 探测
				label = context
						.getResources()
						.getString(R.string.FaceFeature_Alarm_Face_Detection);
			} else if (type.equals("faceMatchWhiteList")) { // 匹配(符合白名单)
				if (canNavigatePrev) {
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources().getString(
									R.string.Face_than);
				} else {
					if (canNavigateNext) {
						label = context.getResources().getString(
								R.string.Face_Match)
								+ "-"
								+ context
										.getResources()
										.getString(
												R.string.Face_Recognition_Success);
					} else { // 允许进入名单
						label = context.getResources().getString(
								R.string.Face_Match)
								+ "-"
								+ context
										.getResources()
										.getString(
												R.string.Live_FaceFeature_Allow);
					}
				}
			} else if (type.equals("faceMatchBlackList")) {// 匹配(符合黑名单,拒绝进入名单)
				label = context.getResources().getString(R.string.Face_Match)
						+ "-"
						+ context.getResources().getString(
								R.string.Live_FaceFeature_Reject);
			} else if (type.equals("faceMatchStranger")) { // 匹配(陌生人)
				if (canNavigatePrev) {
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources()
									.getString(R.string.Face_Missed);
				} else { // 人名/不在名单中,符合陌生人条件
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources().getString(
									R.string.Live_FaceFeature_Stranger);
				}
			} else if (type.equals("intrusion")) {// 周界告警
				label = context.getResources().getString(
						R.string.PushConfigure_Message_PEA);
			} else if (type.equals("tripwire")) { // 绊线侦抚
				label = context.getResources().getString(
						R.string.PushConfigure_Message_TRIPWIRE);
			} else if (type.equals("smartEntry")) { // 智能入侵
				label = context.getResources().getString(
						R.string.Face_Smart_Entry);
			} else if (type.equals("smartLeave")) { // 智能撤离
				label = context.getResources().getString(
						R.string.Face_Smart_Leave);
			} else if (type.equals("passLine")) {   // 过线检测
				label = context.getResources().getString(
						R.string.Face_Pass_Line);
			} else if (type.equals("plateDetection")) { // 车牌探测
				label = context.getResources()
						.getString(R.string.Face_Plate_Detection);
			} else if (type.equals("plateMatchWhiteList")) { // 车牌匹配成功
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Face_Recognition_Success);
			} else if (type.equals("plateMatchBlackList")) { // 车牌匹配黑名单
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Live_FaceFeature_Reject);
			} else if (type.equals("plateMatchStranger")) { // 车牌匹配陌生人
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Face_Strange_Plate);
			} 

			return label;
		}

		// 目标类型标签
		public static String getTargetLabel(Context context, String type) {
			// Maps a target type key to its display text; an unknown key gives "".
			String label = "";
			// 目标类型标签
			if (type.equals("person")) { // 人
				label = context.getResources().getString(R.string.Face_Person);
			} else if (type.equals("car")) {// 机动车
				label = context.getResources().getString(R.string.Face_Car);
			} else if (type.equals("motor")) {// 摩托车
				label = context.getResources().getString(R.string.Face_Moto);
			} else if (type.equals("face")) {// 人脸
				label = context.getResources()
						.getString(R.string.Face_Target_Face);
			} else if (type.equals("plate")) {// 车牌
				label = context.getResources().getString(R.string.Face_Plate);
			}
			return label;
		}

		// 事件类型对应的关键字
		public static String getFeatureKey(int eventType) {
			// Turns a spinner id into a request key: 1 to 4, 6 and 7 are event types and 4096 to
			// 4099 are list kinds; any other id, including 0, gives null.
			String key = null;
			switch (eventType) { // 事件类型
			case 1:
				key = "faceDetection"; // 探测
				break;
			case 2:
				key = "faceMatchWhiteList"; // 匹配(符合白名单)
				break;
			case 3:// 匹配(符合黑名单)
				key = "faceMatchBlackList";
				break;
			case 4:
				key = "faceMatchStranger"; // 匹配(陌生人)
				break;
			case 7: // 周界告警
				key = "intrusion";
				break;
			case 6: // 绊线侦抚
				key = "tripwire";
				break;
			case 4096: // 全部
				key = "byAll";
				break;
			case 4097: // 白名单
				key = "byWhiteList";
				break;
			case 4098: // 陌生人
				key = "byStrangerList";
				break;
			case 4099: // 黑名单
				key = "byBlackList";
				break;
			default:
				break;
			}
			return key;
		}
	}

    /**
     * The widget helpers under the names this page's code calls them (BaseActivityView's addPanel,
     * addTextView, addLabel, addImageView, addEditText, addDialogSpinner, addActionButton and
     * layoutView do the work).
     */
    private BaseActivityView buildPanel(Context context, ViewGroup parent, int w, int h, int x, int y) {
        // Each of these names only forwards to the matching BaseActivityView helper, so sizes and
        // positions follow that helper's rules.
        return addPanel(context, parent, w, h, x, y);
    }

    private TextView addLineView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addTextView(context, parent, text, w, h, x, y, mode);
    }

    private TextView addCell(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addTextView(context, parent, text, w, h, x, y, mode);
    }

    private ImageView addCell(Context context, ViewGroup parent, int image, int w, int h, int x, int y, int mode) {
        return addImageView(context, parent, image, w, h, x, y, mode);
    }

    private ImageView createDivider(Context context, ViewGroup parent, int image, int w, int h, int x, int y, int mode) {
        return addImageView(context, parent, image, w, h, x, y, mode);
    }

    private TextView createLabel(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addTextView(context, parent, text, w, h, x, y, mode);
    }

    private ActionButton createImageButton(Context context, ViewGroup parent, int normal, int on, int disabled, boolean selectable,
                                           ClickCallback2 callback, int w, int imageW, int h, int imageH, int x, int y) {
        return addActionButton(context, parent, normal, on, disabled, selectable, callback, w, imageW, h, imageH, x, y);
    }

    private ActionButton createButton(Context context, ViewGroup parent, int normal, int on, int disabled, boolean selectable,
                                      ClickCallback2 callback, int w, int imageW, int h, int imageH, int x, int y) {
        return addActionButton(context, parent, normal, on, disabled, selectable, callback, w, imageW, h, imageH, x, y);
    }

    private ActionButton addButton(Context context, ViewGroup parent, int normal, int on, int disabled, boolean selectable,
                                   ClickCallback2 callback, int w, int imageW, int h, int imageH, int x, int y) {
        return addActionButton(context, parent, normal, on, disabled, selectable, callback, w, imageW, h, imageH, x, y);
    }

    private ActionButton createIconButton(Context context, ViewGroup parent, int normal, int on, int disabled, boolean selectable,
                                          ClickCallback2 callback, int w, int imageW, int h, int imageH, int x, int y) {
        return addActionButton(context, parent, normal, on, disabled, selectable, callback, w, imageW, h, imageH, x, y);
    }

    /**
     * Moves and resizes an existing view through layoutView; used by showSearchBar and
     * showSearchPopup to switch the bar's layout.
     */
    private void setViewBounds(View view, int w, int h, int x, int y) {
        layoutView(view, w, h, x, y);
    }

    /**
     * A RoundButton of w by h at (x, y): a rounded frame of strokeColor filled with fillColor
     * (-1 white) and corners of radius, showing text in textColor at textSize.
     */
    private RoundButton addRoundButton(Context context, ViewGroup parent, int strokeColor, int fillColor, int radius, String text,
                                       int textColor, float textSize, int w, int h, int x, int y) {
        RoundButton view = new RoundButton(context);
        // The style call takes the stroke color, fill color, an alpha of 255 and the corner
        // radius, the same order showSearchBar uses.
        view.setStyle(strokeColor, fillColor, 255, radius);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** Keeps a touch from reaching the views under a panel. */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /** Whether a clip of the results is playing (the player is open). */
    private boolean hasActiveFrames() {
        return pagerHelper != null;
    }
}
