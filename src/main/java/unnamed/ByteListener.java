package unnamed;

/**
 * An id of 16 bytes (a GUID) the device gives a channel, a person or an event, as written in
 * text: hex digits in groups parted by '-'.
 */
public class ByteListener {
    public final byte[] bytes = new byte[16];

    /** The id written in text; digits past the 16th byte are ignored, missing ones left 0. */
    public static ByteListener parseId(String text) {
        ByteListener id = new ByteListener();
        String hex = text == null ? "" : text.replace("-", "").replace("{", "").replace("}", "");
        for (int i = 0; i < id.bytes.length && i * 2 + 1 < hex.length(); i++) {
            id.bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return id;
    }

    /** The id in text, hex digits in the groups 8-4-4-4-12. */
    public String asString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                text.append('-');
            }
            text.append(String.format("%02x", bytes[i] & 0xff));
        }
        return text.toString();
    }
}
