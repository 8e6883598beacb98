package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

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
    /** When the app was started, in milliseconds. */
    public static long loginTime = 0;

    public static DeviceManager dataManager = null;

    public static boolean needPrivacyAgreement() {
        return privacyAgreementRequired;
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
