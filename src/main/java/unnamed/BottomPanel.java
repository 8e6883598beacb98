/*
 * Drives a panel for adjusting one camera channel's brightness, contrast, saturation and hue
 * through one shared seek bar, four mode buttons and Default and Save buttons. layoutViews
 * measures the panel and builds every child view, so it must run before setDevice, selectMode or
 * setExpanded touch those views. Values from the device arrive through postColor, which hands them
 * to the handler so that the fields are unpacked and the widgets updated on the handler's thread.
 * Seek bar moves write the active component and send the packed color to the device through
 * serverClient.setChannelColor. setExpanded switches between a horizontal layout and an expanded
 * one with a vertical seek bar and a right-hand button column.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.hifocus.velocity.R;

@SuppressLint("NewApi")
public class BottomPanel extends BaseActivityView {
	/**
	 * The buttons stay null until buildViews runs, so any call that reaches selectMode before
	 * layoutViews fails on them.
	 */
	private ActionButton m_BrightnessButton = null;
	private ActionButton m_ContrastButton = null;
	private ActionButton m_HueButton = null;
	private ActionButton m_SaturationButton = null;
	private DeviceInfo m_Device;
	private BaseActivityView m_ButtonPanel;
	
	private TextView m_ColorLabel;
	private TextView m_DividerTop, m_DividerBottom;

	private BaseActivityView m_ColorPanel;
	private TextView m_TitleText;
	private RemoteSeekBar m_ValueSeekBar;
	private TextView m_ValueText;
	/**
	 * measure fills these pixel sizes from the screen size and orientation; m_TitleTop is set only
	 * in the landscape branch and otherwise keeps its last value.
	 */
	private int m_TitleHeight;
	private int m_ButtonHeight, m_SideWidth;
	private int m_ItemSize, m_ItemPadding, m_Gap;
	private int m_ThumbWidth, m_ThumbHeight;
	private int m_PanelWidth, m_PanelHeight;
	private int m_ValueWidth, m_TitleTop;

	/**
	 * The channel number as given to setDevice; each setChannelColor call passes m_iChannel - 1.
	 */
	private int m_iChannel;

	/**
	 * The m_iSaved* values come from the save word of a 1024 message and set the seek bar marker;
	 * the unprefixed values follow the seek bar and are packed by getCurrentColor, one byte each.
	 */
	public int m_iSavedBrightness = 0;
	public int m_iSavedContrast = 0;
	public int m_iSavedSaturation = 0;
	public int m_iSavedHue = 0;
	public int m_iBrightness = 0;
	public int m_iContrast = 0;
	public int m_iSaturation = 0;
	public int m_iHue = 0;
	/**
	 * The packed color of the last save; 0xffffffff means none is known yet, and the first color
	 * from a 1024 message then takes its place.
	 */
	private int m_iSavedColor = 0;
	
	private int tmpRed = 0;
	private int tmpGreen = 0;
	private int tmpBlue = 0;
	private int tmpAlpha = 0;
	private boolean portrait = true;

	// 切换亮度/对比度/饱和度/色调
	ClickCallback2 modeClickCallback = new ClickCallback2() {
		@Override
		public void onClick(View view, boolean inside) {
			selectMode(view.getId(), true);
		}
	};

	/**
	 * These values serve both as the mode stored in m_iMode and as the button ids.
	 */
	private final int keyBrightness = 0x103;
	private final int keyContrast = 0x104;
	private final int keySaturation = 0x105;
	private final int keyHue = 0x106;
	
	private int m_iMode = keyBrightness;

	/**
	 * With force false, this resets to brightness mode, puts the saved color back on the device if
	 * it differs and redraws; with force true, it zeroes the seek bar and marks the saved color
	 * unknown. m_Device is assigned first because both branches use it.
	 */
	public void setDevice(DeviceInfo info, int iChannel, boolean force) {
		m_Device = info;
		m_iChannel = iChannel;
		if (force == false) {
			m_iMode = keyBrightness;
			selectMode(m_iMode, true);
			//显示当前设置颜色
			resetColor();
			//刷新面板
			refreshView(this);
		} else {
			m_ValueSeekBar.setMarker(0, 0);
			m_ValueSeekBar.setProgress(0);
			m_ValueText.setText("0");
			//重置当前
			m_iSavedColor = 0xffffffff;
			// A zero color goes out with flag 0x0 before the panel is laid out again at its stored
			// size.
			m_Device.serverClient.setChannelColor(m_iChannel - 1, 0x0, 0x0);
			resetLayout(getContext(), this, m_PanelWidth, m_PanelHeight, 0x00, 0x00);
		}
	}

	public BottomPanel(Context context) {
		super(context);
	}

	//测量面板
	private void measure() {
		// The size comes from the layout params, so they must be set before layoutViews or
		// setExpanded calls this.
		m_PanelWidth = getLayoutParams().width;
		m_PanelHeight = getLayoutParams().height;
		portrait = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		if (portrait) {
			// Design sizes are scaled against a 640 by 1136 reference; for example a design value
			// of 88 on a 1920 pixel tall screen becomes 88 * 1920 / 1136 = 148 after integer
			// division.
			m_TitleHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
			m_ButtonHeight = Dimens.barSize * AppConfig.screenHeight / 1136;
			m_SideWidth = Dimens.sideWidth * AppConfig.screenHeight / 1136;
			m_ItemSize = Dimens.itemSize * AppConfig.screenHeight / 1136;
			m_ItemPadding = Dimens.itemPadding * AppConfig.screenWidth / 640;
			m_ThumbWidth = Dimens.thumbWidth * AppConfig.screenHeight / 1136;
			m_ThumbHeight = Dimens.thumbHeight * AppConfig.screenHeight / 1136;
			// The width left over by four buttons is split into eight gaps, one on each side of
			// every button; a 1080 panel with item 100 and padding 20 gives (1080 - 140 * 4) / 8 =
			// 65.
			m_Gap = (m_PanelWidth - (m_ItemSize + m_ItemPadding * 2) * 4) / 8;
			m_ValueWidth = Dimens.itemPadding * 4 * AppConfig.screenWidth / 640;
		} else {
			m_TitleTop = Dimens.landTitleTop * AppConfig.screenWidth / 1136;
			m_TitleHeight = Dimens.landTitleHeight * AppConfig.screenWidth / 1136;
			m_ButtonHeight = Dimens.landButtonHeight * AppConfig.screenWidth / 1136;
			m_SideWidth = Dimens.barSize * AppConfig.screenWidth / 1136;
			m_ItemSize = Dimens.itemSize * AppConfig.screenWidth / 1136;
			m_ItemPadding = Dimens.itemPadding * AppConfig.screenHeight / 640;
			m_ThumbWidth = Dimens.thumbWidth * AppConfig.screenWidth / 1136;
			m_ThumbHeight = Dimens.thumbHeight * AppConfig.screenWidth / 1136;
			m_ValueWidth = Dimens.itemPadding * 2 * AppConfig.screenWidth / 640;
			// In landscape the buttons stack in a column, so the gaps come from the height that
			// remains above the button panel.
			m_Gap = (m_PanelHeight - m_ButtonHeight - (m_ItemSize + m_ItemPadding * 2) * 4) / 8;
		}
	}

	/**
	 * measure must come first because buildViews positions every view with the sizes it computes.
	 */
	public void layoutViews() {
		measure();
		buildViews();
	}

	/**
	 * force also updates button states and the title; the marker and progress are always
	 * refreshed. An unknown mode leaves m_iMode unchanged and shows zeros.
	 */
	private void selectMode(int mode, boolean force) {
		int iSavedValue = 0x0;
		int iCurrentValue = 0x0;
		switch (mode) {
		case keyBrightness:
			iSavedValue = m_iSavedBrightness;
			iCurrentValue = m_iBrightness;
			m_iMode = keyBrightness;
			if (force) {
				m_SaturationButton.setClickState(false);
				m_ContrastButton.setClickState(false);
				m_HueButton.setClickState(false);
				m_BrightnessButton.setClickState(true);
				m_TitleText.setText(getResources().getString(R.string.Help_Live_Brightness));
			}
			break;
		case keyContrast:
			iSavedValue = m_iSavedContrast;
			iCurrentValue = m_iContrast;
			m_iMode = keyContrast;
			if (force) {
				m_ContrastButton.setClickState(true);
				m_SaturationButton.setClickState(false);
				m_BrightnessButton.setClickState(false);
				m_HueButton.setClickState(false);
				m_TitleText.setText(getResources().getString(R.string.Help_Live_Contrast));
			}
			break;
		case keySaturation:
			iSavedValue = m_iSavedSaturation;
			iCurrentValue = m_iSaturation;
			m_iMode = keySaturation;
			if (force) {
				m_SaturationButton.setClickState(true);
				m_ContrastButton.setClickState(false);
				m_BrightnessButton.setClickState(false);
				m_HueButton.setClickState(false);
				m_TitleText.setText(getResources().getString(R.string.Help_Live_Saturation));
			}
			break;
		case keyHue:
			iSavedValue = m_iSavedHue;
			iCurrentValue = m_iHue;
			m_iMode = keyHue;
			if (force) {
				m_HueButton.setClickState(true);
				m_ContrastButton.setClickState(false);
				m_BrightnessButton.setClickState(false);
				m_SaturationButton.setClickState(false);
				m_TitleText.setText(getResources().getString(R.string.Help_Live_Color_tone));
			}
			break;
		default:
			break;
		}
		// The marker shows the saved value for the active component and the thumb shows the
		// current one, so the user sees both.
		m_ValueSeekBar.setMarker(0, iSavedValue);
		m_ValueSeekBar.setProgress(iCurrentValue);
		m_ValueText.setText("" + iCurrentValue);
	}

	private void buildViews() {
		setBackgroundColor(getResources().getColor(R.color.camera_configure_background));
		m_TitleText = addTextView(getContext(), this, getResources().getString(R.string.Help_Live_Brightness), getResources().getColor(R.color.camera_configure_text), AppConfig.textSize, Gravity.CENTER, m_PanelWidth, m_TitleHeight, 0, 0, 1);
		m_TitleText.setBackgroundColor(getResources().getColor(R.color.camera_configure_title_background));
		// The seek bar is centred vertically between the title and the color panel; with panel
		// 600, title 80, buttons 100, side 160 and thumb 60 its top is (600 - 400) / 2 + 80 = 180.
		m_ValueSeekBar = addSeekBar(getContext(), this, R.drawable.camera_thumb, m_ThumbWidth, m_ThumbHeight, true, m_PanelWidth - m_ItemPadding - m_ValueWidth, m_ThumbHeight, m_ItemPadding, (m_PanelHeight - m_TitleHeight - m_ButtonHeight - m_SideWidth - m_ThumbHeight) / 2 + m_TitleHeight, 1);
		m_ValueText = addTextView(getContext(), this, "0",
				getResources().getColor(R.color.camera_configure_text),
				AppConfig.textSize, Gravity.CENTER, m_ValueWidth,
				m_ThumbHeight, m_PanelWidth - m_ValueWidth,
				(m_PanelHeight - m_TitleHeight - m_ButtonHeight - m_SideWidth - m_ThumbHeight) / 2 + m_TitleHeight, 1);
		m_ValueSeekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteSeekBarListener() {
			@Override
			public void onProgressTouched(int progress) {
				m_ValueText.setText("" + progress);
				// While m_Device.kind is 10, touch moves update only the number text, not the
				// stored value or the device. onProgressChanged has no such check.
				if (m_Device.kind != 10) {
					switch (m_iMode) {
					case keyBrightness:
						m_iBrightness = progress;
						break;
					case keyContrast:
						m_iContrast = progress;
						break;
					case keySaturation:
						m_iSaturation = progress;
						break;
					case keyHue:
						m_iHue = progress;
						break;
					default:
						break;
					}
					m_Device.serverClient.setChannelColor(m_iChannel - 1, getCurrentColor(), 0x1);
				}
			}

			@Override
			public void onProgressChanged(int progress) {
				m_ValueText.setText("" + progress);
				switch (m_iMode) {
				case keyBrightness:
					m_iBrightness = progress;
					break;
				case keyContrast:
					m_iContrast = progress;
					break;
				case keySaturation:
					m_iSaturation = progress;
					break;
				case keyHue:
					m_iHue = progress;
					break;
				default:
					break;
				}
				m_Device.serverClient.setChannelColor(m_iChannel - 1, getCurrentColor(), 0x1);
			}
		});
		//颜色面板
		m_ColorPanel = addPanel(getContext(), this, m_PanelWidth, m_SideWidth, 0, m_PanelHeight - m_ButtonHeight - m_SideWidth);
		m_ColorPanel.setBackgroundColor(getResources().getColor(R.color.camera_configure_title_background));
		// Brightness sits one gap in from the left edge and starts in the on state, which matches
		// the default brightness mode.
		m_BrightnessButton = addActionButton(getContext(), m_ColorPanel,
				R.drawable.ipc_camera_brightness,
				R.drawable.ipc_camera_brightness_on,
				R.drawable.ipc_camera_brightness_disable, true,
				modeClickCallback, m_ItemPadding * 2 + m_ItemSize, m_ItemSize,
				m_SideWidth, m_ItemSize, m_Gap, 0);
		m_BrightnessButton.setId(keyBrightness);
		m_BrightnessButton.setClickState(true);
		
		// Each later button starts one button width and two gaps after the one before it. With gap
		// 65 and width 140, hue is at 335, saturation at 605 and contrast at 875, ending at 1015
		// plus a final gap of 65 to fill 1080.
		int top = m_Gap + m_Gap * 2 + m_ItemPadding * 2 + m_ItemSize;
		m_HueButton = addActionButton(getContext(), m_ColorPanel, R.drawable.ipc_camera_hue,
				R.drawable.ipc_camera_hue_on,
				R.drawable.ipc_camera_hue_disable, true,
				modeClickCallback, m_ItemPadding * 2 + m_ItemSize, m_ItemSize,
				m_SideWidth, m_ItemSize, top, 0);
		m_HueButton.setId(keyHue);
		
		top = top + (m_ItemPadding * 2 + m_ItemSize) + m_Gap * 2;
		m_SaturationButton = addActionButton(getContext(), m_ColorPanel,
				R.drawable.ipc_camera_saturation,
				R.drawable.ipc_camera_saturation_on,
				R.drawable.ipc_camera_saturation_disable, true,
				modeClickCallback, m_ItemPadding * 2 + m_ItemSize, m_ItemSize,
				m_SideWidth, m_ItemSize, top, 0);
		m_SaturationButton.setId(keySaturation);
		
		top = top + (m_ItemPadding * 2 + m_ItemSize) + m_Gap * 2;
		m_ContrastButton = addActionButton(getContext(), m_ColorPanel,
				R.drawable.ipc_camera_contrast,
				R.drawable.ipc_camera_contrast_on,
				R.drawable.ipc_camera_contrast_disable, true,
				modeClickCallback, m_ItemPadding * 2 + m_ItemSize, m_ItemSize,
				m_SideWidth, m_ItemSize, top, 0);
		m_ContrastButton.setId(keyContrast);

		// 按钮面板
		m_ButtonPanel = addPanel(getContext(), this, m_PanelWidth, m_ButtonHeight, 0, m_PanelHeight - m_ButtonHeight);
		// The four views added to m_ButtonPanel in this order (top line, Default, Save, divider)
		// are reached by index 0 to 3 in setExpanded, so the order must not change.
		addTextView(getContext(), m_ButtonPanel, "", m_PanelWidth, 1, 0, 0, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
		TextView textview = addTextView(getContext(), m_ButtonPanel, "", m_PanelWidth / 2, m_ButtonHeight - 1, 0, 1, 1);
		textview.setGravity(Gravity.CENTER);
		textview.setTextColor(getResources().getColor(R.color.camera_configure_text));
		textview.setTextSize(AppConfig.buttonTextSize);
		// 默认
		textview.setText(getResources().getString(R.string.ServerList_Button_Default));
		textview.setBackgroundResource(R.drawable.cfg_ipc_btn_click);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default sends a zero color with flag 0x2 and changes no local field; new values
				// show up only when a later 1024 message arrives.
				m_Device.serverClient.setChannelColor(m_iChannel - 1, 0, 0x2);
			}
		});
		// 保存
		textview = addTextView(getContext(), m_ButtonPanel, "",
				m_PanelWidth / 2, m_ButtonHeight - 1,
				m_PanelWidth / 2, 1, 1);
		textview.setGravity(Gravity.CENTER);
		textview.setTextColor(getResources().getColor(R.color.camera_configure_text));
		textview.setTextSize(AppConfig.buttonTextSize);
		textview.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
		textview.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View view){
					// 保存当前颜色到设备
					m_iSavedColor = getCurrentColor();
					// Storing the saved color before sending it means a later resetColor treats
					// this color as the one to return to.
					m_Device.serverClient.setChannelColor(m_iChannel - 1, m_iSavedColor, 0x3);
				}
			}
		);
		textview.setBackgroundResource(R.drawable.cfg_ipc_btn_click);
		// A one-pixel divider between the two buttons, two thirds of the bar's height and starting
		// one sixth down.
		addTextView(getContext(), m_ButtonPanel, "", 1, m_ButtonHeight * 2 / 3 - 1, m_PanelWidth / 2,
				(m_ButtonHeight) / 6, 1).setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * panel, so handleMessage runs there. Message 1 reapplies the current mode and redraws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectMode(m_iMode, true);
				refreshView(BottomPanel.this);
				break;
			case 1024:
				int color = (Integer) msg.obj;
				// Only the first color after setDevice(force true) becomes the saved color; later
				// messages keep the value from Save.
				if (0xffffffff == m_iSavedColor) {
					m_iSavedColor = color;
				}
				int sav = msg.arg1;
				// 保存
				m_iSavedBrightness = (sav >> 24) & 0xff;
				m_iSavedContrast = (sav >> 16) & 0xff;
				m_iSavedSaturation = (sav >> 8) & 0xff;
				m_iSavedHue = (sav >> 0) & 0xff;
				// 当前值
				m_iBrightness = (color >> 24) & 0xff;
				m_iContrast = (color >> 16) & 0xff;
				m_iSaturation = (color >> 8) & 0xff;
				m_iHue = (color >> 0) & 0xff;
				selectMode(m_iMode, true);
				refreshView(BottomPanel.this);
				// After the fields are updated, the received color is sent back to the device with
				// flag 0x1.
				m_Device.serverClient.setChannelColor(m_iChannel - 1, color, 0x1);
				break;
			default:
				break;
			}
		}
	};
	
	public void postColor(String Error, int channels, int color, int save, boolean visible) {
		// Only color and save reach the handler; the other arguments are not stored.
		Message msg = handler.obtainMessage();
		msg.obj = color;
		msg.arg1 = save;
		msg.what = 1024;
		handler.sendMessage(msg);
	}

	//重置当前颜色
	public void resetColor() {
		// The saved color is sent back only if it differs from what the seek bar values now pack
		// to, and only when a device client exists.
		int color = getCurrentColor();
		if (m_iSavedColor != color) {
			if (null != m_Device && null != m_Device.serverClient) {
				Log.i(getClass().getSimpleName(), "-----2----LiveColorView.resetColor() m_iSavedColor = " + m_iSavedColor + ",color = " + color);
				m_Device.serverClient.setChannelColor(m_iChannel - 1, m_iSavedColor, 0x1);
			}
		}
	}

	//获得当前颜色
	private int getCurrentColor() {
		// Before buildViews, or while the seek bar has a maximum of 0, this returns 0xffffffff,
		// the same value used as the unknown marker.
		if (null == m_ValueSeekBar || 0 == m_ValueSeekBar.getMax()) {
			return 0xffffffff;
		}
		// Each component takes 8 bits, so this layout holds only for values 0 to 255, the range
		// the handler's masks produce.
		int color = (m_iBrightness << 24) | (m_iContrast << 16) | (m_iSaturation << 8) | m_iHue;
		return color;
	}

	//伸缩面板
	public void setExpanded(boolean visible) {
		// measure runs again here so that orientation changes since layoutViews are picked up
		// before any view is moved.
		refreshView(this);
		resetColor();
		measure();
		if (visible) {
			// 标签
			m_TitleText.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth - m_SideWidth, m_TitleHeight, 0, m_TitleTop));
			m_TitleText.setBackgroundColor(0x00000000); // 透明
			m_TitleText.setTextColor(getResources().getColor(R.color.camera_configure_text));

			// 数值
			int iTop = m_PanelHeight - m_TitleTop - m_TitleHeight - m_ButtonHeight;
			m_ValueSeekBar.setLayoutParams(new AbsoluteLayout.LayoutParams(m_ThumbHeight, iTop - m_ItemPadding - m_ValueWidth, (m_PanelWidth - m_SideWidth - m_ThumbHeight) / 2, m_TitleTop + m_TitleHeight + m_ItemPadding));
			m_ValueSeekBar.setOrientation(false, m_ThumbWidth, m_ThumbHeight);
			m_ValueText.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth - m_SideWidth, m_ValueWidth, 0, m_TitleTop + m_TitleHeight + m_ItemPadding + iTop - m_ItemPadding - m_ValueWidth));

			// 颜色面板
			m_ColorPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(m_SideWidth, m_PanelHeight - m_ButtonHeight, m_PanelWidth - m_SideWidth, 0));
			// Expanded buttons stack down the right-hand column, each spaced from the one above by
			// its height plus two gaps.
			int top = m_Gap;
			m_BrightnessButton.updateLayout(m_SideWidth, m_ItemSize, m_ItemSize + m_ItemPadding * 2, m_ItemSize, 0, top);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_HueButton.updateLayout(m_SideWidth, m_ItemSize, m_ItemSize + m_ItemPadding * 2, m_ItemSize, 0, top);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_SaturationButton.updateLayout(m_SideWidth, m_ItemSize, m_ItemSize + m_ItemPadding * 2, m_ItemSize, 0, top);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_ContrastButton.updateLayout(m_SideWidth, m_ItemSize, m_ItemSize + m_ItemPadding * 2, m_ItemSize, 0, top);
			
			//按钮
			m_ButtonPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth, m_ButtonHeight, 0, m_PanelHeight - m_ButtonHeight));
			// Expanded, the top line spans only the side column; the left half of the bar is not
			// ruled.
			m_ButtonPanel.getChildAt(0).setLayoutParams(new AbsoluteLayout.LayoutParams(m_SideWidth, 1, m_PanelWidth - m_SideWidth, 0));
			m_ButtonPanel.getChildAt(1).setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth / 2, m_ButtonHeight - 1, 0, 1));
			// The Save button takes the remainder so that odd widths still fill the bar: 1081
			// splits into 540 and 541.
			m_ButtonPanel.getChildAt(2).setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth - m_PanelWidth / 2, m_ButtonHeight - 1, m_PanelWidth / 2, 1));
			m_ButtonPanel.getChildAt(3).setLayoutParams(new AbsoluteLayout.LayoutParams(1, (m_ButtonHeight - 1) * 2 / 3, m_PanelWidth / 2, (m_ButtonHeight - 1) / 6 - 1));

			// The label and its two lines are created on the first expand and only shown or hidden
			// afterwards, so they are never added twice.
			if (null == m_ColorLabel) {
				// 标签
				m_ColorLabel = addTextView(getContext(), this, getResources().getString(R.string.Help_Live_Color), getResources().getColor(R.color.camera_configure_text), AppConfig.textSize, Gravity.CENTER, m_PanelWidth - m_SideWidth, m_TitleTop, 0, 0, 1);

				// 横线
				m_DividerTop = addTextView(getContext(), this, "", m_PanelWidth - m_SideWidth - m_ItemPadding * 2, 0x1, m_ItemPadding, m_TitleTop, 1);
				m_DividerTop.setBackgroundColor(getResources().getColor(R.color.common_line));
				m_DividerBottom = addTextView(getContext(), this, "", m_PanelWidth - m_SideWidth - m_ItemPadding * 2, 0x1, m_ItemPadding, m_TitleTop + m_TitleHeight, 1);
				m_DividerBottom.setBackgroundColor(getResources().getColor(R.color.common_line));
			} else {
				m_ColorLabel.setVisibility(View.VISIBLE);
				m_DividerTop.setVisibility(View.VISIBLE);
				m_DividerBottom.setVisibility(View.VISIBLE);;
			}
		} else {
			if (null != m_ColorLabel) {
				m_ColorLabel.setVisibility(View.INVISIBLE);
				m_DividerTop.setVisibility(View.INVISIBLE);
				m_DividerBottom.setVisibility(View.INVISIBLE);;
			}
			
			//标签
			m_TitleText.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth, m_TitleHeight, 0, 0));
			m_TitleText.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			m_TitleText.setTextColor(getResources().getColor(R.color.camera_configure_text));
			
			//数值
			m_ValueSeekBar.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth - m_ValueWidth - m_ItemPadding, m_ThumbHeight, m_ItemPadding, (m_PanelHeight - m_TitleHeight - m_ButtonHeight - m_SideWidth - m_ThumbHeight) / 2 + m_TitleHeight));
			m_ValueSeekBar.setOrientation(true, m_ThumbWidth, m_ThumbHeight);
			m_ValueText.setLayoutParams(new AbsoluteLayout.LayoutParams(m_ValueWidth, m_ThumbHeight, m_PanelWidth - m_ValueWidth, (m_PanelHeight - m_TitleHeight - m_ButtonHeight - m_SideWidth - m_ThumbHeight) / 2 + m_TitleHeight));
			
			//颜色面板
			m_ColorPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth, m_SideWidth, 0, m_PanelHeight - m_ButtonHeight - m_SideWidth));
			int top = m_Gap;
			// Collapsed, the running offset goes in the fifth argument and zero in the sixth, the
			// reverse of the expanded branch, so the buttons step along the row.
			m_BrightnessButton.updateLayout(m_ItemSize + m_ItemPadding * 2, m_ItemSize, m_SideWidth, m_ItemSize, m_Gap, 0);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_HueButton.updateLayout(m_ItemSize + m_ItemPadding * 2, m_ItemSize, m_SideWidth, m_ItemSize, top, 0);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_SaturationButton.updateLayout(m_ItemSize + m_ItemPadding * 2, m_ItemSize, m_SideWidth, m_ItemSize, top, 0);
			top += (m_ItemSize + m_ItemPadding * 2) + m_Gap * 2;
			m_ContrastButton.updateLayout(m_ItemSize + m_ItemPadding * 2, m_ItemSize, m_SideWidth, m_ItemSize, top, 0);
			
			//按钮
			m_ButtonPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth, m_ButtonHeight, 0, m_PanelHeight - m_ButtonHeight));
			m_ButtonPanel.getChildAt(0).setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth, 1, 0, 0));
			m_ButtonPanel.getChildAt(1).setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth / 2, m_ButtonHeight - 1, 0, 1));
			m_ButtonPanel.getChildAt(2).setLayoutParams(new AbsoluteLayout.LayoutParams(m_PanelWidth - m_PanelWidth / 2, m_ButtonHeight - 1, m_PanelWidth / 2, 1));
			// For a bar 91 pixels high the divider is 90 * 2 / 3 = 60 tall with its top at 90 / 6
			// - 1 = 14.
			m_ButtonPanel.getChildAt(3).setLayoutParams(new AbsoluteLayout.LayoutParams(1, (m_ButtonHeight - 1) * 2 / 3, m_PanelWidth / 2, (m_ButtonHeight - 1) / 6 - 1));
		}
	}
}
