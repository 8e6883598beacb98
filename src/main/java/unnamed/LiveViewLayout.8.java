package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.widget.AbsoluteLayout;
import com.beldevo.skin.SelectImageView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen. It forwards frame and status callbacks to the PlaybackManager and negotiates
 * each channel's encode settings with the server.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseActivityView
        implements
        GestureDetector.OnDoubleTapListener,
        FloatViewCallback,
        PlayerStateListener,
        MenuView.MenuListener,
        FrameListener,
        PlaybackController.PlaybackCallback,
        ChannelChangeListener,
        SettingsListener,
        LiveEventListener {
    // ── Channel state ──────────────────────────────────────────────────────────
    private DeviceInfo currentChannel;
    private PlaybackManager playerManager;
    private PlaybackController alarmListener;

    // ── Server client ──────────────────────────────────────────────────────────
    ServerClient clientSession;

    // ── Control panels ─────────────────────────────────────────────────────────
    private AbsoluteLayout controlPanelLayout;
    AbsoluteLayout toolbarLayout;

    // ── Top-bar views ──────────────────────────────────────────────────────────
    private SelectImageView audioButton;
    private SelectImageView hardwareIcon;
    private SelectImageView landColorIcon;
    private SelectImageView landPtzIcon;
    private SelectImageView landEyeIcon;
    private SelectImageView landFishIcon;
    private ButtonImageGroup captureButtons;

    // ── Handler and timers ─────────────────────────────────────────────────────
    Handler uiHandler;
    Timer timer;
    TimerTask hideTask;
    TimerTask hideTimerTask;

    // ── Encode state ───────────────────────────────────────────────────────────
    ListAnimator animator;
    ListAnimator zoomPanel;
    private int encodeRequestCounter;

    // ── Layout metrics ─────────────────────────────────────────────────────────
    private int topBarHeight;
    private int bottomMargin2;

    // ── Constants ──────────────────────────────────────────────────────────────
    final int audioChannelBase;
    final int alarmColorIndex;
    final int bottomMargin3;
    final int cmdAlarm;
    final int keyCode2;
    final int dimensionS;

    // ── Private task runnables ─────────────────────────────────────────────────
    private HidePanelTask autoHideRunnable;

    @Override
    public void onRawData(byte[] data, int length, int messageType, ServerClient serverClient) {
        // Message types 1 and 2 are not encode replies and are ignored, as are empty payloads.
        if (messageType != 1 && messageType != 2
                && this.playerManager != null && data != null && length != 0) {
            try {
                ArrayList<ListAnimator> animList = new ArrayList<>();
                RequestHeader header;
                // Server type 10 numbers channels as reported. Other servers are looked up with
                // channel + 1, and this offset must match the lookups below.
                if (serverClient.getServerType() == 10) {
                    // For server type 10 the entry count comes from the reported length, e.g.
                    // length = header + 3 entries gives 3. Other servers use the whole array's
                    // length, and trailing bytes that do not fill an entry are dropped by the
                    // integer division.
                    int encodeSize = (length - RequestHeader.size()) / ListAnimator.size();
                    header = RequestHeader.parse(data, 0);
                    for (int i = 0; i < encodeSize; i++) {
                        ListAnimator item = ListAnimator.parse(data,
                                RequestHeader.size() + (ListAnimator.size() * i));
                        animList.add(item);
                    }
                    if (animList.size() == 0) {
                        PlaybackChannel playerWindow = this.playerManager.findChannel(
                                serverClient.address, header.channel);
                        if (playerWindow != null) {
                            playerWindow.setVideoEncodeInfoList(null);
                        }
                        Message msg = this.uiHandler.obtainMessage();
                        msg.obj = false;
                        msg.what = 1011;
                        this.uiHandler.sendMessage(msg);
                        return;
                    }
                } else {
                    int encodeOffset = RequestHeader.size();
                    int entrySize = ListAnimator.size();
                    int encodeSize2 = (data.length - encodeOffset) / entrySize;
                    header = RequestHeader.parse(data, 0);
                    // A zero data length means the channel has no encode options. The window's
                    // list is cleared and the UI is told via 1011 with false.
                    if (header.dataLength == 0) {
                        PlaybackChannel playerWindow2 = this.playerManager.findChannel(
                                serverClient.address, header.channel + 1);
                        if (playerWindow2 != null) {
                            playerWindow2.setVideoEncodeInfoList(null);
                        }
                        Message msg2 = this.uiHandler.obtainMessage();
                        msg2.obj = false;
                        msg2.what = 1011;
                        this.uiHandler.sendMessage(msg2);
                        return;
                    }
                    for (int i2 = 0; i2 < encodeSize2; i2++) {
                        ListAnimator entry = ListAnimator.parse(data, encodeOffset);
                        encodeOffset += entrySize;
                        // Kind-1 entries are kept in the two fields rather than the list, split by
                        // state. Only other entries with state 1 become selectable.
                        if (entry.kind == 1) {
                            if (entry.state == 1) {
                                this.animator = entry;
                            } else {
                                this.zoomPanel = entry;
                            }
                        } else if (entry.state == 1) {
                            animList.add(entry);
                        }
                    }
                }
                // Exchange sort in ascending order by the number after "X" (e.g. "1280X720" sorts
                // by 720, "1920X1080" by 1080). Index 0 therefore holds the smallest entry, which
                // is the one sent on both branches below. A parse failure stops the sort, leaves
                // the list partly ordered and is only logged.
                try {
                    for (int i3 = 0; i3 < animList.size(); i3++) {
                        for (int j = i3 + 1; j < animList.size(); j++) {
                            ListAnimator first = animList.get(i3);
                            ListAnimator second = animList.get(j);
                            if (first != null && second != null) {
                                byte[] aVBytes = trimNullBytes(first.resolution);
                                String aVStr = new String(aVBytes).trim().toUpperCase();
                                int aResolution = Integer.valueOf(
                                        aVStr.substring(aVStr.indexOf("X") + 1, aVStr.length()));
                                byte[] bVBytes = trimNullBytes(second.resolution);
                                String bVStr = new String(bVBytes).trim().toUpperCase();
                                int bResolution = Integer.valueOf(
                                        bVStr.substring(bVStr.indexOf("X") + 1, bVStr.length()));
                                if (bResolution < aResolution) {
                                    animList.set(i3, second);
                                    animList.set(j, first);
                                }
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                int channelId = serverClient.getServerType();
                PlaybackChannel recvWindow = this.playerManager.findChannel(
                        serverClient.address,
                        channelId == 10 ? header.channel : header.channel + 1);
                if (recvWindow == null) {
                    return;
                }
                recvWindow.setVideoEncodeInfoList(animList);
                // With a single window the selected channel's first entry is requested and the UI
                // is notified. With several windows the window's first entry is sent directly.
                if (this.playerManager == null || this.playerManager.getWindowCount() == 1) {
                    if (!AppConfig.encodeAdjustDisabled) {
                        int encodeChannel = serverClient.getServerType() == 10
                                ? header.channel - 1 : header.channel;
                        sendSelectedChannelEncode(serverClient.address, encodeChannel, 0, true);
                        // The counter restarts after every successful single-window request.
                        this.encodeRequestCounter = 0;
                    }
                    Message msg3 = this.uiHandler.obtainMessage();
                    msg3.obj = true;
                    msg3.what = 1011;
                    this.uiHandler.sendMessage(msg3);
                } else {
                    ListAnimator listAnimator = (ListAnimator)
                            recvWindow.getVideoEncodeInfoList().get(0);
                    sendEncodeInfo(listAnimator, header.channel, serverClient);
                }
            } catch (IOException e4) {
                Log.i("LiveViewLayout", "liveview.ReplyChannelVideoIncode 2 " + e4.toString());
            }
        }
    }

    private void sendEncodeInfo(ListAnimator info, int channelIndex, ServerClient serverClient) {
        if (serverClient == null || this.playerManager == null) {
            return;
        }
        int nodeResourceKind = serverClient.getServerType();
        int encodeChannel = nodeResourceKind == 10 ? channelIndex : channelIndex + 1;
        PlaybackChannel playerWindow = this.playerManager.findChannel(
                serverClient.getAddress(), encodeChannel);
        if (playerWindow == null) {
            return;
        }
        // Server type 10 reports the encode mode per entry. Other servers use the mode stored on
        // the window.
        int encodeMode = nodeResourceKind == 10 ? (int) info.encodeModes[0] : playerWindow.getEncodeMode();
        byte[] sendBuf = new byte[RequestHeader.size() + ListAnimator.size()];
        RequestHeader encodeHeader = new RequestHeader();
        ListAnimator encodeInfo = new ListAnimator();
        encodeInfo.state = info.state;
        int resBuf = 0;
        System.arraycopy(info.resolution, 0, encodeInfo.resolution, 0, encodeInfo.resolution.length);
        System.arraycopy(info.bitrates, 0, encodeInfo.bitrates, 0, encodeInfo.bitrates.length);
        int streamIndex;
        if (nodeResourceKind == 6) {
            if (channelIndex < playerWindow.getLocalChannelCount()) {
                streamIndex = 2;
            } else {
                streamIndex = 1;
            }
            encodeInfo.streamIndex = streamIndex;
        } else {
            streamIndex = 1;
        }
        encodeInfo.streamIndex = streamIndex;
        encodeInfo.quality = info.quality == 0 ? 1 : info.quality;
        encodeInfo.kind = info.kind;
        System.arraycopy(info.encodeModes, 0, encodeInfo.encodeModes, 0, encodeInfo.encodeModes.length);
        byte[] resBytes = trimNullBytes(info.resolution);
        String resStr = new String(resBytes).trim().toUpperCase();
        int resolution = resolutionToCode(resStr);
        int fps = 15;
        // Performance level 4 halves the device's maximum frame rate and level 5+ quarters it,
        // e.g. 25 -> 12 or 6. Both cap code 256 to 128. Lower levels keep 15 fps.
        if (AppConfig.performanceLevel == 4) {
            fps = info.maxFrameRate / 2;
            if (resolution == 256) {
                resolution = 128;
            }
            if (encodeMode == 1) {
                resolution = 128;
            }
        } else if (AppConfig.performanceLevel > 4) {
            fps = info.maxFrameRate / 4;
            if (resolution == 256) {
                resolution = 128;
            }
        }
        // Encode mode 1 steps the resolution code down one level (e.g. 512 -> 384). Any other code
        // is sent unchanged.
        if (encodeMode == 1) {
            if (resolution == 384) {
                resBuf = 256;
            } else if (resolution == 512) {
                resBuf = 384;
            } else if (resolution == 768) {
                resBuf = 512;
            } else if (resolution == 1536) {
                resBuf = 1024;
            } else {
                resBuf = resolution;
            }
        } else {
            resBuf = resolution;
        }
        // The bitrate slot is filled with the resolution code, or with the next entry the device
        // lists above it.
        int supported = nextSupportedValue(resBuf, info.bitrates);
        // The limits are applied in this order: the device maximum, then networkType 0 forcing 3
        // fps, then a hard ceiling of 30.
        if (fps > info.maxFrameRate) {
            fps = info.maxFrameRate;
        }
        if (AppConfig.networkType == 0) {
            fps = 3;
        }
        if (fps > 30) {
            fps = 30;
        }
        // This stream index, taken from the window's device type, is the one that gets sent. It
        // replaces the one computed earlier from the server type. Type-6 channels below the local
        // channel count use stream 2.
        int streamIndex2;
        if (playerWindow.getDeviceType() == 6) {
            if (channelIndex < playerWindow.getLocalChannelCount()) {
                streamIndex2 = 2;
            } else {
                streamIndex2 = 1;
            }
            encodeInfo.streamIndex = streamIndex2;
        } else {
            streamIndex2 = 1;
        }
        encodeInfo.streamIndex = streamIndex2;
        encodeInfo.maxFrameRate = fps;
        encodeInfo.bitrates[0] = supported;
        encodeHeader.channel = channelIndex;
        encodeHeader.dataLength = ListAnimator.size();
        try {
            System.arraycopy(encodeHeader.toBytes(), 0, sendBuf, 0, RequestHeader.size());
            System.arraycopy(
                    encodeInfo.toBytes(), 0,
                    sendBuf, RequestHeader.size(),
                    ListAnimator.size());
            serverClient.sendEncodeConfig((long) (channelIndex - 1), sendBuf);
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        // The applied rate and bitrate are written back into the received entry so the window
        // shows what was requested.
        info.frameRate = fps;
        info.bitrate = supported;
        if (this.playerManager == null) {
            return;
        }
        playerWindow.applyEncodeInfo(info, true);
    }

    /**
     * With one pane the selected channel is used rather than index 0. The cached list is cleared
     * before the reset so the next reply rebuilds it. The reset uses player index - 1, the same
     * channel numbering as the encode requests.
     */
    private void resetAllChannelEncode() {
        if (this.playerManager == null) {
            return;
        }
        int paneCount = this.playerManager.getWindowCount();
        for (int i = 0; i < paneCount; i++) {
            PlaybackChannel recvWindow = this.playerManager.getChannel(i);
            if (paneCount == 1) {
                recvWindow = this.playerManager.getSelectedChannel();
            }
            if (recvWindow != null) {
                int idx = recvWindow.getPlayerIndex();
                ServerClient client = recvWindow.getServerClient();
                if (client != null && idx >= 0 && client.isConnected()) {
                    recvWindow.setVideoEncodeInfoList(null);
                    client.resetChannelEncode(idx - 1);
                }
            }
        }
    }

    private void sendSelectedChannelEncode(String serverAddress, int channelIndex, int entryIndex,
                   boolean notifyUI) throws IOException {
        if (this.playerManager == null) {
            return;
        }
        PlaybackChannel playerWindow = this.playerManager.getSelectedChannel();
        if (playerWindow == null) {
            return;
        }
        ArrayList<ListAnimator> infoList = playerWindow.getVideoEncodeInfoList();
        // entryIndex must address an existing entry. Null, empty or out-of-range lists send
        // nothing.
        if (infoList == null || infoList.size() <= entryIndex || entryIndex < 0) {
            return;
        }
        ServerClient serverClient = playerWindow.getServerClient();
        if (serverClient == null) {
            return;
        }
        // Acts only when the reply belongs to the selected window and encode adjustment is
        // enabled. The encode channel is one less than the player index.
        if (!serverAddress.equals(serverClient.getAddress()) ||
                playerWindow.getPlayerIndex() - 1 != channelIndex ||
                AppConfig.encodeAdjustDisabled) {
            return;
        }
        ListAnimator info = infoList.get(entryIndex);
        int encodeMode = serverClient.getServerType() == 10
                ? (int) info.encodeModes[0] : playerWindow.getEncodeMode();
        byte[] sendBuf = new byte[RequestHeader.size() + ListAnimator.size()];
        int maxFps = info.maxFrameRate;
        if (AppConfig.networkType == 0) {
            maxFps = 3;
        }
        if (maxFps > 30) {
            maxFps = 30;
        }
        byte[] resBytes = trimNullBytes(info.resolution);
        String resStr = new String(resBytes).toUpperCase();
        int resolution = resolutionToCode(resStr);
        if (encodeMode == 1) {
            if (resolution == 256) {
                resolution = 128;
            } else if (resolution == 384) {
                resolution = 256;
            } else if (resolution == 512) {
                resolution = 384;
            } else if (resolution == 768) {
                resolution = 512;
            } else if (resolution == 1536) {
                resolution = 1024;
            }
        }
        int supported = nextSupportedValue(resolution, info.bitrates);
        int encodeChannel = playerWindow.getPlayerIndex() - 1;
        ListAnimator encodeInfo = new ListAnimator();
        encodeInfo.state = info.state;
        System.arraycopy(info.resolution, 0, encodeInfo.resolution, 0, encodeInfo.resolution.length);
        System.arraycopy(info.bitrates, 0, encodeInfo.bitrates, 0, encodeInfo.bitrates.length);
        encodeInfo.maxFrameRate = maxFps;
        encodeInfo.bitrates[0] = supported;
        encodeInfo.quality = info.quality == 0 ? 1 : info.quality;
        int streamIndex = 1;
        if (playerWindow.getDeviceType() == 6) {
            if (encodeChannel < playerWindow.getLocalChannelCount()) {
                streamIndex = 2;
            }
            // For device type 6 the chosen stream is also stored on the shared entry, not just on
            // the copy that is sent.
            info.streamIndex = streamIndex;
        }
        encodeInfo.streamIndex = streamIndex;
        System.arraycopy(info.encodeModes, 0, encodeInfo.encodeModes, 0, encodeInfo.encodeModes.length);
        RequestHeader encodeHeader = new RequestHeader();
        encodeHeader.channel = encodeChannel;
        encodeHeader.dataLength = ListAnimator.size();
        System.arraycopy(encodeHeader.toBytes(), 0, sendBuf, 0, RequestHeader.size());
        System.arraycopy(
                encodeInfo.toBytes(), 0,
                sendBuf, RequestHeader.size(),
                ListAnimator.size());
        serverClient.sendEncodeConfig((long) encodeChannel, sendBuf);
        info.frameRate = maxFps;
        info.bitrate = supported;
        playerWindow.applyEncodeInfo(info, false);
    }

    /**
     * Copies bytes up to the first zero, so a C-style padded field becomes a plain string. With no
     * zero the whole array is copied, and a leading zero gives an empty array.
     */
    private byte[] trimNullBytes(byte[] data) {
        int count = 0;
        for (int i = 0; i < data.length && data[i] != 0; i++) {
            count++;
        }
        byte[] result = new byte[count];
        for (int i2 = 0; i2 < data.length && data[i2] != 0; i2++) {
            result[i2] = data[i2];
        }
        return result;
    }

    /**
     * Maps a "WIDTHXHEIGHT" string to a resolution code: 256 up to 352x288, 384 up to 704x576, 512
     * for 1280-wide, 768 for 1920x1080. Unknown strings fall back to 256. Matching is case
     * sensitive, so callers upper-case first.
     */
    private int resolutionToCode(String res) {
        String res2 = res.trim();
        if (res2.equals("352X288") || res2.equals("352X240") ||
                res2.equals("320X240") || res2.equals("192X144") ||
                res2.equals("176X144")) {
            return 256;
        }
        if (res2.equals("704X576") || res2.equals("704X480") ||
                res2.equals("640X480") || res2.equals("640X360")) {
            return 384;
        }
        if (res2.equals("1280X720") || res2.equals("1280X1024") ||
                res2.equals("1280X960")) {
            return 512;
        }
        if (res2.equals("1920X1080")) {
            return 768;
        }
        return 256;
    }

    /**
     * Returns val when it appears in supported. Otherwise it returns the first entry in array
     * order that is larger than val, not necessarily the smallest such entry. For val 384 and
     * {256, 512, 1024} it returns 512. When no entry is larger, or the array is null, val is
     * returned.
     */
    private int nextSupportedValue(int val, int[] supported) {
        if (supported == null) {
            return val;
        }
        int len = supported.length;
        for (int i = 0; i < len; i++) {
            if (val == supported[i]) {
                return val;
            }
        }
        for (int i2 = 0; i2 < len; i2++) {
            if (supported[i2] > val) {
                return supported[i2];
            }
        }
        return val;
    }

    @Override
    public void onFrameData(int channel, byte[] data, int length, long timestamp, long sequence) {
        // The field is read once into a local so a concurrent reset to null between the check and
        // the call cannot throw.
        PlaybackManager playerManager = this.playerManager;
        if (playerManager != null) {
            playerManager.onFrameData(channel, data, length, timestamp, sequence);
        }
    }

    @Override
    public void onStatusChanged(int channel, int status) {
        PlaybackManager playerManager = this.playerManager;
        if (playerManager != null) {
            playerManager.onStatusChanged(channel, status);
        }
    }

    public void showControls() {
        boolean flag;
        boolean flag2 = true;
        updateToolbarState();
        int mode = 0;
        if (this.playerManager != null) {
            PlaybackChannel playerWindow = this.playerManager.getSelectedChannel();
            if (playerWindow.getRecordState()) {
                setRecordViewSelected(true);
            }
            this.audioButton.enable(playerWindow.getAudioState());
            if (!this.captureButtons.hasImage(1)) {
                this.captureButtons.setImage(1, com.hifocus.velocity.R.drawable.capture_disable);
            }
            // Fisheye controls are offered only in single-window view on a channel that supports
            // them.
            if (this.playerManager.getWindowCount() == 1 && playerWindow.getServerClient() != null && playerWindow.getServerClient().supportsFishEye(playerWindow.getPlayerIndex())) {
                flag = true;
            } else {
                flag = false;
            }
            if (playerWindow.getServerClient() == null || !playerWindow.getServerClient().supportsTalk(playerWindow.getPlayerIndex())) {
                flag2 = false;
            }
            playerWindow.getDeviceType();
            int mAuthorityFlag = 0;
            if (playerWindow.getDeviceType() == 7) {
                DeviceInfo deviceInfo_item = AppConfig.deviceManager.findDevice(playerWindow.getServerAddress(), true);
                if (deviceInfo_item != null) {
                    mAuthorityFlag = deviceInfo_item.authority;
                }
            }
            if (this.playerManager.getWindowCount() == 1 && currentChannel != null) {
                PlaybackChannel channel = this.playerManager.getSelectedChannel();
                if (channel != null) {
                    DeviceInfo deviceInfo_item2 = AppConfig.deviceManager.findDevice(channel.getServerAddress(), true);
                    if (deviceInfo_item2 != null) {
                        // Colour controls stay enabled for device type 7 even without reported
                        // colour support.
                        if (!deviceInfo_item2.supportsColor && deviceInfo_item2.deviceType != 7) {
                            if (this.landColorIcon != null) {
                                this.landColorIcon.disable();
                            }
                        } else if (this.landColorIcon != null) {
                            this.landColorIcon.enable(this.landColorIcon.isChecked());
                        }
                        ServerClient client = channel.getServerClient();
                        boolean ptzSupported;
                        if (client != null) {
                            ptzSupported = client.supportsPtz(channel.getPlayerIndex());
                        } else {
                            ptzSupported = false;
                        }
                        if (ptzSupported) {
                            if (this.landPtzIcon != null) {
                                this.landPtzIcon.enable(this.landPtzIcon.isChecked());
                            }
                        } else if (this.landPtzIcon != null) {
                            this.landPtzIcon.disable();
                        }
                        int streamType = channel.getStreamType();
                        if (streamType == 4096 || streamType == 4099) {
                            if (this.hardwareIcon != null) {
                                this.hardwareIcon.disable();
                            }
                        } else if (this.hardwareIcon != null) {
                            this.hardwareIcon.enable(this.hardwareIcon.isChecked());
                        }
                        // The eye icon is usable only when networkType is not 0.
                        if (AppConfig.networkType != 0) {
                            mode = 1;
                        }
                        if (mode != 0) {
                            if (this.landEyeIcon != null) {
                                this.landEyeIcon.enable(this.landEyeIcon.isChecked());
                            }
                        } else if (this.landEyeIcon != null) {
                            this.landEyeIcon.disable();
                        }
                    }
                }
            } else {
                if (this.landColorIcon != null) {
                    this.landColorIcon.disable();
                }
                if (this.landPtzIcon != null) {
                    this.landPtzIcon.disable();
                }
                if (this.landEyeIcon != null) {
                    this.landEyeIcon.disable();
                }
                if (this.hardwareIcon != null) {
                    this.hardwareIcon.disable();
                }
            }
        } else {
            flag = false;
            flag2 = false;
        }
        // Any pending hide is removed before the new one is posted 10 s later, so only one
        // auto-hide is ever queued.
        cancelAutoHide();
        this.controlPanelLayout.setVisibility(0);
        this.controlPanelLayout.bringToFront();
        this.toolbarLayout.setVisibility(0);
        this.toolbarLayout.bringToFront();
        setCaptureAndRecordVisiable(0);
        setCloseAllChannelVisiable(0);
        int iconHeight = ((LayoutMetrics.iconSize * AppConfig.screenHeight) / 1136);
        int n = flag ? 3 : 2;
        int iconSpacing = (AppConfig.screenWidth - (iconHeight * n) - this.bottomMargin2 - this.topBarHeight) / (flag ? 4 : 3);
        int iconMargin = this.topBarHeight;
        if (flag) {
            this.landFishIcon.enable(false);
        } else {
            this.landFishIcon.disable();
        }
        if (flag2) {
            setChannelTalkVisility(0);
        } else {
            setChannelTalkVisility(8);
        }
        this.uiHandler.postDelayed(this.autoHideRunnable, 10000);
    }

    public void cancelAutoHide() {
        this.uiHandler.removeCallbacks(this.autoHideRunnable);
    }

    /**
     * Panels become INVISIBLE (4) and keep their layout space. The talk control becomes GONE (8).
     */
    public void hideControls() {
        cancelAutoHide();
        if (this.controlPanelLayout != null) {
            this.controlPanelLayout.setVisibility(4);
        }
        this.toolbarLayout.setVisibility(4);
        setCaptureAndRecordVisiable(4);
        setAlarmVisiable(4);
        setCloseAllChannelVisiable(4);
        setChannelTalkVisility(8);
    }

    void switchDeviceChannels(boolean isDown, String serverAddress, boolean isNext) {
        PlaybackChannel playerWindow;
        if (this.alarmListener == null || this.playerManager == null) {
            return;
        }
        int window_count = this.playerManager.getWindowCount();
        DeviceInfo deviceInfo_item = AppConfig.deviceManager.findDevice(serverAddress, true);
        if (deviceInfo_item == null) {
            return;
        }
        // Paging starts from the last playing channel when moving forward and from the first when
        // moving back. Past either end it wraps. With 16 channels, "next" from 16 sets localEnd to
        // 0 and opens 1..4 in four windows. "Previous" from 1 sets localEnd to 17.
        int localEnd = isNext ? this.playerManager.getLastChannelNo() : this.playerManager.getFirstChannelNo();
        int playingChannelCount = this.playerManager.getPlayChsCount();
        // Channels are switched only when restarting from the first channel or when the device has
        // more channels than are playing now. Otherwise every channel is already on screen and
        // only a message is shown.
        if (isDown || deviceInfo_item.channelCount > playingChannelCount) {
            stopAllChannels(false);
            if (!isDown) {
                int n = 0;
                if (isNext) {
                    int i = localEnd + 1;
                    if (i > deviceInfo_item.channelCount) {
                        localEnd = 0;
                    } else if (i <= 0) {
                        localEnd = deviceInfo_item.channelCount + 1;
                    }
                } else {
                    int i2 = localEnd - 1;
                    if (i2 > deviceInfo_item.channelCount) {
                        localEnd = 0;
                    } else if (i2 <= 0) {
                        localEnd = deviceInfo_item.channelCount + 1;
                    }
                }
                int[] channelNumbers = new int[window_count];
                for (int i3 = 0; i3 < window_count; i3++) {
                    localEnd += isNext ? 1 : -1;
                    if (localEnd > deviceInfo_item.channelCount || localEnd <= 0) {
                        break;
                    }
                    channelNumbers[n] = localEnd;
                    n++;
                }
                // Going back, the numbers are collected downwards (16,15,14,13) and read in
                // reverse so the windows show them ascending (13..16). With 10 channels, 4 windows
                // and channel 8 last, only 9 and 10 are collected, so only two windows are opened.
                for (int i4 = 0; i4 < n; i4++) {
                    int tmp = isNext ? channelNumbers[i4] : channelNumbers[(n - i4) - 1];
                    if (window_count == 1) {
                        playerWindow = this.playerManager.getSelectedChannel();
                    } else {
                        playerWindow = this.playerManager.getChannel(i4);
                    }
                    if (playerWindow != null) {
                        this.playerManager.openChannel(deviceInfo_item.address, deviceInfo_item.port, tmp, playerWindow, deviceInfo_item.deviceId);
                    }
                }
            } else {
                // Restarting from channel 1 fills min(channelCount, window_count) windows, e.g. 3
                // windows for a 3-channel device shown in 4 panes.
                int remaining = deviceInfo_item.channelCount >= window_count ? window_count : deviceInfo_item.channelCount;
                for (int i5 = 0; i5 < remaining; i5++) {
                    if (window_count == 1) {
                        playerWindow = this.playerManager.getSelectedChannel();
                    } else {
                        playerWindow = this.playerManager.getChannel(i5);
                    }
                    if (playerWindow != null) {
                        this.playerManager.openChannel(deviceInfo_item.address, deviceInfo_item.port, i5 + 1, playerWindow, deviceInfo_item.deviceId);
                    }
                }
            }
            refreshChannelViews();
            this.alarmListener.updateSelection(false, getSelectChannelIndex());
            return;
        }
        showMessage(getContext(), getResources().getString(com.hifocus.velocity.R.string.LiveView_Device_All_Playing));
    }

    public class ShowPanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1025);
        }
    }

    /**
     * Posted 10 s after showControls. It sends 1022 to uiHandler rather than touching views
     * itself.
     */
    public class HidePanelTask implements Runnable {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1022);
        }
    }

}
