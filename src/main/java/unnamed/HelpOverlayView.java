/*
 * Builds a help screen inside an absolutely positioned panel and moves between its screens: an
 * eight-row home menu, a four-row file menu, and eleven scrollable pages of stacked help images
 * with captions over them. buildContent must run first, after this view has layout params: it
 * sizes the root layout, then the title bar and home menu, which also compute the scaled padding,
 * titleHeight, rowHeight and textOffset that every later layout reads. Menu rows carry ids that
 * one shared click listener maps to a show method. Each show method hides the menus and every
 * other page, then either re-shows its cached ScrollView at the top or, on first use, decodes its
 * images through loadHelpImage and places captions. currentState records the screen on view, and
 * goBack uses it to step back to the file menu, the home menu, or out of the help screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Help activity overlay
 */
public class HelpOverlayView extends BaseActivityView {

	/**
	 * View ids given to menu rows with setId; menuClickListener switches on the clicked view's id
	 * to pick the page to open, so each id must stay distinct and match a case there.
	 */
	final int idReturn = 0x1001;
	/**
	 * This id has no case in menuClickListener, so a click on a view carrying it falls through the
	 * switch and does nothing.
	 */
	final int idReserved = 0x1002;
	final int idLiveConfig = 0x1003;
	final int idPlayback = 0x1004;
	final int idDeviceManager = 0x1005;
	final int idFileManager = 0x1006;
	final int idRemoteConfig = 0x1007;
	final int idNoLocalConfig = 0x1008;
	final int idLocalPlayback = 0x1009;
	final int idPictureEdit = 0x100A;
	final int idVideoEdit = 0x100B;
	final int idFileList = 0x100C;
	final int idPushConfig = 0x100D;
	final int idMessage = 0x100E;

	/**
	 * Values stored in currentState. goBack branches on them: the four file sub-page states lead
	 * back to the file menu, stateHome leaves the help screen, and every other value leads back to
	 * the home menu.
	 */
	final int stateHome = 0;
	final int stateLive = 1;
	final int statePlayback = 2;
	final int stateDevice = 3;
	final int stateFiles = 4;
	final int stateRemoteConfig = 5;
	final int stateLocalConfig = 6;
	final int stateOverlay = 7;
	final int stateFileList = 8;
	final int stateLocalPlayback = 9;
	final int statePictureEdit = 10;
	final int stateVideoEdit = 11;
	final int statePush = 12;
	final int stateMessage = 13;

	/**
	 * Both are scaled in buildTitleBar and stay 0 until it runs, so the menus and pages must only
	 * be built after it.
	 */
	private int titleHeight;
	private int rowHeight;

	/**
	 * Context passed to the constructor; used to create the menu layouts and the ScrollViews.
	 */
	private Context appContext = null;

	/**
	 * Scaled in buildTitleBar. padding is the gap used between stacked help images and as the
	 * margin inside menu rows, so nearly every position in this class is a multiple or fraction of
	 * it.
	 */
	private int backButtonSize = 0;
	private int padding = 0;

	/**
	 * Copied from this view's own layout params in buildContent; every menu and page is sized from
	 * these two values, so they must be set before buildContent runs.
	 */
	private int panelWidth = 0;
	private int panelHeight = 0;

	/**
	 * Full-panel container that holds the title bar, both menus and every page ScrollView; all of
	 * them are added into it.
	 */
	private AbsoluteLayout rootLayout = null;
	BaseActivityView contentPanel;
	private BaseActivityView backButton = null;

	/**
	 * One ScrollView per help page, each null until its show method first runs. Null means the
	 * page has not been built yet, which is why hideAllPages checks each one before hiding it.
	 */
	private ScrollView liveScroll = null;
	private ScrollView playbackScroll = null;
	private ScrollView deviceScroll = null;
	private ScrollView fileListScroll = null;
	private ScrollView remoteConfigScroll = null;
	private ScrollView localConfigScroll = null;
	private ScrollView localPlaybackScroll = null;
	private ScrollView pictureEditScroll = null;
	private ScrollView videoEditScroll = null;
	private ScrollView pushConfigScroll = null;
	private ScrollView messageScroll = null;

	/**
	 * Content layouts inside some of the ScrollViews. The picture edit, video edit and local
	 * playback pages keep their layouts in local variables instead.
	 */
	private AbsoluteLayout liveLayout = null;
	private AbsoluteLayout playbackLayout = null;
	private AbsoluteLayout deviceLayout = null;
	private AbsoluteLayout fileLayout = null;
	private AbsoluteLayout remoteConfigLayout = null;
	private AbsoluteLayout localConfigLayout = null;
	private AbsoluteLayout pushConfigLayout = null;
	private AbsoluteLayout messageLayout = null;

	/**
	 * Number of help images on the page being built; each show method sets it and the image loop
	 * uses it as its bound, so it must not exceed the length of helpImageIds.
	 */
	private int itemCount = 0;
	private int rowCount = 0;
	private ArrayList<TextView> textViews = null;

	/**
	 * homeMenu is built by buildHomeMenu. fileMenu is built lazily by buildFileMenu and is null
	 * until the file manager entry is first opened.
	 */
	private AbsoluteLayout homeMenu = null;
	private AbsoluteLayout subMenu = null;
	private AbsoluteLayout fileMenu = null;

	private TextView titleView = null;

	/**
	 * Starts at stateHome because buildContent shows the home menu first.
	 */
	private int currentState = stateHome;

	/**
	 * Scaled height of one caption line; captions are sized as one to six multiples of it.
	 */
	private int textOffset = 0;

	/**
	 * Scratch list of drawable ids shared by every page. A show method fills it just before its
	 * image loop and only on the first build, so its contents at any other time are left over from
	 * whichever page was built last. Ten slots cover the largest page (live view, ten images); an
	 * itemCount above 10 would make the loop throw ArrayIndexOutOfBoundsException.
	 */
	private int[] helpImageIds = new int[10];

	/**
	 * Shared by every row of both menus. The row's id, set in buildHomeMenu or buildFileMenu, is
	 * the only thing that decides which page opens.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An id that matches no case, such as idReserved, leaves the switch without any
			// action.
			int id = v.getId();
			switch (id) {
				case idReturn: {
					goBack();
					break;
				}
				case idLiveConfig: {
					showLiveHelp();
					break;
				}
				case idPlayback: {
					showPlaybackHelp();
					break;
				}
				case idDeviceManager: {
					showDeviceHelp();
					break;
				}
				case idFileManager: {
					showFileManagerHelp();
					break;
				}
				case idRemoteConfig: {
					showRemoteConfigHelp();
					break;
				}
				case idNoLocalConfig: {
					showLocalConfigHelp();
					break;
				}
				case idLocalPlayback: {
					showLocalPlaybackHelp();
					break;
				}
				case idPictureEdit: {
					showPictureEditHelp();
					break;
				}
				case idVideoEdit: {
					showVideoEditHelp();
					break;
				}
				case idFileList: {
					showFileListHelp();
					break;
				}
				case idPushConfig: {
					showPushConfigHelp();
					break;
				}
				case idMessage: {
					showMessageHelp();
					break;
				}
			}
		}
	};

	protected AsyncTask<String, String, Boolean> loadTask;

	/**
	 * goBack removes this layout from rootLayout and clears it when currentState is stateOverlay.
	 */
	AbsoluteLayout overlayLayout = null;

	/**
	 * Only stores references. No views exist until buildContent is called.
	 */
	public HelpOverlayView(Context context, MainViewActivity callback) {
		super(context, callback);
		appContext = context;
		textViews = new ArrayList<TextView>();
	}

	/**
	 * Order matters here. panelWidth and panelHeight come from getLayoutParams(), so this view
	 * needs layout params set beforehand, or the call throws NullPointerException. rootLayout must
	 * exist before the title bar and home menu are added to it. buildTitleBar must run before
	 * buildHomeMenu because it computes padding, titleHeight and rowHeight, which the menu reads.
	 */
	public void buildContent() {
		panelWidth = getLayoutParams().width;
		panelHeight = getLayoutParams().height;

		// rootLayout covers the whole panel at 0,0 and gets the common background colour, which
		// shows in the gaps between help images.
		rootLayout = new AbsoluteLayout(getContext());
		rootLayout.setBackgroundColor(getResources().getColor(
				R.color.common_background));
		rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,
				panelHeight, 0, 0));
		this.addView(rootLayout);

		// Everything below the title bar is positioned from the titleHeight computed here.
		buildTitleBar();
		buildHomeMenu();
	}

	/**
	 * Computes the scaled sizes shared by the rest of the class, then draws a full-width title
	 * strip and a back button at its left end that reacts to touches.
	 */
	void buildTitleBar() {

		// Sizes are scaled in proportion to the screen: height-based values use screenHeight /
		// 1136 and width-based ones use screenWidth / 640. The multiplication comes before the
		// integer division so the fraction is not lost. For example, a Dimens value of 60 on a
		// 1920-pixel-high screen gives 60 * 1920 / 1136 = 101, whereas dividing first would give
		// 60 * 1 = 60.
		backButtonSize = Dimens.returnIconSize * AppConfig.screenHeight / 1136;
		// Width-based scale: a margin of 20 on a 1080-pixel-wide screen gives 21600 / 640 = 33,
		// truncated from 33.75.
		padding = Dimens.margin * AppConfig.screenWidth / 640;
		titleHeight = Dimens.titleBarHeight * AppConfig.screenHeight / 1136;

		textOffset = Dimens.textLineHeight * AppConfig.screenHeight / 1136;
		rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;

		// The title text spans panelWidth at the top-left corner and is titleHeight high. show
		// methods and goBack replace its text to name the screen on view.
		titleView = createTextView(getContext(), rootLayout, getResources()
				.getString(R.string.Help_Sence_Title), panelWidth, titleHeight,
				0, 0, 1);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(AppConfig.titleTextSize);
		titleView.setBackgroundColor(getResources().getColor(
				AppConfig.titleBarColor));

		// The touch area is the icon plus one padding on each side, so it is easier to hit than
		// the icon itself. With backButtonSize 50 and padding 30, the area is 110 wide.
		backButton = createLayout(getContext(), rootLayout, backButtonSize
				+ padding * 2, titleHeight, 0, 0);

		// The icon sits one padding in from the left and is centred vertically: with titleHeight
		// 90 and size 50, it sits (90 - 50) / 2 = 20 from the top.
		final TextView returnButton = createTextView(getContext(), backButton,
				"", backButtonSize, backButtonSize, padding,
				(titleHeight - backButtonSize) / 2, 1);
		returnButton.setBackgroundResource(R.drawable.returnbtn_white);

		// Uses a touch listener rather than a click listener so the icon can show a pressed image
		// while the finger is down.
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Press swaps in the clicked image. Release restores it and navigates back.
				// Cancel, for example when the gesture is taken by a parent, restores it without
				// navigating.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						returnButton
								.setBackgroundResource(R.drawable.returnbtn_clicked);
						break;
					}
					case MotionEvent.ACTION_UP: {

						returnButton
								.setBackgroundResource(R.drawable.returnbtn_white);
						goBack();
						break;
					}
					case MotionEvent.ACTION_CANCEL: {

						returnButton
								.setBackgroundResource(R.drawable.returnbtn_white);
						break;
					}
				}
				// Returning true for every event, ACTION_DOWN included, is what makes Android
				// deliver the later ACTION_UP to this listener; returning false on down would mean
				// goBack never fires.
				return true;
			}
		});
	}

	/**
	 * Builds the eight-row home menu on a white block just below the title bar. Row i gets its
	 * title and id from the switch, so the order of cases is the order shown on screen.
	 */
	void buildHomeMenu() {

		// Arrow icon size scales with screen width, like padding.
		int imageSize = Dimens.arrowIconSize * AppConfig.screenWidth / 640;

		// Half a padding of space separates the menu from the title bar: with titleHeight 90 and
		// padding 30, the menu starts at 105.
		int y = titleHeight + padding / 2;

		// The block is exactly eight rows high, matching the loop count. Adding a row needs the
		// height, the loop bound, the new case and the last-row divider test changed together.
		homeMenu = createLayout(appContext, rootLayout, panelWidth, rowHeight * 8, 0, y);
		homeMenu.setBackgroundColor(Color.WHITE);

		String title = "";
		int id = 0;

		// title and id carry over between iterations, so every index in the loop needs a case, or
		// the row would reuse the previous row's values.
		for (int i = 0; i < 8; ++i) {

			// Rows sit back to back with no gap: row 3 starts at 3 * rowHeight.
			int top = i * rowHeight;

			switch (i) {
				case 0: {

					title = getResources().getString(
							R.string.Configure_Account_User_Liveview);
					id = idLiveConfig;
					break;
				}
				case 1: {

					title = getResources().getString(R.string.Playback_Remote);
					id = idPlayback;
					break;
				}
				case 2: {

					title = getResources().getString(
							R.string.LiveView_Device_Manager);
					id = idDeviceManager;
					break;
				}
				case 3: {

					title = getResources().getString(
							R.string.LiveView_File_Manager);
					id = idFileManager;
					break;
				}
				case 4: {

					title = getResources().getString(
							R.string.LiveView_Remote_Config);
					id = idRemoteConfig;
					break;
				}
				case 5: {

					title = getResources().getString(R.string.No_Use_LocalCfg);
					id = idNoLocalConfig;
					break;
				}
				case 6: {

					title = getResources().getString(
							R.string.Help_Sence_PushCfg);
					id = idPushConfig;
					break;
				}
				case 7: {

					title = getResources().getString(
							R.string.Help_Sence_Msg);
					id = idMessage;
					break;
				}
			}

			// The row layout is the clickable unit. Its id is what menuClickListener dispatches
			// on, and its pressed-state background comes from the drawable resource.
			AbsoluteLayout item = createLayout(appContext, homeMenu, panelWidth,
					rowHeight, 0, top);
			item.setId(id);
			item.setBackgroundResource(R.drawable.cfg_btn_click);
			item.setOnClickListener(menuClickListener);

			// The label starts one padding from the left and stops one padding short of the arrow.
			// With panelWidth 1080, padding 30 and imageSize 40, it is 1080 - 90 - 40 = 950 wide,
			// so it spans x 30 to 980.
			TextView t = createTextView(getContext(), item, title, panelWidth
					- padding * 3 - imageSize, rowHeight, padding, 0,
					1);
			t.setTextColor(getResources().getColor(R.color.common_text));
			t.setTextSize(AppConfig.textSize);

			// The arrow is right-aligned one padding in from the edge and centred vertically: it
			// sits at x 1080 - 30 - 40 = 1010 and (rowHeight - 40) / 2 down, so a 100-high row
			// puts it 30 down.
			t = createTextView(getContext(), item, "", imageSize, imageSize,
					panelWidth - padding - imageSize, (rowHeight - imageSize) / 2,
					1);
			t.setBackgroundResource(R.drawable.arrow_right);

			// A 1-pixel divider in the row's last pixel line separates it from the next row. The
			// last row (index 7) gets none, so nothing is drawn on the menu's bottom edge.
			if (i != 7) {
				t = createTextView(getContext(), item, "", panelWidth, 1, 0,
						rowHeight - 1, 1);
				t.setBackgroundColor(getResources().getColor(R.color.common_line));
			}
		}
	}

	/**
	 * Opens the file menu, a second level of menu. It builds the menu on first use, hides the home
	 * menu and any open page, and sets the title. Its rows lead to the four file sub-pages, which
	 * goBack returns to this menu.
	 */
	void showFileManagerHelp() {

		// Called before the visibility changes so fileMenu is not null when it is shown below.
		buildFileMenu();

		// This state is not one of goBack's file sub-page states, so back from here goes to the
		// home menu and hides fileMenu.
		currentState = stateFiles;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources().getString(
					R.string.LiveView_File_Manager));
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the four-row file menu once; later calls return at once, so the rows are never
	 * duplicated. Its layout matches the home menu, narrowed by one padding.
	 */
	void buildFileMenu() {

		if (fileMenu != null) {
			return;
		}

		// Uses the same arrow size formula as buildHomeMenu, so the arrows of both menus match.
		int imageSize = Dimens.arrowIconSize * AppConfig.screenWidth / 640;

		// A full padding below the title bar, twice the gap used by the home menu.
		int y = titleHeight + padding;

		// The block is panelWidth - padding wide and placed at padding / 2, which leaves half a
		// padding on each side: with 1080 and 30, it spans x 15 to 1065.
		fileMenu = createLayout(appContext, rootLayout, panelWidth - padding
				, rowHeight * 4, padding / 2, y);
		fileMenu.setBackgroundColor(Color.WHITE);

		String title = "";
		int id = 0;

		// As in the home menu, every index needs a case because title and id carry over between
		// iterations.
		for (int i = 0; i < 4; ++i) {

			int top = i * rowHeight;

			switch (i) {
				case 0: {

					title = getResources().getString(R.string.Help_File_Manager_List);
					id = idFileList;
					break;
				}
				case 1: {

					title = getResources().getString(R.string.Playback_Local);
					id = idLocalPlayback;
					break;
				}
				case 2: {

					title = getResources().getString(R.string.Picture_Editing);
					id = idPictureEdit;
					break;
				}
				case 3: {

					title = getResources().getString(R.string.VideoEdit_Title);
					id = idVideoEdit;
					break;
				}
			}

			// Rows are as wide as the narrowed block (panelWidth - padding), so every x inside a
			// row is measured from the block's left edge.
			AbsoluteLayout item = createLayout(appContext, fileMenu, panelWidth
					- padding, rowHeight, 0, top);
			item.setId(id);
			item.setBackgroundResource(R.drawable.cfg_btn_click);
			item.setOnClickListener(menuClickListener);

			// The label is one padding narrower than in the home menu to fit the narrower row:
			// 1080 - 120 - 40 = 920, spanning x 30 to 950 inside the row.
			TextView t = createTextView(getContext(), item, title, panelWidth
					- padding * 4 - imageSize, rowHeight, padding, 0,
					1);
			t.setTextColor(getResources().getColor(R.color.common_text));
			t.setTextSize(AppConfig.textSize);

			// The arrow sits at 1080 - 60 - 40 = 980 and ends at 1020, one padding in from the
			// row's right edge at 1050.
			t = createTextView(getContext(), item, "", imageSize, imageSize,
					panelWidth - padding * 2 - imageSize, (rowHeight - imageSize) / 2,
					1);
			t.setBackgroundResource(R.drawable.arrow_right);

			// Each row except the last gets a 1-pixel line at its bottom, inset by one padding.
			// The last row gets no line.
			if (i != 3) {
				t = createTextView(getContext(), item, "", panelWidth - padding * 3, 1,
						padding, rowHeight - 1, 1);
				t.setBackgroundColor(getResources().getColor(R.color.common_line));
			}
		}
	}

	/**
	 * Shows the live view help: ten full-panel images stacked in a ScrollView, with captions laid
	 * over them. The first call builds everything. Later calls only show the cached ScrollView
	 * again and scroll it to the top, so captions and images are never rebuilt or reloaded.
	 */
	public void showLiveHelp() {

		currentState = stateLive;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources().getString(
					R.string.Configure_Account_User_Liveview));
		}

		// Images stack from y = padding downward, with one padding between each.
		int y = padding;
		// Only itemCount is read, as the image loop bound. Both values are assigned on every call,
		// even when the page is already cached.
		itemCount = 10;
		rowCount = 29;

		// Reuse path: scrolling back to 0,0 makes the page always reopen at its first image.
		if (liveScroll != null) {
			liveScroll.setVisibility(View.VISIBLE);
			liveScroll.scrollTo(0, 0);
		} else {

			// The ScrollView fills the panel below the title bar, at 0, titleHeight, and is
			// titleHeight shorter than the panel, so the title and back button stay fixed while
			// the images scroll.
			liveScroll = new ScrollView(appContext);
			liveScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,
					panelHeight - titleHeight, 0, titleHeight));
			liveScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(liveScroll);

			// The content layout is created at the visible height, and the pages and captions are
			// then placed far below it at fixed offsets.
			liveLayout = createLayout(appContext, liveScroll, panelWidth,
					panelHeight - titleHeight, 0, 0);

			// All ten slots of the shared array are used. They must be filled before the loop
			// below, which reads them by index.
			helpImageIds[0] = R.drawable.help_live_1;
			helpImageIds[1] = R.drawable.help_live_2;
			helpImageIds[2] = R.drawable.help_live_3;
			helpImageIds[3] = R.drawable.help_live_4;
			helpImageIds[4] = R.drawable.help_live_5;
			helpImageIds[5] = R.drawable.help_live_6;
			helpImageIds[6] = R.drawable.help_live_7;
			helpImageIds[7] = R.drawable.help_live_8;
			helpImageIds[8] = R.drawable.help_live_9;
			helpImageIds[9] = R.drawable.help_live_10;

			// Each page is a panelHeight-high view with a decoded image as its background. Page i
			// starts at padding + i * (panelHeight + padding). With padding 30 and panelHeight
			// 1600, the tops are 30, 1660, 3290 and so on.
			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), liveLayout, "",
						panelWidth - padding, panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				// After ten pages, y is 30 + 10 * 1630 = 16330: one padding past the bottom of the
				// last page, which is at 16300.
				y += panelHeight + padding;
			}

			// The bottom strip is placed at y - padding, the bottom of the last page, and is one
			// padding high, giving the last image the same margin below it as the gaps between
			// images.
			TextView bottom = createTextView(getContext(), liveLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding, 1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);

			// Desciption for main page
			TextView desc = createTextView(getContext(), liveLayout, "",
					panelWidth / 2, textOffset, padding * 6, (int) (titleHeight * 1.2), 1);
			// Captions on the first page are placed at fractions of titleHeight from the content
			// top. For example, a 1.2 multiplier with titleHeight 90 gives (int) 108.0 = 108; the
			// cast truncates, so 1.25 * 90 = 112.5 becomes 112.
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Select_Scene));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - padding * 3, (int) (titleHeight * 1.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Device_Manager));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Captions two lines tall get textOffset * 2 as height so wrapped text fits. The x
			// value panelWidth / 4 - (int)(padding * 1.8) is 270 - 54 = 216 for a 1080-wide panel
			// with padding 30.
			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset * 2, panelWidth / 4 - (int) (padding * 1.8), (int) (titleHeight * 2.75),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.RIGHT);
			desc.setText(getResources().getString(
					R.string.Help_Live_Channel_Capture));

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset * 2, panelWidth / 4 - (int) (padding * 1.8), (int) (titleHeight * 4.3),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Local_Record));
			desc.setGravity(Gravity.RIGHT);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 6 + padding / 2, (int) (titleHeight * 3.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Enter_Image_View));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.7), textOffset, padding * 3, (int) (titleHeight * 7.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Man_Sel_Device));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Second page
			int y_offset = padding + panelHeight;

			// Second-page captions use y_offset = padding + panelHeight, which is one padding
			// above that page's real top of 2 * padding + panelHeight. With padding 30 and
			// panelHeight 1600, y_offset is 1630 against a top of 1660, and these captions are
			// positioned relative to 1630.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset * 2, padding * 5, y_offset + (int) (titleHeight * 4.2),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Video_Light));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - (int) (padding * 5.5), y_offset + titleHeight * 5, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Audio_Open));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - (int) (padding * 3.0), y_offset + (int) (titleHeight * 6.9),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Record_Open));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Third page
			y_offset += padding * 2 + panelHeight;

			// From here y_offset is 3 * padding + 2 * panelHeight, exactly the third page's top:
			// 1630 + 60 + 1600 = 3290.
			desc = createTextView(getContext(), liveLayout, "", panelWidth / 3,
					textOffset * 2, padding / 2, y_offset + (int) (titleHeight * 1.8),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Fish_Eye_Name));
			desc.setGravity(Gravity.TOP | Gravity.END);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset * 2, (int) (padding * 0.5),
					y_offset + titleHeight * 0, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			desc.setText(getResources().getString(R.string.Help_Live_Clarity));

			// This caption's x is panelWidth / 2 plus half a padding, and its width is panelWidth
			// / 2 - padding, so it ends half a padding short of the right edge: 555 + 510 = 1065
			// of 1080.
			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2
					- padding, (int) (textOffset * 1.0), panelWidth / 2
					+ (int) (padding * 0.5), y_offset, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER);
			desc.setText(getResources().getString(
					R.string.RemoteConfig_Lens_Adjustment));

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, padding * 8, y_offset + (int) (titleHeight * 2.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_PTZ));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Unlike its neighbours, this x comes from AppConfig.screenWidth rather than
			// panelWidth. With a 1080 width and padding 30, it is 1080 - 756 - 30 = 294.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.7), textOffset,
					AppConfig.screenWidth - (int) (AppConfig.screenWidth * 0.7) - padding,
					y_offset + titleHeight * 9, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Close_All_Channel));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.45), textOffset * 2, 0, y_offset + (int) (titleHeight * 6.75),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.TOP | Gravity.END);
			desc.setText(getResources().getString(
					R.string.Help_Live_Channel_Display_Mode));

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.65), textOffset, padding, y_offset + (int) (titleHeight * 8.3),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Left_Right_Switch_Channel));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Fourth page, texts placed from its bottom
			y_offset += padding / 2 + panelHeight;

			// For the fourth page y_offset gains only padding / 2 + panelHeight, so it is 3.5
			// paddings plus 3 panel heights, 4905 with the numbers above, against a page top of
			// 4920. Captions here are measured up from panelHeight + y_offset, which is 6505: a
			// 2.9 title-height rise gives 6505 - 261 = 6244.
			desc = createTextView(getContext(), liveLayout, "", panelWidth / 4,
					textOffset * 2, padding, panelHeight + y_offset - (int) (titleHeight * 2.9),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Device_Talk));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset, padding * 2, panelHeight + y_offset - (int) (titleHeight * 4.9),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Channel_Audio));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.3), textOffset * 2, (int) (panelWidth * 0.35),
					panelHeight + y_offset - (int) (titleHeight * 6.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(
					R.string.Help_Live_Segmentation_Choose));

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - padding * 8, panelHeight + y_offset - (int) (titleHeight * 3.2),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Playback_Remote));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset * 2, panelWidth / 2 - padding * 2, panelHeight + y_offset - (int) (titleHeight * 4.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Live_DisplayMode_More));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			// Fifth page
			y_offset += padding * 2 - padding / 2 + panelHeight;

			// Adding 2 * padding - padding / 2 + panelHeight cancels the earlier half padding, so
			// y_offset is again the exact page top: 5 * padding + 4 * panelHeight = 6550, even
			// when padding is odd.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), titleHeight * 2, (int) (panelWidth * 0.25),
					y_offset + (int) (titleHeight * 2.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER);
			desc.setText(getResources().getString(
					R.string.Help_Live_Slide_Screen_Control_PTZ));

			// Sixth page
			y_offset += padding + panelHeight;

			// Sixth page: y_offset is 6 * padding + 5 * panelHeight. This page mixes captions
			// measured from its top with some measured up from its bottom edge at panelHeight +
			// y_offset.
			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, padding, panelHeight + y_offset - (int) (titleHeight * 3.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.LiveView_Ptz_Zoom));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, 0, y_offset + (int) (titleHeight * 3.9),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.LiveView_Ptz_Focus));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 4 - padding * 3, y_offset + (int) (titleHeight * 7.9),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.LiveView_Ptz_Iris));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 4 + padding * 3, y_offset + (int) (titleHeight * 2.3),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Configure_Alarm_Trigger_Ptz_Type_Preset));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 + padding / 4, panelHeight + y_offset - (int) (titleHeight * 3.6),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.LiveView_Ptz_Cruise));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - padding, y_offset + (int) (titleHeight * 4.8),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Information_Close));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Seventh page
			y_offset += padding + panelHeight;

			// Seventh page: each step adds padding + panelHeight, one image plus one gap, so
			// y_offset stays equal to the page's top, 7 * padding + 6 * panelHeight.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset * 2, panelWidth / 2 - (int) (padding * 1.5),
					y_offset + (int) (titleHeight * 2.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Fish_Eye_Name));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 1,
					y_offset + (int) (titleHeight * 5.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Model_Ball));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset, (int) (padding * 4.5),
					y_offset + (int) (titleHeight * 4.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Model_Cylinder));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.35), textOffset, panelWidth / 2
							- padding * 2, y_offset + (int) (titleHeight * 5.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Model_Sphere));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 4
							+ panelWidth / 2, y_offset + (int) (titleHeight * 4.0),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Model_Square));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, padding * 3,
					y_offset + (int) (titleHeight * 10.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Model_VR));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, panelWidth / 2
							- padding * 0, y_offset + (int) (titleHeight * 10.8),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Fish_Eye_Auto_Cruise));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			// Eighth page
			y_offset += padding + panelHeight;

			// Eighth page: y_offset is 8 * padding + 7 * panelHeight. The 4-line-high caption
			// block below is sized to hold a longer wrapped tip.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset * 2, panelWidth / 2
							- (int) (padding * 1.5), y_offset + (int) (titleHeight * 2.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.RemoteConfig_Lens_Adjustment));
			desc.setGravity(Gravity.TOP | Gravity.RIGHT);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset * 4, padding * 1,
					y_offset + (int) (titleHeight * 3.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Len_Adjustment_tip1));
			desc.setGravity(Gravity.TOP);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.45), textOffset, (int) (padding * 1.5),
					y_offset + (int) (titleHeight * 7.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Color));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 4,
					y_offset + (int) (titleHeight * 11.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.IPCConfigure_Color_Balance));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.45), textOffset, padding * 9,
					y_offset + (int) (titleHeight * 7.3), 1);
			desc.setTextSize(AppConfig.textSize);
			// The only white caption on this page, drawn over a darker area of the image, unlike
			// the default colour used for the others.
			desc.setTextColor(Color.WHITE);
			desc.setText(getResources().getString(
					R.string.IPCConfigure_Image_Manager));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 1
							+ panelWidth / 2, y_offset + (int) (titleHeight * 11.4),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.UI_IPC_Config_ImageReversal));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.4), textOffset, padding * 1
							+ panelWidth / 2, y_offset + (int) (titleHeight * 6.3),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.RemoteConfig_Lens_Adjustment));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Ninth page
			y_offset += padding + panelHeight;

			// Ninth page: this caption is two title heights tall rather than a multiple of
			// textOffset. Its x, (int)(panelWidth * 0.6) - 2 * padding, is 648 - 60 = 588 for a
			// 1080-wide panel.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.4), titleHeight * 2, (int) (panelWidth
							* 0.6)
							- (int) (padding * 2.0), y_offset + (int) (titleHeight * 1.2),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Slide_To_Delete_Videoview));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset, panelWidth / 2 - padding * 2, y_offset + (int) (titleHeight * 5.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Video_Idle));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), liveLayout, "", panelWidth / 2,
					textOffset * 2, panelWidth / 2 - padding, y_offset + (int) (titleHeight * 7.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Play_Device));
			desc.setGravity(Gravity.TOP | Gravity.LEFT);
			// This caption is built with the rest but hidden with GONE, so it does not appear on
			// the page.
			desc.setVisibility(View.GONE);

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.5), textOffset, padding * 6, y_offset
							+ (int) (titleHeight * 9.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Play_Channel));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Tenth page
			y_offset += padding + panelHeight;

			// Tenth page, with y_offset = 10 * padding + 9 * panelHeight, 14700 in the running
			// example. The x value (int)(padding * 13.2) is 396 with padding 30.
			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.58), textOffset * 4, (int) (padding
					* 13.2), (int) (y_offset + (int) (titleHeight * 7.55)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Yellow_Device));

			// A compound assignment from a double is implicitly cast back to int, so y_offset
			// grows by (int)(y_offset + 45.0) - y_offset = 45 with padding 30, and by 46 with
			// padding 31 because 46.5 is truncated. Captions after this point sit 1.5 paddings
			// lower.
			y_offset += padding * 1.5;

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.58), textOffset * 5, (int) (padding
					* 13.2), (int) (y_offset + (int) (titleHeight * 9.05)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.TOP | Gravity.LEFT);
			desc.setText(getResources().getString(
					R.string.Help_Live_Black_Device));

			desc = createTextView(getContext(), liveLayout, "", panelWidth
					- padding * 4, textOffset * 2, padding * 2, y_offset + (int) (titleHeight * 4.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Play_Device));
			desc.setGravity(Gravity.END | Gravity.BOTTOM);

			// A second shift of the same size, so the final caption is 3 paddings lower in total
			// than its titleHeight multiple alone would put it.
			y_offset += padding * 1.5;

			desc = createTextView(getContext(), liveLayout, "",
					(int) (panelWidth * 0.3), textOffset * 3, padding * 2,
					(int) (titleHeight * 9.66) + y_offset, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			desc.setText(getResources().getString(R.string.Guide_Add_Device));
		}
	}

	/**
	 * Every page ScrollView is placed at the same spot, 0, titleHeight, so at most one may be
	 * visible. Each show method calls this before making its own page visible. INVISIBLE keeps the
	 * built page and its decoded images in place for reuse; null checks skip pages that were never
	 * opened.
	 */
	public void hideAllPages() {
		if (liveScroll != null) {
			liveScroll.setVisibility(View.INVISIBLE);
		}

		if (playbackScroll != null) {
			playbackScroll.setVisibility(View.INVISIBLE);
		}

		if (deviceScroll != null) {
			deviceScroll.setVisibility(View.INVISIBLE);
		}

		if (fileListScroll != null) {
			fileListScroll.setVisibility(View.INVISIBLE);
		}

		if (remoteConfigScroll != null) {
			remoteConfigScroll.setVisibility(View.INVISIBLE);
		}

		if (localConfigScroll != null) {
			localConfigScroll.setVisibility(View.INVISIBLE);
		}

		if (localPlaybackScroll != null) {
			localPlaybackScroll.setVisibility(View.INVISIBLE);
		}

		if (pictureEditScroll != null) {
			pictureEditScroll.setVisibility(View.INVISIBLE);
		}

		if (videoEditScroll != null) {
			videoEditScroll.setVisibility(View.INVISIBLE);
		}

		if (pushConfigScroll != null) {
			pushConfigScroll.setVisibility(View.INVISIBLE);
		}

		if (messageScroll != null) {
			messageScroll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the remote playback help, nine stacked images. It is built on first call and only
	 * re-shown and scrolled to the top afterwards, the same way as the live view page.
	 */
	public void showPlaybackHelp() {

		currentState = statePlayback;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources().getString(R.string.Playback_Remote));
		}

		int y = padding;

		// Column widths for captions laid across the first image in three or two equal parts. With
		// panelWidth 1080 and padding 30: col1 = 350 and col2 = 525.
		int col1 = (panelWidth - padding) / 3;
		int col2 = (panelWidth - padding) / 2;

		// Nine images fill slots 0 to 8 of the shared array; slot 9 keeps whatever an earlier page
		// left there and is not read.
		itemCount = 9;
		rowCount = 26;

		if (playbackScroll != null) {
			playbackScroll.setVisibility(View.VISIBLE);
			playbackScroll.scrollTo(0, 0);
		} else {

			playbackScroll = new ScrollView(appContext);
			playbackScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,
					panelHeight - titleHeight, 0, titleHeight));
			playbackScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(playbackScroll);

			playbackLayout = createLayout(appContext, playbackScroll, panelWidth,
					panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_remote_playback_1;
			helpImageIds[1] = R.drawable.help_remote_playback_2;
			helpImageIds[2] = R.drawable.help_remote_playback_3;
			helpImageIds[3] = R.drawable.help_remote_playback_4;
			helpImageIds[4] = R.drawable.help_remote_playback_5;
			helpImageIds[5] = R.drawable.help_remote_playback_6;
			helpImageIds[6] = R.drawable.help_remote_playback_7;
			helpImageIds[7] = R.drawable.help_remote_playback_8;
			helpImageIds[8] = R.drawable.help_remote_playback_9;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), playbackLayout, "",
						panelWidth - padding, panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), playbackLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding, 1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			// Resource id 0 removes any background from the spacer strip, leaving the root
			// layout's colour below the last image.
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, textOffset, padding, (int) (titleHeight * 1.4),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.CENTER);

			// The three col1 captions start at padding / 2 plus 0, 1 or 2 col1 widths: 15, 365 and
			// 715. The last ends at 1065, level with the image's right edge. Their y is measured
			// up from panelHeight, so they sit near the bottom of the first image.
			desc = createTextView(getContext(), playbackLayout, "", col1,
					textOffset * 2, padding / 2, (int) (panelHeight - (int) (titleHeight * 3.3)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Man_Sel_Device));
			desc.setGravity(Gravity.BOTTOM | Gravity.START);

			// The two col2 captions split the same width in half, starting at 15 and 540. They sit
			// higher than the three-column row: 4.43 rather than 3.3 title heights up from
			// panelHeight.
			desc = createTextView(getContext(), playbackLayout, "", col2,
					textOffset * 2, padding / 2, (int) (panelHeight - (int) (titleHeight * 4.43)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Channel_Audio));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), playbackLayout, "", col1,
					textOffset * 2, padding / 2 + col1, (int) (panelHeight - (int) (titleHeight * 3.3)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(
					R.string.Help_Live_Segmentation_Choose));

			desc = createTextView(getContext(), playbackLayout, "", col2,
					textOffset * 2, padding / 2 + col2, (int) (panelHeight - (int) (titleHeight * 4.43)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Remote_Playback_Select_Record_Type_Btn));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), playbackLayout, "", col1,
					textOffset * 2, padding / 2 + col1 * 2, panelHeight - (int) (titleHeight * 3.3),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.END);
			desc.setText(getResources().getString(R.string.Help_Man_Sel_Date));

			// Second page
			int y_offset = padding * 2 + panelHeight;

			// Here y_offset starts as 2 * padding + panelHeight, the second image's exact top
			// (1660 with padding 30 and panelHeight 1600), unlike on the live view page.
			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 7, y_offset + (int) (titleHeight * 2.1),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Fullscreen));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth / 3), textOffset * 2, (int) (padding * 1),
					(int) (panelHeight + y_offset - (int) (titleHeight * 3.45)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Configure_Account_User_ManualRecord));
			desc.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth / 2), textOffset * 2, (int) (padding * 5),
					(int) (panelHeight + y_offset - (int) (titleHeight * 4.5)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources()
					.getString(R.string.Help_Live_Schedule_Record));
			desc.setGravity(Gravity.CENTER);

			// These two bottom captions each take half the width, starting at 0 and panelWidth *
			// 0.5, and sit 0.6 title heights above the second image's lower edge, panelHeight +
			// y_offset.
			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.5), textOffset, 0, (int) (panelHeight + y_offset - (int) (titleHeight * 0.6)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER);
			desc.setText(getResources().getString(
					R.string.Configure_NVMS_Record_Intelligent_Rec));

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.5), textOffset, (int) (panelWidth * 0.5),
					(int) (panelHeight + y_offset - (int) (titleHeight * 0.6)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER);
			desc.setText(getResources().getString(
					R.string.Configure_Schedule_UI_Motion));

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth / 2), textOffset * 2,
					(int) (panelWidth * 0.48), (int) (panelHeight + y_offset - (int) (titleHeight * 3.8)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Configure_Schedule_UI_Sensor));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Third page
			y_offset += padding + panelHeight;

			// Third page: y_offset is 3 * padding + 2 * panelHeight.
			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.75), textOffset, padding * 4,
					y_offset + (int) (titleHeight * 5.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_File_Manager_Thumbnails));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.75), textOffset, padding * 4,
					y_offset + panelHeight - (int) (titleHeight * 2.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Playback_Select_Time));
			desc.setGravity(Gravity.CENTER);

			// Fourth page: captions below subtract one padding from y_offset, so they are measured
			// from the end of the previous image rather than from this one's top.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.25), textOffset * 3, 0, (int) (y_offset - padding
					+ (int) (titleHeight * 3.05)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(
					R.string.Help_Live_Single_Frame));

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.3), textOffset, padding * 5, (int) (y_offset - padding
					+ (int) (titleHeight * 8.1)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rewind));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.3), textOffset, (int) (panelWidth * 0.2)
							+ padding * 4, (int) (y_offset - padding
					+ titleHeight * 5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Fast_Forward));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 2,
					(int) (y_offset - padding + (int) (titleHeight * 3.5)), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, (int) (textOffset * 1.5), panelWidth / 2
							- padding, (int) (y_offset - padding + (int) (titleHeight * 7.8)),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Close_All_Channel));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// This caption spans the width minus two paddings and is measured up from this image's
			// bottom edge, panelHeight + y_offset.
			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth - padding * 2, textOffset * 2, padding,
					panelHeight + y_offset - (int) (titleHeight * 3.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Playback_ZoomInOut_Time));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			// Fifth page
			y_offset += padding + panelHeight;

			// Fifth page: with padding 30, the x value padding * 11 is 330.
			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.5), textOffset, padding * 11,
					y_offset + (int) (titleHeight * 9.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Play_Channel));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Sixth page: each later page adds one image plus one gap, keeping y_offset on the
			// page top.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - (int) (padding
					* 6.5), y_offset + (int) (titleHeight * 4.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Audio_Open));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - (int) (padding
					* 4.5), y_offset + (int) (titleHeight * 6.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Local_Record_Open));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.7), textOffset, (int) (padding * 5.5),
					y_offset + (int) (titleHeight * 8.25), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Man_Sel_Device));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.8), textOffset * 2,
					(int) (panelWidth * 0.15), y_offset + (int) (titleHeight * 9.1),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Close_Channel_Selection_View));
			desc.setGravity(Gravity.TOP | Gravity.RIGHT);

			// Seventh page: the three coloured-status captions share the x (int)(padding * 13.2)
			// and stack at 8.1, 9.13 and 10.5 title heights, forming a legend.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), playbackLayout, "", panelWidth
					- padding * 4, textOffset * 2, padding * 2, y_offset + (int) (titleHeight * 5.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.LiveView_Instant_Play_Device));
			desc.setGravity(Gravity.END | Gravity.BOTTOM);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.58), textOffset * 2,
					(int) (padding * 13.2), y_offset + (int) (titleHeight * 8.1),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Red_Device));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.58), (int) (textOffset * 2.2),
					(int) (padding * 13.2),
					y_offset + (int) (titleHeight * 9.13), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Yellow_Device));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.58), textOffset * 3,
					(int) (padding * 13.2),
					y_offset + (int) (titleHeight * 10.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.TOP | Gravity.LEFT);
			desc.setText(getResources().getString(
					R.string.Help_Live_Gray_Device));

			// Eighth page: one centred caption 4.2 title heights above the image's bottom.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.75), textOffset, padding * 4,
					y_offset + panelHeight - (int) (titleHeight * 4.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Remote_Playback_Select_Date));
			desc.setGravity(Gravity.CENTER);

			// Ninth and last page: the same caption text is placed 4.8 title heights above the
			// bottom.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), playbackLayout, "",
					(int) (panelWidth * 0.75), textOffset, padding * 4,
					y_offset + panelHeight - (int) (titleHeight * 4.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Remote_Playback_Select_Date));
			desc.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Shows the device manager help, a single image with captions, built on first call and
	 * re-shown and scrolled to the top afterwards.
	 */
	public void showDeviceHelp() {

		currentState = stateDevice;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView
					.setText(getResources()
							.getString(R.string.LiveView_Device_Manager));
		}

		int y = padding;

		// One image means the loop runs once and the bottom spacer ends up at padding +
		// panelHeight.
		itemCount = 1;
		rowCount = 7;

		if (deviceScroll != null) {
			deviceScroll.setVisibility(View.VISIBLE);
			deviceScroll.scrollTo(0, 0);
		} else {

			deviceScroll = new ScrollView(appContext);
			deviceScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,
					panelHeight - titleHeight, 0, titleHeight));
			deviceScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(deviceScroll);

			deviceLayout = createLayout(appContext, deviceScroll, panelWidth,
					panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_dev_mgr_1;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), deviceLayout, "",
						panelWidth - padding, panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), deviceLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			// Captions on this page add padding to their y because the only image starts at y =
			// padding.
			TextView desc = createTextView(getContext(), deviceLayout, "",
					panelWidth / 2, textOffset, padding * 2, (int) (titleHeight * 0.9) + padding,
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), deviceLayout, "",
					(int) (panelWidth * 0.55), textOffset, (int) (panelWidth * 0.2),
					padding + (int) (titleHeight * 0.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Guide_Add_Device));
			desc.setGravity(Gravity.TOP | Gravity.RIGHT);

			desc = createTextView(getContext(), deviceLayout, "",
					(int) (panelWidth * 0.6), textOffset, 0, padding + (int) (titleHeight * 1.5),
					1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.DeviceManager_Modify_Device));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), deviceLayout, "",
					panelWidth / 2, textOffset, (int) (padding * 0.5)
							, padding + (int) (titleHeight * 4.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER);
			desc.setText(getResources().getString(R.string.Help_Live_Preview_Device));

			desc = createTextView(getContext(), deviceLayout, "",
					panelWidth / 2 - padding, textOffset, padding * 3
							, padding + titleHeight * 6, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Delete_Device));
			desc.setGravity(Gravity.TOP | Gravity.RIGHT);

			desc = createTextView(getContext(), deviceLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.5)
							, padding + (int) (titleHeight * 4.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Information_UI_Device_Info));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), deviceLayout, "",
					(int)(panelWidth * 0.7), textOffset * 3, padding * 7
							, padding + titleHeight * 8, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Device_Connection_Status));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);

			desc = createTextView(getContext(), deviceLayout, "",
					(int)(panelWidth * 0.7), textOffset * 2, padding * 8
							, padding + (int)(titleHeight * 11.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.ServerList_Click_ZoomIn_QRCode));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);
		}
	}

	/**
	 * Shows the video edit help, reached from the file menu. It hides fileMenu instead of
	 * homeMenu, which is already hidden while the file menu is open. Built once, then re-shown at
	 * the top.
	 */
	public void showVideoEditHelp() {

		currentState = stateVideoEdit;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView
					.setText(getResources()
							.getString(R.string.VideoEdit_Title));
		}

		int y = padding;

		// rowCount is not set here, unlike on the home-menu pages.
		itemCount = 1;

		if (videoEditScroll != null) {
			videoEditScroll.setVisibility(View.VISIBLE);
			videoEditScroll.scrollTo(0, 0);
		} else {

			videoEditScroll = new ScrollView(appContext);
			videoEditScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth,
					panelHeight - titleHeight, 0, titleHeight));
			videoEditScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(videoEditScroll);

			// The content layout is kept only in a local variable; the ScrollView field is the
			// only handle this class keeps for the page.
			BaseActivityView videoEditLayout = createLayout(appContext, videoEditScroll, panelWidth,
					panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_file_video_cut1;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), videoEditLayout, "",
						panelWidth - padding, panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), videoEditLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding, 1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), videoEditLayout, "",
					panelWidth / 2, textOffset * 2, padding * 3, (int) (titleHeight * 1.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.TOP);

			desc = createTextView(getContext(), videoEditLayout, "",
					(int) (panelWidth / 2), textOffset * 2, (int) (panelWidth * 0.47)
					, (int) (titleHeight * 2.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Segment));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);

			desc = createTextView(getContext(), videoEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, padding * 2
							, (int) (titleHeight * 5.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Start_Slider));

			desc = createTextView(getContext(), videoEditLayout, "",
					(int)(panelWidth * 0.35), textOffset * 2, (int)(panelWidth * 0.6)
							, titleHeight * 7, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_End_Slider));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			desc = createTextView(getContext(), videoEditLayout, "",
					(int)(panelWidth * 0.38), textOffset * 2,(int) (panelWidth * 0.16)
							, (int)(titleHeight * 7.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), videoEditLayout, "",
					(int)(panelWidth * 0.38), textOffset * 2,(int) (panelWidth * 0.3)
							, (int)(titleHeight * 8.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Time_Slider));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			// Measured up from the image's bottom edge: panelHeight - 3 * titleHeight, so 1600 -
			// 270 = 1330 with titleHeight 90.
			desc = createTextView(getContext(), videoEditLayout, "",
					(int)(panelWidth * 0.38), textOffset * 2,(int) (panelWidth * 0.42)
							, panelHeight - titleHeight * 3, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * Decodes one drawable resource from its raw bytes and sets the result as the background of
	 * the given view, so the image is stretched to that view's size.
	 */
	private void loadHelpImage(int resId, TextView container) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha. A 720 by
		// 1280 image takes 720 * 1280 * 2 = 1,843,200 bytes instead of twice that, which matters
		// for pages that hold up to ten images at once.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// These flags let older Android releases drop the pixel data under memory pressure and
		// decode it again from the kept input; newer releases ignore them.
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		// Reading the raw stream instead of decoding the resource by id means no density scaling
		// is applied; the bitmap keeps the file's own pixel size.
		InputStream is = getResources().openRawResource(resId);
		Bitmap b;
		// decodeStream returns null when the data cannot be decoded, and that null is then passed
		// to BitmapDrawable, leaving the view with an empty background.
		try {
			b = BitmapFactory.decodeStream(is, null, opts);
		} finally {
			// The stream is closed whether or not decoding throws. A failure while closing is
			// ignored because the bitmap is already decoded at that point.
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		Drawable memoryBitmap = new BitmapDrawable(getResources(), b);
		container.setBackgroundDrawable(memoryBitmap);
	}

	/**
	 * Shows the picture edit help, six images reached from the file menu, built on first call and
	 * re-shown at the top afterwards.
	 */
	public void showPictureEditHelp() {

		currentState = statePictureEdit;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView
					.setText(getResources().getString(R.string.Picture_Editing));
		}

		int y = padding;
		// Stays 0 for the first page's captions, which are measured from the content top; it is
		// set to the second page's top further down.
		int y_offset = 0;

		itemCount = 6;

		if (pictureEditScroll != null) {
			pictureEditScroll.setVisibility(View.VISIBLE);
			pictureEditScroll.scrollTo(0, 0);
		} else {

			pictureEditScroll = new ScrollView(appContext);
			pictureEditScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			pictureEditScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(pictureEditScroll);

			BaseActivityView pictureEditLayout = createLayout(appContext,
					pictureEditScroll, panelWidth, panelHeight - titleHeight, 0,
					0);

			helpImageIds[0] = R.drawable.help_file_image_edit1;
			helpImageIds[1] = R.drawable.help_file_image_edit2;
			helpImageIds[2] = R.drawable.help_file_image_edit3;
			helpImageIds[3] = R.drawable.help_file_image_edit4;
			helpImageIds[4] = R.drawable.help_file_image_edit5;
			helpImageIds[5] = R.drawable.help_file_image_edit6;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), pictureEditLayout,
						"", panelWidth - padding, panelHeight, padding / 2, y,
						1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), pictureEditLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), pictureEditLayout, "",
					panelWidth / 2, textOffset * 2, padding * 2, (int) (titleHeight * 1.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(
					R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.TOP);

			// The first page's two top captions share the same y, 1.4 title heights, one near the
			// left edge and one starting at 60 percent of the width.
			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.37), textOffset * 2, (int) (panelWidth * 0.6)
					, (int) (titleHeight * 1.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.27), textOffset * 2, (int) (padding * 0.7)
					, (int) (titleHeight * 10.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(R.string.Picture_Editing_Pen));

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.5), textOffset * 2, padding * 2
					, (int) (titleHeight * 7.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Picture_Editing_Write));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.36), textOffset * 2, (int) (panelWidth * 0.32)
					, (int) (titleHeight * 10.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Edit));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.5)
					, panelHeight - (int)(titleHeight * 4.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Picture_Editing_Mosaic));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.26), textOffset * 2, (int) (panelWidth * 0.71)
					, (int) (titleHeight * 10.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.ImageEdit_Adjustment));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			// Second page
			y_offset = padding * 2 + panelHeight;

			// Second page: y_offset = 2 * padding + panelHeight, the page's exact top. Its five
			// captions spread across the width at fractions from 0.14 to 0.68.
			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.25), textOffset * 2, padding * 2
					, y_offset + titleHeight * 9, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Brightness));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.3), textOffset * 2, (int) (panelWidth * 0.14)
					, y_offset + (int) (titleHeight * 6.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Color_tone));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.3), textOffset * 2, (int) (panelWidth * 0.35)
					, y_offset + (int) (titleHeight * 9.0), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Saturation));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.5)
					, y_offset + (int) (titleHeight * 7.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Contrast));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.28), textOffset * 2, (int) (panelWidth * 0.68)
					, y_offset + titleHeight * 9, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.UI_IPC_Config_Sharpen));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			// Third page.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, padding * 2
					, y_offset + (int) (titleHeight * 6.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Mosaic_Pen));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.55)
					, y_offset + (int) (titleHeight * 8.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Rubber));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.3), textOffset, (int) (padding * 6.2)
					, y_offset + (int) (titleHeight * 12.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Picture_Editing_Resetting));
			desc.setGravity(Gravity.CENTER);
			// The caption is kept to one line and cut with an ellipsis, so a long translation
			// cannot wrap out of its one-textOffset-high box. It also uses the button-click
			// colour, unlike the other captions.
			desc.setTextColor(getResources().getColor(R.color.common_button_click));
			desc.setSingleLine();
			desc.setEllipsize(TextUtils.TruncateAt.END);

			// Fourth page: the captions alternate between 9.9 and 8.2 title heights so that
			// neighbouring labels do not overlap.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, padding * 1
					, y_offset + (int) (titleHeight * 9.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, (int) (panelWidth * 0.32)
					, y_offset + (int) (titleHeight * 8.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Later_Revoked));

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, (int) (panelWidth * 0.52)
					, y_offset + (int) (titleHeight * 9.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Previous_Revocation));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.53)
					, y_offset + (int) (titleHeight * 6.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			// Fifth page
			y_offset += padding + panelHeight;

			// Fifth page: most captions here are measured up from the bottom edge, y_offset +
			// panelHeight.
			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.6), textOffset * 2, (int) (panelWidth * 0.3)
					, y_offset + (int) (titleHeight * 2.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Add_Text));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 2
					, y_offset + panelHeight - (int) (titleHeight * 4.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Bold));

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.41), textOffset * 2, padding * 12
					, y_offset + panelHeight - (int) (titleHeight * 6.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Shaded));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.55)
					, y_offset + panelHeight - (int) (titleHeight * 4.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Underline));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.3), textOffset, padding * 14
					, y_offset + panelHeight - (int) (titleHeight * 0.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Picture_Editing_Resetting));
			desc.setGravity(Gravity.CENTER);
			desc.setTextColor(getResources().getColor(R.color.common_button_click));
			desc.setSingleLine();
			desc.setEllipsize(TextUtils.TruncateAt.END);

			// Sixth and last page: four rotate and flip captions alternate between 5.4 and 4.1
			// title heights above the bottom edge.
			y_offset += padding + panelHeight;

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 1
					, y_offset + panelHeight - (int) (titleHeight * 5.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rotate_Left));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.35), textOffset * 2, padding * 8
					, y_offset + panelHeight - (int) (titleHeight * 4.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rotate_Right));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.4), textOffset * 2, (int) (panelWidth * 0.45)
					, y_offset + panelHeight - (int) (titleHeight * 5.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Upside_Down));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), pictureEditLayout, "",
					(int) (panelWidth * 0.365), textOffset * 2, (int) (panelWidth * 0.62)
					, y_offset + panelHeight - (int) (titleHeight * 4.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Horizontally));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}
	}

	/**
	 * Shows the local playback help, two images reached from the file menu, built once and
	 * re-shown at the top afterwards.
	 */
	public void showLocalPlaybackHelp() {

		currentState = stateLocalPlayback;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView
					.setText(getResources().getString(R.string.Playback_Local));
		}

		int y = padding;

		itemCount = 2;

		if (localPlaybackScroll != null) {
			localPlaybackScroll.setVisibility(View.VISIBLE);
			localPlaybackScroll.scrollTo(0, 0);
		} else {

			localPlaybackScroll = new ScrollView(appContext);
			localPlaybackScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			localPlaybackScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(localPlaybackScroll);

			BaseActivityView localPlaybackLayout = createLayout(appContext,
					localPlaybackScroll, panelWidth, panelHeight - titleHeight,
					0, 0);

			helpImageIds[0] = R.drawable.help_file_local_playback1;
			helpImageIds[1] = R.drawable.help_file_local_playback2;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(),
						localPlaybackLayout, "", panelWidth - padding,
						panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), localPlaybackLayout,
					"", panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), localPlaybackLayout, "",
					panelWidth / 2, textOffset, padding * 3, (int)(titleHeight * 1.7), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					panelWidth / 2, textOffset * 2, padding * 13, (int)(titleHeight * 2.7)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Fullscreen));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.5), textOffset * 2, (int)(padding * 8.5)
					, (int)(titleHeight * 5.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(R.string.Help_File_Manager_Thumbnails));

			// A full-width caption centred horizontally, 3.2 title heights above the first image's
			// bottom: 1600 - 288 = 1312 with titleHeight 90.
			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth), textOffset * 2, 0
					, panelHeight - (int)(titleHeight * 3.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(R.string.Playback_Select_Time));

			// Second page
			int y_offset = padding * 2 + panelHeight;

			// Second page: y_offset = 2 * padding + panelHeight, the second image's exact top.
			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.4), textOffset * 2, padding * 3, y_offset + (int)(titleHeight * 2.9)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			desc.setText(getResources().getString(R.string.Help_Live_Single_Frame));

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.38), textOffset * 2, padding * 6, y_offset + (int)(titleHeight * 4.8)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rewind));
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.5), textOffset * 2, (int)(panelWidth * 0.37)
					, y_offset + (int)(titleHeight * 7.1), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Fast_Forward));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.4), textOffset * 2, (int)(panelWidth * 0.58)
					, y_offset + (int)(titleHeight * 2.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.4), textOffset * 2, padding * 2
					, y_offset + panelHeight - (int)(titleHeight * 3.0), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Channel_Capture));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			desc = createTextView(getContext(), localPlaybackLayout, "",
					(int)(panelWidth * 0.4), textOffset * 2, (int)(panelWidth * 0.55)
					, y_offset + panelHeight - (int)(titleHeight * 4.2), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
			desc.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * Shows the file list help, five images reached from the file menu, built once and re-shown at
	 * the top afterwards.
	 */
	public void showFileListHelp() {

		currentState = stateFileList;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView
					.setText(getResources().getString(R.string.Help_File_Manager_List));
		}

		int y = padding;

		itemCount = 5;

		if (fileListScroll != null) {
			fileListScroll.setVisibility(View.VISIBLE);
			fileListScroll.scrollTo(0, 0);
		} else {

			fileListScroll = new ScrollView(appContext);
			fileListScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			fileListScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(fileListScroll);

			fileLayout = createLayout(appContext, fileListScroll, panelWidth,
					panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_file_mgr_1;
			helpImageIds[1] = R.drawable.help_file_mgr_2;
			helpImageIds[2] = R.drawable.help_file_mgr_3;
			helpImageIds[3] = R.drawable.help_file_mgr_4;
			helpImageIds[4] = R.drawable.help_file_mgr_5;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), fileLayout, "",
						panelWidth - padding, panelHeight, padding / 2, y, 1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), fileLayout, "",
					panelWidth - padding, padding, padding / 2, y - padding, 1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			// The x value (int)(padding * 1.2) is 36 with padding 30.
			TextView desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, (int)(padding * 1.2), (int)(titleHeight * 1.9)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.35), textOffset * 2, (int)(panelWidth * 0.56)
					, (int)(titleHeight * 1.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			desc.setText(getResources().getString(R.string.File_Instant_Search_File));

			desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding, (int)(titleHeight * 4.6)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.File_Instant_Selection_mode));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Second page
			int y_offset = padding + panelHeight + padding;

			// Second page: padding + panelHeight + padding equals the page's exact top, 1660 in
			// the running example.
			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.5), textOffset, (int)(padding * 1.2F), y_offset + (int)(titleHeight * 1.7)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.PushConfig_Closed));
			desc.setGravity(Gravity.TOP);

			desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding, y_offset + titleHeight * 3
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Select_All));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, panelWidth / 4, y_offset + titleHeight * 5
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.RIGHT);
			desc.setText(getResources().getString(R.string.Help_Live_Select_All));

			desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 8, y_offset + (int)(titleHeight * 6.5)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Man_Sel_File));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.5), textOffset, padding * 8, y_offset + (int)(titleHeight * 10.5)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Delete_File));
			desc.setGravity(Gravity.CENTER);

			// Third page
			y_offset += padding + panelHeight;
			// Third page: the six-line-high block leaves room for a long wrapped description.
			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.8), textOffset * 6, (int)(padding * 5.5)
					, y_offset + (int)(titleHeight * 1.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_fuzzy_Search));
			desc.setGravity(Gravity.TOP);

			desc = createTextView(getContext(), fileLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 2, y_offset + (int)(titleHeight * 0.9)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Clean_Words));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Fourth page
			y_offset += padding + panelHeight;
			// Fourth page: the bottom-row captions alternate between 2.3 and 2.8 title heights
			// above the image's bottom edge.
			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.4), textOffset, padding * 2, y_offset + (int)(titleHeight * 0.9)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			desc.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));

			// With a negative x of -3 paddings, the box starts left of the layout edge; its
			// centred text lands about a quarter of the width from the left.
			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.5), textOffset, padding * -3, y_offset + panelHeight - (int)(titleHeight * 2.3)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Guide_Share));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.5), textOffset, padding * 5, y_offset + panelHeight - (int)(titleHeight * 2.8)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rotate_Left));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.4), textOffset, (int)(panelWidth * 0.45), y_offset + panelHeight - (int)(titleHeight * 2.3)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Rotate_Right));
			desc.setGravity(Gravity.CENTER);

			desc = createTextView(getContext(), fileLayout, "",
					(int)(panelWidth * 0.3), textOffset, (int)(panelWidth * 0.6), y_offset + panelHeight - (int)(titleHeight * 2.8)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			desc.setText(getResources().getString(R.string.Help_Man_Delete));

			// 5th page
			y_offset += padding + panelHeight;
			// Fifth page: one full-width centred caption.
			desc = createTextView(getContext(), fileLayout, "",
					panelWidth, textOffset, padding * 2, y_offset + (int)(titleHeight * 4.6)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Play_Video));
			desc.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Shows the remote configuration help, a single image with two captions, built once and
	 * re-shown at the top afterwards.
	 */
	public void showRemoteConfigHelp() {

		currentState = stateRemoteConfig;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources().getString(
					R.string.LiveView_Remote_Config));
		}

		int y = padding;

		itemCount = 1;
		rowCount = 8;

		if (remoteConfigScroll != null) {
			remoteConfigScroll.setVisibility(View.VISIBLE);
			remoteConfigScroll.scrollTo(0, 0);
		} else {

			remoteConfigScroll = new ScrollView(appContext);
			remoteConfigScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			remoteConfigScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(remoteConfigScroll);

			remoteConfigLayout = createLayout(appContext, remoteConfigScroll,
					panelWidth, panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_remoteconfig1;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), remoteConfigLayout,
						"", panelWidth - padding, panelHeight, padding / 2, y,
						1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), remoteConfigLayout,
					"", panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), remoteConfigLayout, "",
					(int)(panelWidth * 0.5), textOffset, (int)(padding * 4.5), (int)(titleHeight * 1.2)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), remoteConfigLayout, "",
					panelWidth / 2, textOffset * 2, panelWidth / 2 - padding * 2, (int)(titleHeight * 2.6)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Enter_Remote_Config));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);
		}
	}

	/**
	 * Shows the local configuration help, two images with captions, built once and re-shown at the
	 * top afterwards.
	 */
	public void showLocalConfigHelp() {

		currentState = stateLocalConfig;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources()
					.getString(R.string.No_Use_LocalCfg));
		}

		int y = padding;
		int y_offset = 0;

		// Only the first itemCount entries of helpImageIds are read by the loop, so two images are
		// shown even though three ids are stored below.
		itemCount = 2;
		rowCount = 8;

		if (localConfigScroll != null) {
			localConfigScroll.setVisibility(View.VISIBLE);
			localConfigScroll.scrollTo(0, 0);
		} else {

			localConfigScroll = new ScrollView(appContext);
			localConfigScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			localConfigScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(localConfigScroll);

			localConfigLayout = createLayout(appContext, localConfigScroll,
					panelWidth, panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_localconfig1;
			helpImageIds[1] = R.drawable.help_localconfig2;
			helpImageIds[2] = R.drawable.help_localconfig3;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), localConfigLayout,
						"", panelWidth - padding, panelHeight, padding / 2, y,
						1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), localConfigLayout,
					"", panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), localConfigLayout, "",
					panelWidth / 2, textOffset, padding * 7, (int)(titleHeight * 0.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localConfigLayout, "",
					(int)(panelWidth * 0.75), textOffset * 3, padding, (int)(titleHeight * 4.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.LocalConfig_Notify_ConfigItem));
			desc.setGravity(Gravity.LEFT | Gravity.TOP);

			desc = createTextView(getContext(), localConfigLayout, "",
					(int)(panelWidth * 0.75), textOffset, padding * 7, (int)(titleHeight * 7.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Popup_Selection_List));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// Second page top: 2 * padding + panelHeight, 1660 with padding 30 and panelHeight
			// 1600.
			y_offset = padding * 2 + panelHeight * 1;

			desc = createTextView(getContext(), localConfigLayout, "",
					panelWidth / 2, textOffset, padding, y_offset + (int)(titleHeight * 1.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			desc.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));

			desc = createTextView(getContext(), localConfigLayout, "",
					(int)(panelWidth * 0.5), textOffset, panelWidth / 2 - padding * 7, y_offset + (int)(titleHeight * 0.6)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Man_Delete));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localConfigLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 13, y_offset + (int)(titleHeight * 1.5)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Edit));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localConfigLayout, "",
					panelWidth / 2, textOffset, panelWidth / 2 - padding * 5, y_offset + (int)(titleHeight * 2.5)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Select_All));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localConfigLayout, "",
					(int)(panelWidth * 0.6), textOffset, panelWidth / 2 - padding * 9, y_offset + (int)(titleHeight * 4.3)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Man_Sel_Channel));
			desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), localConfigLayout, "",
					(int)(panelWidth), textOffset * 2, 0, y_offset + (int)(titleHeight * 8.6)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Edit_Fav_Group_View_Open_Fold_Status));
			desc.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Shows the push configuration help, two images with captions, built once and re-shown at the
	 * top afterwards.
	 */
	public void showPushConfigHelp() {

		currentState = statePush;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources()
					.getString(R.string.Help_Sence_PushCfg));
		}

		int y = padding;
		int y_offset = 0;

		itemCount = 2;
		rowCount = 8;

		if (pushConfigScroll != null) {
			pushConfigScroll.setVisibility(View.VISIBLE);
			pushConfigScroll.scrollTo(0, 0);
		} else {

			pushConfigScroll = new ScrollView(appContext);
			pushConfigScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			pushConfigScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(pushConfigScroll);

			pushConfigLayout = createLayout(appContext, pushConfigScroll,
					panelWidth, panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_push_config1;
			helpImageIds[1] = R.drawable.help_push_config2;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), pushConfigLayout,
						"", panelWidth - padding, panelHeight, padding / 2, y,
						1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), pushConfigLayout,
					"", panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), pushConfigLayout, "",
					panelWidth / 2, textOffset, padding * 10, (int)(titleHeight * 0.5), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), pushConfigLayout, "",
					(int)(panelWidth * 0.75), textOffset * 3, padding, (int)(titleHeight * 4.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Config_Dev_List_Online_State));
			desc.setGravity(Gravity.LEFT | Gravity.TOP);

			desc = createTextView(getContext(), pushConfigLayout, "",
					(int)(panelWidth * 0.75), textOffset * 2, padding * 7, (int)(titleHeight * 1.3), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Config_Dev_List_Enter_Detailed_Config));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			// Second page top, computed the same way as on the local configuration page.
			y_offset = padding * 2 + panelHeight;

			desc = createTextView(getContext(), pushConfigLayout, "",
					panelWidth / 2, textOffset, padding, y_offset + (int)(titleHeight * 3.4), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), pushConfigLayout, "",
					(int)(panelWidth * 0.5), textOffset * 2, panelWidth / 2 - padding * 5, y_offset + (int)(titleHeight * 1.2)
					, 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Config_Detailed_Config_Save));
			desc.setGravity(Gravity.TOP | Gravity.RIGHT);
		}
	}

	/**
	 * Shows the message help, a single image with five captions, built once and re-shown at the
	 * top afterwards.
	 */
	public void showMessageHelp() {

		currentState = stateMessage;
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.INVISIBLE);
		}

		hideAllPages();

		if (titleView != null) {
			titleView.setText(getResources()
					.getString(R.string.Help_Sence_Msg));
		}

		int y = padding;

		itemCount = 1;
		rowCount = 8;

		if (messageScroll != null) {
			messageScroll.setVisibility(View.VISIBLE);
			messageScroll.scrollTo(0, 0);
		} else {

			messageScroll = new ScrollView(appContext);
			messageScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(
					panelWidth, panelHeight - titleHeight, 0, titleHeight));
			messageScroll.setHorizontalFadingEdgeEnabled(false);
			rootLayout.addView(messageScroll);

			messageLayout = createLayout(appContext, messageScroll,
					panelWidth, panelHeight - titleHeight, 0, 0);

			helpImageIds[0] = R.drawable.help_push_message1;

			for (int i = 0; i < itemCount; ++i) {

				TextView page = createTextView(getContext(), messageLayout,
						"", panelWidth - padding, panelHeight, padding / 2, y,
						1);
				page.setTextSize(AppConfig.textSize);
				page.setGravity(Gravity.CENTER);

				loadHelpImage(helpImageIds[i], page);

				y += panelHeight + padding;
			}

			TextView bottom = createTextView(getContext(), messageLayout,
					"", panelWidth - padding, padding, padding / 2, y - padding,
					1);
			bottom.setTextSize(AppConfig.textSize);
			bottom.setGravity(Gravity.CENTER);
			bottom.setBackgroundResource(0);

			TextView desc = createTextView(getContext(), messageLayout, "",
					panelWidth / 2, textOffset, padding * 10, (int)(titleHeight * 0.6), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
			desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			desc = createTextView(getContext(), messageLayout, "",
					(int)(panelWidth * 0.75), textOffset * 3, padding * 3, (int)(titleHeight * 3.9), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Msg_Delete_Single_Msg));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);

			desc = createTextView(getContext(), messageLayout, "",
					panelWidth - padding * 2, textOffset * 2, padding, (int)(titleHeight * 7.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Msg_Click_Check_Detailed_Msg));
			desc.setGravity(Gravity.RIGHT | Gravity.TOP);

			desc = createTextView(getContext(), messageLayout, "",
					(int)(panelWidth * 0.75), textOffset * 2, padding * 5, (int)(titleHeight * 8.8), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Msg_Delete_All_Msg));
			desc.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			desc = createTextView(getContext(), messageLayout, "",
					(int)(panelWidth * 0.6), textOffset * 2, (int)(panelWidth * 0.3), (int)(titleHeight * 10.0), 1);
			desc.setTextSize(AppConfig.textSize);
			desc.setText(getResources().getString(R.string.Notify_Msg_Sign_All_Msg_Readed));
			desc.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}
	}

	/**
	 * Steps back one level based on currentState. From a file sub-page it goes to the file menu;
	 * from an overlay or any other page it goes to the home menu; from the home menu it animates
	 * this view out and asks pushCallback to switch views. The back button and handleBack both
	 * route here.
	 */
	public void goBack() {

		// Nothing happens unless pushCallback.busy is true. Since pushCallback is not declared in
		// this class, it comes from BaseActivityView. The home-exit animation sets busy to false
		// when it starts, so taps during the animation return here without effect.
		if (!pushCallback.busy) {
			return;
		}

		// The home case returns straight after starting the animation, so the menu reset at the
		// end of the method does not run for it.
		if (currentState == stateHome) {

			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.right_out);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					// Cleared as soon as the animation starts, so a second goBack while the view
					// is sliding out does nothing.
					pushCallback.busy = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Posting to a Handler runs switchView after this animation callback has
					// returned rather than inside it. busy is set back to true only after the
					// switch, and only if pushCallback still exists.
					Handler h = new Handler();
					h.post(new Runnable() {
						@Override
						public void run() {
							if (pushCallback != null) {
								// switchView receives an empty string and 2; its meaning depends
								// on the callback's own implementation.
								pushCallback.switchView("", 2);
								pushCallback.busy = true;
							}
						}
					});
				}
			});
			// The animation runs on this whole view, so the title bar and the menus slide out
			// together.
			startAnimation(anim);
			return;
		} else if (currentState == stateOverlay) {

			// Removes the overlay's children and the overlay itself from rootLayout, then clears
			// the field. Control then falls through to the home-menu reset below.
			overlayLayout.removeAllViews();
			rootLayout.removeView(overlayLayout);
			overlayLayout = null;
		} else if (currentState == stateFileList
				|| currentState == stateLocalPlayback
				|| currentState == statePictureEdit
				|| currentState == stateVideoEdit) {

			// The four file sub-pages return to the file menu, not the home menu, and homeMenu
			// stays hidden.
			currentState = stateFiles;

			hideAllPages();

			if (fileMenu != null) {
				fileMenu.setVisibility(View.VISIBLE);
			}

			if (titleView != null) {
				titleView.setText(getResources().getString(
						R.string.LiveView_File_Manager));
			}
			// The return skips the home-menu reset below, which would otherwise hide fileMenu
			// again.
			return;
		}

		// Shared exit for the home-menu pages, the overlay and the file menu itself. It hides
		// every page and the file menu, shows the home menu, and restores the help title.
		currentState = stateHome;

		hideAllPages();

		if (subMenu != null) {
			subMenu.setVisibility(View.VISIBLE);
		}

		if (fileMenu != null) {
			fileMenu.setVisibility(View.INVISIBLE);
		}

		if (homeMenu != null) {
			homeMenu.setVisibility(View.VISIBLE);
		}

		if (titleView != null) {
			titleView.setText(getResources().getString(R.string.Help_Sence_Title));
		}
	}

	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * The system back action follows the same path as the on-screen back button, so both obey the
	 * same busy check.
	 */
	@Override
	public void handleBack() {

		goBack();
	}
}
