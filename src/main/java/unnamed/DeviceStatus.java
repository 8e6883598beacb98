package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The network state of a recorder of family 6 (reply 393223): its ports, its addresses (IPv4,
 * the first byte lowest, for AppConfig.formatAddress), how it gets them and its links; 28 bytes.
 */
public class DeviceStatus {
    public int httpPort;
    public int serverPort;
    public int ipAddress;
    public int subnetMask;
    public int gateway;
    public int dns1;
    public int dns2;
    /** 0 static, 1 DHCP, 2 PPPoE. */
    public byte addressType;
    /** 1 connected. */
    public int linkStatus;
    public int ddnsStatus;

    public static int size() {
        return 28;
    }

    public static DeviceStatus parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        DeviceStatus status = new DeviceStatus();
        status.httpPort = in.getShort() & 0xFFFF;
        status.serverPort = in.getShort() & 0xFFFF;
        status.ipAddress = in.getInt();
        status.subnetMask = in.getInt();
        status.gateway = in.getInt();
        status.dns1 = in.getInt();
        status.dns2 = in.getInt();
        status.addressType = in.get();
        status.linkStatus = in.get();
        status.ddnsStatus = in.get();
        return status;
    }
}
