package unnamed;

import android.content.res.Configuration;

/**
 * Told of a playback stream's basic facts (its picture size and kind) and of the page's
 * configuration. The devices' state comes as LiveEventListener.onDeviceUpdated.
 */
public interface FileInfoListener {
    void onBasicStrmCB(int playerIndex, int width, int height, ServerClient serverClient, int status, int dev_type, int strm_type);

}
