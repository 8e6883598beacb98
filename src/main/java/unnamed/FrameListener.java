package unnamed;

public interface FrameListener {
    void onSpeed(double speed, boolean active);
    void onVideoSize(int channel, int width, int height, ServerClient client, int format, int param1, int param2);
    void onAudioData(int channel, byte[] data, int length);
    void onVideoData(int channel, byte[] data, int length, long timestamp, long sequence);
    void onFrame(int channel, byte[] data, int length, long timestamp, boolean keyFrame, int width, int height, long sequence, ServerClient client, int param1, int param2, int extraInfo);
    void onText(String deviceId, int channel);
    void onStatus(String deviceId, int channel, int status);
    void onAlarm(String deviceId, int channel, int alarmType, int alarmCode, boolean active);
    void onFileInfo(String deviceId, int channel, String filename, int size);
    void onFileData(String deviceId, int channel, String filename, byte[] data, int length);
    void onRecordResult(String deviceId, int channel, Callbacks.CodecOptionE result);
    void onSearchResult(String deviceId, int channel, Callbacks.CodecOptionG result);
    void onSearchItem(String deviceId, int channel, Callbacks.CodecOptionI result);
    void onChannelReady(ServerClient client, int channel);
    void onChannelStatus(ServerClient client, int channel, int status);
    void onChannelData(ServerClient client, int channel, byte[] data, int length);
    void onChannelBuffer(ServerClient client, byte[] buffer, int pos, int limit);
    void onLoginResult(boolean success, String deviceId, int errorCode);
    void onRawData(byte[] data, int length, int channel, ServerClient client);
    void onDescriptor(byte[] data, ByteListener codec);
    void onChannelEvent(int channel, int event);
    void onPlayState(boolean playing);
    void onPcmData(int channel, byte[] data, int length);
    void onMessage(String message);
    void onQueryResult(String deviceId, int channel, Callbacks.CodecOptionG result);
    void onChannelClosed(ServerClient client, int channel);
    void onPause(boolean paused);
    void onStateChange(boolean connected);
    void onExtraData(byte[] data, int length);
    void onStreamStarted();
    void onStreamEnded();

    /** A device's binary config reply (its MessageHeader, AlarmRecords and items), to a listener of ServerClient.addListener. */
    default void onConfigData(String deviceId, int type, String name, byte[] data, int length) {
    }

    /** A device's event as ServerClient.DeviceListener has it (0 logged in, 3 gone). */
    default void onDeviceEvent(ServerClient client, DeviceInfo info, int event) {
    }

    /** The faces a face search found (4192 by picture or names, 4193 by event): 0 or the device's error code. */
    default void onFaceSearchResult(String deviceId, int code, FaceData.SearchResult result) {
    }

    /** The people of the name the face library was searched for (4195): 0 or the device's error code. */
    default void onFaceNameResult(String deviceId, int code, FaceSearchData.NameSearchResult result) {
    }

    /** A channel's video data without its timestamps, as the playback page takes it; nothing sends it so. */
    default void onVideoData(int channel, byte[] data, int length) {
    }

    public static final class Defaults {
        public static int defaultTimeout = 720;
    }
}
