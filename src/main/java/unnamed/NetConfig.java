package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The network settings of a recorder of family 8 (reply 113): the interface in use, two
 * interfaces (link, static and DHCP addresses, PPPoE), the host name, the ports and the second
 * card. Addresses are text in 16 NUL-padded bytes; 446 bytes in all.
 */
public class NetConfig {
    private static final int ADDRESS = 16;

    public static class StaticConfig {
        /** 1 static, else DHCP. */
        public short mode;
        public byte[] ipAddress = new byte[ADDRESS];
        public byte[] subnetMask = new byte[ADDRESS];
        public byte[] gateway = new byte[ADDRESS];
        public byte[] dns1 = new byte[ADDRESS];
        public byte[] dns2 = new byte[ADDRESS];
    }

    /** What DHCP gave. */
    public static class DhcpConfig {
        public byte[] ipAddress = new byte[ADDRESS];
        public String subnetMask = "";
        public String gateway = "";
        public String dns1 = "";
        public String dns2 = "";
    }

    public static class PppoeConfig {
        /** 1 on. */
        public int enabled;
    }

    public static class Interface {
        /** 1 linked. */
        public int linkStatus;
        public StaticConfig staticConfig = new StaticConfig();
        public DhcpConfig dhcpConfig = new DhcpConfig();
        public PppoeConfig pppoeConfig = new PppoeConfig();
    }

    public static class HostConfig {
        public byte[] hostName = new byte[32];
    }

    public static class SecondCard {
        /** 1 static, else DHCP. */
        public short mode;
        public byte[] ipAddress = new byte[ADDRESS];
        public byte[] subnetMask = new byte[ADDRESS];
        public byte[] gateway = new byte[ADDRESS];
        public byte[] dns = new byte[ADDRESS];
    }

    public int currentInterface;
    public Interface[] interfaces = {new Interface(), new Interface()};
    public HostConfig hostConfig = new HostConfig();
    public int httpPort;
    public int serverPort;
    public SecondCard secondCard = new SecondCard();

    public static int size() {
        return 446;
    }

    public static NetConfig parse(byte[] buffer, int offset) throws IOException {
        ByteBuffer in = ArrayUtils.reader(buffer, offset, size());
        NetConfig config = new NetConfig();
        config.currentInterface = Math.max(0, Math.min(config.interfaces.length - 1, in.getInt()));
        for (Interface face : config.interfaces) {
            face.linkStatus = in.getInt();
            face.staticConfig.mode = in.getShort();
            in.get(face.staticConfig.ipAddress).get(face.staticConfig.subnetMask).get(face.staticConfig.gateway)
                    .get(face.staticConfig.dns1).get(face.staticConfig.dns2);
            in.get(face.dhcpConfig.ipAddress);
            face.dhcpConfig.subnetMask = text(in);
            face.dhcpConfig.gateway = text(in);
            face.dhcpConfig.dns1 = text(in);
            face.dhcpConfig.dns2 = text(in);
            face.pppoeConfig.enabled = in.getInt();
        }
        in.get(config.hostConfig.hostName);
        config.httpPort = in.getShort() & 0xFFFF;
        config.serverPort = in.getShort() & 0xFFFF;
        config.secondCard.mode = in.getShort();
        in.get(config.secondCard.ipAddress).get(config.secondCard.subnetMask).get(config.secondCard.gateway).get(config.secondCard.dns);
        return config;
    }

    private static String text(ByteBuffer in) {
        byte[] field = new byte[ADDRESS];
        in.get(field);
        return new String(field, StandardCharsets.US_ASCII).split("\u0000", -1)[0];
    }
}
