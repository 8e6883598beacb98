package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 实时预览页面
 * */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, MenuView.MenuListener, FrameListener, PlaybackView.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener {

	// region 类成员变量
	private int topBarHeight;
	private int itemSpacing;
	private int bottomBarHeight;
	private int contentHeight;

	// 竖屏底部按钮
	private SelectImageView portraitTalkButton;
	private SelectImageView portraitAudioButton;
	private SelectImageView portraitChannelButton;
	private SelectImageView portraitPlaybackButton;

	// 横屏底部按钮
	private SelectImageView landDeviceButton;
	private SelectImageView landChannelButton;
	private SelectImageView landTalkButton;
	private SelectImageView landAudioButton;
	private SelectImageView landFishButton;
	private SelectImageView scrollLeftIconL;
	private SelectImageView hardwareAccelButtonL;
	private SelectImageView colorButton;
	private SelectImageView ptzButton;
	private SelectImageView landPlaybackButton;
	private FrameLayout hardwareContainerView;

	private LiveColorView packetRouter;
	private BaseActivityView packetRouterTouchLayout;

	final int configFirst;
	final int configSecond;
	final int configThird;
	final int configFourth;
	final int configFifth;
	final int configSixth;

	AbsoluteLayout rootLayout;
	AbsoluteLayout topBarLayout;
	AbsoluteLayout gimbalOverlay;
	AbsoluteLayout secondOverlay;
	AbsoluteLayout thirdOverlay;
	AbsoluteLayout fourthOverlay;

	private TextView hardwareButton;
	private TextView userButton;
	private TextView aboutRedPoint;  // 关于小红点
	private TextView messageRedPoint;  // 消息小红点

	// 横屏底部菜单
	private AbsoluteLayout landscapeBottomLayout;
	private DeviceInfo currentDevice; // 当前设备
	float[][] touchMatrix;
	TimerTask hideTimerTask;

	// 竖屏底部菜单
	private AbsoluteLayout portraitBottomLayout;
	// 弹出菜单内容
	private AbsoluteLayout menuContentLayout;
	private TextView menuBackground;
	private ScrollView menuScroll;
	private ArrayList<AbsoluteLayout> menuItems;
	private TextView menuLogo;

	private Context context; // 上下文
	private ToggleView toggleButton1;
	private SelectImageView portraitMoreButton;
	private int toggleStates;
	private PopupWindow menuPopup; // 设置菜单
	private int menuPadding;
	private int menuRowCount;
	private int menuItemHeight;

	final int landscapeBarBase;
	final int menuWidthBase;
	final int menuGapBase;

	private ChannelManager channelManager;
	ArrayList<CallbackRecord> blueprintList;
	public MainViewActivity mainActivity;
	int currentMode;
	View.OnClickListener menuClickListener;
	private BaseActivityView overlayView;

	// endregion

	// region 内部类定义

	public class ShowPanelTask implements Runnable {
		@Override
		public void run() {
			// Only posts a message; the panel change is done by the handler.
			LiveViewLayout.this.uiHandler.sendEmptyMessage(1025);
		}
	}

	public class HidePanelTask implements Runnable {
		@Override
		public void run() {
			LiveViewLayout.this.uiHandler.sendEmptyMessage(1022);
		}
	}

	// endregion

	@SuppressLint("NewApi")
	private void initLandscapeBottom() {
		// Built only once; later calls do nothing, so the buttons below are wired a single time.
		if (landscapeBottomLayout == null) {
			// Height is scaled from an 1136-wide design to the real screen width, multiplying
			// before dividing so integer division loses little. A value of 100 on a
			// 2272-pixel-wide screen gives 200.
			int basemapH = Dimens.landBottomHeight * AppConfig.screenWidth / 1136;
			int basemapY = AppConfig.screenHeight - basemapH;

			landscapeBottomLayout = new AbsoluteLayout(context);
			landscapeBottomLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, basemapH, 0, basemapY));
			rootLayout.addView(landscapeBottomLayout);
			landscapeBottomLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (landscapeBottomLayout != null && landscapeBottomLayout.getVisibility() == View.VISIBLE) {
						showControls();
					}
					// Returning true consumes every touch on the bar so it never reaches the views
					// underneath, even while the bar is hidden.
					return true;
				}
			});

			// Starts hidden; the listener above only re-shows the controls while the bar is
			// visible.
			landscapeBottomLayout.setVisibility(View.INVISIBLE);

			// 加载视图
			View main_landscape_bottom_view = View.inflate(context, R.layout.main_landscape_bottom_layout, null);
			main_landscape_bottom_view.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));

			landscapeBottomLayout.addView(main_landscape_bottom_view);

			landDeviceButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_device);
			landDeviceButton.setCallback(this);

			landChannelButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_channel);
			landChannelButton.setCallback(this);

			landTalkButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_talk);
			landTalkButton.setCallback(this);

			landAudioButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_audio);
			landAudioButton.setCallback(this);

			landFishButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_fish);
			landFishButton.setCallback(this);

			scrollLeftIconL = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_eye);
			scrollLeftIconL.setCallback(this);

			// 硬件加速
			hardwareAccelButtonL = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_hardware);
			hardwareContainerView = (FrameLayout) main_landscape_bottom_view.findViewById(R.id.fl_land_bottom_hardware);
			hardwareAccelButtonL.setCallback(this);
			// On pads only the container is hidden; the button is still found and given its
			// callback.
			if (AppConfig.isPadMode) {
				hardwareContainerView.setVisibility(View.GONE);
			}

			colorButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_color);
			colorButton.setCallback(this);

			ptzButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_ptz);
			ptzButton.setCallback(this);

			landPlaybackButton = (SelectImageView) main_landscape_bottom_view.findViewById(R.id.iv_land_bottom_playback);
			landPlaybackButton.setCallback(this);
		}
	}

	void initPortraitBottom() {
		AbsoluteLayout absoluteLayout = addLayout(context, rootLayout, AppConfig.screenWidth, bottomBarHeight, 0, AppConfig.screenHeight - bottomBarHeight);
		portraitBottomLayout = absoluteLayout;

		// 加载视图
		View layout = View.inflate(context, R.layout.main_portrait_bottom_layout, null);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, bottomBarHeight, 0, 0));
		absoluteLayout.addView(layout);

		portraitChannelButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_channel);
		portraitChannelButton.setCallback(this);

		portraitPlaybackButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_RemotePlayback);
		portraitPlaybackButton.setCallback(this);

		// 更多设置
		portraitMoreButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_more);
		portraitMoreButton.setCallback(this);

		portraitAudioButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_audio);
		portraitAudioButton.setCallback(this);

		portraitTalkButton = (SelectImageView) layout.findViewById(R.id.iv_bottom_talk);
		portraitTalkButton.setCallback(this);

	}

	void addMenuItem(int row, int startY) {
		if (menuItems == null) {
			menuItems = new ArrayList<>();
		}
		int itemWidth = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int iconSize = Dimens.menuIconSize * AppConfig.screenHeight / 1136;
		// Centres a block two icons tall in the item. menuItemHeight 200 with iconSize 60 gives
		// 40. The label below is 1.5 icons tall, so it runs half an icon past that block.
		int paddingTop = (menuItemHeight - iconSize * 2) / 2;
		// 每行两项，奇数项放在右列
		int col = row % 2;
		int x = 0;
		if (col == 1) {
			x = itemWidth / 2;
		}

		int col2 = row / 2;
		int y = startY + col2 * menuItemHeight;
		String text = "";
		int id = 0;
		int resId = 0;

		// An index outside 0 to 7 leaves the text empty and both ids at 0.
		switch (row) {
		case 0:
			text = getResources().getString(R.string.LiveView_Remote_Config);
			id = 4139;
			resId = R.drawable.liveview_remoteset;
			break;
		case 1:
			text = getResources().getString(R.string.No_Use_LocalCfg);
			id = 4140;
			resId = R.drawable.liveview_localset;
			break;
		case 2:
			text = getResources().getString(R.string.LiveView_File_Manager);
			id = 4143;
			resId = R.drawable.liveview_file;
			break;
		case 3:
			text = getResources().getString(R.string.LiveView_Device_Manager);
			id = 4142;
			resId = R.drawable.liveview_devicemanager;
			break;
		case 4:
			text = getResources().getString(R.string.Help_Sence_PushCfg);
			id = 4141;
			resId = R.drawable.liveview_pushset;
			break;
		case 5:
			text = getResources().getString(R.string.Help_Sence_Msg);
			id = 4144;
			resId = R.drawable.liveview_message;
			break;
		// With help hidden, About moves up to index 6. initMenu then builds only 7 items, so About
		// is last either way and case 7 is not reached.
		case 6:
			if (AppConfig.isHelpHidden()) {
				text = getResources().getString(R.string.LiveView_About);
				id = 4146;
				resId = R.drawable.liveview_about;
			} else {
				text = getResources().getString(R.string.Help_Sence_Title);
				id = 4145;
				resId = R.drawable.liveview_help;
			}
			break;
		case 7:
			text = getResources().getString(R.string.LiveView_About);
			id = 4146;
			resId = R.drawable.liveview_about;
			break;
		}

		AbsoluteLayout absoluteLayout = addLayout(context, menuContentLayout, itemWidth / 2, menuItemHeight, x, y);
		// Each item gets its own id so the one shared click listener can tell the items apart.
		absoluteLayout.setId(id);
		// 监听器
		absoluteLayout.setOnClickListener(this.menuClickListener);

		// 添加点击样式
		final TextView textView = addTextView(getContext(), absoluteLayout, ""
				, itemWidth / 2, menuItemHeight, 0, 0, 1);
		textView.setBackgroundColor(Color.BLACK);
		// Alpha 25 of 255 gives a faint dark press overlay. It is shown on down and hidden on up
		// or cancel.
		textView.getBackground().setAlpha(25);
		textView.setVisibility(View.INVISIBLE);

		int bottomToolBarHeight2 = iconSize;
		int paddingLeft = (itemWidth / 2 - bottomToolBarHeight2) / 2;
		addImage(this.context, absoluteLayout, resId
				, bottomToolBarHeight2, bottomToolBarHeight2, paddingLeft
				, paddingTop, 1);

		TextView textView3 = addTextView(getContext(), absoluteLayout, text
				, itemWidth / 2, (int) (bottomToolBarHeight2 * 1.5 )
				, 0, paddingTop + bottomToolBarHeight2, 1);
		textView3.setGravity(Gravity.CENTER);
		textView3.setTextSize(AppConfig.textSizeNormal);
		textView3.setTextColor(getResources().getColor(R.color.common_text));

		absoluteLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 按压态
					textView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					// 正常态
					textView.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_CANCEL:
					textView.setVisibility(View.INVISIBLE);
					break;
				}
				// Returning false lets the click listener still receive the tap after the press
				// state is drawn.
				return false;
			}
		});
		//添加辅助图标
		if ( id == 4146) {// 更新小红点
			int w = Dimens.aboutPointSize * AppConfig.screenHeight / 1136;
			int h = w;
			// The icon's right edge is (icon + itemWidth / 2) / 2. Shifting by half of menuPadding
			// makes the dot overlap the icon's top-right corner.
			int l = (bottomToolBarHeight2 + itemWidth /2)/2 - menuPadding / 2;
			int t = paddingTop - menuPadding / 2;

			aboutRedPoint = addTextView(this.context, absoluteLayout, ""
					, w, h, l, t, 1);
			aboutRedPoint.setGravity(Gravity.CENTER);
			aboutRedPoint.setBackgroundResource(R.drawable.update_red_point);
			aboutRedPoint.setVisibility(View.INVISIBLE);
		}

		// Unlike the About dot, this one is not hidden when it is created.
		if ( id == 4144) {// 消息红点
			int w = Dimens.messagePointSize * AppConfig.screenHeight / 1136;
			int h = w;
			int l = (bottomToolBarHeight2 + itemWidth /2)/2 - menuPadding / 2;
			int t = paddingTop - menuPadding / 2;

			messageRedPoint = addTextView(this.context, absoluteLayout, ""
					, w, h, l, t, 1);
			messageRedPoint.setGravity(Gravity.CENTER);
			messageRedPoint.setTextSize(AppConfig.textSizeSmall);
			messageRedPoint.setBackgroundResource(R.drawable.update_red_point);
			messageRedPoint.setSingleLine();
		}

		// 添加到集合
		menuItems.add(absoluteLayout);
	}

	void initMenu() {
		// Height of the area between the top and bottom bars, which is used as the menu height.
		int topBar = AppConfig.screenHeight - topBarHeight - bottomBarHeight;
		int leftMargin = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int w = Dimens.menuWidth * AppConfig.screenWidth / 640;
		int h = Dimens.menuGap * AppConfig.screenWidth / 640;
		int w3 = (int) (w * 0.7);
		int h3 = w3/3;
		int top3 = AppConfig.screenHeight * 60 / 1136;

		// 菜单滚动容器
		menuScroll = new ScrollView(context);
		menuScroll.setLayoutParams(new FrameLayout.LayoutParams((int) (menuPadding * 0.2) + leftMargin, topBar));
		menuScroll.setBackgroundResource(R.drawable.live_menu_bg);
		menuScroll.setHorizontalFadingEdgeEnabled(false);

		menuContentLayout = addLayout(context, null, leftMargin + menuPadding / 2, topBar, 0, 0);
		menuContentLayout.setOnTouchListener(menuTouchListener);
		menuScroll.addView(menuContentLayout);

		menuBackground = addTextView(getContext(), menuContentLayout, ""
				, leftMargin + menuPadding / 2, topBar, 0, 0, 1);
		menuBackground.setBackgroundColor(0);

		// 菜单顶部图标
		menuLogo = addTextView(getContext(), menuContentLayout, ""
				, w3, h3, (leftMargin - w3) / 2, top3, 1);
		menuLogo.setBackgroundResource(R.drawable.logo2);

		int top = AppConfig.screenHeight * 250 / 1136;
		// Must be set before the addMenuItem calls, which read it. A menuRowCount of 0 would throw
		// on the division. Items start 250/1136 of the screen height down, below the logo.
		menuItemHeight = (topBar - top) / menuRowCount;

		int count = 8;
		if (AppConfig.isHelpHidden()) {
			count -= 1;
		}
		for (int i = 0; i < count; i++) {
			addMenuItem(i, top);
		}

		menuPopup = new PopupWindow(menuScroll);
		menuPopup.setWidth(menuScroll.getLayoutParams().width);
		menuPopup.setHeight(menuScroll.getLayoutParams().height);
		// A background drawable is needed for the outside-touch dismissal to work on older
		// platform versions. Being focusable also lets the back key close the menu.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuPopup.setFocusable(true);
		menuPopup.setAnimationStyle(R.style.livemenu_popwin_anim_style);
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal, including a tap outside, resets the user icon and toggleStates.
				userButton.setBackgroundResource(R.drawable.user);
				toggleStates = 1;
			}
		});
	}

	void toggleMenu() {
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			if (AppConfig.isPadMode) {
				// Gravity 0 places the menu at the top-left of the root on pads. Phones drop it
				// below the top bar.
				menuPopup.showAtLocation(rootLayout, 0, 0, 0);
			} else {
				menuPopup.showAsDropDown(topBarLayout, 0, 0);
			}
		}
	}

	// 切换模式，并按当前窗口的设备能力刷新底部按钮状态
	boolean updateControlsForMode(int mode) {
		// Without a channel manager the mode is not switched and false is returned.
		if (channelManager == null) {
			return false;
		}
		if (mainActivity != null) {
			mainActivity.setOrientationLock(false);
			// Orientation is refreshed only when there is no overlay or it is exactly INVISIBLE. A
			// GONE overlay also skips it.
			if (overlayView == null || overlayView.getVisibility() == View.INVISIBLE) {
				mainActivity.updateOrientation();
			}
		}

		boolean ret = channelManager.switchMode(mode, false);

		// In mode 1 the landscape buttons follow the current window's device. Every other mode
		// disables them all.
		if (mode == 1) {
			PlayerWindow wnd = channelManager.getCurrentWindow();
			if (wnd != null) {
				DeviceInfo di = AppConfig.deviceManager.findDevice(wnd.getServerAddress(), true);
				if (di != null) {
					// Colour controls are offered when the device reports support, or for device
					// type 7.
					if (di.supportColor || di.deviceType == 7) {
						if (colorButton != null) {
							// Re-applies the button's current checked state rather than changing
							// it.
							colorButton.setChecked(colorButton.isChecked());
						}
					} else {
						if (colorButton != null) {
							colorButton.disable();
						}
					}
					// PTZ is checked per channel. Missing device parameters count as no PTZ.
					boolean ptzVisible = di.deviceParams != null ? di.deviceParams.hasPtz(wnd.getPlayerIndex()) : false;
					if (ptzVisible) {
						// 云台
						if (ptzButton != null) {
							ptzButton.setChecked(ptzButton.isChecked());
						}
					} else {
						// 云台
						if (ptzButton != null) {
							ptzButton.disable();
						}
					}

					int pt = wnd.getPlayType();
					// Play types 4096 and 4099 do not offer hardware decoding. The same test is in
					// refreshHardwareButton, so keep the two in step.
					boolean hwHidden = pt == 4096 || pt == 4099;
					if (!hwHidden) {
						if (hardwareAccelButtonL != null) {
							hardwareAccelButtonL.setChecked(hardwareAccelButtonL.isChecked());
						}
					} else {
						if (hardwareAccelButtonL != null) {
							hardwareAccelButtonL.disable();
						}
					}
				}
			}
			if (toggleButton1 != null) {
				toggleButton1.applyState(toggleButton1.getState());
			}

			if (scrollLeftIconL != null) {
				scrollLeftIconL.setChecked(scrollLeftIconL.isChecked());
			}
		} else {
			if (scrollLeftIconL != null) {
				scrollLeftIconL.disable();
			}

			if (colorButton != null) {
				colorButton.disable();
			}

			// 云台
			if (ptzButton != null) {
				ptzButton.disable();
			}

			if (hardwareAccelButtonL != null) {
				hardwareAccelButtonL.disable();
			}
		}

		return ret;
	}

	private void refreshHardwareButton() {
		if (channelManager == null) {
			return;
		}
		// Toggles decoding first and then reads the result back to set the icons. For play types
		// 4096 and 4099 the toggle still happens, but the icons are left unchanged.
		channelManager.switchHardwareDecode();

		PlayerWindow wnd = channelManager.getCurrentWindow();
		if (wnd == null) {
			return;
		}
		int pt = wnd.getPlayType();
		boolean hwHidden = pt == 4096 || pt == 4099;
		if (hwHidden) {
			return;
		}

		if (!channelManager.isHardwareDecode()) {
			hardwareButton.setBackgroundResource(R.drawable.hardware_white_with_shadow);
			if (hardwareAccelButtonL != null) {
				hardwareAccelButtonL.setChecked(false);
			}
		} else {
			hardwareButton.setBackgroundResource(R.drawable.hardware_themecolor_with_shadow);
			if (hardwareAccelButtonL != null) {
				hardwareAccelButtonL.setChecked(true);
			}
		}
		return;
	}

	/**
	 * currentDevice must not be null. deviceParams is read only when the type is not 6, 8 or 10.
	 */
	boolean isNewFirmware() {
		return currentDevice.deviceType == 6 ||
				currentDevice.deviceType == 8 ||
				currentDevice.deviceType == 10 ||
				currentDevice.deviceParams.newProtocol ||
				currentDevice.deviceParams.firmwareVersion > 50529536L;
	}

	private void initTouchOverlay() {
		// Covers the content plus one spacing above and below, placed directly under the top bar.
		int h = 2 * itemSpacing + contentHeight;
		if (packetRouterTouchLayout == null) {
			packetRouterTouchLayout = addLayout(context, rootLayout, AppConfig.screenWidth, h, 0,
					topBarHeight);
			packetRouterTouchLayout.setBackgroundColor(0);
			packetRouterTouchLayout.setVisibility(View.INVISIBLE);

			packetRouter = new LiveColorView(getContext(), this, this);
			packetRouter.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
					h, 0, 0));
			packetRouter.setBackgroundColor(0);
			// An empty click listener makes the view clickable, so taps on it are consumed instead
			// of passing through.
			packetRouter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			packetRouterTouchLayout.addView(packetRouter);

			// Called after the view is added to its parent.
			packetRouter.layoutViews();
		}
	}
}
