package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.beldevo.network.LaunchApplication;

import java.text.SimpleDateFormat;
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
    public static int textSizeNormal = 16;
    public static int textSizeLarge = 22;
    /** Text sizes in sp of the panels: their labels, buttons and list rows. */
    public static float textSize = 16;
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
}
