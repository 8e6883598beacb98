package unnamed;

import android.view.Surface;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The connection to a device, of which FrameStreamer is the protocol. Its transport (a
 * DataBuffer) writes the device's bytes into the receive buffer {@code data} at {@code limit};
 * the protocol parses them from {@code position}. The frames it finds go to the frameListener,
 * its login to the connection and its events to the deviceListener.
 */
public abstract class ServerClient {
    /** Told of a device's events: 0 logged in, 1 login refused, 3 and 1229x connection lost. */
    public interface DeviceListener {
        void onDeviceEvent(ServerClient client, DeviceInfo info, int event);
    }

    private static final int RECEIVE_BUFFER_SIZE = 1024 * 1024;
    private static final int FRAME_BUFFER_SIZE = 512 * 1024;

    public String deviceId = "";
    public String deviceName = "";
    public String deviceAddress = "";
    public DeviceConnection connection = null;
    public DeviceListener deviceListener = null;
    public FrameListener frameListener = null;
    /** The transport, set when one is made for this client. */
    public DataBuffer dataBuffer = null;

    /** The receive buffer, read from position up to limit. */
    protected byte[] data = new byte[RECEIVE_BUFFER_SIZE];
    protected int position = 0;
    protected int limit = 0;
    /** Set once the device's 64-byte greeting has been read. */
    protected boolean headerDone = false;
    /** Where the fragments of a frame are put together. */
    protected byte[] assembly = new byte[FRAME_BUFFER_SIZE];
    protected int assemblyPos = 0;
    protected byte[] frameBuffer = new byte[FRAME_BUFFER_SIZE];
    protected int frameBufferPos = 0;
    protected byte[] rawBuffer = new byte[FRAME_BUFFER_SIZE];
    protected int frameLength = 0;
    protected int frameFlags = 0;
    protected int videoFormat = 0;
    protected int activeChannel = 0;
    protected boolean decodeEnabled = false;
    protected boolean audioEnabled = false;
    protected boolean streamOpened = false;
    protected final ReentrantLock codecLock = new ReentrantLock();
    /** The live view's picture and decoder; this build has no renderer, so they stay null. */
    protected Surface videoSurface = null;
    protected Object videoDecoder = null;
    /** Whether frames go on to the frameListener. */
    private boolean active = true;
    private int bitsA, bitsB, bitsC, bitsD1, bitsD2, bitsD3, bitsD4;

    /** Begins the session once the device's greeting has arrived. */
    public abstract void start();

    /** Reads what it can of the receive buffer; true while it goes on. */
    public abstract boolean parseBuffer(DataBuffer buffer);

    public abstract boolean sendChannelRequest(int channel);

    public abstract void setAudioEnabled(boolean enable, boolean sync, int delay);

    public abstract void sendData(byte[] buffer, int length, boolean highPriority, int channel);

    public abstract void sendChannelConfig(int command, int value, int channel, int option);

    public abstract void setActiveChannel(int channel, boolean enable, boolean sync);

    public abstract void applyChannelState(int channel, boolean remove, boolean active, boolean sync);

    public abstract void applyChannelMask(long mask, boolean remove, boolean active, boolean sync);

    public abstract void sendHeartbeat();

    public abstract void onConnectionResult(boolean success, int errorCode);

    public abstract void setChannelState(int channel, boolean state);

    /**
     * Sends a channel's colour (channel 0-based): brightness, contrast, saturation and hue, one
     * byte each from the top. flag 0 asks the device for the channel's colour, 1 shows color
     * live, 2 restores the device's default and 3 saves color.
     */
    public abstract void setChannelColor(int channel, int color, int flag);

    public byte[] getRecvBuffer() {
        return this.data;
    }

    public int getRecvBufferPos() {
        return this.limit;
    }

    /**
     * The transport has put length more bytes at limit: parse while the protocol reads on, then
     * move what is left unread to the start of the buffer.
     */
    public synchronized void onDataReceived(DataBuffer buffer, byte[] chunk, int length) {
        this.limit += length;
        int before;
        do {
            before = this.position;
        } while (this.position < this.limit && (parseBuffer(buffer) || this.position != before));
        System.arraycopy(this.data, this.position, this.data, 0, this.limit - this.position);
        this.limit -= this.position;
        this.position = 0;
    }

    /** The transport has lost the device, with its disconnect code. */
    public void onConnectStatus(boolean connected, int code) {
        if (!connected) {
            onConnectionResult(false, code);
        }
    }

    /** Sends a packet, each char one byte. */
    public boolean send(String text) {
        return this.dataBuffer != null && this.dataBuffer.sendString(text);
    }

    /** Passes a video frame on to the frameListener. */
    protected void deliverFrame(int channel, byte[] frame, int length, long timestamp, boolean keyFrame, int width, int height,
                                long sequence, ServerClient client, int param1, int param2) {
        if (this.active && this.frameListener != null) {
            this.frameListener.onFrame(channel, frame, length, timestamp, keyFrame, width, height, sequence, client, param1, param2, 0);
        }
    }

    /** Passes decoded audio on: a channel's sound, or the audio session's (channel 0). */
    protected void sendPayload(byte[] pcm, int length, boolean channelAudio) {
        if (this.active && this.frameListener != null) {
            this.frameListener.onPcmData(channelAudio ? this.activeChannel : 0, pcm, length);
        }
    }

    /**
     * The decoder, renderer and sound output are the live view's; this build has none, so these
     * steps of the stream have nothing to set up.
     */
    protected void setAudioState(boolean coded, boolean channelAudio, int sampleRate) {
    }

    protected void prepareDecoder() {
    }

    protected void startRendering() {
    }

    protected void initDecoder() {
    }

    protected void startPlayback() {
    }

    /** Forgets the stream of the session that ended. */
    protected void resetSession() {
        this.streamOpened = false;
        this.activeChannel = 0;
        clearBuffers();
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    protected void clearBuffers() {
        this.frameBufferPos = 0;
        this.assemblyPos = 0;
    }

    public int getBitsA() { return this.bitsA; }
    public void setBitsA(int bits) { this.bitsA = bits; }
    public int getBitsB() { return this.bitsB; }
    public void setBitsB(int bits) { this.bitsB = bits; }
    public int getBitsC() { return this.bitsC; }
    public void setBitsC(int bits) { this.bitsC = bits; }
    public int getBitsD1() { return this.bitsD1; }
    public void setBitsD1(int bits) { this.bitsD1 = bits; }
    public int getBitsD2() { return this.bitsD2; }
    public void setBitsD2(int bits) { this.bitsD2 = bits; }
    public int getBitsD3() { return this.bitsD3; }
    public void setBitsD3(int bits) { this.bitsD3 = bits; }
    public int getBitsD4() { return this.bitsD4; }
    public void setBitsD4(int bits) { this.bitsD4 = bits; }
}
