package unnamed;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.DropView;
import com.beldevo.skin.SelectImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView implements GestureDetector.OnDoubleTapListener, FloatViewCallback, PlayerStateListener, PlaybackSpeedControl.MenuListener, FrameListener, PlaybackController.PlaybackCallback, ChannelChangeListener, SettingsListener, LiveEventListener
{
    private int bottomMargin2;
    private int leftColumnWidth2;
    private int contentHeight;
    private SelectImageView landEyeIcon;
    private SelectImageView hardwareIcon;
    private SelectImageView landColorIcon;
    private SelectImageView landPtzIcon;
    private LiveColorView packetRouter;
    private BaseActivityView colorPanelView;
    final int audioChannelBase2;
    final int borderWidth;
    final int buttonSize2;
    final int alarmColorIndex;
    final int bottomMargin3;
    final int keyCode2;
    final int leftColumnWidth;
    final int cmdPtzUp;
    final int cmdPtzDown;
    final int cmdRecord2;
    final int cmdAlarm2;
    private int bottomBarHeight;
    private int menuHeight;
    AbsoluteLayout rootLayout;
    private DeviceInfo currentChannel;
    float[][] matrices;
    ListAnimator videoParam;
    public TextView resolutionLabel;
    private TextView labelResolution;
    private TextView sharpnessLabel;
    private TextView hueLabel;
    private TextView gainLabel;
    private TextView applyButton;
    private TextView applyHighlight;
    private Context context;
    private ToggleButtonView togglePanel;
    private int currentCounter;
    final int cmdSearch2;
    final int cmdTalk2;
    private PlaybackManager playerManager;
    private AbsoluteLayout playerInfoLayout;
    private AbsoluteLayout configMaskLayout;
    private AbsoluteLayout configPanelLayout;
    private AbsoluteLayout configContainerLayout;
    ArrayList<AlarmOutItem> recordList;
    private ChannelControlView controlView;
    private DisplayController displayController;
    ServerClient clientSession;
    private PlaybackController alarmListener;
    Handler uiHandler;
    private DropView dropFrameRate;
    private DropView dropBitrate;
    private ListAnimator currentConfig;

    public class ShowPanelTask implements Runnable
    {
        @Override
        public void run()
        {
            // Runs on the caller's thread but only posts a message, so the work happens on
            // uiHandler's thread.
            uiHandler.sendEmptyMessage(1025);
        }
    }

    public class HidePanelTask implements Runnable
    {
        @Override
        public void run()
        {
            uiHandler.sendEmptyMessage(1022);
        }
    }

    private void handleServerPacket(ServerClient client, short cmd, byte[] data, int length, int count)
    {
        if (currentChannel == null || client == null)
            return;

        switch (cmd)
        {
        case 3918:
            // 只处理当前设备的应答
            if (colorPanelView != null && colorPanelView.getVisibility() == View.VISIBLE && client != null
                    && currentChannel != null && client.deviceId.equals(currentChannel.deviceId))
            {
                packetRouter.handlePacket(cmd, data, length);
            }
            break;
        case 1537:
            // The list is cleared first, so null or short data still posts an update with an empty
            // list.
            recordList.clear();
            // 每条记录固定 36 字节
            int recordCount = (data == null) ? 0 : Math.min(count, Math.min(length, data.length) / 36);
            for (int i = 0; i < recordCount; ++i)
            {
                AlarmOutItem item = new AlarmOutItem();
                byte[] itemBytes = new byte[36];
                System.arraycopy(data, 36 * i, itemBytes, 0, 36);
                // trim() also strips NUL padding, because it removes every char up to and
                // including the space character.
                item.id = (new String(itemBytes)).trim();
                recordList.add(item);
            }

            Message msg = uiHandler.obtainMessage();
            msg.what = 65552;
            msg.arg1 = 0;
            uiHandler.sendMessage(msg);
            break;
        default:
            this.routeToPanel(cmd, data, length, count);
            break;
        }
    }

    public void handleBatch(int type, byte[] data, int dataLength)
    {
        // dataLength must lie within the array and cover at least a header before parseHeader
        // reads it.
        if (data == null || dataLength <= 0 || dataLength > data.length || dataLength < MessageHeader.size())
        {
            return;
        }

        int offset = 0;
        MessageHeader header = MessageParser.parseHeader(data, 0);
        if (header.count <= 0)
        {
            return;
        }

        offset += MessageHeader.size();
        // Each descriptor is AlarmRecord.size() bytes, so the count must fit in what follows the
        // header. For example, a 100-byte buffer with an 8-byte header and 12-byte descriptors
        // allows at most 7 records (92 / 12).
        if (header.count > (dataLength - offset) / AlarmRecord.size())
        {
            return;
        }
        // 记录头之后是各条记录的数据体
        byte[] payload = new byte[dataLength - offset - (header.count * AlarmRecord.size())];

        ArrayUtils.copyFromOffset(data, payload, offset + header.count * AlarmRecord.size());

        int remaining = payload.length;
        for (int i = 0; i < header.count; ++i)
        {
            AlarmRecord record = MessageParser.parseRecord(data, offset);
            // A negative length, or one longer than the unread bytes, stops the loop. Records
            // already routed stay handled.
            if (record.length < 0 || record.length > remaining)
            {
                break;
            }

            this.routeToPanel(record.command, payload, record.length, record.count);

            // Shifts the unread bodies to the front, so the next record's body always starts at
            // payload index 0. This works only if bodies are consumed in descriptor order.
            ArrayUtils.copyFromOffset(payload, payload, record.length);
            remaining -= record.length;

            offset += AlarmRecord.size();
        }
    }

    private void routeToPanel(short cmd, byte[] data, int length, int count)
    {
        DeviceInfo channel = this.currentChannel;
        // With no current channel, every packet is dropped, including display packets.
        if (channel == null)
        {
            return;
        }

        if (cmd == 2064)
        {
            if (displayController != null)
            {
                displayController.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd == 2128)
        {
            if (displayController != null)
            {
                displayController.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd >= -2048 && cmd < (short) (channel.channelCount + 63488))
        {
            if (displayController != null)
            {
                displayController.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd >= -1984 && cmd < (short) (this.currentChannel.channelCount + 63552))
        {
            if (displayController != null)
            {
                displayController.handlePacket(cmd, data, length, count);
            }
        }
        else if (cmd == 3918)
        {
            if (this.colorPanelView != null && this.colorPanelView.getVisibility() == View.VISIBLE)
            {
                packetRouter.handlePacket(cmd, data, length);
            }
        }
        else
        {
            if (this.controlView != null && this.controlView.getVisibility() == View.VISIBLE)
            {
                this.controlView.handlePacket(cmd, data, length, count);
            }
        }
    }

    @Override
    public void onPlayerChanged(PlaybackChannel playerCh)
    {
        if (playerCh == null)
            return;

        // The counter is posted before any view work, so the handler is notified even when no
        // controller or manager exists.
        Message msg = uiHandler.obtainMessage();
        msg.obj = currentCounter;
        msg.what = 36876;
        uiHandler.sendMessage(msg);

        if (alarmListener != null && playerManager != null)
        {
            refreshControlBar();

            int curdisplay = this.playerManager.getDisplayMode();
            // In display mode 1 the icons re-apply their own state to refresh their look. In any
            // other mode their state is cleared.
            if (curdisplay == 1 && currentChannel != null)
            {
                if (togglePanel != null)
                    togglePanel.setState(togglePanel.getState());
                if (landEyeIcon != null)
                    landEyeIcon.setSelectState(landEyeIcon.getSelectState());
                if (landColorIcon != null)
                    landColorIcon.setSelectState(landColorIcon.getSelectState());
                if (landPtzIcon != null)
                    landPtzIcon.setSelectState(landPtzIcon.getSelectState());
                if (hardwareIcon != null)
                    hardwareIcon.setSelectState(hardwareIcon.getSelectState());
            }
            else
            {
                if (landEyeIcon != null)
                    landEyeIcon.clearState();
                if (landColorIcon != null)
                    landColorIcon.clearState();
                if (landPtzIcon != null)
                    landPtzIcon.clearState();
                if (hardwareIcon != null)
                    hardwareIcon.clearState();
            }
        }

        if (playerInfoLayout != null && playerInfoLayout.getVisibility() == View.VISIBLE)
        {
            refreshPlayerState(playerCh);
        }

        String sDevName = playerCh.getServerAddress();

        this.updateServerAddress(sDevName, true);
        this.stopAllStreams();
    }

    private String formatResolution(String resolution, DeviceInfo info)
    {
        // Expects "WIDTHxHEIGHT" with an upper-case X. Any other form returns "". A non-numeric
        // side throws NumberFormatException.
        resolution = resolution.trim();
        int position = resolution.indexOf("X");
        if (position == -1)
        {
            return "";
        }
        int width = Integer.parseInt(resolution.substring(0, position));
        position++;
        int height = Integer.parseInt(resolution.substring(position));
        // Side effect: the parsed size is stored in info even though only a label is returned.
        info.videoWidth = width;
        info.videoHeight = height;
        // Labels by height and then width. For example, 704X576 is D1, 960X576 is WD1, 1280X720 is
        // 720P, 720X720 is plain SD, and any height of 1080 or more is 1080P.
        return height < 352
                ? getResources().getString(R.string.LiveView_Low_Clearance) + "-CIF(" + resolution + ")"
                : height < 720
                ? width >= 960
                ? getResources().getString(R.string.LiveView_SD) + "-WD1(" + resolution + ")"
                : getResources().getString(R.string.LiveView_SD) + "-D1(" + resolution + ")"
                : height < 1080
                ? width == height
                ? getResources().getString(R.string.LiveView_SD) + "(" + resolution + ")"
                : getResources().getString(R.string.LiveView_HD) + "-720P(" + resolution + ")"
                : getResources().getString(R.string.LiveView_Ultra_Clear) + "-1080P(" + resolution + ")";
    }

    public void layoutPanels(boolean display)
    {
        if (display)
        {
            // Sizes scale from reference screens of 640 and 1136 pixels. For example, a 1920x1080
            // landscape screen gives side_space 33 and rowCount 165.
            int side_space = ScreenInfo.screenHeight * 20 / 640;
            int panelWidth = this.leftColumnWidth2;
            int panelHeigh = ScreenInfo.screenHeight;
            int rowCount = ScreenInfo.screenWidth * 98 / 1136;
            int contentWidth = panelWidth - side_space * 3;
            // Landscape splits the label and value columns 2/5 and 3/5. Portrait uses 1/3 and 2/3.
            int second = contentWidth * 2 / 5;
            int third = contentWidth * 3 / 5;
            int dynamic_space = ScreenInfo.screenHeight * 15 / 640;
            int innerHeight = rowCount - dynamic_space * 2;
            int Margin3 = ScreenInfo.screenWidth * 98 / 1136;
            // Ensures the views exist and hold the current values before they are positioned.
            // configPanelLayout and its children must exist by the next lines.
            buildConfigViews();

            setViewLayout(configMaskLayout, ScreenInfo.screenWidth, ScreenInfo.screenHeight, 0, 0);
            // In landscape the panel is a full-height column of width leftColumnWidth2 on the
            // right edge.
            setViewLayout(configContainerLayout, leftColumnWidth2, ScreenInfo.screenHeight, ScreenInfo.screenWidth - leftColumnWidth2, 0);
            setViewLayout(configPanelLayout, leftColumnWidth2, ScreenInfo.screenHeight, 0, 0);
            // Landscape panels are slightly translucent (alpha 230). Portrait panels are opaque
            // (255).
            configPanelLayout.getBackground().setAlpha(230);

            // 1. 分辨率
            setViewLayout(labelResolution, second, rowCount, side_space, 0);
            int valueX = panelWidth - third - side_space;
            setViewLayout(sharpnessLabel, third, rowCount, valueX, 0);

            //2. 帧率
            int posV = rowCount + 1;
            setViewLayout(hueLabel, second, rowCount, side_space, posV);
            setViewLayout(dropFrameRate, third, innerHeight, valueX, rowCount + dynamic_space + 1);
            dropFrameRate.setDropWidth(third);
            dropFrameRate.setDirection(3);

            //3. 码率
            int posV2 = posV * 2;
            setViewLayout(gainLabel, second, rowCount, side_space, posV2);
            setViewLayout(dropBitrate, third, innerHeight, valueX, posV2 + dynamic_space);
            dropBitrate.setDropWidth(third);
            dropBitrate.setDirection(3);

            // 4.Apply区域
            int applyY = panelHeigh - Margin3;
            setViewLayout(applyButton, panelWidth, Margin3, 0, applyY);
            setViewLayout(applyHighlight, panelWidth, Margin3, 0, applyY);
            applyHighlight.getBackground().setAlpha(230);

            //5. 分割线
            final int childrenCount = configPanelLayout.getChildCount();
            // Picks the four dividers by counting back from the end. Any child added to
            // configPanelLayout after them shifts these indices.
            View currentView = configPanelLayout.getChildAt(childrenCount - 4);
            int lineWidth = panelWidth - side_space * 2;
            setViewLayout(currentView, lineWidth, 1, side_space, rowCount);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 3), lineWidth, 1, side_space, rowCount * 2 + 1);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 2), lineWidth, 1, side_space, rowCount * 3 + 2);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 1), panelWidth, 1, 0, applyY - 1);
        }
        else
        {
            int panelWidth = ScreenInfo.screenWidth;
            int panelHeigh = this.contentHeight;
            int rowCount = this.bottomBarHeight;
            int side_space = ScreenInfo.screenWidth * 20 / 640;
            // The vertical gap is a fifth of what remains after four rows. It also pads the
            // container above the panel.
            int gap = (panelHeigh - rowCount * 4) / 5;
            int topHeight = this.menuHeight;
            int contentWidth = panelWidth - side_space * 3;
            int second = contentWidth / 3;
            int third = contentWidth * 2 / 3;
            int dynamic_space = ScreenInfo.screenHeight * 10 / 1136;
            int innerHeight = rowCount - dynamic_space * 2;
            int dropListWidth = third * 4 / 5;
            int smallSpace = ScreenInfo.screenWidth * 5 / 640;
            int dynamic_Height = ScreenInfo.screenHeight * 98 / 1136;
            buildConfigViews();

            setViewLayout(configMaskLayout, ScreenInfo.screenWidth, ScreenInfo.screenHeight, 0, 0);
            int containerHeight = panelHeigh + topHeight + gap;
            // The container sits bottomMargin2 above the screen bottom.
            setViewLayout(configContainerLayout, panelWidth, containerHeight, 0, ScreenInfo.screenHeight - bottomMargin2 - containerHeight);
            setViewLayout(configPanelLayout, panelWidth, panelHeigh, 0, topHeight + gap);
            configPanelLayout.getBackground().setAlpha(0XFF);

            //1.  分辨率
            setViewLayout(this.labelResolution, second, rowCount, side_space, 0);
            int valueX = panelWidth - third - side_space;
            setViewLayout(this.sharpnessLabel, third, rowCount, valueX, 0);

            //2. 帧率
            int posV = rowCount + 1;
            setViewLayout(this.hueLabel, second, rowCount, side_space, posV);
            setViewLayout(dropFrameRate, third, innerHeight, valueX, posV + dynamic_space);
            dropFrameRate.setDropWidth(third);
            dropFrameRate.setDirection(1);

            //3. 码率
            int posV2 = posV * 2;
            setViewLayout(this.gainLabel, second, rowCount, side_space, posV2);
            setViewLayout(dropBitrate, third, innerHeight, valueX, posV2 + dynamic_space);
            dropBitrate.setDropWidth(third);
            dropBitrate.setDirection(1);

            //4.Apply 区域
            int applyY = panelHeigh - dynamic_Height;
            setViewLayout(this.applyButton, panelWidth, dynamic_Height, 0, applyY);
            setViewLayout(this.applyHighlight, panelWidth, dynamic_Height, 0, applyY);
            this.applyHighlight.getBackground().setAlpha(0XFF);

            //5. 分割线
            final int childrenCount = configPanelLayout.getChildCount();
            View currentView = configPanelLayout.getChildAt(childrenCount - 4);
            int lineWidth = panelWidth - side_space * 2;
            setViewLayout(currentView, lineWidth, 1, side_space, rowCount);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 3), lineWidth, 1, side_space, rowCount * 2 + 1);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 2), lineWidth, 1, side_space, rowCount * 3 + 2);
            setViewLayout(configPanelLayout.getChildAt(childrenCount - 1), panelWidth, 1, 0, applyY - 1);
        }
    }

    public void buildConfigViews()
    {
        if (playerManager == null)
            return;
        PlaybackChannel localChannel1 = playerManager.getCurrentChannel();
        if (localChannel1 == null)
            return;
        ListAnimator video = localChannel1.getVideoParam();
        if (video == null)
            return;

        this.currentConfig = video;

        int encodeType = localChannel1.getEncodeType();

        //Rate
        ArrayList<SpinnerItem> framelist = new ArrayList<SpinnerItem>();
        // Offers 1..frameRate. A frameRate of 0 leaves the list empty.
        for (int temp = 0; temp < video.frameRate; ++temp)
        {
            SpinnerItem StrMap = new SpinnerItem();
            StrMap.label = String.valueOf(temp + 1);
            StrMap.value = temp + 1;
            framelist.add(StrMap);
        }

        //2. 分辨率
        String strResolution = new String(trimNullBytes(video.resolution));
        strResolution = strResolution.trim();
        strResolution = strResolution.toUpperCase();
        int position = strResolution.indexOf("X");
        if (position != -1)
        {
            Integer.parseInt(strResolution.substring(position + 1));
        }

        //Bitrate
        ArrayList<SpinnerItem> bitratelist = new ArrayList<SpinnerItem>();
        boolean zeroFound = false;
        boolean rateAfterZero = false;
        for (int i : video.bitrates)
        {
            if (zeroFound && i > 0)
                rateAfterZero = true;
            if (i == 0)
                zeroFound = true;
        }

        int FrmrateStart;
        if (encodeType == 1 && rateAfterZero)
            FrmrateStart = 6;
        else
            FrmrateStart = 0;

        // The list ends at the first zero from the start index. For example,
        // {512,1024,0,0,0,0,256,768,0} gives 256 and 768 when encodeType is 1, and 512 and 1024
        // otherwise.
        for (int temp = FrmrateStart; temp < video.bitrates.length; ++temp)
        {
            int rate = video.bitrates[temp];
            if (rate == 0)
                break;
            SpinnerItem StrMap = new SpinnerItem();
            StrMap.label = String.valueOf(rate) + "Kbps";
            StrMap.value = rate;
            bitratelist.add(StrMap);
        }

        // Views are built once. Later calls only refresh the shown values and selections.
        if (this.configMaskLayout != null)  // 改变当前的值
        {
            sharpnessLabel.setText(strResolution);
            dropFrameRate.setValues(framelist);
            dropFrameRate.setSelectedValue(video.currentFrameRate);
            dropBitrate.setValues(bitratelist);
            dropBitrate.setSelectedValue(video.currentBitrate);
            return;
        }

        int panelWidth = ScreenInfo.screenWidth;
        int panelHeigh = this.contentHeight;
        int rowCount = this.bottomBarHeight;
        int side_space = ScreenInfo.screenWidth * 20 / 640;
        int gap = (panelHeigh - rowCount * 4) / 5;
        int topHeight = this.menuHeight;
        int contentWidth = panelWidth - side_space * 3;
        int second = contentWidth / 3;
        int third = contentWidth * 2 / 3;
        int dynamic_space = ScreenInfo.screenHeight * 10 / 1136;
        int dynamic_Height = ScreenInfo.screenHeight * 98 / 1136;

        // The mask is assigned before layoutPanels(true) runs at the end. The nested
        // buildConfigViews call therefore takes the refresh branch above instead of rebuilding.
        this.configMaskLayout = new AbsoluteLayout(this.getContext());
        int innerHeigth = rowCount - dynamic_space * 2;
        this.configMaskLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(ScreenInfo.screenWidth, ScreenInfo.screenHeight, 0, 0));
        this.configMaskLayout.setVisibility(View.INVISIBLE);
        this.rootLayout.addView(this.configMaskLayout);

        this.configMaskLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView)
            {
                // Rapid repeated taps are ignored so the panel does not toggle twice.
                if (!ClickGuard.isFastClick())
                {
                    toggleConfigPanel();
                }
            }
        });

        this.configContainerLayout = new BaseActivityView(this.getContext());
        int containerHeight = panelHeigh + topHeight + gap;
        this.configContainerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, containerHeight, 0, ScreenInfo.screenHeight - bottomMargin2 - containerHeight));
        this.configMaskLayout.addView(this.configContainerLayout);

        this.configPanelLayout = new AbsoluteLayout(this.getContext());
        this.configPanelLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(panelWidth, panelHeigh, 0, topHeight + gap));
        this.configPanelLayout.setBackgroundColor(Color.WHITE);
        this.configContainerLayout.addView(this.configPanelLayout);
        this.configPanelLayout.setOnTouchListener(blockTouchListener);

        //3. 分辨率Item
        this.labelResolution = ScreenInfo.createTextView(this.getContext(), 0,
                this.getResources().getString(R.string.Configure_Record_MS_Resolution), Color.BLACK,
                ScreenInfo.textSize, 19, null, this.configPanelLayout,
                new AbsoluteLayout.LayoutParams(second, rowCount, side_space, 0));

        int valueX = panelWidth - third - side_space;
        this.sharpnessLabel = ScreenInfo.createTextView(this.getContext(), 0,
                strResolution, Color.BLACK, ScreenInfo.textSize, 21, null,
                this.configPanelLayout, new AbsoluteLayout.LayoutParams(third, rowCount, valueX, 0));

        //4. 帧率Item
        int posV = rowCount + 0 + 1;
        this.hueLabel = ScreenInfo.createTextView(this.getContext(), 0,
                this.getResources().getString(R.string.Configure_Record_MS_FPS), Color.BLACK,
                ScreenInfo.textSize, 19, null,
                this.configPanelLayout, new AbsoluteLayout.LayoutParams(second, rowCount, side_space, posV));

        this.dropFrameRate = new DropView(this.getContext());
        this.dropFrameRate.setLayoutParams(new AbsoluteLayout.LayoutParams(third, innerHeigth, panelWidth - side_space - third, posV + dynamic_space));
        this.dropFrameRate.setup(third, 1, R.drawable.arrow_down, true, 2, this.getResources().getColor(R.color.common_border_stroke), false, true);
        this.dropFrameRate.create();
        this.dropFrameRate.setValues(framelist);
        this.dropFrameRate.setSelectedValue(video.currentFrameRate);
        this.configPanelLayout.addView(this.dropFrameRate);

        //5. 码率 Item
        posV += rowCount + 1;
        this.gainLabel = ScreenInfo.createTextView(this.getContext(), 0,
                this.getResources().getString(R.string.Configure_NVMS_Record_Bitrate), Color.BLACK,
                ScreenInfo.textSize, 19, null, this.configPanelLayout,
                new AbsoluteLayout.LayoutParams(second, rowCount, side_space, posV));

        this.dropBitrate = new DropView(this.getContext());
        this.dropBitrate.setLayoutParams(new AbsoluteLayout.LayoutParams(third, innerHeigth, valueX, posV + dynamic_space));
        this.dropBitrate.setup(third, 1, R.drawable.arrow_down, true, 2, this.getResources().getColor(R.color.common_border_stroke), false, true);
        this.dropBitrate.create();
        this.dropBitrate.setValues(bitratelist);
        this.dropBitrate.setSelectedValue(video.currentBitrate);
        this.configPanelLayout.addView(this.dropBitrate);

        //6. APPLY 提交设置
        int applyY = panelHeigh - dynamic_Height;
        // The highlight is added before the button, so the transparent button draws over it.
        this.applyHighlight = addTextView(this.getContext(), this.configPanelLayout, "", panelWidth, dynamic_Height, 0, applyY, 1);
        this.applyHighlight.setBackgroundColor(this.getResources().getColor(R.color.common_click_solid));
        this.applyHighlight.setVisibility(View.INVISIBLE);

        this.applyButton = ScreenInfo.createTextView(this.getContext(), 0, this.getResources()
                .getString(R.string.LiveView_Apply), Color.BLACK, ScreenInfo.textSize,
                17, null, this.configPanelLayout,
                new AbsoluteLayout.LayoutParams(panelWidth, dynamic_Height, 0, applyY));

        this.applyButton.setBackgroundColor(Color.TRANSPARENT);

        //7. 各项之间的分割线
        int lineWidth = panelWidth - side_space * 2;
        TextView texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount * 2 + 1, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", lineWidth, 1, side_space, rowCount * 3 + 2, 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        texViews = addTextView(this.getContext(), this.configPanelLayout, "", panelWidth, 1, 0, (panelHeigh - 1 - dynamic_Height), 1);
        texViews.setBackgroundColor(this.getResources().getColor(R.color.common_line));

        this.applyButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View pView, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    LiveViewLayout.this.applyHighlight.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LiveViewLayout.this.applyHighlight.setVisibility(View.INVISIBLE);
                    break;
                }
                // Returning false lets the click listener still fire after the highlight toggles.
                return false;
            }
        });

        this.applyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The panel closes before any checks, so it hides even when there is no player or
                // channel.
                toggleConfigPanel();

                if (playerManager == null)
                    return;

                playerManager.refresh();

                int dropFrameRate = LiveViewLayout.this.dropFrameRate.getSelectedValue();
                int dropBitrate = LiveViewLayout.this.dropBitrate.getSelectedValue();

                PlaybackChannel localChannel = playerManager.getCurrentChannel();
                if (localChannel == null)
                    return;

                ServerClient localServerClient = localChannel.getServerClient();

                RequestHeader requestHeader = new RequestHeader();
                // The request channel is one less than the player index. The same value is passed
                // to sendCommand.
                int playChannel = requestHeader.channel = localChannel.getPlayerIndex() - 1;
                requestHeader.length = ListAnimator.size();

                if (localServerClient != null)
                {
                    try
                    {
                        ListAnimator localAvServerParameter = new ListAnimator();
                        localAvServerParameter.streamIndex = LiveViewLayout.this.currentConfig.streamIndex;
                        System.arraycopy(LiveViewLayout.this.currentConfig.resolution, 0,
                                localAvServerParameter.resolution, 0,
                                localAvServerParameter.resolution.length);
                        System.arraycopy(LiveViewLayout.this.currentConfig.bitrates, 0,
                                localAvServerParameter.bitrates, 0,
                                localAvServerParameter.bitrates.length);

                        // Everything is copied from the current config except the first bitrate
                        // slot and frameRate, which take the chosen values.
                        localAvServerParameter.bitrates[0] = dropBitrate;
                        localAvServerParameter.frameRate = dropFrameRate;
                        localAvServerParameter.applyFlag = 1;

                        // A rateMode of 0 is sent as 1. Any other value passes through unchanged.
                        localAvServerParameter.rateMode = (LiveViewLayout.this.currentConfig.rateMode == 0) ? 1 : LiveViewLayout.this.currentConfig.rateMode;

                        localAvServerParameter.quality = LiveViewLayout.this.currentConfig.quality;

                        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(byteArray);
                        // The packet is the request header followed by the parameter block, each
                        // written at its fixed size.
                        dos.write(requestHeader.toBytes(), 0, RequestHeader.size());
                        dos.write(localAvServerParameter.toBytes(), 0, ListAnimator.size());

                        localServerClient.sendCommand((long) playChannel, byteArray.toByteArray());
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                    }
                }

                // The local config is updated even when there is no client or the write failed.
                LiveViewLayout.this.currentConfig.currentFrameRate = dropFrameRate;
                LiveViewLayout.this.currentConfig.currentBitrate = dropBitrate;
                localChannel.setVideoParam(LiveViewLayout.this.currentConfig, false);
            }
        });

        // Views are first built with portrait geometry and re-laid out for landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutPanels(true);
        }
    }

    public void toggleConfigPanel()
    {
        if (configMaskLayout == null)
            return;

        // When hiding, the mask becomes invisible only after the out-animation ends, so the slide
        // stays visible.
        if (this.configMaskLayout.getVisibility() == View.VISIBLE)
        {
            Animation localAnimationInfo = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_out);
            localAnimationInfo.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation anim)
                {
                    configMaskLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation anim)
                {
                }

                @Override
                public void onAnimationStart(Animation anim)
                {
                }
            });
            this.configPanelLayout.startAnimation(localAnimationInfo);
        }
        else
        {
            Animation localAnimationInfo = AnimationUtils.loadAnimation(this.getContext(), R.anim.down_in);
            this.configPanelLayout.startAnimation(localAnimationInfo);
            // When showing, the mask is made visible and raised above its siblings so it catches
            // outside taps.
            this.configMaskLayout.setVisibility(View.VISIBLE);
            this.configMaskLayout.bringToFront();
        }
    }
}
