/*
 * Builds a configuration panel: a title row with a return button on the left and configure and
 * save buttons on the right, all placed in an AbsoluteLayout with sizes scaled to the screen.
 * Button taps go to overridable hooks (onReturnClicked, onStop, onResume). Save or test results
 * can be reported from any thread and are posted through messageHandler, which shows a toast. The
 * panel also drives one PlayerWindow, starting a channel only when the session's audio flag and
 * channel bit allow it, and it tracks whether the next channel request is the first. Construct it,
 * give it layout params, then call setupView before any show, hide or player method.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

public class ConfigureView extends BaseActivityView
{
	/**
	 * Handler that drops every message it receives; it is bound to the thread that ran the
	 * constructor.
	 */
	public Handler emptyHandler = null;

	private TextView titleView = null;
	public ConfigView session = null;

	private String title = "";
	public PlayerWindow player = null;
	/**
	 * startPlayer passes it to requestChannel and then clears it; stopPlayerAt passes it too and
	 * sets it back to true only when stopAll is set.
	 */
	boolean firstPlay = true;

	public int padding;
	protected int rowHeight;
	public int contentHeight;

	/**
	 * Created during field initialization, so it handles messages on the thread that constructed
	 * the view; notifySaveResult and notifyTestResult send to it, so the toast and dialog work run
	 * there even when the result comes from another thread.
	 */
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int msgType = msg.what;
			// Both senders box a boolean into obj, so this unboxing cast holds for what values
			// 1000 and 1001.
			boolean ret = (Boolean)msg.obj;

			String s = "";

			// Any other what value leaves s empty, and showToast is still called with it.
			switch (msgType)
			{
			case 1000: // 保存结果
				// On a save result the onClear hook runs first, then onSaveSwitch gets the
				// outcome, then the toast is shown.
				onClear();
				onSaveSwitch(ret);
				s = ret ? getContext().getString(R.string.Configure_Save_Succeed): getContext().getString(R.string.Configure_Save_Failed);
				break;
			case 1001: // 测试结果
				// The dialog may never have been created, hence the null check before dismissing
				// it.
				if (progressDialog != null)
					progressDialog.dismiss();
				s = ret ? getContext().getString(R.string.IPC_Test_Success): getContext().getString(R.string.IPC_Test_Fail);
				break;
			}

			showToast(s);
		}
	};

	public ProgressDialog progressDialog = null;

	int layoutMode;

	private Context context;

	private ImageView returnButton;
	private ImageView configureButton;
	private ImageView saveButton;

	private DeviceInfo currentDevice;
	
	public DeviceInfo getCurrentDevice()
	{
		return currentDevice;
	}
	
	public PlayerWindow getPlayer()
	{
		return player;
	}

	public ReturnListener returnListener;

	/** A page the panel has opened over itself; while there is one, return is the page's. */
	public View subView = null;

	public void setOnClickReturnListener(ReturnListener listener)
	{
		this.returnListener = listener;
	}

	public ConfigureView(Context context, String title)
	{
		super(context);

		this.context = context;
		this.title = title;

		emptyHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

			}
		};

	}

	public void setupView(DeviceInfo dev)
	{
		currentDevice = dev;
		
		setBackgroundColor(getContext().getResources().getColor(R.color.common_background));

		// Reads the width and height already set on this view, so layout params must be assigned
		// before setupView; the title row spans that width.
		int mParentWidth = super.getLayoutParams().width;
		int mParentHeight = super.getLayoutParams().height;
		// Sizes scale linearly with the screen: padding equals Dimens.horizontalPadding on a
		// screen 640 wide and doubles at 1280.
		padding = Dimens.horizontalPadding * AppConfig.screenWidth / 640;
		layoutMode = 1;

		int buttonHeight = Dimens.buttonSize * AppConfig.screenHeight / 1136;

		// contentHeight starts at one title row.
		rowHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
		contentHeight = rowHeight;

		// Title
		titleView = addTextView(this.getContext(), this, this.title, mParentWidth, rowHeight,
				0, 0, layoutMode);
		titleView.setBackgroundColor(getContext().getResources().getColor(R.color.common_title_bg));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(AppConfig.textSize);
		titleView.setTextColor(getResources().getColor(R.color.common_title_text));

		// Return button
		int returnX = padding;
		// Return cell at the left edge, buttonHeight + 2 * padding wide and a full row high.
		returnButton = addImageButton(this.getContext(), this,
				R.drawable.returnbtn_white, R.drawable.returnbtn_clicked,
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						onReturnClicked();
					}
				}, buttonHeight + padding * 2, rowHeight, 0, 0, layoutMode);

		// The insets shrink the image to about buttonHeight and center it vertically: rowHeight
		// 100 and buttonHeight 60 give 20 above and 20 below.
		returnButton.setPadding(padding, (rowHeight - buttonHeight) / 2, padding, (rowHeight - buttonHeight) / 2);
		
		// Right-aligns the configure button one padding from the screen edge; with screenWidth
		// 720, padding 20 and buttonHeight 60, resetX is 640 and saveX below is 540, leaving a gap
		// of 2 * padding between the two buttons.
		int resetX = AppConfig. screenWidth - returnX - buttonHeight;

		// Configure Button
		int configureY = (rowHeight - buttonHeight) / 2;
		
		// Tapping configure calls the onStop hook, which is empty in this class.
		configureButton = addImageButton(this.getContext(), this,
				R.drawable.configure_default, R.drawable.configure_default_on,
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						onStop();
					}
				}, buttonHeight, buttonHeight, resetX, configureY, layoutMode);

		int saveX = resetX - (padding * 2 + buttonHeight);
		saveButton = addImageButton(this.getContext(), this,
				R.drawable.configure_save, R.drawable.configure_save_click,
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						onResume();
					}
				}, buttonHeight, buttonHeight, saveX, configureY, layoutMode);

		onReset();
	}
	
	/**
	 * INVISIBLE keeps the buttons' space in the layout, unlike hideAll, which uses GONE.
	 */
	public void hideButtons()
	{
		saveButton.setVisibility(View.INVISIBLE);
		configureButton.setVisibility(View.INVISIBLE);
	}
	
	public void hideAll()
	{
		saveButton.setVisibility(View.GONE);
		configureButton.setVisibility(View.GONE);
		returnButton.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Sets the text but does not change the title's visibility, so after hideAll the title stays
	 * hidden.
	 */
	public void showWithTitle(String value)
	{
		saveButton.setVisibility(View.VISIBLE);
		configureButton.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.VISIBLE);
		titleView.setText(value);
	}

	/**
	 * Puts the save button into the configure button's slot by giving it the same layout params
	 * object, then hides configure.
	 */
	public void showSaveButton()
	{
		configureButton.setVisibility(View.INVISIBLE);
		
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)configureButton.getLayoutParams();
		saveButton.setLayoutParams(p);
		saveButton.setVisibility(View.VISIBLE);

		returnButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Same steps as showSaveButton, followed by replacing the title text.
	 */
	public void showSaveButtonWithTitle(String value)
	{
		configureButton.setVisibility(View.INVISIBLE);

		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)configureButton.getLayoutParams();
		saveButton.setLayoutParams(p);
		saveButton.setVisibility(View.VISIBLE);

		returnButton.setVisibility(View.VISIBLE);

		titleView.setText(value);
	}

	public void showReturnWithTitle(String value)
	{
		titleView.setText(value);

		saveButton.setVisibility(View.INVISIBLE);
		configureButton.setVisibility(View.INVISIBLE);
		returnButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the title passed to the constructor.
	 */
	public void showReturnWithDefaultTitle()
	{
		titleView.setText(title);

		saveButton.setVisibility(View.INVISIBLE);
		configureButton.setVisibility(View.INVISIBLE);
		returnButton.setVisibility(View.VISIBLE);
	}

	public void showAll()
	{
		saveButton.setVisibility(View.VISIBLE);
		configureButton.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.VISIBLE);
	}



	public void showToast(String content)
	{
		showToast(context, content);
	}

	/**
	 * Can be called from a worker thread: the result is queued as what 1000 and handled on
	 * messageHandler's thread.
	 */
	public void notifySaveResult(boolean ret)
	{
		Message msg = messageHandler.obtainMessage();
		msg.obj = ret;
		msg.what = 1000;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Stops the current channel with stopAll set, so the next startPlayer sends its channel
	 * request with firstPlay true.
	 */
	public void restartPlayer()
	{
		if (player != null)
			stopPlayerAt(player.getPlayerIndex(), true);
	}

	/**
	 * Queued as what 1001; handling it dismisses progressDialog if one exists and shows the test
	 * toast.
	 */
	public void notifyTestResult(boolean ret)
	{
		Message msg = messageHandler.obtainMessage();
		msg.obj = ret;
		msg.what = 1001;
		messageHandler.sendMessage(msg);
	}

	public void onSaveSwitch(boolean switchOn)
	{

	}

	public void onStop()
	{

	}

	/**
	 * While a sub page is open the tap is ignored; otherwise returnListener must already be set
	 * through setOnClickReturnListener, because it is called without a null check.
	 */
	public void onReturnClicked()
	{
		if (subView != null) return;
		
		returnListener.onReturn(this);
	}

	/**
	 * 用户点击“保存设置”按钮时调用。
	 */
	public void onResume()
	{

	}

	/**
	 * 界面创建完成后调用。
	 */
	public void onReset()
	{

	}

	/**
	 * Unlike showSaveButton, this neither shows the save button nor touches the return button; it
	 * only moves save into configure's slot and hides configure.
	 */
	public void hideConfigureButton()
	{
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams)configureButton.getLayoutParams();
		configureButton.setVisibility(View.INVISIBLE);
		saveButton.setLayoutParams(p);
	}

	/**
	 * Needs player, session and currentDevice to be set, with setupView supplying currentDevice; a
	 * negative id does nothing.
	 */
	public void startPlayer(int playerId)
	{
		if (playerId < 0) return;

		player.setPlayerIndex(playerId);
		player.setServerClient(session.getServerClient());
		player.setServerName(currentDevice.serverName);
		player.setServerAddress(currentDevice.serverAddress);
		
		player.resetView();

		// Plays only when audio is enabled and bit playerId - 1 of sessionId is set: for playerId
		// 3 the mask is 1 << 2 = 4, so sessionId 5 allows it and sessionId 3 does not.
		if (session.audioEnabled &&
				(session.sessionId & (1 << (playerId-1))) != 0)
		{
			player.setPlayEnabled(true);
			player.play();

			if (session != null)
			{
				// Only the first request after creation or after a full stop carries firstPlay
				// true.
				session.getServerClient().requestChannel(playerId, firstPlay, false, false);
				firstPlay = false;
			}
		}
		else
		{
			// Without the audio flag or the channel bit, the window is marked as having no
			// permission and no channel is requested.
			player.setNoPermission(true);
		}
	}

	/**
	 * Stops playback, clears the player's index, records playerId as the previous index, then
	 * sends requestChannel for the same id with the third argument true, where startPlayer passes
	 * false.
	 */
	public void stopPlayerAt(int playerId, boolean stopAll)
	{
		if (player != null)
		{
			player.setPlayEnabled(false);

			player.stopPlay();

			player.setPlayerIndex(-1);
			player.setPrePlayIndex(playerId);
			
			player.refresh();

			if (session != null)
			{
				session.getServerClient().requestChannel(playerId, firstPlay, true, false);
			}

			if (stopAll)
			{
				// Only a full stop resets firstPlay; stopping a single channel leaves it false.
				firstPlay = true;
			}
		}
	}

	public void setConfigureEnabled(boolean enabled)
	{
		configureButton.setEnabled(enabled);
	}

	public void setFullscreen(boolean switchOn)
	{

	}

	public void onWidthChanged(int width)
	{
	}

	public void onHeightChanged(int height)
	{

	}

	public void onMessage(int messageId, String messageText, byte[] buffer, int bufferLength)
	{

	}

	public void onFrame(int playerId, byte[] buffer, int length)
	{
	}

	public void onPacket(int playerId, byte[] buffer, int length)
	{
	}

	public void onClear()
	{

	}

	public void onPrepare()
	{

	}

	public void onRelease()
	{

	}

	public void onInfo(String key, String value, String desc)
	{

	}

	/**
	 * An image button of w by h at (x, y): its picture, the picture shown while it is pressed,
	 * and what a tap does.
	 */
	public ImageView addImageButton(Context context, AbsoluteLayout parent, int normal, int pressed, View.OnClickListener listener, int w, int h, int x, int y, int mode)
	{
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressed));
		// The empty state set matches every state, so it must come after the pressed entry;
		// StateListDrawable uses the first entry that matches.
		states.addState(new int[]{}, context.getResources().getDrawable(normal));
		ImageView view = new ImageView(context);
		view.setImageDrawable(states);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setOnClickListener(listener);
		// x and y are absolute pixel offsets inside the parent AbsoluteLayout.
		parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
		return view;
	}

}
