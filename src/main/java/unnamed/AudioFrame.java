package unnamed;

/**
 * One block of a channel's sound waiting in AudioPlayer's queue: the PCM bytes, how many of them
 * to play, and the device's timestamp in microseconds, by which the player paces itself.
 */
public class AudioFrame {
    public byte[] data;
    public int length;
    public long timestamp;
}
