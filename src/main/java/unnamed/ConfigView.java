/*
 * Hosts a device's remote-configuration screen: a title bar and a menu list that open full-screen
 * config panels over it, and the routing of device replies into whichever panel is open. Clicking
 * a row sends enterConfig to the ServerClient. The reply arrives as onPlayState or onStateChange,
 * which posts message 1000, and resultHandler then opens the pending panel or shows a failure
 * toast. Panels reach the device through the send*, query and edit forwarders via their session
 * field. Frames, packets and results come back through the FrameListener callbacks to
 * currentPanel. Closing goes through messageHandler (codes 6, 7 and 8), so view changes happen on
 * the handler's thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the ServerClient's FrameListener in setDeviceInfo, so every device callback
 * below lands here until message 6 clears it.
 */
public class ConfigView extends BaseActivityView implements FrameListener {

	private Context context = null;
	private ServerClient serverClient = null;
	private AbsoluteLayout rootLayout = null;
	private BaseActivityView contentView;
	private ConfigureView currentPanel = null;
	private ParentCallback parentCallback;
	private DeviceInfo deviceInfo = null;
	private ReturnListener returnListener;

	private ImageView returnButton;
	private TextView titleView;
	private AbsoluteLayout titleLayout = null;
	private int titleHeight = 0;
	private int margin;
	private int iconSize = 0;
	private int pendingItemId;

	/**
	 * Copies of DeviceInfo fields taken in setDeviceInfo; open panels read them through their
	 * session reference to this view.
	 */
	public int channelState = 0;
	public int streamState = 0;
	public int recordState = 0;
	public int alarmState = 0;
	public boolean audioEnabled = false;
	/**
	 * Stays -1 until a DeviceInfo is set.
	 */
	public long sessionId = -1;
	public int mode = 0;
	public String deviceName = null;
	public int menuType = 0;
	public String deviceKey = null;
	public boolean flagV = false;
	public boolean flagW = false;
	public boolean serverSupportsPtz = false;
    public boolean flagY = false;
    public int levelZ = 0;
    public int levelA = 0;
	private String deviceVersion = "";
	/** The device's channels: all of them, its own (analog), the network ones, and its digital devices. */
	public int channelCount = 0;
	public int localChannelCount = 0;
	public int remoteChannelCount = 0;
	public int digitalDeviceCount = 0;
	/** The user this app logged in to the device as. */
	public String loginUsername = "";
	/** The slide-out of the panel detachPanel last took away. */
	Animation transitionView = null;
	/**
	 * Constant variables, so showConfigPanel can use them as switch case labels; indexOne to
	 * indexEight are the menu ids for menuType 6.
	 */
	final int indexZero = 0;
	final int indexOne = 1;
	final int indexTwo = 2;
	final int indexThree = 3;
	final int indexFour = 4;
	final int indexFive = 5;
	final int indexSix = 6;
	final int indexSeven = 7;
	final int indexEight = 8;
	/**
	 * Set by onPlayState: true once the device has accepted the config session, which lets later
	 * clicks open panels without asking again and makes closing call exitConfig.
	 */
	public boolean loading = false;

	BaseActivityView unusedViewJ = null;
	BaseActivityView unusedViewK = null;

	/**
	 * One menu row: its id (also used as the row view id and the showConfigPanel key), a drawable
	 * kept in itemTextColor and used as the icon background, and its label.
	 */
	class MenuItem {
		private int itemId = 0;
		private int itemTextColor = 0;
		private String itemText = "";

		public MenuItem(int itemId, int iconRes, String text) {
			this.itemId = itemId;
			this.itemTextColor = iconRes;
			this.itemText = text;
		}

		int getItemId2() {
			return this.itemId;
		}

		int getIconRes() {
			return this.itemTextColor;
		}

		String getText() {
			return this.itemText;
		}
	}

	/**
	 * Builds menu rows on an AbsoluteLayout and handles their clicks, keeping the last clicked row
	 * in selectedView.
	 */
	class ConfigListAdapter extends BaseAdapter {

		private Context listContext = null;
		private ArrayList<MenuItem> items = null;
		/**
		 * The row last passed to setSelectedView; its id becomes pendingItemId on click.
		 */
		private View selectedView = null;
		private ConfigView owner = null;

		public ConfigListAdapter(Context aContext, ArrayList<MenuItem> list, ConfigView config) {
			this.listContext = aContext;
			this.items = list;
			this.owner = config;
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

		/**
		 * Builds a row when convertView is null, otherwise reuses its ViewHolder and only rebinds
		 * id, icon and text; the enabled or disabled styling below runs in both cases.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				holder = new ViewHolder();

				// Sizes scale from a 640x1136 design canvas to the real screen, e.g. a design
				// height of 100 on a 2272-pixel-tall screen gives 100*2272/1136 = 200 pixels, with
				// integer division truncating.
				int w = parent.getLayoutParams().width;
				int h = Dimens.listItemHeight * AppConfig.screenHeight / 1136;
				int m = Dimens.horizontalMargin * AppConfig.screenWidth / 640;
				AbsoluteLayout absoluteLayout = new AbsoluteLayout(listContext);
				absoluteLayout.setLayoutParams(new AbsListView.LayoutParams(w, h));

				MenuItem item = items.get(position);
				int iconWidth = Dimens.listIconSize * AppConfig.screenHeight / 1136;
				int arrowWidth = Dimens.arrowSize * AppConfig.screenWidth / 640;
				// the row id carries the menu item id, read back on click
				absoluteLayout.setId(item.getItemId2());

				// Square icon at the left margin, vertically centred: top = (h - iconWidth) / 2.
				holder.labelView = addTextView(listContext, absoluteLayout, "", iconWidth, iconWidth, m, (h - iconWidth) / 2, 1);
				holder.labelView.setBackgroundResource(item.getIconRes());

				//textView
				holder.valueView = createTextView(listContext, absoluteLayout, item.getText(), getContext().getResources().getColor(R.color.common_text), AppConfig.itemTextSize,
						19, w - iconWidth, h, iconWidth + m * 2, 0, 1);

				// Right-aligned arrow: its left edge is w - m - arrowWidth, so it ends one margin
				// from the right.
				holder.arrowView = addImageView(listContext, absoluteLayout, R.drawable.arrow_right, arrowWidth, arrowWidth, w - m - arrowWidth, (h - arrowWidth) / 2, 1);

				// One-pixel strip on the row's bottom line; coloured just below for rows other
				// than the last, so the list ends with no line.
				holder.dividerView = addImageView(listContext, absoluteLayout, 0, w, 1, 0, h - 1, 1);

				absoluteLayout.setTag(holder);
				view = absoluteLayout;
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
				MenuItem item = items.get(position);
				view.setId(item.getItemId2());
				holder.labelView.setBackgroundResource(item.getIconRes());
				holder.valueView.setText(item.getText());
			}

			// E.g. with 8 items, positions 0 to 6 get the line and position 7 does not.
			if (position < items.size() - 1) {
				holder.dividerView.setBackgroundColor(getResources().getColor(R.color.common_line));
			}
			// Rows 100 and 101 get grey text, a disabled arrow and no click listener when the
			// device turns that part of config off.
			if ((view.getId() == 100 && !deviceInfo.basicConfigEnabled) || (view.getId() == 101 && !deviceInfo.recordConfigEnabled)) {
				holder.valueView.setTextColor(getResources().getColor(R.color.common_text_right));
				view.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
				holder.arrowView.setImageResource(R.drawable.arrow_right_disable);
			} else {
				holder.arrowView.setImageResource(R.drawable.arrow_right);
				holder.valueView.setTextColor(getResources().getColor(R.color.common_text));
				view.setBackgroundResource(R.drawable.cfg_btn_click);

				// Each click re-runs the gate: the device must be online and have a client; the
				// user needs rights bit 8; the session must be open or else requested first.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelectedView(v);
						if (selectedView != null) {
							pendingItemId = selectedView.getId();

							if (serverClient == null || !deviceInfo.online) {
								showToast(getContext(), getResources().getString(R.string.No_Use_Device_Offline));
							} else if ((deviceInfo.rights & (1 << 8)) != (1 << 8) && pendingItemId != 8) {
								showToast(getContext(), getResources().getString(R.string.Configure_No_Authority));
							} else if (loading) {
								owner.showConfigPanel(selectedView.getId());
							} else {
								requestAuthority();
							}

						}
					}
				});
			}

			// The first row is marked selected as it is bound, which clears the background of the
			// row held before.
			if (position == 0) {
				setSelectedView(view);
			}

			return view;
		}

		/**
		 * Re-selecting the same view is a no-op; otherwise the old row loses its background colour
		 * before the new one is stored.
		 */
		void setSelectedView(View view) {
			if (this.selectedView == view) {
				return;
			}
			if (this.selectedView != null) {
				this.selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			this.selectedView = view;
		}

		class ViewHolder {
			TextView labelView;
			TextView valueView;
			ImageView arrowView;
			ImageView dividerView;
		}
	}

	public ConfigView(MainViewActivity activity, Context context, ParentCallback callback) {
		super(context, activity);
		this.context = context;
		this.parentCallback = callback;

		// pushCallback comes from the base class and may be null.
		if (this.pushCallback != null) this.pushCallback.setMode(1);
	}

	public ServerClient getServerClient() {
		return serverClient;
	}

	/**
	 * A null DeviceInfo leaves every copied field, and the serverClient, as they were.
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		if (this.deviceInfo != null) {
			this.deviceKey = this.deviceInfo.key;
			this.serverClient = this.deviceInfo.serverClient;
			this.channelState = this.deviceInfo.channelState;
			this.streamState = this.deviceInfo.streamState;
			this.mode = this.deviceInfo.mode;
			this.recordState = this.deviceInfo.recordState;
			this.alarmState = this.deviceInfo.alarmState;
			this.audioEnabled = this.deviceInfo.audioEnabled;
			this.sessionId = this.deviceInfo.sessionId;
			this.deviceName = this.deviceInfo.deviceName;
			this.menuType = this.deviceInfo.menuType;
			this.levelZ = this.deviceInfo.primaryLevel;
			this.levelA = this.deviceInfo.secondaryLevel;
			this.deviceVersion = deviceInfo.version;
			this.channelCount = deviceInfo.channelCount;
			this.localChannelCount = deviceInfo.localChannelCount;
			this.remoteChannelCount = deviceInfo.remoteChannelCount;
			this.digitalDeviceCount = deviceInfo.digitalDeviceCount;
			this.loginUsername = deviceInfo.userName;
		}
		// The PTZ flag is read here because populateMenu depends on it, so setDeviceInfo must run
		// before initLayout.
		if (this.serverClient != null) {
			this.serverSupportsPtz = this.serverClient.supportsPtz();
			this.serverClient.setFrameListener((FrameListener) this);
		}
	}

	/**
	 * Computes margin, title height and icon size first, since createTitleBar and populateMenu lay
	 * out with them.
	 */
	public void initLayout() {
		margin = Dimens.horizontalMargin * AppConfig.screenWidth / 640;
		titleHeight = Dimens.titleBarHeight * AppConfig.screenHeight / 1136;
		iconSize = Dimens.returnIconSize * AppConfig.screenHeight / 1136;

		contentView = new BaseActivityView(context);
		contentView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
		// The empty listener makes contentView take clicks, so they do not fall through to views
		// under it.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(contentView);
		contentView.setBackgroundColor(getResources().getColor(R.color.common_background));

		createTitleBar();
		populateMenu();
	}

	/**
	 * Direct mode (menuType 10 with a directConfigId) shows no list and opens panel 102 straight
	 * away; otherwise it lists the items for menuType 6, 10 or 7, and any other type gets an empty
	 * list.
	 */
	void populateMenu() {
		if (menuType == 10
				&& !TextUtils.isEmpty(AppConfig.directConfigId)) {
			if (menuType == 10) {
				showConfigPanel(102);
			}
		} else {
			ListView menuList = addListView(this.context, contentView, AppConfig.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0, titleHeight + margin / 2, 1);
			ArrayList<MenuItem> items = new ArrayList<>();

			if (menuType == 6) {
				items.add(new MenuItem(indexOne, R.drawable.cfg_basic, context.getString(R.string.Configure_UI_Item_Basic)));
				items.add(new MenuItem(indexTwo, R.drawable.cfg_live, context.getString(R.string.Configure_UI_Item_Live)));
				items.add(new MenuItem(indexThree, R.drawable.cfg_record, context.getString(R.string.Configure_UI_Item_Record)));
				items.add(new MenuItem(indexFour, R.drawable.cfg_schedule, context.getString(R.string.Configure_UI_Item_Schedule)));
				items.add(new MenuItem(indexFive, R.drawable.cfg_alarm, context.getString(R.string.IPC_Alarm_Configuration)));
				items.add(new MenuItem(indexSix, R.drawable.cfg_network, context.getString(R.string.Configure_UI_Item_Network)));
				// The PTZ row is left out only when the server reports PTZ support yet
				// hasPtzChannel returns false.
				if (!serverSupportsPtz || this.serverClient.hasPtzChannel()) {
					items.add(new MenuItem(indexSeven, R.drawable.cfg_ptz, context.getString(R.string.IPC_PTZ_Configuration)));
				}
				items.add(new MenuItem(indexEight, R.drawable.cfg_user, context.getString(R.string.Configure_UI_Item_User)));
			} else if (menuType == 10) {
				items.add(new MenuItem(100, R.drawable.cfg_basic, context.getString(R.string.Configure_UI_Item_Basic)));
				items.add(new MenuItem(101, R.drawable.cfg_record, context.getString(R.string.Configure_UI_Item_Record)));
			} else if (menuType == 7) {
				items.add(new MenuItem(200, R.drawable.cfg_basic, getResources().getString(R.string.RemoteConfig_Lens_Adjustment)));
			}

			menuList.setAdapter(new ConfigListAdapter(context, items, this));
			menuList.setCacheColorHint(0);
			menuList.setScrollingCacheEnabled(false);
			menuList.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			menuList.setDividerHeight(0);
			menuList.setSelector(R.drawable.info_listview_shape);
		}
	}

	/**
	 * A centred title across the full width, with the return button over its left side; pressing
	 * it closes the whole view through message 6.
	 */
	void createTitleBar() {
		titleLayout = new AbsoluteLayout(context);
		contentView.addView(titleLayout, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, titleHeight, 0, 0));

		titleView = createTextView(context, titleLayout, context.getString(R.string.Configure_UI_Tilte)
				, getResources().getColor(R.color.common_title_text), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth, titleHeight, 0, 0, 1);
		titleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));

		returnButton = addActionButton(context, titleLayout, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false, new ClickCallback2() {
			@Override
			public void onClick(View v, boolean isRight) {
				sendReturnMessage();
			}
		}, margin * 2 + iconSize, iconSize, titleHeight, iconSize, 0, 0);
	}

	/**
	 * Replaces any open panel with the one for itemId, passes it the device and version data, and
	 * slides it in; an id with no case leaves no panel open and selectedIndex unchanged.
	 */
	void showConfigPanel(int itemId) {
		// The old panel's player is restarted and the view removed before the new one is built, so
		// two panels never sit on the view at once.
		if (currentPanel != null) {
			currentPanel.restartPlayer();
			removeView(currentPanel);
			currentPanel = null;
		}

		switch (itemId) {
			case indexOne:
				currentPanel = new BasicConfigPanel(context, context.getString(R.string.Configure_UI_Item_Basic));
				break;

			case indexTwo:
				currentPanel = new LiveConfigPanel(context, context.getString(R.string.Configure_UI_Item_Live));
				break;

			case indexThree:
				currentPanel = new RecordConfigPanel(context, context.getString(R.string.Configure_UI_Item_Record));
				break;

			case indexFour:
				currentPanel = new ScheduleConfigPanel(context, context.getString(R.string.Configure_UI_Item_Schedule));
				break;

			case indexFive:
				currentPanel = new AlarmConfigPanel(context, context.getString(R.string.IPC_Alarm_Configuration));
				break;

			case indexSix:
				currentPanel = new NetworkConfigPanel(context, context.getString(R.string.Configure_UI_Item_Network));
				break;

			case indexSeven:
				currentPanel = new PtzConfigView(context, context.getString(R.string.IPC_PTZ_Configuration));
				break;

			case indexEight:
				currentPanel = new UserManageView(context, context.getString(R.string.Configure_UI_Item_User));
				break;

			case 100:
				currentPanel = new DateTimeConfigView(context, context.getResources().getString(R.string.Configure_UI_Item_Basic));
				break;
			case 101:
				currentPanel = new RecordSettingsView(context, context.getResources().getString(R.string.Configure_UI_Item_Record));
				break;
			case 102:
				currentPanel = new EmptyConfigPanel(context, "");
				break;

			case 200:
				currentPanel = new LensConfigPanel(context, getResources().getString(R.string.RemoteConfig_Lens_Adjustment));
				break;

			default:
				break;
		}

		if (currentPanel == null) return;

		selectedIndex = itemId;

		// Gives the panel this view as its session, so its requests go through the forwarders
		// here.
		currentPanel.session = this;
		currentPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
		currentPanel.setupView(deviceInfo);

		// The panel gets the direct config id, the device version as a short underscore string
		// (e.g. 2_3_1) and the app's package code.
		currentPanel.onInfo(AppConfig.directConfigId, parseVersion(deviceVersion), getPackageCode(getContext().getPackageName()));

		// Returning true takes every touch, so taps never reach the menu under the panel.
		currentPanel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		attachPanel(contentView, currentPanel);
		addView(currentPanel);

		// Closing a panel: slide it out, then on the animation's end either close the whole view
		// (direct mode, which has no menu to go back to) or post message 8 to remove the panel.
		currentPanel.setOnClickReturnListener(new ReturnListener() {
			@Override
			public void onReturn(View v) {
				// pushCallback.busy acts as a gate: it is set false when a slide-out starts and
				// true again by message 8, so repeated returns during the slide are ignored.
				if (pushCallback != null && !pushCallback.busy) return;

				detachPanel(contentView, currentPanel);

				// transitionView is the animation detachPanel has just set up, so this listener
				// watches this panel's slide-out.
				transitionView.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (pushCallback != null) pushCallback.busy = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (menuType == 10 && !TextUtils.isEmpty(AppConfig.directConfigId)) {
							sendReturnMessage();
						} else {
							messageHandler.sendEmptyMessage(8);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs view changes posted from device callbacks; codes 3 and 4 come from onChannelReady, 0
	 * and 5 from onDeviceChanged, 6 and 7 from the send methods, and 8 from a panel's return.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refresh();
					break;

				case 3:
					if (currentPanel != null) {
						currentPanel.setFullscreen(true);
					}
					break;

				case 4:
					if (currentPanel != null) {
						currentPanel.setFullscreen(false);
					}
					break;

				// Device went offline: close the panel, rebuild the menu and say so.
				case 5:
					if (currentPanel != null) {
						reset();
					}
					showToast(getContext(), getResources().getString(R.string.No_Use_Device_Offline));
					break;

				// Leaves the config view: ends the device session if open, restarts the panel's
				// player, tells the parent, and stops frame callbacks to this view.
				case 6:
					if (loading) {
						stopPlayback();
					}
					if (currentPanel != null) {
						currentPanel.restartPlayer();
					}
					if (parentCallback != null) {
						parentCallback.onClose();
					}
					if (serverClient != null) {
						serverClient.setFrameListener((FrameListener) null);
					}
					break;

				// Ends the session and empties this view, but only when a parent callback is set.
				case 7:
					if (loading) {
						stopPlayback();
					}
					if (parentCallback != null) {
						removeAllViews();
					}
					break;

				// Re-arms the return gate before removing the panel that has just slid out.
				case 8:
					if (pushCallback != null) pushCallback.busy = true;
					removeConfigPanel();
					break;

				default:
					break;
			}
		}
	};

	void sendReturnMessage() {
		messageHandler.sendEmptyMessage(6);
	}

	void sendClearMessage() {
		messageHandler.sendEmptyMessage(7);
	}

	/**
	 * Back with a panel open goes through the panel's return handling, so it slides out like a tap
	 * on its return button; otherwise the whole view closes.
	 */
	@Override
	public void handleBack() {
		if (currentPanel != null) {
			currentPanel.onReturnClicked();
		} else {
			sendReturnMessage();
		}
	}

	/**
	 * This and the send methods below forward to the ServerClient and drop the request without
	 * notice when there is none.
	 */
	public void sendHandleInt(int v) {
		if (serverClient != null) {
			serverClient.sendHandleInt(v);
		}
	}

	public void sendHandleIntAlt(int v) {
		if (serverClient != null) {
			serverClient.sendHandleIntAlt(v);
		}
	}

	/**
	 * Asks the device for a config session; its answer comes back as onPlayState or onStateChange.
	 */
	void requestAuthority() {
		if (serverClient != null) {
			serverClient.enterConfig();
		}
	}

	/**
	 * Ends the config session; the callers here call it only while loading is true.
	 */
	public void stopPlayback() {
		if (serverClient != null) {
			serverClient.exitConfig();
		}
	}

	FrameListener callback = this;
	/**
	 * Id of the panel showConfigPanel last opened, -1 before any.
	 */
	int selectedIndex = -1;

	public void sendBytes(byte[] data, int size) {
		if (serverClient != null) {
			serverClient.sendBytes(data, size);
		}
	}

	public void sendStringPair(int v1, String v2, String v3) {
		if (serverClient != null) {
			serverClient.sendStringPair(v1, v2, v3);
		}
	}

	public void sendIdList(ArrayList<Integer> idList, boolean enabled) {
		if (serverClient != null) {
			serverClient.sendIdList(idList, enabled);
		}
	}

	public void sendStringPairAlt(int v1, String v2, String v3) {
		if (serverClient != null) {
			serverClient.sendStringPairAlt(v1, v2, v3);
		}
	}

	public void sendChannelList(int a, int b, ArrayList<ChannelInfo> c) {
		if (serverClient != null) {
			serverClient.sendChannelList(a, b, c);
		}
	}

	public void sendBytesAlt(byte[] data, int size) {
		if (serverClient != null) {
			serverClient.sendBytesAlt(data, size);
		}
	}

	AlertDialog dialog = null;

	/**
	 * Removes the panel at once, with no animation.
	 */
	public void removeConfigPanel() {
		removeView(currentPanel);
		if (currentPanel != null) {
			currentPanel.restartPlayer();
			currentPanel = null;
		}
	}

	/**
	 * Video frames go to the open panel's player, if it has one; with no panel they are dropped.
	 */
	@Override
	public void onFrame(int channel, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height, long sequence, ServerClient client, int param1, int param2, int extraInfo) {
		if (currentPanel != null && currentPanel.getPlayer() != null) {
			currentPanel.getPlayer().pushFrame(data, length, timestamp, keyFrame, width, height);
		}

	}

	/**
	 * The size is acknowledged to the server even when no panel or player takes it.
	 */
	@Override
	public void onVideoSize(int channel, int width, int height, ServerClient client, int format, int param1, int param2) {
		if (currentPanel != null && currentPanel.getPlayer() != null) {
			currentPanel.getPlayer().setVideoSize(width, height, format);
		}
		if (serverClient != null) {
			serverClient.acknowledgeVideoSize(channel);
		}

	}

	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendReturnMessage();
		}
	};

	/**
	 * Handles the session reply posted by onPlayState: what 1000 with a Boolean obj; it opens the
	 * row clicked last (pendingItemId) or shows a failure toast.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean result = (Boolean) msg.obj;
			if (msg.what == 1000) {
				if (!result) {
					showToast(getContext(), getResources().getString(R.string.Configure_Enter_Failed));
				} else {
					showConfigPanel(pendingItemId);
				}
			}
		}
	};

	@Override
	public void onText(String arg0, int arg1) {

	}

	@Override
	public void onStatus(String arg0, int arg1, int arg2) {

	}

	/**
	 * Stores the state first, so a click while a reply is pending still sees the old value; then
	 * posts it to resultHandler to act on it there.
	 */
	@Override
	public void onPlayState(boolean arg0) {
		loading = arg0;
		Message msg = resultHandler.obtainMessage();
		msg.obj = loading;
		msg.what = 1000;
		resultHandler.sendMessage(msg);
	}

	@Override
	public void onAlarm(String arg0, int arg1, int arg2, int arg3, boolean arg4) {

	}

	@Override
	public void onFileInfo(String arg0, int arg1, String arg2, int arg3) {

	}

	/**
	 * Only data keyed to this device's id is passed on; an empty filename means a plain packet
	 * (onPacket), otherwise a named message (onMessage).
	 */
	@Override
	public void onFileData(String key, int statusCode, String filename, byte[] content, int len) {
		if (key == null || TextUtils.isEmpty(key)) return;
		if (this.deviceInfo == null || !this.deviceInfo.deviceId.equals(key)) return;
		if (currentPanel != null) {
			if (filename == null || TextUtils.isEmpty(filename)) {
				currentPanel.onPacket(statusCode, content, len);
			} else {
				currentPanel.onMessage(statusCode, filename, content, len);
			}
		}
	}

	@Override
	public void onQueryResult(String arg0, int arg1, Callbacks.CodecOptionG arg2) {

	}

	@Override
	public void onRecordResult(String arg0, int arg1, Callbacks.CodecOptionE arg2) {

	}

	/**
	 * The flag goes to the open panel as its save result.
	 */
	@Override
	public void onPause(boolean arg0) {
		if (currentPanel != null) {
			currentPanel.notifySaveResult(arg0);
		}
	}

	/**
	 * The flag goes to the open panel as its test result.
	 */
	public void onApplyResult(boolean arg0) {
		if (currentPanel != null) {
			currentPanel.notifyTestResult(arg0);
		}
	}

	@Override
	public void onSpeed(double arg0, boolean arg1) {

	}

	@Override
	public void onSearchResult(String arg0, int arg1, Callbacks.CodecOptionG arg2) {

	}

	/**
	 * Status 5 posts message 3 (panel fullscreen on) and 6 posts message 4 (off); any other status
	 * is ignored.
	 */
	@Override
	public void onChannelReady(ServerClient serverClient, int status) {
		switch (status) {
			case 5:
				messageHandler.sendEmptyMessage(3);
				break;

			case 6:
				messageHandler.sendEmptyMessage(4);
				break;

			default:
				break;
		}

	}

	@Override
	public void onAudioData(int type, byte[] body, int len) {

	}

	/**
	 * PCM data goes to the open panel's onFrame.
	 */
	@Override
	public void onPcmData(int type, byte[] body, int len) {
		if (currentPanel != null) {
			currentPanel.onFrame(type, body, len);
		}
	}

	/**
	 * Status 0 with the same device id re-copies fields from the stored DeviceInfo (not Info) and
	 * then, for any id, posts a menu rebuild; status 3 posts the offline handling (message 5).
	 */
	public void onDeviceChanged(ServerClient serverClient, DeviceInfo Info, int status) {
		switch (status) {
			case 0:
				if (this.deviceInfo != null && this.deviceInfo != null && this.deviceInfo.deviceId.equals(Info.deviceId)) {
					setDeviceInfo(this.deviceInfo);
				}
				messageHandler.sendEmptyMessage(indexZero);
				break;

			case 3:
				if (this.deviceInfo != null && Info != null) {
					messageHandler.sendEmptyMessage(indexFive);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Drops the panel at once and ends the session if it was open.
	 */
	public void onDisconnect() {
		if (currentPanel != null) {
			currentPanel.restartPlayer();
			currentPanel.removeAllViews();
			removeView(currentPanel);
			currentPanel = null;
		}

		if (loading) {
			stopPlayback();
		}
	}

	public void onDeviceInt(ServerClient serverClient, DeviceInfo Info, int status) {

	}

	public void onDeviceStatus(DeviceInfo info, int status) {

	}

	public void onSilentEvent() {

	}

	@Override
	public void onChannelStatus(ServerClient arg0, int arg1, int arg2) {

	}

	@Override
	public void onChannelData(ServerClient serverClient, int channel, byte[] data, int len) {
		// The binary config items an open panel asked for (sendIdList) come to it as a packet.
		if (currentPanel != null) {
			currentPanel.onPacket(channel, data, len);
		}

	}

	@Override
	public void onChannelBuffer(ServerClient serverClient, byte[] data, int unused, int len) {

	}

	@Override
	public void onChannelClosed(ServerClient arg0, int arg1) {

	}

	@Override
	public void onExtraData(byte[] data, int len) {

	}

	/**
	 * Forwards the frame to the device when there is a client.
	 */
	public void sendFrameData(int arg0, byte[] data, int len) {
		if (serverClient != null) {
			serverClient.sendFrameData(arg0, data, len);
		}
	}

	@Override
	public void onStreamStarted() {

	}

	@Override
	public void onStreamEnded() {

	}

	@Override
	public void onVideoData(int codec, byte[] frame, int size, long localTs, long remoteTs) {

	}

	@Override
	public void onRawData(byte[] data, int streamId, int len, ServerClient serverClient) {

	}

	@Override
	public void onDescriptor(byte[] data, ByteListener listener) {

	}

	@Override
	public void onChannelEvent(int a, int b) {

	}

	@Override
	public void onLoginResult(boolean arg0, String arg1, int arg2) {

	}

	@Override
	public void onMessage(String arg0) {

	}

	public void onEntryList(List<ConfigEntry> arg0, String arg1) {

	}

	@Override
	public void onSearchItem(String arg0, int arg1, Callbacks.CodecOptionI arg2) {

	}

	public void onStringInt(String arg0, int arg1) {

	}

	public void setOnClickReturnListener(ReturnListener listener) {
		this.returnListener = listener;
	}

	/**
	 * Lets the open panel free its resources; the panel stays attached.
	 */
	public void destroyPanel() {
		if (currentPanel != null) {
			currentPanel.onRelease();
		}
	}

	public void sendStringPairRaw(String a, String b) {
		if (serverClient != null) {
			serverClient.sendStringPairRaw(a, b);
		}
	}

	public void sendStringFlag(String a, boolean b) {
		if (serverClient != null) {
			serverClient.sendStringFlag(a, b);
		}
	}

	/**
	 * Maps the app's package name to a short code passed to panels in onInfo; any name not listed
	 * gets the default.
	 */
	private String getPackageCode(String packageName) {
		String mPackageCode = "u1a";
		if (packageName.equals("com.provisiontwo.isr")) {
			mPackageCode = "u2a";
		} else if (packageName.equals("com.qsee.network")
				|| packageName.equals("com.vimar.bycamera")
				|| packageName.equals("com.qsee.qtvuepro")) {
			mPackageCode = "u3a";
		} else if (packageName.equals("com.comelitgroup.tvtappandroid")) {
			mPackageCode = "u1j";
		} else {
			mPackageCode = "u1a";
		}
		return mPackageCode;
	}

	private String parseVersion(String version) {
		String tmp = "1.0.0.0";
		// First form: four numbers, then b, two dot-ended parts, a word, and a bracket with digits
		// and a letter.
		Pattern pattern = Pattern.compile("^((?:\\d+\\.){3}\\d+)b(?:[^.]+\\.){2}(\\w+)(?:\\(\\d+([a-z]).+\\)).*$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(version);
		if (matcher.matches()) {
			tmp = matcher.group(1);
		} else {
			// Second form: four numbers, r with digits, .b, then three dot-ended parts and the
			// same word and bracket.
			pattern = Pattern.compile("^((?:\\d+\\.){3}\\d+)r\\d+\\.b(?:[^.]+\\.){3}(\\w+)(?:\\(\\d+([a-z]).+\\)).*$", Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(version);
			if (matcher.matches()) {
				tmp = matcher.group(1);
			}
		}
		int p = tmp.lastIndexOf(".");
		if (p != -1) {
			tmp = tmp.substring(0, p);
		}
		// When compareVersion of 1.0.0 against the result returns 1, the result is replaced with
		// 1.0.0.
		int comparison = AppConfig.compareVersion("1.0.0", tmp, "\\.");
		if (comparison == 1) {
			tmp = "1.0.0";
		}
		// Dots become underscores, as in 2_3_1.
		return tmp.replaceAll("\\.", "_");
	}

	/** The device reports whether it accepted the config session; as onPlayState. */
	@Override
	public void onStateChange(boolean connected) {
		onPlayState(connected);
	}

	/** Rebuilds the menu for the device's fields as they are now, unless a panel is open. */
	void refresh() {
		// Rebuilding removes contentView and calls initLayout again; with a panel open nothing
		// happens, so that panel stays.
		if (currentPanel == null && contentView != null) {
			removeView(contentView);
			initLayout();
		}
	}

	/** Slides panel in from the right over content. */
	void attachPanel(View content, ConfigureView panel) {
		// Starts one screen width to the right and moves to 0 in 300 ms.
		TranslateAnimation animation = new TranslateAnimation(AppConfig.screenWidth, 0, 0, 0);
		animation.setDuration(300);
		panel.startAnimation(animation);
	}

	/** Slides panel out to the right; transitionView is its animation, for its end to be told. */
	void detachPanel(View content, ConfigureView panel) {
		TranslateAnimation animation = new TranslateAnimation(0, AppConfig.screenWidth, 0, 0);
		animation.setDuration(300);
		// Fill-after holds the panel off-screen after the slide until message 8 removes it.
		animation.setFillAfter(true);
		transitionView = animation;
		panel.startAnimation(animation);
	}

	/** Fits the view (and an open panel) to the screen as it has turned. */
	public void setLandscape(boolean landscape) {
		// Uses this view's own layout size when it has layout params, and the screen size
		// otherwise.
		int w = getLayoutParams() != null ? getLayoutParams().width : AppConfig.screenWidth;
		int h = getLayoutParams() != null ? getLayoutParams().height : AppConfig.screenHeight;
		if (contentView != null) {
			layoutView(contentView, w, h, 0, 0);
		}
		if (currentPanel != null) {
			layoutView(currentPanel, w, h, 0, 0);
		}
	}

	/** Closes an open panel without animation and shows the menu again. */
	public void reset() {
		// The player is restarted before the panel is removed, as in showConfigPanel.
		if (currentPanel != null) {
			currentPanel.restartPlayer();
			removeView(currentPanel);
			currentPanel = null;
		}
		refresh();
	}

	/** Asks the device (XML protocol) query name with the request body xml; the reply comes to onPacket(id, ...). */
	public void query(int id, String name, String xml) {
		// Dropped without notice when there is no client.
		if (serverClient != null) {
			serverClient.query(id, name, xml);
		}
	}

	/** Sends the device (XML protocol) the edit name with its body xml; the reply comes to onPacket(id, ...). */
	public void edit(int id, String name, String xml) {
		// Dropped without notice when there is no client.
		if (serverClient != null) {
			serverClient.edit(id, name, xml);
		}
	}
}
