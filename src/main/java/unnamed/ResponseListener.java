/*
 * Callback receiving a status summary per command and raw packets split into header and data.
 */
package unnamed;

public interface ResponseListener {
    void onStatus(int code, int cmd, String serialNumber, int length);

    void onPacket(int code, byte[] header, byte[] data);
}
