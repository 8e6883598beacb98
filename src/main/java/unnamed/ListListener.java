package unnamed;

import java.util.ArrayList;

/**
 * Told by the playback page's lists (the devices, the frames of the gallery, a search's results)
 * of what happens to them.
 */
public interface ListListener {
    void onListCleared();

    boolean isListEnabled();

    void onListRefreshed();

    void onListEmpty();

    /** What the list shows, or null. */
    ListSource getListSource();

    void onItemChanged(int position);

    void onDeviceRemoved(DeviceItem device);

    void onSearchStarted();

    void onSearchFinished();

    /** The gallery's frames changed; selected is the one to show. */
    void updateFrameList(ArrayList<PlaybackPanel.FrameBuffer> list, int selected);

    void disconnectServer(String serverAddress);

    void reconnectServer(String serverAddress);
}
