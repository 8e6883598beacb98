package unnamed;

import java.util.List;

/**
 * What the share page is told while it is shown: the gesture lock over it closing after the
 * right pattern (onPanelHidden), and the device news a page of the app takes.
 */
public interface ShareCallback {
    void onConfigLoaded(List<ConfigEntry> entries, String tid);

    void onDeviceChanged(ServerClient client, DeviceInfo info, int key);

    void onDeviceEvent(DeviceInfo info, int key);

    void onMessage(String msg, int dst);

    /** The gesture lock was opened; isTimeout is false when the right pattern opened it. */
    void onPanelHidden(boolean isTimeout);
}
