package unnamed;

import java.io.IOException;

/**
 * Reads the heads of a binary config packet. A packet too short for what is asked gives an
 * empty head (count 0, length 0), or a record of length -1, at which its readers stop. Also
 * writes them into a packet being built in one buffer.
 */
public class MessageParser {
    public static MessageHeader parseHeader(byte[] buffer, int offset) {
        try {
            return MessageHeader.parse(buffer, offset);
        } catch (IOException e) {
            Logger.warn(e.getMessage());
            return new MessageHeader();
        }
    }

    public static AlarmRecord parseRecord(byte[] buffer, int offset) {
        try {
            return AlarmRecord.parse(buffer, offset);
        } catch (IOException e) {
            Logger.warn(e.getMessage());
            AlarmRecord record = new AlarmRecord();
            record.dataLength = -1;
            return record;
        }
    }

    /** An alarm output's entry of config item 1795 at offset; its name empty when the packet is too short. */
    public static ManualAlarm parseManualAlarm(byte[] buffer, int offset) {
        ManualAlarm alarm = new ManualAlarm();
        if (offset >= 0 && buffer.length - offset >= ManualAlarm.size()) {
            System.arraycopy(buffer, offset, alarm.name, 0, ManualAlarm.size());
        }
        return alarm;
    }

    /** Writes header into buffer at offset; returns the offset after it. */
    public static int writeHeader(MessageHeader header, byte[] buffer, int offset) {
        try {
            return write(header.toBytes(), buffer, offset);
        } catch (IOException e) {
            Logger.warn(e.getMessage());
            return offset + MessageHeader.size();
        }
    }

    /** Writes record into buffer at offset; returns the offset after it. */
    public static int writeRecord(AlarmRecord record, byte[] buffer, int offset) {
        try {
            return write(record.toBytes(), buffer, offset);
        } catch (IOException e) {
            Logger.warn(e.getMessage());
            return offset + AlarmRecord.size();
        }
    }

    private static int write(byte[] bytes, byte[] buffer, int offset) {
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
        return offset + bytes.length;
    }
}
