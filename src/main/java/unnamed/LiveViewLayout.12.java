package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.SelectImageView;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Live view screen with floating panels.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements
		GestureDetector.OnDoubleTapListener, FloatViewCallback,
		PlayerStateListener, PlaybackSpeedControl.MenuListener,
		FrameListener, PlaybackController.PlaybackCallback,
		ChannelChangeListener, SettingsListener, LiveEventListener {
	/**
	 * 矩阵
	 */
	float[][] matrixValues;
	private int currentPageIndex;
	PlayerHolder animator;
	final int cmdPtzUp;
	final int cmdPtzDown;
	final int cmdTalk;
	final int borderWidth;
	final int frameRateLow;
	final int audioChannelBase;
	final int captureChannelBase;
	final int gridRows;
	final int bottomMargin;
	final int spacingMedium;
	final int spacingLarge;
	final int spacingSmall;
	final int alarmColorIndex;
	final int headerSize;
	/**
	 * 顶部菜单高度
	 */
	private int topBarHeight;
	/**
	 * 菜单间距
	 */
	private int itemSpacing;
	/**
	 * mediaplayer
	 */
	MediaPlayer mediaPlayer;
	/**
	 * 收藏组集合
	 */
	private ArrayList<DeviceGroup> favoriteGroups;
	/**
	 * 可用高度
	 */
	private int contentHeight;
	private SelectImageView portraitChannelIcon;
	/**
	 * 1、4、9、16分割
	 */
	private ConstraintLayout constraintLayoutFirst;
	/**
	 * 2、6、8、13分割
	 */
	private ConstraintLayout constraintLayoutSecond;
	/**
	 * 2
	 */
	private ImageView imageViewFirst;
	/**
	 * 6
	 */
	private ImageView imageViewSecond;
	/**
	 * 8
	 */
	private ImageView imageViewThird;
	/**
	 * 13
	 */
	private ImageView cursorIcon;
	/**
	 * 1
	 */
	private ImageView imageViewFourth;
	/**
	 * 4
	 */
	private ImageView imageViewFifth;
	/**
	 * 9
	 */
	private ImageView imageViewSixth;
	/**
	 * 16
	 */
	private ImageView imageViewMode16;
	/**
	 * 查看更多的option
	 */
	private TextView segmentMoreText;
	/**
	 * OptionsView
	 */
	private OptionsView optionsView;
	/**
	 * 为ListView提供菜单数据
	 */
	private ArrayList<DeviceInfo> channelItems;
	/**
	 * 列表菜单
	 */
	private ListView recordListView;
	/**
	 * 列表适配器
	 */
	private ChannelListAdapter listAdapter;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 列表容器
	 */
	private AbsoluteLayout listContainer;
	/**
	 * 分割模式面板
	 */
	private AbsoluteLayout segmentPanel;
	/**
	 * 保存分割模式窗口
	 */
	private AbsoluteLayout segmentContainer;
	private AbsoluteLayout.LayoutParams listLayoutParams;
	/**
	 * 列表菜单面板
	 */
	private AbsoluteLayout menuPanel;
	private ToggleButtonView togglePanel;
	/**
	 * 按钮间距
	 */
	private int buttonGap;
	/**
	 * 根布局
	 */
	AbsoluteLayout rootLayout;
	/**
	 * 视频管理
	 */
	private ChannelManager playerManager;
	/**
	 * MainActivty
	 */
	public MainViewActivity mainActivity;
	/**
	 * 横屏布局
	 */
	private boolean isLandscape;
	/**
	 * 选中的码流下标
	 */
	private int selectedRateIndex;
	/**
	 * 菜单类型
	 */
	private int menuType;
	/**
	 * 分割按钮尺寸
	 */
	private int segmentButtonSize;
	boolean statusFlag;
	/**
	 * 监听
	 */
	View.OnClickListener clickListener;
	/**
	 * Handler
	 */
	Handler uiHandler;

	/**
	 * Hands off to uiHandler with what 1025, so the work runs on the handler's thread, not the
	 * caller's.
	 */
	public class HidePanelTask implements Runnable {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(1025);
		}
	}

	/**
	 * Hands off to uiHandler with what 1022.
	 */
	public class ShowPanelTask implements Runnable {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(1022);
		}
	}

	/**
	 * 初始化菜单
	 */
	void initMenuPanel() {
		// A full-screen, initially hidden backdrop; tapping it calls toggleMenuPanel(0), which
		// hides it while visible.
		menuPanel = new AbsoluteLayout(getContext());
		AbsoluteLayout.LayoutParams menuPanelParams = new AbsoluteLayout.LayoutParams(GlobalState.screenWidth,
				GlobalState.screenHeight, 0, 0);
		menuPanel.setLayoutParams(menuPanelParams);
		menuPanel.setVisibility(View.INVISIBLE);
		menuPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenuPanel(0);
			}
		});
		rootLayout.addView(menuPanel);

		// channelItems is created inside loadChannelItems when null, so this must run before the
		// adapter is built or the adapter receives null.
		loadChannelItems(3);
		menuType = 3;
		recordListView = new ListView(getContext());

		listLayoutParams = new AbsoluteLayout.LayoutParams(
				GlobalState.screenWidth, contentHeight, 0, 0);
		recordListView.setLayoutParams(listLayoutParams);
		recordListView.setCacheColorHint(Color.WHITE);
		recordListView.setDivider(null);
		recordListView.setSelector(R.drawable.info_listview_shape);
		recordListView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		listAdapter = new ChannelListAdapter(this.getContext(), channelItems,
				this, menuType, contentHeight, false);
		recordListView.setAdapter(listAdapter);
		recordListView.setBackgroundColor(Color.TRANSPARENT);

		listContainer = new AbsoluteLayout(getContext());
		// The list sits below the top bar plus two spacings, e.g. 100 + 2 * 10 = 120.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				GlobalState.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);

		listContainer.setLayoutParams(layoutParams);
		listContainer.setBackgroundColor(Color.WHITE);
		listContainer.addView(recordListView);
		listContainer.setOnTouchListener(panelTouchListener);

		menuPanel.addView(listContainer);
	}

	/**
	 * 设置Listview
	 *
	 * @param type 菜单类型
	 */
	public void setListAdapter(int type) {
		if (type == 4 || type == 5) {
			listAdapter = new CollectionListAdapter(getContext(), channelItems, this,
					menuType, contentHeight, false);
			recordListView.setAdapter(listAdapter);
		} else {
			listAdapter = new ChannelListAdapter(getContext(), channelItems, this,
					menuType, contentHeight, false);
			recordListView.setAdapter(listAdapter);
		}
		// The adapter keeps this type, and onItemClick reads it back through getMenuType, so it
		// decides which branch a tap takes.
		listAdapter.setMenuType(type);
	}

	/**
	 * 构建分割模式视图
	 */
	public void buildSegmentPanel() {
		int doubleGap = buttonGap * 2;
		int buttonHeight;
		// The size fits four buttons across with ten gaps and two rows down, then takes the
		// smaller value. Example: width 1080, gap 10 gives (1080-100)/4 = 245; contentHeight 400
		// gives (400-40)/2 = 180, so 180.
		segmentButtonSize = (GlobalState.screenWidth - doubleGap * 5) / 4;
		buttonHeight = (contentHeight - buttonGap * 4) / 2;
		if (segmentButtonSize > buttonHeight)
			segmentButtonSize = buttonHeight;

		// The panel and container are created once; later calls, e.g. after rotation, reuse them
		// and only replace the inflated layout.
		if (segmentPanel == null) {

			segmentPanel = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams segmentPanelParams = new AbsoluteLayout.LayoutParams(
					GlobalState.screenWidth, GlobalState.screenHeight, 0, 0);
			segmentPanel.setLayoutParams(segmentPanelParams);
			segmentPanel.setVisibility(View.INVISIBLE);

			segmentPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSegmentPanel(true);
				}
			});
			rootLayout.addView(segmentPanel);

			segmentContainer = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams layoutParams21 = new AbsoluteLayout.LayoutParams(
					GlobalState.screenWidth, contentHeight, 0, topBarHeight + itemSpacing * 2);

			segmentContainer.setLayoutParams(layoutParams21);
			segmentContainer.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
			segmentContainer.setOnTouchListener(panelTouchListener);
			segmentPanel.addView(segmentContainer);
		}

		// Without clearing, each rebuild would stack another layout in the container.
		segmentContainer.removeAllViews();

		View view = null;
		// Only the portrait layout sets the two mode groups and the "more" text; the landscape
		// branch leaves those fields as they were.
		if (isLandscape) {
			view = View.inflate(context, R.layout.channel_segmentation_landscape_item, null);
		} else {
			view = View.inflate(context, R.layout.channel_segmentation_portrait_item, null);

			constraintLayoutFirst = view.findViewById(R.id.cl_model_1_4_9_16_parent);
			constraintLayoutSecond = view.findViewById(R.id.cl_model_2_6_8_13_parent);
			segmentMoreText = view.findViewById(R.id.tv_sagmentation_more);
			segmentMoreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setSegmentationMoreVisiable(false);
					}
			});
		}
		AbsoluteLayout.LayoutParams viewParams
				= new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				0, 0);
		view.setLayoutParams(viewParams);
		segmentContainer.addView(view);

		// Both layouts must contain all eight iv_mode ids; a missing id leaves a null view and
		// setOnClickListener throws.
		imageViewFourth = view.findViewById(R.id.iv_mode_1);
		imageViewFifth = view.findViewById(R.id.iv_mode_4);
		imageViewSixth = view.findViewById(R.id.iv_mode_9);
		imageViewMode16 = view.findViewById(R.id.iv_mode_16);
		imageViewFourth.setOnClickListener(clickListener);
		imageViewFifth.setOnClickListener(clickListener);
		imageViewSixth.setOnClickListener(clickListener);
		imageViewMode16.setOnClickListener(clickListener);

		imageViewFirst = view.findViewById(R.id.iv_mode_2);
		imageViewSecond = view.findViewById(R.id.iv_mode_6);
		imageViewThird = view.findViewById(R.id.iv_mode_8);
		cursorIcon = view.findViewById(R.id.iv_mode_13);
		imageViewFirst.setOnClickListener(clickListener);
		imageViewSecond.setOnClickListener(clickListener);
		imageViewThird.setOnClickListener(clickListener);
		cursorIcon.setOnClickListener(clickListener);

	}

	/**
	 * 还原收藏组收藏状态
	 */
	public void clearSelectedFlags() {
		// favoriteGroups must be set before this is called; there is no null check.
		for (int i = 0; i < favoriteGroups.size(); i++) {
			DeviceGroup cg = favoriteGroups.get(i);
			cg.selected = false;
		}
	}

	/**
	 * 加载列表菜单数据
	 *
	 * @param state 菜单类型
	 */
	void loadChannelItems(int state) {
		// State 3 builds the stream list, 4 and 5 the favourite groups; any other state leaves
		// channelItems unchanged.
		if (state == 3) {
			if (channelItems == null) {
				channelItems = new ArrayList<DeviceInfo>();
			} else {
				channelItems.clear();
			}

			ArrayList<PlayerHolder> infos = playerManager.currentChannel().getVideoEncodeInfoList();
			// Without encode info only two fixed entries exist, Low and Very Clear, and index 1 is
			// selected in high-quality mode.
			if (infos.size() == 0) {
				selectedRateIndex = 0;
				if (GlobalState.highQualityStream)
					selectedRateIndex = 1;

				DeviceInfo ci = new DeviceInfo();
				ci.name = this.getResources().getString(R.string.LiveView_Low_Clearance);
				if (selectedRateIndex == 0)
					ci.selected = true;
				channelItems.add(ci);
				ci = new DeviceInfo();
				ci.name = this.getResources().getString(R.string.LiveView_Very_Clear);
				if (selectedRateIndex == 1)
					ci.selected = true;

				channelItems.add(ci);
			} else {
				int index = 0;
				PlayerHolder tempEncodeInfo;
				PlaybackChannel pi = playerManager.currentChannel();
				String activeEncodeName = "";
				if (pi != null) {
					tempEncodeInfo = findPlayerHolder(pi);
					if (tempEncodeInfo != null) {
						activeEncodeName = new String(trimNullBytes(tempEncodeInfo.encodeName)).trim()
								.toUpperCase();
					}

					for (PlayerHolder info : infos) {
						if (info == null)
							continue;
						byte[] encodeBytes = trimNullBytes(
								info.encodeName);
						String encodeName = new String(encodeBytes).trim()
								.toUpperCase();
						DeviceInfo ci = new DeviceInfo();
						ci.name = formatResolution(encodeName,
								ci);
						// An encode entry is marked selected only when it matches the active
						// encode and high-quality mode is off.
						if (encodeName.equals(activeEncodeName) && !GlobalState.highQualityStream) {
							ci.selected = true;
							selectedRateIndex = index;
							index++;
						} else {
							if (selectedRateIndex == index && GlobalState.highQualityStream) {
								index++;
							} else {
							    index++;
							}
						}
						channelItems.add(ci);
					}

					// Called before the fixed entries are appended, so it only sees the per-encode
					// entries.
					sortAndLabelStreams(channelItems);
				}
				DeviceInfo ci;
				ci = new DeviceInfo();
				ci.name = this.getResources().getString(R.string.LiveView_Very_Clear);
				// Very Clear is appended after the per-encode entries, so its selection index is
				// infos.size(); with three encode entries it is item 3 and selectedRateIndex
				// becomes 3.
				if (GlobalState.highQualityStream || selectedRateIndex == infos.size()) {
					ci.selected = true;
					selectedRateIndex = infos.size();
				}
				channelItems.add(ci);
				// The Custom entry is added only when the current channel has an active encode
				// info; otherwise the list ends at Very Clear.
				if (playerManager != null && playerManager.currentChannel().getActiveEncodeInfo() == null)
					return;

				ci = new DeviceInfo();

				ci.name = this.getResources().getString(R.string.LiveView_Clarity_Custom);
				channelItems.add(ci);
			}
		} else if (state == 4 || state == 5) {// 收藏并展示
			// Returns without clearing, so the previous list stays when there are no favourite
			// groups.
			if (favoriteGroups == null)
				return;
			if (channelItems == null) {
				channelItems = new ArrayList<DeviceInfo>();
			} else {
				channelItems.clear();
			}

			for (int i = 0; i < favoriteGroups.size(); i++) {
				DeviceGroup cg = favoriteGroups.get(i);
				if (cg != null) {
					DeviceInfo ci = new DeviceInfo();
					// Produces e.g. "Home( 3 )" for a group with three channels.
					ci.name = cg.groupName + "( " + cg.channelCount + " )";
					ci.selected = false;
					channelItems.add(ci);
				}
			}
		}
	}

	/**
	 * 切换分割模式面板
	 *
	 * @param switchState 为true时只显示常用分割模式
	 */
	void toggleSegmentPanel(boolean switchState) {
		// The icon's checked state follows the panel's visibility; a second call hides the panel
		// again.
		if (segmentPanel.getVisibility() == View.VISIBLE) {
			portraitChannelIcon.setChecked(false);
			segmentPanel.setVisibility(View.INVISIBLE);
		} else {
			portraitChannelIcon.setChecked(true);
			segmentPanel.setVisibility(View.VISIBLE);
			segmentPanel.bringToFront();
			// true collapses to the common modes and shows the "more" text; false shows every
			// mode.
			if (switchState) {
				setSegmentationMoreVisiable(true);
			} else {
				setSegmentationMoreVisiable(false);
			}
		}
	}

	private void setSegmentationMoreVisiable(boolean visible) {
		// Does nothing until a portrait layout has been built.
		if (constraintLayoutSecond != null) {
			if (visible) {
				constraintLayoutSecond.setVisibility(View.GONE);
				segmentMoreText.setVisibility(View.VISIBLE);
			} else {
				constraintLayoutSecond.setVisibility(View.VISIBLE);
				segmentMoreText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示/隐藏列表菜单
	 *
	 * @param state 要显示的菜单类型
	 */
	void toggleMenuPanel(int state) {
		// Hiding resets menuType to 1 and closes the toggle panel, so the next tap starts from a
		// neutral state.
		if (menuPanel != null && menuPanel.getVisibility() == View.VISIBLE) {
			menuPanel.setVisibility(View.INVISIBLE);
			if (togglePanel != null && togglePanel.isShowing()) {
				togglePanel.setShowing(false);
			}
			menuType = 1;
		} else {
			// In landscape the controls are hidden before the list opens over the video.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideControls();
			}
			if (menuPanel != null) {
				menuPanel.setVisibility(View.VISIBLE);
				menuPanel.bringToFront();
			}
			loadChannelItems(state);
			setListAdapter(state);
		}
	}

	/**
	 * 响应项目点击通道列表
	 *
	 * @param itemIndex   项指数被点击
	 * @param information 按下返回信息
	 */
	@Override
	public void onItemClick(int itemIndex, String information) {
		// popup 项被点击时触发
		menuType = listAdapter.getMenuType();
		// One item stays selected, except in type 7, where the tapped item toggles and all others
		// are cleared.
		for (int i = 0; i < channelItems.size(); i++) {
			DeviceInfo ci = channelItems.get(i);
			if (i == itemIndex) {
				if (menuType == 7) {
					ci.selected = !ci.selected;
				} else {
					ci.selected = true;
				}
			} else {
				ci.selected = false;
			}
		}

		if (menuType == 3) {// 多码流
			String rateName = channelItems.get(itemIndex).name;

			 if (rateName.equals(getResources().getString(R.string.LiveView_Clarity_Custom))) {
				toggleMenuPanel(0);
				// With customRateMode 0 the menu just closes and no config panel opens.
				if (GlobalState.customRateMode == 0) {
					return;
				}
				buildConfigViews();
				toggleConfigPanel();
				OperationLog.log("operation--->rate custom");
			} else {
				toggleMenuPanel(0);
				if (rateName.equals(selectedRateIndex))
					return;
				if (playerManager != null) {
					playerManager.reset();
				}
				Message pMessage = uiHandler.obtainMessage();
				pMessage.obj = itemIndex;
				pMessage.what = 36876;
				uiHandler.sendMessage(pMessage);
				if (togglePanel != null) {
					togglePanel.setShowing(false);
				}
				PlaybackChannel selectedChannel = playerManager.currentChannel();
				if (playerManager != null) {
					playerManager.currentChannel();
				}
				if (selectedChannel == null)
					return;

				ArrayList<PlayerHolder> encodeList = selectedChannel.getVideoEncodeInfoList();
				int model = selectedChannel.getRenderModel();
				boolean cruiseState = selectedChannel.getAutoCruise();
				// With no encode list the players are only refreshed; the stream is not switched.
				if (encodeList.size() == 0) {
					refreshPlayers();
				} else {
					OperationLog.log("operation--->rate=" + rateName);
					// Very Clear reopens the player only when it is not already in high-quality
					// mode.
					if (rateName.equals(getResources().getString(R.string.LiveView_Very_Clear))) {
						if (playerManager != null) {
							if (!GlobalState.highQualityStream) {
								GlobalState.highQualityStream = true;
								openPlayer(selectedChannel.getServerName(),
										selectedChannel.getServerClient(),
										selectedChannel.getPlayerIndex(),
										selectedChannel,
										selectedChannel.getServerAddress(), true);
								updatePlayerView();
								// encodeList is read before openPlayer and written back after it,
								// so the channel keeps the encode list it had before the reopen.
								selectedChannel.setVideoEncodeInfoList(encodeList);
							}
						}
					} else {
						try {
							// Leaving high-quality mode reopens the player first, then the chosen
							// encode index is sent to the server.
							if (GlobalState.highQualityStream) {
								GlobalState.highQualityStream = false;
								openPlayer(selectedChannel.getServerName(),
										selectedChannel.getServerClient(),
										selectedChannel.getPlayerIndex(),
										selectedChannel,
										selectedChannel.getServerAddress(), true);
							}
							selectedChannel.setVideoEncodeInfoList(encodeList);
							sendEncodeInfoToServer(
									selectedChannel.getServerAddress(),
									selectedChannel.getPlayerIndex() - 1,
									itemIndex, false);
							updatePlayerView();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (optionsView != null
						&& selectedChannel.getSelectState()
						&& selectedChannel.getServerClient() != null
						&& selectedChannel.getServerClient()
						.isPlayerOpen(
								selectedChannel.getPlayerIndex())) {
					// The render model and auto-cruise state are captured before the stream switch
					// and restored here, but only while the channel is still selected and its
					// player is open.
					selectedChannel.setRenderModel(model);
					selectedChannel.setAutoCruise(cruiseState);
					optionsView.setModel(model);
					optionsView.setAutoCruise(cruiseState);
				}

				// The stream choice is stored under the app-name preferences as CodeStreamType;
				// commit writes synchronously.
				SharedPreferences settingsPrefs = context
						.getSharedPreferences(
								context.getString(R.string.app_name),
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editSharePreferences = settingsPrefs
						.edit();
				editSharePreferences.putBoolean("CodeStreamType",
						GlobalState.highQualityStream);
				editSharePreferences.commit();
				// Updated last, so it only changes after the switch has been attempted.
				selectedRateIndex = itemIndex;
			}
		} else if (menuType == 4) {// 添加收藏点击
			BurialPointUtil.getInstance().sendClickEventLiveCollection();
			// An empty address returns every playing channel.
			ArrayList<DeviceInfo> playerHolders = getPlayersForServer("");
			if (playerHolders != null) {
				if (playerHolders.size() <= 0) {
					showToast(
							this.getContext(),
							getResources().getString(
									R.string.LiveView_None_Channel_Playing));
				} else {
					showToast(this.getContext(),
							getResources().getString(R.string.Live_Focus_FavGroup_Suc));
					saveFavoriteGroup(playerHolders, itemIndex);
					OperationLog.log("operation--->save Favorite group-position:"
							+ itemIndex + ";devicelist size" + ":"
							+ playerHolders.size());
				}
			}
			toggleMenuPanel(0);
		} else if (menuType == 5) {// 播放收藏组
			// An itemIndex past the end of favoriteGroups is ignored.
			if (favoriteGroups == null || favoriteGroups.size() < itemIndex + 1)
				return;
			DeviceGroup cg = favoriteGroups.get(itemIndex);
			if (cg.channels.size() == 0) {
				showToast(
						getContext(),
						getResources()
								.getString(
										R.string.LiveView_None_Favorite_Group_For_Single_Device));
				return;
			} else if(cg.channels.size() > 9){
				currentPageIndex = itemIndex;
				dialogManager.showDialog(
						getContext().getString(R.string.Warning), 65568);
				return;
			}
			OperationLog.log("operation--->play Favorite group-position:" + itemIndex);
			playFavoriteGroup(cg.channels);
		}
		// Early returns above skip this refresh, so the list keeps its old selection marks.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存收藏夹
	 *
	 * @param playerHolders 正在播放的通道
	 * @param indexOf 收藏组下标
	 */
	void saveFavoriteGroup(ArrayList<DeviceInfo> playerHolders, int indexOf) {
		// Replaces the group's channels entirely and keeps channelCount equal to the list size;
		// out-of-range indices are ignored.
		if (favoriteGroups == null || favoriteGroups.size() < indexOf + 1)
			return;
		DeviceGroup cg = favoriteGroups.get(indexOf);
		cg.channels.clear();
		cg.channels.addAll(playerHolders);
		cg.channelCount = playerHolders.size();
		GlobalState.stateHolder.refresh();
	}

	/**
	 * 返回屏幕坐标所在的播放窗口下标
	 *
	 * @param x X
	 * @param y Y
	 * @return index of the target player or -1
	 */
	@Override
	public int findPlayerAt(int x, int y) {
		int[] playerLocation = new int[2];

		if (playerManager.channelCount() == 2) {
			PlaybackChannel selectedPlayer = playerManager.channelAt(0);
			PlaybackChannel otherPlayer = playerManager.channelAt(1);

			selectedPlayer.getLocationOnScreen(playerLocation);
			boolean b1 = false;
			// Comparisons are strict, so a point on a window's edge pixel counts as outside.
			if (playerLocation[0] < x
					&& playerLocation[0] + selectedPlayer.getWidth() > x &&
					playerLocation[1] < y
					&& playerLocation[1] + selectedPlayer.getHeight() > y) {
				b1 = true;
			}
			otherPlayer.getLocationOnScreen(playerLocation);
			boolean b2 = false;
			if (playerLocation[0] < x
					&& playerLocation[0] + otherPlayer.getWidth() > x &&
					playerLocation[1] < y
					&& playerLocation[1] + otherPlayer.getHeight() > y) {
				b2 = true;
			}

			// Both windows contain the point: the narrower layout width wins, and equal widths
			// return 1.
			if (b1 && b2) {
				// 两个窗口重叠时取较小的窗口
				if (selectedPlayer.getLayoutParams().width >= otherPlayer.getLayoutParams().width) {
					return 1;
				} else {
					return 0;
				}
			} else if (b1) {
				return 0;
			} else if (b2) {
				return 1;
			} else {
				return -1;
			}
		} else if (playerManager.channelCount() == 1) {
			// In single-window mode up to 16 slots are scanned for the selected channel; empty
			// slots may be null.
			for (int i = 0; i < 16; i++) {
				PlaybackChannel selectedPlayer = playerManager.channelAt(i);
				if (selectedPlayer != null && selectedPlayer.getSelectState()) {
					selectedPlayer.getLocationOnScreen(playerLocation);
					if (playerLocation[0] < x
							&& playerLocation[0] + selectedPlayer.getWidth() > x &&
							playerLocation[1] < y
							&& playerLocation[1] + selectedPlayer.getHeight() > y) {
						return i;
					}
				}
			}
		} else {
			for (int i = 0; i < playerManager.channelCount(); i++) {
				playerManager.channelAt(i).getLocationOnScreen(playerLocation);
				if (playerLocation[0] < x
						&& playerLocation[0] + playerManager.channelAt(i).getWidth() > x &&
						playerLocation[1] < y
						&& playerLocation[1] + playerManager.channelAt(i).getHeight() > y) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isPointInPlayer(int x, int y) {
		int[] playerLocation = new int[2];
		playerManager.getLocationOnScreen(playerLocation);
		// The top topBarHeight pixels of the player area are not counted as inside.
		if (playerLocation[0] < x
				&& playerLocation[0] + playerManager.getWidth() > x &&
				playerLocation[1] + topBarHeight < y
				&& playerLocation[1] + playerManager.getHeight() > y)
			return true;
		return false;
	}

	/**
	 * 获取指定服务器正在播放的通道
	 *
	 * @return 正在播放的通道列表，地址为空时返回全部
	 */
	@Override
	public ArrayList<DeviceInfo> getPlayersForServer(String server_addr) {
		ArrayList<DeviceInfo> arrayList = new ArrayList<DeviceInfo>();
		if (playerManager == null)
			return arrayList;
		int playnum = playerManager.channelCount();
		for (int i = 0; i < playnum; i++) {
			PlaybackChannel chElement = null;

			// With one window the current channel is reported rather than slot 0, but
			// channelPosition is still i.
			if (playnum == 1)
				chElement = playerManager.currentChannel();
			else
				chElement = playerManager.channelAt(i);

			// Only channels with a player index of 0 or more are listed.
			if (chElement != null && chElement.getPlayerIndex() > -1) {
				if (server_addr.equals("")) {
					DeviceInfo info = new DeviceInfo();
					info.name = chElement.getServerName();
					info.address = chElement.getServerAddress();
					info.playerIndex = chElement.getPlayerIndex();
					info.active = true;
					info.channelPosition = i;
					arrayList.add(info);
				} else {
					if (chElement.getServerAddress().equals(server_addr)) {
						DeviceInfo info = new DeviceInfo();
						info.name = chElement.getServerName();
						info.address = chElement.getServerAddress();
						info.playerIndex = chElement.getPlayerIndex();
						info.active = true;
						info.channelPosition = i;
						arrayList.add(info);
					}
				}
			}
		}

		return arrayList;
	}

	@Override
	public int getPlayerCount() {
		if (playerManager != null)
			return playerManager.channelCount();

		// Reports one window when there is no manager.
		return 1;
	}

	@Override
	public void onPlayerStateChanged(PlaybackChannel playerChannel, ServerClient videoClient,
			int playerIndex, boolean reopen) {
		openPlayer(playerChannel.getServerName(), playerChannel.getServerClient(),
				playerChannel.getPlayerIndex(), playerChannel, playerChannel.getServerAddress(),
				reopen);
	}

	@Override
	public void onPlayerSelected(PlaybackChannel playerChannel, ServerClient videoClient,
			int playerIndex) {
		// The channel is stopped first; if it was in IPC talk state, talk is reopened on the same
		// client and player index.
		stopChannel(playerChannel, videoClient, playerIndex, true);
		// 该通道处于IPC对讲状态时重新打开对讲
		if (playerChannel.getIPCTalkState()) {
			toggleTalk(playerChannel.getServerClient(), true,
					playerChannel.getPlayerIndex());
		}

		if (mainActivity != null) {
			mainActivity.setControlsEnabled(false);
			mainActivity.refreshControls();
		}
	}
}
