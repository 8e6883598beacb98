package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.beldevo.network.LaunchApplication;
import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The app's global state: screen metrics, text sizes, paths, flags and the device manager.
 * AppGlobal and GlobalUnit are this same class under the names other pages use, so a value
 * set under one name is the value read under the others.
 */
public class AppConfig {
    /** Usable width and height of a page, in pixels. Sizes are scaled from a 640x1136 design. */
    public static int screenWidth = 640;
    public static int screenHeight = 1136;

    /** Text sizes in sp. */
    public static int textSizeSmall = 14;
    public static int textSizeNormal = 14;
    public static int textSizeLarge = 17;
    /** Text sizes in sp of the panels: their labels, buttons and list rows. */
    public static int textSize = 16;
    public static float buttonTextSize = 16;
    public static float itemTextSize = 15;

    /** Appended to the app name to form the shared preferences name. */
    public static String prefsSuffix = "_preferences";
    /** Root of the phone's shared storage, where the backup files lie. */
    public static String storagePath = "";
    public static String appName = "";
    /** Appended to storagePath/appName to form the app's own backup file. */
    public static String backupSuffix = "_backup.txt";

    /** Whether this build offers the device lists of the sibling apps' backups. */
    public static boolean sharedBackupEnabled = false;
    public static boolean backupImportEnabled = true;
    /** Whether this build asks for the privacy agreement before anything else. */
    public static boolean privacyAgreementRequired = false;
    /** Whether the user has accepted the privacy agreement; kept in the preferences. */
    public static boolean privacyAgreed = false;
    public static final String PRIVACY_AGREED_KEY = "PrivacyAgreed";
    public static boolean skipGuide = false;
    public static boolean cloudLoggedIn = false;
    /** The text of the last scanned QR code. */
    public static String scanResult = "";
    /** When the app was started, in milliseconds, under the names GuideView and the analytics read. */
    public static long loginTime = 0;
    public static long startTime = 0;
    public static String appVersion = "";
    /** The phone's system version and mobile country code, for the analytics. */
    public static String firmwareVersion = "";
    public static String mobileDevMcc = "";

    /** 0 for the phone client; the login tells the device which kind of client it is. */
    public static int clientMode = 0;
    public static int appType = 0;
    public static String customerId = "";

    /** The device manager, also under the names the protocol client and the pages use for it. */
    public static DeviceManager dataManager = null;
    public static DeviceManager channelRegistry = null;
    public static DeviceManager deviceManager = null;

    /** Held while a video frame is written to a local recording (RecorderInterface). */
    public static final Object recordLock = new Object();

    public static boolean needPrivacyAgreement() {
        return privacyAgreementRequired;
    }

    /** A device's family from the type code it reports at login: the code is the family's number. */
    public static int decode(int typeCode) {
        return typeCode;
    }

    /** The app's id for the analytics: its name without blanks and the platform number. */
    public static String getAppId(String name, int platform) {
        return name.replace(" ", "") + "_" + platform;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's memory in MB. */
    public static String getMemoryNum() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) LaunchApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return String.valueOf(memory.totalMem / (1024 * 1024));
    }

    public static String getCpuCoreNum() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** The kind of the network in use ("WIFI", "MOBILE" …), or "NONE". */
    public static String getNetConnType() {
        NetworkInfo network = ((ConnectivityManager) LaunchApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null ? "NONE" : network.getTypeName();
    }

    /** Reads the page size from the display. */
    public static void updateScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** Formats numbers with ASCII digits whatever the phone's language. */
    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** Text sizes in sp of the live view: its labels, its body text and its titles. */
    public static float labelTextSize = 14;
    public static float textSizeMedium = 16;
    public static float textSizeTitle = 18;
    /** Text sizes in sp of a page's section titles and of its dialogs. */
    public static float textSizeSection = 14;
    public static float textSizeDialog = 16;
    /** Whether the device information page shows the device's id and its hardware, MCU and kernel versions. */
    public static boolean showDeviceDetails = true;
    /** Whether this build leaves the recorders' cloud upgrade out of the device information page. */
    public static boolean cloudUpgradeHidden = false;

    public static boolean hideCloudUpgrade() {
        return cloudUpgradeHidden;
    }

    /** An IPv4 address the device sends as an int, its first byte lowest, as a.b.c.d. */
    public static String formatAddress(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >>> 24) & 0xFF);
    }

    /** The alarm outputs that are on, bit i the output i + 1, as their numbers ("1,3"), or "-" when none is. */
    public static String formatOutputStatus(int status) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            if ((status & (1 << i)) != 0) {
                text.append(text.length() > 0 ? "," : "").append(i + 1);
            }
        }
        return text.length() > 0 ? text.toString() : "-";
    }
    public static float titleTextSize = 18;
    /** Text sizes in sp of the face pages: a unit beside a value (valueTextSize), an input, a list's body text. */
    public static float unitTextSize = 14;
    public static float inputTextSize = 15;
    public static float bodyTextSize = 15;
    /** How many seconds before a face event its recording is played from. */
    public static int playbackLeadSeconds = 5;
    /** Heights in pixels of the phone's status bar and of the page's title bar. */
    public static int statusBarHeight = 0;
    public static int titleBarHeight = 0;
    /** The live view's area, set when it lays itself out. */
    public static int liveAreaWidth = 0;
    public static int liveAreaHeight = 0;
    /** A single window's size when the grid shows one channel. */
    public static int singleWidth = 0;
    public static int singleHeight = 0;
    /** The colour resource of the title bar. */
    public static int titleBarColor = R.color.common_title_bg;
    /** A tablet lays its pages out as in landscape. */
    public static boolean isTabletMode = false;
    public static boolean isPadMode = false;

    /**
     * What the live view opens with: 0 one empty window, 1 the favourite group at
     * startupFavGroupIndex, 2 the device at startupServerAddress, 3 the channels that played last.
     * The local settings choose them (LocalConfigView's launch page).
     */
    public static int startupMode = 3;
    public static int startupFavGroupIndex = -1;
    public static String startupServerAddress = "";

    /*
     * The local settings (LocalConfigView), kept in the app's preferences by
     * DeviceManager.saveConfig and read back at the start by DeviceManager.loadConfig. Besides
     * these, the settings are startupMode and its group and device, alarmSoundName,
     * captureCount, captureAllChannels, ptzReversed, autoRotate and gestureLockEnabled.
     */
    /** Seconds of recording played before an alarm's moment: 10, 15, 30 or 60. */
    public static int prePlaybackTime = 10;
    /** Megabytes of the phone's storage that local recordings leave free: 50 to 1024. */
    public static int diskReserveSize = 50;
    /** Whether a local recording that meets the reserve overwrites the oldest one. */
    public static boolean recycleRecord = true;
    /** Whether the windows show their channel's name and time over the video. */
    public static boolean showOsd = false;
    /** Whether the PTZ gesture pad stays shown over a window. */
    public static boolean ptzGestureAlwaysShow = false;
    /** Whether a picture taken with the phone on its side is turned upright. */
    public static boolean orientationCorrection = false;
    /** Whether the live view connects the listed devices when the app starts. */
    public static boolean autoConnect = true;
    /** With more devices than this the auto-connect switch can't be changed. */
    public static int autoConnectLimit = 16;
    /** The sound push notifications play while one is chosen (alarmSoundName "" plays none). */
    public static String defaultPushSound = "deafult";
    /** The local settings' switches of the recording's playback and its deletion; not offered in this build. */
    public static boolean playbackEnabled = true;
    public static boolean autoDeleteEnabled = true;
    /** Text sizes in sp of the settings' values on the right of a row and of the hints. */
    public static int valueTextSize = 14;
    public static int hintTextSize = 16;
    /** The display's metrics, read by the pages that size in dp. */
    public static DisplayMetrics displayMetrics = null;

    /**
     * The landscape mode of the local settings: whether the pages turn with the phone
     * (autoRotate). It is kept at once and applied to the host activity.
     */
    public static void setLandscapeMode(Context context, boolean enabled) {
        autoRotate = enabled;
        if (deviceManager != null) {
            deviceManager.saveConfig();
        }
        if (context instanceof MainViewActivity) {
            ((MainViewActivity) context).updateOrientation();
        }
    }
    /** The grid of the live view: its split (windows a page) and its window count. */
    public static int splitCount = 1;
    public static int windowCount = 1;
    /** 1 shows the channels of one device at a time; otherwise any mix. */
    public static int displayMode = 0;
    public static boolean fullScreenMode = false;
    /** Whether the pages turn with the phone into landscape (the local settings' landscape mode). */
    public static boolean autoRotate = true;
    public static boolean landscapeLocked = false;

    /** Stream choices: the main stream for a single window, the sub stream in a grid, pre-coded streams. */
    public static boolean highQualityStream = true;
    public static boolean useSubStream = true;
    public static boolean preCodeStream = false;
    /** 0 lets the device pick the bit rate of a stream, otherwise the user's. */
    public static int customRateMode = 0;
    public static boolean encodeAdjustDisabled = false;
    /** 0 on a wired or wifi network, 1 on a mobile one. */
    public static int networkType = 0;
    /** How much the phone decodes at once, 1 to 4 (4 the most). */
    public static int performanceLevel = 4;
    /** 0 the full feature set of the live view, otherwise a reduced one. */
    public static int featureLevel = 0;

    /** What the user may do in the live view. */
    public static boolean userMenuEnabled = true;
    public static boolean showUserMenu = true;
    public static boolean playbackDisabled = false;
    public static boolean talkDisabled = false;
    public static boolean allowMultiRecord = true;
    public static boolean captureAllChannels = false;
    public static boolean ptzReversed = false;
    /** The other layout of the landscape controls. */
    public static boolean alternateMode = false;
    /**
     * A capture in progress, and the pictures a capture of a window takes (the local settings'
     * snapshot count, 1 to 4); with captureAllChannels each window of the grid gives one.
     */
    public static boolean isCapturing = false;
    public static int captureCount = 1;
    /** The right the message page needs: its module and permission. */
    public static int messageModule = 0;
    public static int messagePermission = 0;

    /** Whether the guide and the help pages are not to be shown. */
    public static boolean guideDisabled = false;
    public static boolean helpHidden = false;
    /** The address of the online help. */
    public static String helpUrl = "";
    /** The app's version and the newest one offered. */
    public static String currentVersion = "";
    public static String latestVersion = "";
    /**
     * The update server VersionChecker asks, as host[:port]: the product's own, unless the system
     * property update.host names another (the build points tests and runs at this machine).
     */
    public static String updateHost = System.getProperty("update.host", "updates.example");
    /** The device a config page works on directly, with no list in front of it. */
    public static String directConfigId = "";
    /** The device whose sound the phone plays, and the phone itself. */
    public static String selectedDeviceId = "";
    public static String localDeviceId = "local";
    /** The address and port of the server the live view talks to now. */
    public static String currentHost = "";
    public static int currentPort = 80;
    /** Set when the user confirmed the mobile-data warning; set when a page asks the live view to refresh. */
    public static boolean warningConfirmed = false;
    public static boolean refreshRequested = false;
    /**
     * The name of the sound alarms and push notifications play; "deafult" is the built-in one,
     * "" none (the local settings' do-not-disturb).
     */
    public static String alarmSoundName = "deafult";
    /** The alarms seen, newest last: the channel's name and the kind of alarm. */
    public static final ArrayList<String[]> alarmRecords = new ArrayList<>();

    /** The build's product name. */
    public static String productName = "";

    /**
     * Compares two versions number by number, split at the separator (a regular expression): 1
     * when first is the newer, -1 when second is, 0 when they are the same. A missing or
     * non-numeric part counts as 0.
     */
    public static int compareVersion(String first, String second, String separator) {
        String[] a = (first == null ? "" : first).split(separator);
        String[] b = (second == null ? "" : second).split(separator);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && a[i].matches("\\d+") ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && b[i].matches("\\d+") ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    public static boolean isHelpHidden() {
        return helpHidden;
    }

    public static boolean isGuideSuppressed() {
        return skipGuide || guideDisabled;
    }

    /** Reads the page size, as updateScreenSize, and the status bar's height. */
    public static void measureScreen(Context context) {
        updateScreenSize(context);
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Reads the page size again after the screen turned. */
    public static void remeasureScreen(Context context) {
        measureScreen(context);
    }

    /** The channels the live view played last, as the device manager keeps them. */
    public static ArrayList<DeviceInfo> getPlayingDevices() {
        return deviceManager == null ? new ArrayList<DeviceInfo>() : deviceManager.getPlayingDevices();
    }

    /** Keeps an alarm that was seen. */
    public static void addAlarmRecord(String name, String kind) {
        synchronized (alarmRecords) {
            alarmRecords.add(new String[]{name, kind});
        }
        Logger.info("alarm " + kind + ": " + name);
    }

    /** Orders a list of channels by device address and then channel. */
    public static void sortDevices(ArrayList<DeviceInfo> devices) {
        Collections.sort(devices, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo a, DeviceInfo b) {
                int byAddress = a.serverAddress.compareTo(b.serverAddress);
                return byAddress != 0 ? byAddress : a.channelIndex - b.channelIndex;
            }
        });
    }

    /** The app's own folder of kept files (a path ending in '/'), set when the app starts. */
    public static String dataDir = "";
    /** The file in dataDir that keeps which share targets the share page shows. */
    public static String shareConfigFile = "ShareConfig.txt";
    /** Whether the share page offers WeChat and QQ besides the other targets. */
    public static boolean chineseShareEnabled = false;
    /** Text sizes in sp of the share page's grid labels and list rows. */
    public static int smallTextSize = 14;
    public static int normalTextSize = 16;
    /** Whether a gesture password is kept, so that a page coming back locks until it is drawn. */
    public static boolean gestureLockEnabled = false;
    /** Set to let the next return to a page pass without the gesture lock. */
    public static boolean skipGestureLock = false;
    /** Set while a page's gesture lock check is still to be made. */
    public static boolean lockCheckPending = false;
    /** Makes the masked copies of snapshots that are shared. */
    public static ImageUtil imageUtil = new ImageUtil();

    /**
     * Reads the page size for the orientation (1 portrait, 2 landscape): the longer side runs
     * across in landscape; in portrait the status bar is taken off the height.
     */
    public static void updateScreenSize(int orientation, Context context) {
        measureScreen(context);
        int shorter = Math.min(screenWidth, screenHeight);
        int longer = Math.max(screenWidth, screenHeight);
        if (orientation == 2) {
            screenWidth = longer;
            screenHeight = shorter;
        } else {
            screenWidth = shorter;
            screenHeight = longer - statusBarHeight;
        }
    }

    /** The whole text of the file at path, or null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream input = new FileInputStream(path)) {
            return readStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /** Makes sure the file of that name exists in dataDir, with its folder. False when it can't. */
    public static boolean prepareFile(String name) {
        File file = new File(dataDir + name);
        if (file.exists()) {
            return true;
        }
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes sure the file at path exists, with its folders. False when it can't. */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes bitmap as a PNG to the file at path. False when it can't. */
    public static boolean saveBitmap(android.graphics.Bitmap bitmap, String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole text of a stream, as UTF-8. */
    public static String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The push server the app subscribes its devices' alarms with, as host:port. Its address is
     * not in the code: there is none unless the system property push.host names one (the build
     * names none; the stand-in push server of stubs/ is named by the tests and the start command).
     */
    public static String pushHost = System.getProperty("push.host", "");
    /** Text size of the value at a settings row's right (hintTextSize is its section labels'). */
    public static float detailTextSize = 14;

    /** How the app gets its devices' alarms pushed: 0 not at all (no push server), 1 from pushHost. */
    public static int getServerMode(Context context) {
        return pushHost.equals("") ? 0 : 1;
    }

    /*
     * The playback page (PlaybackPanel): remote playback of a recorder's recordings and local
     * playback of the app's own.
     */
    /** The device manager under the name the playback page finds its channels' devices by. */
    public static DeviceManager channelStore = null;
    /** The playback area's size in pixels, kept when the playback page lays itself out. */
    public static int playbackWidth = 0;
    public static int playbackHeight = 0;
    /** Set once the playback page has laid out its controls, and once it has started a playback. */
    public static boolean playbackLayoutReady = false;
    public static boolean playbackStarted = false;
    /**
     * Whether the playback's windows play in step (the playback grid's sync): they then share one
     * clock, a seek or a move of the time bar moves them all, and a new window starts at their time.
     */
    public static boolean syncPlayback = false;
    /**
     * 1 lets a single playback window play the device's pre-coded (low bitrate) stream when the
     * fluent stream is chosen (playMode2 1), as preCodeStream does for the live view.
     */
    public static int streamMode = preCodeStream ? 1 : 0;
    /** The stream a recording is searched and played from: 0 the main stream, 1 the sub stream. */
    public static int playbackStreamType = 0;
    /** 0 turns the playback's sound button off whatever the device supports. */
    public static int clarityMode = 1;
    /** The smaller playback bar: two fewer buttons along its bottom. */
    public static boolean compactMode = false;
    /** Whether the record search asks only for the event type chosen in the playback's event list. */
    public static boolean eventPlayback = true;
    /** Whether more than one channel can be played back at once; with singlePlayback a move of the time bar goes to the selected window only. */
    public static boolean multiChannelEnabled = true;
    public static boolean singlePlayback = false;
    /** Whether a window's search starts from where the synced playback has got to rather than from its own end. */
    public static boolean useTimeOffset = false;
    /** The most windows a playback grid holds. */
    public static int maxWindowCount = 16;
    /** Set when the user confirmed a recording beside the ones running (the playback's dialog 5633). */
    public static boolean shakeCloseAll = false;
    /** Whether the playback's help pages are left out; and its text size in sp. */
    public static boolean skipHelpGuide = false;
    public static float helpTextSize = 14;
    /**
     * The app's folder of kept files (dataDir without its '/'), set when the app starts; the
     * folder of its local recordings there, whose name marks where a recording's own path
     * (name#@#address/channel/yyyy-MM-dd-HH-mm-ss.rec) begins; and the folder of its snapshots.
     */
    public static String rootPath = "";
    public static String recordMarker = "record";
    public static String snapshotDir = "capture";
    /**
     * Heights in pixels of the host's bars the playback page keeps clear of: a bar above the
     * title bar, and the toolbar and message bar along the bottom in full screen. This build's
     * host (MainViewActivity) shows none of them.
     */
    public static int topBarHeight = 0;
    public static int toolbarHeight = 0;
    public static int appMsgBarHeight = 0;

    /** The last stream id handed out; 0 is no stream. */
    private static int lastStreamId = 0;

    /**
     * A new id for a playback stream or a record search, so that the device's answers can be
     * told apart: 1, 2, 3 … and never 0 (no stream).
     */
    public static synchronized int nextStreamId() {
        lastStreamId = lastStreamId == Integer.MAX_VALUE ? 1 : lastStreamId + 1;
        return lastStreamId;
    }

    public static int newStreamId() {
        return nextStreamId();
    }

    /** A new id for a window's playback request; ids come from the same count as stream ids. */
    public static int nextRequestId() {
        return nextStreamId();
    }

    /** The stream a playback window plays (playbackStreamType), under the names the playback page reads it by. */
    public static int getDefaultStreamType() {
        return playbackStreamType;
    }

    public static int getStreamType() {
        return playbackStreamType;
    }

    public static int getCodeType() {
        return playbackStreamType;
    }

    public static int getDefaultRecordType() {
        return playbackStreamType;
    }

    /** Whether the help of the remote playback is left out, as the other help pages are. */
    public static boolean hideRemoteHelp() {
        return helpHidden;
    }

    /** A date format of pattern, as createDateFormat. */
    public static SimpleDateFormat getDateFormat(String pattern) {
        return createDateFormat(pattern);
    }

    /** Today's date as yyyy, MM and dd joined by separator ("2024-05-04" for "-"). */
    public static String formatDate(String separator) {
        return createDateFormat("yyyy" + separator + "MM" + separator + "dd").format(new java.util.Date());
    }

    /** The time now as HH, mm and ss joined by separator ("08-30-05" for "-"). */
    public static String formatTime(String separator) {
        return createDateFormat("HH" + separator + "mm" + separator + "ss").format(new java.util.Date());
    }

    /** Puts the host activity into full screen, turned to landscape, as the live view's full-screen button does. */
    public static void enterFullScreen(Context context) {
        if (context instanceof MainViewActivity) {
            ((MainViewActivity) context).enterFullScreen();
        }
    }
}
