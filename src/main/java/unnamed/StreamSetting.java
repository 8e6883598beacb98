package unnamed;

/**
 * How a channel's stream is encoded, as the record settings page reads and writes it:
 * {@code <ae res="1920x1080" fps="25" QoI="2048" audio="ON" type="main"/>} (resolution, frames a
 * second, bit rate in Kbps, audio on or off, and which of the camera's streams it records).
 */
public class StreamSetting {
    public String resolution = "";
    public int fps = 0;
    public int bitrate = 0;
    public boolean audio = false;
    public String type = "";
}
