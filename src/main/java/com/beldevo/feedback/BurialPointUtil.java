/*
 * Collects analytics events for the app and forwards each one to a single interfaceJNI instance
 * held by a lazily created singleton. init must run first: it pushes app, device and launch
 * details to that instance, starts its pingback server and creates the lock that guards the
 * device-to-dataId map. Connection timing calls look up the dataId stored for a device, build a
 * "d=...&sn=...&t=..." string stamped with the current time, and send nothing when no dataId is
 * known. sendNat2Log parses P2P connection log lines, remembers which sn belongs to each rid in a
 * second map, and routes start and end records to one of three timing calls.
 */
package com.beldevo.feedback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hifocus.velocity.R;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger;
import unnamed.AppConfig;
import unnamed.TextUtil;

/**
 * Callers use getInstance(), then call init once with a Context, and then any of the send methods;
 * a dataId has to be registered per device with addDataId before the timing calls for that device
 * send anything.
 */
public class BurialPointUtil {

    /**
     * Obtained once in the constructor from interfaceJNI.getInstance(); every send method and
     * every setter in init goes through this one reference.
     */
    private interfaceJNI mFeedbackJNI;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private volatile static BurialPointUtil instance;

    /**
     * Maps a device id (the sn used in the timing strings) to its dataId; written by addDataId,
     * cleared per device by removeDataId and read by getDataId. As a ConcurrentHashMap it rejects
     * null keys and values.
     */
    private Map<String, String> dataIdMap = new ConcurrentHashMap<>();
    /**
     * Maps a rid to the sn last seen with it in a P2P log line, so later lines that carry only rid
     * can still be matched to a device.
     */
    private Map<String, String> snMap = new ConcurrentHashMap<>();
    /**
     * Filled with dataId, devId and the current epoch milliseconds, e.g. dataId 42 and devId AB
     * give d=42&sn=AB&t=<millis>.
     */
    private String dataFormat = "d=%s&sn=%s&t=%s";
    /**
     * Filled with dataId, the raw bracketed parameter text and start or end, e.g. dataId 42 and
     * parameter sn=AB&rid=7 give d=42&sn=AB&rid=7&etp=start.
     */
    private String nat2LogDataFormat = "d=%s&%s&etp=%s";
    /**
     * Stays null until init runs, so addDataId, removeDataId, getDataId and every method that
     * calls getDataId need init to have run first.
     */
    private ReentrantLock dataIdMapLock = null;

    /**
     * Private so getInstance is the only way to create the object; it fetches the interfaceJNI
     * instance but sets nothing on it until init.
     */
    private BurialPointUtil() {
        mFeedbackJNI = interfaceJNI.getInstance();
    }

    public void init(Context context) {
        // Builds the app id from the app_name string resource.
        String app_id_product = AppConfig.getAppId(context.getResources().getString(R.string.app_name), 0);
        String app_uuid = AppConfig.getDeviceId(context);
        // Formats AppConfig.startTime, an epoch millisecond value, as yyyy-MM-dd HH:mm:ss and
        // passes the text through TextUtil.encode before it is sent.
        String app_launch_datetime = TextUtil.encode( AppConfig.createDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(AppConfig.startTime)));
        String app_mcc = AppConfig.mobileDevMcc;

        // initParameter is called before any setter, and startPingbackServer only after all of
        // them, so every value below is already set when the server is started.
        mFeedbackJNI.initParameter();
        mFeedbackJNI.setAppVersion(AppConfig.appVersion);
        mFeedbackJNI.setAppID(app_id_product);
        mFeedbackJNI.setUUID(app_uuid);
        mFeedbackJNI.setPbVersion("1.0");
        // Registration state is always reported as false; no method in this class sets it again.
        mFeedbackJNI.setIsRegister(false);
        mFeedbackJNI.setHwModel(Build.MODEL);
        mFeedbackJNI.setMobileDevFwVersion(AppConfig.firmwareVersion);
        mFeedbackJNI.setMemoryNum(AppConfig.getMemoryNum());
        mFeedbackJNI.setCpuCoreNum(AppConfig.getCpuCoreNum());
        mFeedbackJNI.setAppLoginTime(app_launch_datetime);
        mFeedbackJNI.setMobileDevMCC(app_mcc);
        mFeedbackJNI.setMobileDevNetConnType(AppConfig.getNetConnType());
        mFeedbackJNI.startPingbackServer("1");
        // Created last, so the dataId methods work only after the rest of init has completed
        // without throwing.
        dataIdMapLock = new ReentrantLock();
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static BurialPointUtil getInstance() {
        if (instance == null) {
            synchronized (BurialPointUtil.class) {
                if (instance == null) {
                    instance = new BurialPointUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Stores dataId for devId, replacing any earlier value; the loop branch and the fallback put
     * both leave exactly one entry for devId. Null arguments are rejected by ConcurrentHashMap.
     */
    public void addDataId(String devId, String dataId) {
        Boolean exist = false;
        dataIdMapLock.lock();
        // Linear search by key; when found, the old mapping is removed and the new one put, and
        // exist stops the fallback put below from running.
        for (Map.Entry<String, String> entry : dataIdMap.entrySet()) {
            if (entry.getKey().equals(devId)) {
                dataIdMap.remove(entry.getKey());
                dataIdMap.put(devId, dataId);

                exist = true;
                break;
            }
        }

        if (exist == false) {
            dataIdMap.put(devId, dataId);
        }
        dataIdMapLock.unlock();
    }

    /**
     * Drops the device's dataId, after which its timing events are skipped until addDataId stores
     * a new one.
     */
    public void removeDataId(String devId) {
        dataIdMapLock.lock();
        dataIdMap.remove(devId);
        dataIdMapLock.unlock();
    }

    /**
     * Returns the stored dataId, or an empty string (never null) when devId is null, has no entry,
     * or maps to an empty value; a warning is logged in that case.
     */
    public String getDataId(String devId) {
        dataIdMapLock.lock();
        // ConcurrentHashMap rejects null keys, so an unknown device is treated as missing
        String dataId = devId == null ? null : dataIdMap.get(devId);
        if (TextUtils.isEmpty(dataId)) {
            Logger.warn("SN is " + devId + ", dataId is NULL!");
            // The early return releases the lock itself, since it leaves before the unlock below.
            dataIdMapLock.unlock();
            return "";
        }
        dataIdMapLock.unlock();
        return dataId;
    }

    /**
     * Passes the device count through as given, with no range check.
     */
    public void sendInfoEventDevNumber(int iDevNum) {
        Logger.info("BurialPointUtil sendInfoEventDevNumber = %d", iDevNum);
        mFeedbackJNI.sendInfoEventDevNumber(iDevNum);
    }

    public void sendInfoEventIPCNumber(int iIPCNum) {
        Logger.info("BurialPointUtil sendInfoEventIPCNumber = %d", iIPCNum);
        mFeedbackJNI.sendInfoEventIPCNumber(iIPCNum);
    }

    /**
     * true selects the Blive variant of the event and false the Alive variant; every other method
     * here that takes isVertical uses the same split.
     */
    public void sendEventGotoLivePage(boolean isVertical) {
        Logger.info("BurialPointUtil sendEventGotoLivePage landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendEventGotoBlivePage();
        }
        else
        {
            mFeedbackJNI.sendEventGotoAlivePage();
        }
    }

    /**
     * Pairs with sendEventGotoLivePage and uses the same Blive/Alive choice for the exit event.
     */
    public void sendEventExitLivePage(boolean isVertical) {
        Logger.info("BurialPointUtil sendEventExitLivePage landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendEventExitBlivePage();
        }
        else
        {
            mFeedbackJNI.sendEventExitAlivePage();
        }
    }

    /**
     * Like every Live method here without an isVertical parameter, this always sends the Alive
     * form of the event.
     */
    public void sendClickEventLiveTwoSideTalk() {
        Logger.info("BurialPointUtil sendClickEventLiveTwoSideTalk");
        mFeedbackJNI.sendClickEventAliveTwoSideTalk();
    }

    public void sendClickEventLiveAudio() {
        Logger.info("BurialPointUtil sendClickEventLiveAudio");
        mFeedbackJNI.sendClickEventAliveAudio();
    }

    public void sendClickEventLiveDivisionMode() {
        Logger.info("BurialPointUtil sendClickEventLiveDivisionMode");
        mFeedbackJNI.sendClickEventAliveDivisionMode();
    }

    public void sendClickEventLiveCollection() {
        Logger.info("BurialPointUtil sendClickEventLiveCollection");
        mFeedbackJNI.sendClickEventAliveCollection();
    }

    public void sendClickEventLiveNotification() {
        Logger.info("BurialPointUtil sendClickEventLiveNotification");
        mFeedbackJNI.sendClickEventAliveNotification();
    }

    public void sendClickEventLivePlaybackMode(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLivePlaybackMode landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBlivePlaybackMode();
        }
        else
        {
            mFeedbackJNI.sendClickEventAlivePlaybackMode();
        }
    }

    public void sendClickEventLiveNumberChlMode() {
        Logger.info("BurialPointUtil sendClickEventLiveNumberChlMode");
        mFeedbackJNI.sendClickEventAliveNumberChlMode();
    }

    public void sendClickEventLiveNameChlMode() {
        Logger.info("BurialPointUtil sendClickEventLiveNameChlMode");
        mFeedbackJNI.sendClickEventAliveNameChlMode();
    }

    public void sendClickEventLiveCamera(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveCamera landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveCamera();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveCamera();
        }
    }

    public void sendClickEventLiveCameraView() {
        Logger.info("BurialPointUtil sendClickEventLiveCameraView");
        mFeedbackJNI.sendClickEventAliveCameraView();
    }

    /**
     * Record maps to the interfaceJNI Video events; true gives the Blive form, false the Alive
     * form.
     */
    public void sendClickEventLiveRecord(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveRecord landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveVideo();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveVideo();
        }
    }

    /**
     * Forwards to the AliveVideoView event, matching the Video naming used by
     * sendClickEventLiveRecord.
     */
    public void sendClickEventLiveRecordView() {
        Logger.info("BurialPointUtil sendClickEventLiveRecordView");
        mFeedbackJNI.sendClickEventAliveVideoView();
    }

    public void sendClickEventLiveDevList() {
        Logger.info("BurialPointUtil sendClickEventLiveDevList");
        mFeedbackJNI.sendClickEventAliveDevList();
    }

    public void sendClickEventLiveDevListSelect() {
        Logger.info("BurialPointUtil sendClickEventLiveDevListSelect");
        mFeedbackJNI.sendClickEventAliveDevListSelect();
    }

    public void sendClickEventLiveDevListPlay() {
        Logger.info("BurialPointUtil sendClickEventLiveDevListPlay");
        mFeedbackJNI.sendClickEventAliveDevListPlay();
    }

    public void sendClickEventLiveDevListAdding() {
        Logger.info("BurialPointUtil sendClickEventLiveDevListAdding");
        mFeedbackJNI.sendClickEventAliveDevListAdding();
    }

    public void sendClickEventLiveChlLeftChange(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveChlLeftChange landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveChlLeftChange();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveChlLeftChange();
        }
    }

    public void sendClickEventLiveChlRightChange(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveChlRightChange landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveChlRightChange();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveChlRightChange();
        }
    }

    public void sendClickEventLiveChlClose(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveChlClose landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveChlClose();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveChlClose();
        }
    }

    public void sendClickEventLiveMorePage() {
        Logger.info("BurialPointUtil sendClickEventLiveMorePage");
        mFeedbackJNI.sendClickEventAliveMorePage();
    }

    public void sendClickEventLiveMoreAlarmSwitch() {
        Logger.info("BurialPointUtil sendClickEventLiveMoreAlarmSwitch");
        mFeedbackJNI.sendClickEventAliveMoreAlarmSwitch();
    }

    public void sendClickEventLiveMoreAlarmManual() {
        Logger.info("BurialPointUtil sendClickEventLiveMoreAlarmManual");
        mFeedbackJNI.sendClickEventAliveMoreAlarmManual();
    }

    public void sendClickEventLiveFacePage() {
        Logger.info("BurialPointUtil sendClickEventLiveFacePage");
        mFeedbackJNI.sendClickEventAliveFacePage();
    }

    public void sendClickEventLiveFaceAddMembers() {
        Logger.info("BurialPointUtil sendClickEventLiveFaceAddMembers");
        mFeedbackJNI.sendClickEventAliveFaceAddMembers();
    }

    public void sendClickEventLiveFaceSearchByImg() {
        Logger.info("BurialPointUtil sendClickEventLiveFaceSearchByImg");
        mFeedbackJNI.sendClickEventAliveFaceSearchByImg();
    }

    public void sendClickEventLiveFaceSearchByName() {
        Logger.info("BurialPointUtil sendClickEventLiveFaceSearchByName");
        mFeedbackJNI.sendClickEventAliveFaceSearchByName();
    }

    public void sendClickEventLiveIPCFishEyeMode(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveIPCFishEyeMode landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveIPCFishEyeMode();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveIPCFishEyeMode();
        }
    }

    public void sendClickEventLiveIPCVideoDefinition(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveIPCVideoDefinition landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveIPCVideoDefinition();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveIPCVideoDefinition();
        }
    }

    public void sendClickEventLiveIPCDeviceSetting(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveIPCDeviceSetting landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveIPCDeviceSetting();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveIPCDeviceSetting();
        }
    }

    public void sendClickEventLiveIPCSpeedUp(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveIPCSpeedUp landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveIPCSpeedUp();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveIPCSpeedUp();
        }
    }

    public void sendClickEventLiveIPCPTZmode(boolean isVertical) {
        Logger.info("BurialPointUtil sendClickEventLiveIPCPTZmode landscape = " + isVertical);
        if (isVertical == true) {
            mFeedbackJNI.sendClickEventBliveIPCPTZmode();
        }
        else
        {
            mFeedbackJNI.sendClickEventAliveIPCPTZmode();
        }
    }

    public void sendClickEventLiveIPCChlTalk() {
        Logger.info("BurialPointUtil sendClickEventLiveIPCChlTalk");
        mFeedbackJNI.sendClickEventAliveIPCChlTalk();
    }

    public void sendClickEventLiveIPCFullScreen() {
        Logger.info("BurialPointUtil sendClickEventLiveIPCFullScreen");
        mFeedbackJNI.sendClickEventAliveIPCFullScreen();
    }

    /**
     * The Menu, Notifications and About calls map one-to-one to same-named interfaceJNI methods,
     * with no page or orientation choice.
     */
    public void sendClickEventMenuSettingPage() {
        Logger.info("BurialPointUtil sendClickEventMenuSettingPage");
        mFeedbackJNI.sendClickEventMenuSettingPage();
    }

    public void sendClickEventMenuRemoteSetting() {
        Logger.info("BurialPointUtil sendClickEventMenuRemoteSetting");
        mFeedbackJNI.sendClickEventMenuRemoteSetting();
    }

    public void sendClickEventNotificationsPage() {
        Logger.info("BurialPointUtil sendClickEventNotificationsPage");
        mFeedbackJNI.sendClickEventNotificationsPage();
    }

    public void sendClickEventAboutPage() {
        Logger.info("BurialPointUtil sendClickEventAboutPage");
        mFeedbackJNI.sendClickEventAboutPage();
    }

    public void sendClickEventMenuLocalSetting() {
        Logger.info("BurialPointUtil sendClickEventMenuLocalSetting");
        mFeedbackJNI.sendClickEventMenuLocalSetting();
    }

    /**
     * Forwards bOpen unchanged, so both on and off transitions reach the receiver.
     */
    public void sendStateEventMenuLocalNotification(boolean bOpen) {
        Logger.info("BurialPointUtil sendStateEventMenuLocalNotification isOpen = " + bOpen);
        mFeedbackJNI.sendStateEventMenuLocalNotification(bOpen);
    }

    public void sendClickEventMenuLocalCollection() {
        Logger.info("BurialPointUtil sendClickEventMenuLocalCollection");
        mFeedbackJNI.sendClickEventMenuLocalCollection();
    }

    public void sendClickEventMenuFile() {
        Logger.info("BurialPointUtil sendClickEventMenuFile");
        mFeedbackJNI.sendClickEventMenuFile();
    }

    public void sendClickEventMenuFileSearch() {
        Logger.info("BurialPointUtil sendClickEventMenuFileSearch");
        mFeedbackJNI.sendClickEventMenuFileSearch();
    }

    public void sendClickEventMenuFileAdvSearch() {
        Logger.info("BurialPointUtil sendClickEventMenuFileAdvSearch");
        mFeedbackJNI.sendClickEventMenuFileAdvSearch();
    }

    public void sendClickEventMenuDevList() {
        Logger.info("BurialPointUtil sendClickEventMenuDevList");
        mFeedbackJNI.sendClickEventMenuDevList();
    }

    public void sendClickEventMenuDevListDel() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListDel");
        mFeedbackJNI.sendClickEventMenuDevListDel();
    }

    public void sendClickEventMenuDevListEdit() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListEdit");
        mFeedbackJNI.sendClickEventMenuDevListEdit();
    }

    public void sendClickEventMenuDevListInfo() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListInfo");
        mFeedbackJNI.sendClickEventMenuDevListInfo();
    }

    public void sendClickEventMenuDevListPlay() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListPlay");
        mFeedbackJNI.sendClickEventMenuDevListPlay();
    }

    public void sendClickEventMenuDevListQRcode() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListQRcode");
        mFeedbackJNI.sendClickEventMenuDevListQRcode();
    }

    public void sendClickEventMenuDevListAdding() {
        Logger.info("BurialPointUtil sendClickEventMenuDevListAdding");
        mFeedbackJNI.sendClickEventMenuDevListAdding();
    }

    public void sendClickEventPushSetting() {
        Logger.info("BurialPointUtil sendClickEventPushSetting");
        mFeedbackJNI.sendClickEventPushSetting();
    }

    /**
     * Both push-setting state calls forward bOpen unchanged.
     */
    public void sendStateEventPushSettingDev(boolean bOpen) {
        Logger.info("BurialPointUtil sendStateEventPushSettingDev isOpen = " + bOpen);
        mFeedbackJNI.sendStateEventPushSettingDev(bOpen);
    }

    public void sendStateEventPushSettingSubscription(boolean bOpen) {
        Logger.info("BurialPointUtil sendStateEventPushSettingSubscription isOpen = " + bOpen);
        mFeedbackJNI.sendStateEventPushSettingSubscription(bOpen);
    }

    public void sendClickEventPlaybackDivisionMode() {
        Logger.info("BurialPointUtil sendClickEventPlaybackDivisionMode");
        mFeedbackJNI.sendClickEventPlaybackDivisionMode();
    }

    public void sendClickEventPlaybackClose() {
        Logger.info("BurialPointUtil sendClickEventPlaybackClose");
        mFeedbackJNI.sendClickEventPlaybackClose();
    }

    public void sendClickEventPlaybackRecordingType() {
        Logger.info("BurialPointUtil sendClickEventPlaybackRecordingType");
        mFeedbackJNI.sendClickEventPlaybackRecordingType();
    }

    public void sendClickEventPlaybackDateChange() {
        Logger.info("BurialPointUtil sendClickEventPlaybackDateChange");
        mFeedbackJNI.sendClickEventPlaybackDateChange();
    }

    public void sendClickEventPlaybackDevSelect() {
        Logger.info("BurialPointUtil sendClickEventPlaybackDevSelect");
        mFeedbackJNI.sendClickEventPlaybackDevSelect();
    }

    public void sendClickEventPlaybackCamera() {
        Logger.info("BurialPointUtil sendClickEventPlaybackCamera");
        mFeedbackJNI.sendClickEventPlaybackCamera();
    }

    /**
     * Maps Record to the interfaceJNI PlaybackVideo event, as sendClickEventLiveRecord does for
     * live view.
     */
    public void sendClickEventPlaybackRecord() {
        Logger.info("BurialPointUtil sendClickEventPlaybackRecord");
        mFeedbackJNI.sendClickEventPlaybackVideo();
    }

    public void sendClickEventPlaybackAudio() {
        Logger.info("BurialPointUtil sendClickEventPlaybackAudio");
        mFeedbackJNI.sendClickEventPlaybackAudio();
    }

    /**
     * Time-stamps a connection step for devId: looks up its dataId, returns without sending when
     * none is stored, and otherwise sends dataFormat filled with dataId, devId and
     * System.currentTimeMillis(). sendTimeForConnected, sendTimeForRev64bit, sendTimeForLogin and
     * the three Live timing methods follow the same steps and differ only in the interfaceJNI
     * method they call.
     */
    public void sendTimeForConnDev(String devId) {
        String dataId = getDataId(devId);
        // getDataId returns an empty string, not null, for unknown devices, so this emptiness
        // check is what filters them out.
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        // The timestamp is taken here at call time, so each step records when the app reached it
        // rather than a time supplied by the caller.
        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));

        mFeedbackJNI.sendTimeForConnDev(value);
    }

    public void sendTotalTimeForConnNat2Dev(int iTimeSpan) {
    };

    /**
     * Takes a string already built by the caller; sendNat2Log passes its redirect start and end
     * records here.
     */
    public void sendTimeForSendRedirect(String value) {
        mFeedbackJNI.sendTimeForSendRedirect(value);
    }

    public void sendTimeForRevRedirect(String value) {
        mFeedbackJNI.sendTimeForRevRedirect(value);
    }

    /**
     * sendNat2Log routes p2p_request start and end records here.
     */
    public void sendTimeForSendNat(String value) {
        mFeedbackJNI.sendTimeForSendNat(value);
    }

    /**
     * Forwards value as is, adding no dataId or timestamp, so the caller supplies the whole
     * string.
     */
    public void sendTimeForRevNat(String value) {
        mFeedbackJNI.sendTimeForRevNat(value);
    }

    public void sendTimeForPenetrate(String value) {
        mFeedbackJNI.sendTimeForPenetrate(value);
    }

    /**
     * sendNat2Log routes p2p_connect start and end records here.
     */
    public void sendTimeForSendForward(String value) {
        mFeedbackJNI.sendTimeForSendForward(value);
    }

    public void sendTimeForRevForward(String value) {
        mFeedbackJNI.sendTimeForRevForward(value);
    }

    /**
     * Same lookup and format as sendTimeForConnDev, sent as the connected step.
     */
    public void sendTimeForConnected(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));

        mFeedbackJNI.sendTimeForConnected(value);
    }

    public void sendTimeForRev64bit(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));
        mFeedbackJNI.sendTimeForRev64bit(value);
    }

    /**
     * Same steps as sendTimeForConnDev; for an unknown devId nothing is sent and the warning from
     * getDataId is the only trace.
     */
    public void sendTimeForLogin(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));

        mFeedbackJNI.sendTimeForLogin(value);
    }

    public void sendTotalTimeForStartPlayView(int iTimeSpan) {
    };

    /**
     * The Send, Rev and Show Live methods stamp three steps of starting a live view for one device
     * in the same d/sn/t form.
     */
    public void sendTimeSendLive(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));
        mFeedbackJNI.sendTimeSendLive(value);
    }

    public void sendTimeRevLive(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));
        mFeedbackJNI.sendTimeRevLive(value);
    }

    public void sendTimeShowLive(String devId) {
        String dataId = getDataId(devId);
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        String value = String.format(dataFormat,
                dataId,
                devId,
                String.valueOf(System.currentTimeMillis()));
        mFeedbackJNI.sendTimeShowLive(value);
    }

    /**
     * Returns the text after the first occurrence of strKey up to the next strFlag, or to the end
     * when strFlag does not follow; null when strUrl or strKey is null or empty or strKey is not
     * found. With strUrl "tag=P2P_CONN,event=redirect_start,parameter=[sn=AB&rid=7]", key "event="
     * and flag ",", it returns "redirect_start".
     */
    public String getUrlValue(String strUrl, String strKey, String strFlag) {
        if ((strUrl == null) || (strUrl.length() <= 0) || (strKey == null) || (strKey.length() <= 0)) {
            return null;
        }

        if (strUrl.contains(strKey) == false) {
            return null;
        }
        int iBegin = strUrl.indexOf(strKey);
        if (iBegin >= 0) {
            String strTmp = strUrl.substring(iBegin);
            // The flag is searched from the key's start, so a flag earlier in strUrl is ignored;
            // in the example strTmp starts at "event=" and the first comma is at index 20, giving
            // substring(6, 20).
            int iEnd = strTmp.indexOf(strFlag);
            if (iEnd >= 0) {
                return strTmp.substring(strKey.length(), iEnd);
            }
            else {
                // With no flag after the key the value runs to the end, e.g. key "rid=" in
                // "sn=AB&rid=7" yields "7".
                return strTmp.substring(strKey.length());
            }
        }
        return null;
    }

    /**
     * Parses one P2P connection log line and reports it as a start or end timing record. Only
     * lines starting with tag=P2P_CONN are handled; the sn comes from the parameter block or,
     * failing that, from snMap by rid, and the line is dropped when no dataId is stored for that
     * sn or no event is present.
     */
    public void sendNat2Log(String strLog) {
       if ((strLog == null) || (strLog.length() <= 0) || (strLog.startsWith("tag=P2P_CONN") == false)) {
           return;
       }

        // event runs up to the next comma and parameter is the bracketed text, e.g. "sn=AB&rid=7"
        // for the example line in getUrlValue.
        String strEvent = getUrlValue(strLog, "event=", ",");
        String strParameter = getUrlValue(strLog, "parameter=[", "]");
        String strSN = "";
        String strRID = "";
        // When parameter is missing, strSN stays empty, getDataId below returns an empty string,
        // and the line is dropped.
        if (strParameter != null) {
            strSN = getUrlValue(strParameter, "sn=", "&");
            strRID = getUrlValue(strParameter, "rid=", "&");
            // A line with rid but no sn borrows the sn recorded for that rid; if none was
            // recorded, snMap.get gives null, which getDataId treats as missing.
            if ((strSN == null)|| (strSN.length() <= 0)) {
                if (strRID != null) {
                    strSN = snMap.get(strRID);
                }
            } else if (strRID != null) {
                snMap.put(strRID, strSN);
            }
        }

        String strDataId = getDataId(strSN);
        // The dataId check comes before the event check, so lines for unknown devices are logged
        // with their sn and rid even when they carry no event.
        if ((strDataId == null) || (strDataId.length() <= 0)) {
            Logger.info("BurialPointUtil sendNat2Log: dataId is null,sn:" + strSN + ",rid:" + strRID + "\r\n" + "log:" + strLog);
            return;
        }

        if (strEvent == null) {
            return;
        }
        String strInputLog = "";
        // etp is chosen by whether the event name contains _start or _end; for any other event
        // strInputLog stays empty, but such an event cannot match any switch case below.
        if (strEvent.contains("_start")) {
            strInputLog = String.format(nat2LogDataFormat,
                    strDataId,
                    strParameter,
                    "start");
        } else if (strEvent.contains("_end")) {
            strInputLog = String.format(nat2LogDataFormat,
                    strDataId,
                    strParameter,
                    "end");
        }
        // Three event pairs are forwarded; any other event, including one containing _start or
        // _end that is not listed here, is parsed and then discarded.
        switch (strEvent) {
            case "p2p_request_start":
            case "p2p_request_end":
                sendTimeForSendNat(strInputLog);
                break;
            case "redirect_start":
            case "redirect_end":
                sendTimeForSendRedirect(strInputLog);
                break;
            case "p2p_connect_end":
            case "p2p_connect_start":
                sendTimeForSendForward(strInputLog);
                break;
        }
    }
}
