package unnamed;

import java.io.IOException;

/**
 * Reads the heads of a binary config packet. A packet too short for what is asked gives an
 * empty head (count 0, length 0), which its readers take as nothing to read.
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
}
