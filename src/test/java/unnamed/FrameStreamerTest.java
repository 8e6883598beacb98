/*
 * Drives a FrameStreamer with hand-built little-endian packets and checks what reaches its status
 * callback and its frame listener. The packets are fed through receive, the way its transport
 * would feed them. Every test first calls greet, so a 64-byte opening block is consumed before any
 * packet. The tests then split or merge packets to show that the client waits for whole packets
 * and joins fragments into one frame. The callback stores its info and status in fields that the
 * assertions read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The framing rules of FrameStreamer as its transport hands it the device's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameStreamerTest {
    private DeviceInfo reported;
    /**
     * -1 marks that the status callback has not run yet; only the callback overwrites it.
     */
    private int reportedStatus = -1;
    private byte[] frame;
    /**
     * Each report replaces both fields, so the assertions see only the latest info and status.
     */
    private final FrameStreamer client = new FrameStreamer((client, info, status) -> {
        this.reported = info;
        this.reportedStatus = status;
    }, "admin", "123456");

    /** Puts the bytes into the receive buffer as the transport does, and tells the client. */
    private void receive(byte[] bytes) {
        // The chunk is copied in at the client's current fill position before the client is told,
        // so a packet split over several calls builds up in one place. A chunk longer than the
        // space left makes arraycopy throw.
        System.arraycopy(bytes, 0, this.client.getRecvBuffer(), this.client.getRecvBufferPos(), bytes.length);
        this.client.onDataReceived(null, bytes, bytes.length);
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] packet(int type, byte[] payload) {
        // The layout is the marker word, 8 plus the payload length, the type, the payload length,
        // then the payload. For the 124-byte login payload that gives 140 bytes, with 132 in the
        // second field.
        return buffer(16 + payload.length).putInt(0x31313131).putInt(8 + payload.length).putInt(type).putInt(payload.length).put(payload).array();
    }

    private void greet() {
        receive(new byte[64]);
    }

    @Test
    public void aLoginReplyCutAnywhereIsReadOnceWhole() {
        greet();
        byte[] alias = Arrays.copyOf("Hall".getBytes(), 64);
        // The payload is six ints, a 32-byte version, the 64-byte alias and a closing int, 124
        // bytes in all. The fourth int, 2, becomes channelCount. 0x3104 and 77 come back as model
        // "3104" and serial "77".
        byte[] reply = packet(65537, buffer(124).putInt(1).putInt(3).putInt(0).putInt(2).putInt(0x3104).putInt(77)
                .put(Arrays.copyOf("V2".getBytes(), 32)).put(alias).putInt(0).array());
        // The cuts at 5 and 40 fall inside the 16-byte header and inside the payload, so neither
        // call holds a whole packet and nothing may be reported yet.
        receive(Arrays.copyOfRange(reply, 0, 5));
        receive(Arrays.copyOfRange(reply, 5, 40));
        assertNull(this.reported);
        receive(Arrays.copyOfRange(reply, 40, reply.length));
        assertEquals(0, this.reportedStatus);
        assertEquals(2, this.reported.channelCount);
        assertEquals("Hall", this.reported.alias);
        assertEquals("3104", this.reported.model);
        assertEquals("77", this.reported.serialNumber);
        assertEquals("V2", this.reported.version);
        // The fill position is back at 0 once the complete packet has been consumed.
        assertEquals(0, this.client.getRecvBufferPos());
    }

    @Test
    public void aRefusedLoginReportsTheDevicesCode() {
        greet();
        receive(packet(65538, buffer(4).putInt(7).array()));
        assertEquals(1, this.reportedStatus);
        // The 4-byte payload of this packet type lands in code, and the status is 1 instead of 0.
        assertEquals(7, this.reported.code);
    }

    @Test
    public void fragmentsArriveAsOneFrame() {
        // Every proxied method returns null. Only onFrame is recorded, copying just the args[2]
        // bytes it reports from args[1].
        this.client.frameListener = (FrameListener) Proxy.newProxyInstance(FrameListener.class.getClassLoader(), new Class<?>[]{FrameListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onFrame")) {
                        this.frame = Arrays.copyOf((byte[]) args[1], (Integer) args[2]);
                    }
                    return null;
                });
        greet();
        byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        byte[] header = buffer(48).putInt(1).putInt(0).putInt(640).putInt(480).putInt(picture.length).putInt(1).array();
        // The inner frame is an 8-byte head whose second word is 58 (the 48-byte picture header
        // plus 10 picture bytes), followed by both. That is 66 bytes, which are cut into 30 and
        // 36.
        byte[] whole = buffer(8 + 48 + picture.length).putInt(0x00A00001).putInt(48 + picture.length).put(header).put(picture).array();
        byte[] first = Arrays.copyOfRange(whole, 0, 30);
        byte[] second = Arrays.copyOfRange(whole, 30, whole.length);
        ByteBuffer both = buffer(2 * 24 + whole.length);
        // Each 24-byte wrapper gives the marker, -1, its fragment's length, its index (1 or 2),
        // the count 2 and the joined length 66. Both fragments arrive in one call, and only the 10
        // picture bytes may come out.
        both.putInt(0x31313131).putInt(-1).putInt(first.length).putInt(1).putInt(2).putInt(whole.length).put(first);
        both.putInt(0x31313131).putInt(-1).putInt(second.length).putInt(2).putInt(2).putInt(whole.length).put(second);
        receive(both.array());
        assertArrayEquals(picture, this.frame);
    }
}
