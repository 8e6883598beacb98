package unnamed;

import android.content.res.Configuration;

/**
 * Told of a playback stream's basic facts (its picture size and kind), of the devices' state and
 * of the page's configuration.
 */
public interface FileInfoListener {
    void onBasicStrmCB(int playerIndex, int width, int height, ServerClient serverClient, int status, int dev_type, int strm_type);

    void applyConfiguration(Configuration newConfig);

    void onServerStatus(ServerClient server, DeviceInfo deviceInfo, int status);
}
