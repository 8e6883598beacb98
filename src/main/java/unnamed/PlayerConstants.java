package unnamed;

import android.content.Context;

import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The texts of alarm messages, and a device as the push server lists it.
 */
public class PlayerConstants {
    /** A device in the push server's answer: its serial number. */
    public static class DeviceItem {
        private String serialNumber = "";

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }
    }

    /** The push server's alarm types (PushDevice's LIST_TYPES and SWITCH_TYPES) and their names. */
    private static final String[] ALARM_TYPES = {"motion", "sensor", "avd", "osc", "pea", "tripwire", "face", "faceComparison",
            "frontOffline", "videoLoss", "diskRwError", "diskFull", "diskError", "hddPullOut", "illegalAccess"};
    private static final int[] ALARM_NAMES = {R.string.No_Use_Motion_Alarm, R.string.Configure_Alarm_UI_Sensor,
            R.string.PushConfigure_Message_AVD, R.string.PushConfigure_Message_OSC, R.string.PushConfigure_Message_PEA,
            R.string.PushConfigure_Message_TRIPWIRE, R.string.FaceFeature_Alarm_Face_Detection,
            R.string.FaceFeature_Alarm_Face_Comparison, R.string.Information_Front_Offline,
            R.string.Information_Alarm_Status_VideoLoss, R.string.Information_Disk_RWError, R.string.diskFull,
            R.string.ERROR_NO_DISC, R.string.Push_Alarm_Hdd_Pull_Out, R.string.Information_Alarm_Status_IllegalAccess};

    /** The name of an alarm type, or the type itself when it is not known. */
    public static String getAlarmName(Context context, String alarmType) {
        for (int i = 0; i < ALARM_TYPES.length; i++) {
            if (ALARM_TYPES[i].equals(alarmType)) {
                return context.getString(ALARM_NAMES[i]);
            }
        }
        return alarmType;
    }

    /** Whether the phone's language writes its words without spaces between them (Chinese, Japanese, Thai). */
    public static boolean isLanguageWithoutSpaces() {
        String language = java.util.Locale.getDefault().getLanguage();
        return language.equals("zh") || language.equals("ja") || language.equals("th");
    }

    /** A notification's title: the device and the channels of the alarm ("Hall CH1,CH2"); the whole device's has none. */
    public static String getAlarmTitle(Context context, String alarmType, String deviceName, ArrayList<Integer> channels) {
        StringBuilder title = new StringBuilder(deviceName);
        String separator = " ";
        for (Integer channel : channels) {
            if (channel != null && channel > 0) {
                title.append(separator).append("CH").append(channel);
                separator = ",";
            }
        }
        return title.toString();
    }

    /** A notification's text: the alarm's name and its time on the phone's clock. */
    public static String getAlarmContent(Context context, AlarmInfo alarm) {
        return getAlarmName(context, alarm.type) + " " + TextUtil.toLocalTimeString(alarm.time);
    }

    /**
     * A playback window's channel before one is given it: no channel (-1) and no player id (""),
     * as a new PlayerWindow has them.
     */
    public static final int DEFAULT_PLAYER_INDEX = -1;
    public static final String DEFAULT_PLAYER_ID = "";
    public static final int defaultPlayerIndex = DEFAULT_PLAYER_INDEX;
    public static final String defaultPlayerId = DEFAULT_PLAYER_ID;
}
