// Stand-in for the Java side of the usage-analytics (pingback) service, whose native library can't be had.
package com.beldevo.feedback;

import android.util.Log;

/**
 * Takes the events that BurialPointUtil forwards and records each in the log (tag "interfaceJNI",
 * the method's name and its argument); nothing is sent anywhere.
 */
public class interfaceJNI {

    private static final String TAG = "interfaceJNI";
    private static final interfaceJNI instance = new interfaceJNI();

    /** The one instance, as BurialPointUtil takes it. */
    public static interfaceJNI getInstance() {
        return instance;
    }

    /** Setup: resets the service, sets the app and phone parameters, starts the service. */
    public void initParameter() { Log.i(TAG, "initParameter"); }
    public void setAppVersion(String value) { Log.i(TAG, "setAppVersion " + value); }
    public void setAppID(String value) { Log.i(TAG, "setAppID " + value); }
    public void setUUID(String value) { Log.i(TAG, "setUUID " + value); }
    public void setPbVersion(String value) { Log.i(TAG, "setPbVersion " + value); }
    public void setIsRegister(boolean value) { Log.i(TAG, "setIsRegister " + value); }
    public void setHwModel(String value) { Log.i(TAG, "setHwModel " + value); }
    public void setMobileDevFwVersion(String value) { Log.i(TAG, "setMobileDevFwVersion " + value); }
    public void setMemoryNum(String value) { Log.i(TAG, "setMemoryNum " + value); }
    public void setCpuCoreNum(String value) { Log.i(TAG, "setCpuCoreNum " + value); }
    public void setAppLoginTime(String value) { Log.i(TAG, "setAppLoginTime " + value); }
    public void setMobileDevMCC(String value) { Log.i(TAG, "setMobileDevMCC " + value); }
    public void setMobileDevNetConnType(String value) { Log.i(TAG, "setMobileDevNetConnType " + value); }
    public void startPingbackServer(String value) { Log.i(TAG, "startPingbackServer " + value); }

    /** Counts of devices and cameras. */
    public void sendInfoEventDevNumber(int value) { Log.i(TAG, "sendInfoEventDevNumber " + value); }
    public void sendInfoEventIPCNumber(int value) { Log.i(TAG, "sendInfoEventIPCNumber " + value); }

    /** Page changes and clicks, by name. */
    public void sendEventGotoBlivePage() { Log.i(TAG, "sendEventGotoBlivePage"); }
    public void sendEventGotoAlivePage() { Log.i(TAG, "sendEventGotoAlivePage"); }
    public void sendEventExitBlivePage() { Log.i(TAG, "sendEventExitBlivePage"); }
    public void sendEventExitAlivePage() { Log.i(TAG, "sendEventExitAlivePage"); }
    public void sendClickEventAliveTwoSideTalk() { Log.i(TAG, "sendClickEventAliveTwoSideTalk"); }
    public void sendClickEventAliveAudio() { Log.i(TAG, "sendClickEventAliveAudio"); }
    public void sendClickEventAliveDivisionMode() { Log.i(TAG, "sendClickEventAliveDivisionMode"); }
    public void sendClickEventAliveCollection() { Log.i(TAG, "sendClickEventAliveCollection"); }
    public void sendClickEventAliveNotification() { Log.i(TAG, "sendClickEventAliveNotification"); }
    public void sendClickEventBlivePlaybackMode() { Log.i(TAG, "sendClickEventBlivePlaybackMode"); }
    public void sendClickEventAlivePlaybackMode() { Log.i(TAG, "sendClickEventAlivePlaybackMode"); }
    public void sendClickEventAliveNumberChlMode() { Log.i(TAG, "sendClickEventAliveNumberChlMode"); }
    public void sendClickEventAliveNameChlMode() { Log.i(TAG, "sendClickEventAliveNameChlMode"); }
    public void sendClickEventBliveCamera() { Log.i(TAG, "sendClickEventBliveCamera"); }
    public void sendClickEventAliveCamera() { Log.i(TAG, "sendClickEventAliveCamera"); }
    public void sendClickEventAliveCameraView() { Log.i(TAG, "sendClickEventAliveCameraView"); }
    public void sendClickEventBliveVideo() { Log.i(TAG, "sendClickEventBliveVideo"); }
    public void sendClickEventAliveVideo() { Log.i(TAG, "sendClickEventAliveVideo"); }
    public void sendClickEventAliveVideoView() { Log.i(TAG, "sendClickEventAliveVideoView"); }
    public void sendClickEventAliveDevList() { Log.i(TAG, "sendClickEventAliveDevList"); }
    public void sendClickEventAliveDevListSelect() { Log.i(TAG, "sendClickEventAliveDevListSelect"); }
    public void sendClickEventAliveDevListPlay() { Log.i(TAG, "sendClickEventAliveDevListPlay"); }
    public void sendClickEventAliveDevListAdding() { Log.i(TAG, "sendClickEventAliveDevListAdding"); }
    public void sendClickEventBliveChlLeftChange() { Log.i(TAG, "sendClickEventBliveChlLeftChange"); }
    public void sendClickEventAliveChlLeftChange() { Log.i(TAG, "sendClickEventAliveChlLeftChange"); }
    public void sendClickEventBliveChlRightChange() { Log.i(TAG, "sendClickEventBliveChlRightChange"); }
    public void sendClickEventAliveChlRightChange() { Log.i(TAG, "sendClickEventAliveChlRightChange"); }
    public void sendClickEventBliveChlClose() { Log.i(TAG, "sendClickEventBliveChlClose"); }
    public void sendClickEventAliveChlClose() { Log.i(TAG, "sendClickEventAliveChlClose"); }
    public void sendClickEventAliveMorePage() { Log.i(TAG, "sendClickEventAliveMorePage"); }
    public void sendClickEventAliveMoreAlarmSwitch() { Log.i(TAG, "sendClickEventAliveMoreAlarmSwitch"); }
    public void sendClickEventAliveMoreAlarmManual() { Log.i(TAG, "sendClickEventAliveMoreAlarmManual"); }
    public void sendClickEventAliveFacePage() { Log.i(TAG, "sendClickEventAliveFacePage"); }
    public void sendClickEventAliveFaceAddMembers() { Log.i(TAG, "sendClickEventAliveFaceAddMembers"); }
    public void sendClickEventAliveFaceSearchByImg() { Log.i(TAG, "sendClickEventAliveFaceSearchByImg"); }
    public void sendClickEventAliveFaceSearchByName() { Log.i(TAG, "sendClickEventAliveFaceSearchByName"); }
    public void sendClickEventBliveIPCFishEyeMode() { Log.i(TAG, "sendClickEventBliveIPCFishEyeMode"); }
    public void sendClickEventAliveIPCFishEyeMode() { Log.i(TAG, "sendClickEventAliveIPCFishEyeMode"); }
    public void sendClickEventBliveIPCVideoDefinition() { Log.i(TAG, "sendClickEventBliveIPCVideoDefinition"); }
    public void sendClickEventAliveIPCVideoDefinition() { Log.i(TAG, "sendClickEventAliveIPCVideoDefinition"); }
    public void sendClickEventBliveIPCDeviceSetting() { Log.i(TAG, "sendClickEventBliveIPCDeviceSetting"); }
    public void sendClickEventAliveIPCDeviceSetting() { Log.i(TAG, "sendClickEventAliveIPCDeviceSetting"); }
    public void sendClickEventBliveIPCSpeedUp() { Log.i(TAG, "sendClickEventBliveIPCSpeedUp"); }
    public void sendClickEventAliveIPCSpeedUp() { Log.i(TAG, "sendClickEventAliveIPCSpeedUp"); }
    public void sendClickEventBliveIPCPTZmode() { Log.i(TAG, "sendClickEventBliveIPCPTZmode"); }
    public void sendClickEventAliveIPCPTZmode() { Log.i(TAG, "sendClickEventAliveIPCPTZmode"); }
    public void sendClickEventAliveIPCChlTalk() { Log.i(TAG, "sendClickEventAliveIPCChlTalk"); }
    public void sendClickEventAliveIPCFullScreen() { Log.i(TAG, "sendClickEventAliveIPCFullScreen"); }
    public void sendClickEventMenuSettingPage() { Log.i(TAG, "sendClickEventMenuSettingPage"); }
    public void sendClickEventMenuRemoteSetting() { Log.i(TAG, "sendClickEventMenuRemoteSetting"); }
    public void sendClickEventNotificationsPage() { Log.i(TAG, "sendClickEventNotificationsPage"); }
    public void sendClickEventAboutPage() { Log.i(TAG, "sendClickEventAboutPage"); }
    public void sendClickEventMenuLocalSetting() { Log.i(TAG, "sendClickEventMenuLocalSetting"); }
    public void sendClickEventMenuLocalCollection() { Log.i(TAG, "sendClickEventMenuLocalCollection"); }
    public void sendClickEventMenuFile() { Log.i(TAG, "sendClickEventMenuFile"); }
    public void sendClickEventMenuFileSearch() { Log.i(TAG, "sendClickEventMenuFileSearch"); }
    public void sendClickEventMenuFileAdvSearch() { Log.i(TAG, "sendClickEventMenuFileAdvSearch"); }
    public void sendClickEventMenuDevList() { Log.i(TAG, "sendClickEventMenuDevList"); }
    public void sendClickEventMenuDevListDel() { Log.i(TAG, "sendClickEventMenuDevListDel"); }
    public void sendClickEventMenuDevListEdit() { Log.i(TAG, "sendClickEventMenuDevListEdit"); }
    public void sendClickEventMenuDevListInfo() { Log.i(TAG, "sendClickEventMenuDevListInfo"); }
    public void sendClickEventMenuDevListPlay() { Log.i(TAG, "sendClickEventMenuDevListPlay"); }
    public void sendClickEventMenuDevListQRcode() { Log.i(TAG, "sendClickEventMenuDevListQRcode"); }
    public void sendClickEventMenuDevListAdding() { Log.i(TAG, "sendClickEventMenuDevListAdding"); }
    public void sendClickEventPushSetting() { Log.i(TAG, "sendClickEventPushSetting"); }
    public void sendClickEventPlaybackDivisionMode() { Log.i(TAG, "sendClickEventPlaybackDivisionMode"); }
    public void sendClickEventPlaybackClose() { Log.i(TAG, "sendClickEventPlaybackClose"); }
    public void sendClickEventPlaybackRecordingType() { Log.i(TAG, "sendClickEventPlaybackRecordingType"); }
    public void sendClickEventPlaybackDateChange() { Log.i(TAG, "sendClickEventPlaybackDateChange"); }
    public void sendClickEventPlaybackDevSelect() { Log.i(TAG, "sendClickEventPlaybackDevSelect"); }
    public void sendClickEventPlaybackCamera() { Log.i(TAG, "sendClickEventPlaybackCamera"); }
    public void sendClickEventPlaybackVideo() { Log.i(TAG, "sendClickEventPlaybackVideo"); }
    public void sendClickEventPlaybackAudio() { Log.i(TAG, "sendClickEventPlaybackAudio"); }

    /** Switches turned on or off. */
    public void sendStateEventMenuLocalNotification(boolean value) { Log.i(TAG, "sendStateEventMenuLocalNotification " + value); }
    public void sendStateEventPushSettingDev(boolean value) { Log.i(TAG, "sendStateEventPushSettingDev " + value); }
    public void sendStateEventPushSettingSubscription(boolean value) { Log.i(TAG, "sendStateEventPushSettingSubscription " + value); }

    /** Connection and live-view timings; the value is "d=dataId&sn=sn&t=ms" or a P2P log payload. */
    public void sendTimeForConnDev(String value) { Log.i(TAG, "sendTimeForConnDev " + value); }
    public void sendTimeForSendRedirect(String value) { Log.i(TAG, "sendTimeForSendRedirect " + value); }
    public void sendTimeForRevRedirect(String value) { Log.i(TAG, "sendTimeForRevRedirect " + value); }
    public void sendTimeForSendNat(String value) { Log.i(TAG, "sendTimeForSendNat " + value); }
    public void sendTimeForRevNat(String value) { Log.i(TAG, "sendTimeForRevNat " + value); }
    public void sendTimeForPenetrate(String value) { Log.i(TAG, "sendTimeForPenetrate " + value); }
    public void sendTimeForSendForward(String value) { Log.i(TAG, "sendTimeForSendForward " + value); }
    public void sendTimeForRevForward(String value) { Log.i(TAG, "sendTimeForRevForward " + value); }
    public void sendTimeForConnected(String value) { Log.i(TAG, "sendTimeForConnected " + value); }
    public void sendTimeForRev64bit(String value) { Log.i(TAG, "sendTimeForRev64bit " + value); }
    public void sendTimeForLogin(String value) { Log.i(TAG, "sendTimeForLogin " + value); }
    public void sendTimeSendLive(String value) { Log.i(TAG, "sendTimeSendLive " + value); }
    public void sendTimeRevLive(String value) { Log.i(TAG, "sendTimeRevLive " + value); }
    public void sendTimeShowLive(String value) { Log.i(TAG, "sendTimeShowLive " + value); }

    /**
     * Decrypts a string the library encrypted (with the key of version). The stand-in has no key:
     * it hands the bytes back as they are. The app's own record folders (PlayerWindow.startRecord)
     * name the device in clear, so local playback never needs it.
     */
    public byte[] aes256_decrypt_string(String version, byte[] data) { Log.i(TAG, "aes256_decrypt_string " + version); return data; }
}
