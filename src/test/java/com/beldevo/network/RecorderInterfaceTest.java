/*
 * Writes a short recording through one RecorderInterface and reads it back through a second,
 * checking what comes back against what went in. The writer needs createAviFile first, then the
 * audio and video writes in any mix, then finishAviWrite before the file can be opened for
 * reading. The reader checks the header's size, the frame rate, the compression code, then each
 * frame's bytes, length, key flag and timestamp, then each audio block. Last, it checks that
 * opening a missing file fails.
 */
package com.beldevo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A local recording written and read back through RecorderInterface and its native library.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderInterfaceTest {
    /**
     * The temporary folder is deleted after the test, so each run starts without a recording.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An Annex-B frame of one NAL unit of the type, with a few bytes of its own after it. */
    private static byte[] nal(int type, int seed) {
        // The NAL type sits in the low bits of the fifth byte: type 5 gives 0x65, type 7 gives
        // 0x67.
        return new byte[]{0, 0, 0, 1, (byte) (0x60 | type), (byte) seed, (byte) (seed * 7), 0x55, (byte) seed};
    }

    @Test
    public void framesWrittenAreReadBackAsTheyWere() {
        String path = this.folder.getRoot() + "/2026-01-02-03-04-05.rec";
        // The stream's format header: 40 bytes, width at 4, height at 8, compression code at 16.
        byte[] header = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(40).putInt(352).putInt(288)
                .putShort((short) 1).putShort((short) 12).putInt(0x34363248).array();
        byte[][] video = {nal(5, 1), nal(1, 2), nal(1, 3), nal(7, 4), nal(1, 5)};
        // The frames of NAL type 5 or 7 are expected back as key frames, and type 1 is not.
        boolean[] keys = {true, false, false, true, false};
        byte[][] audio = {{1, 2, 3, 4}, {9, 8, 7}};

        RecorderInterface writer = new RecorderInterface();
        assertTrue(writer.createAviFile(path, 1, 25, 8000, 1, header) > 0);
        writer.writeAudio(audio[0], audio[0].length, 500);
        for (int i = 0; i < video.length; i++) {
            // The frame sits in a larger buffer, after two bytes that are not part of it.
            byte[] buffer = new byte[video[i].length + 3];
            // One spare byte is left on each side, so only the given offset and length may reach
            // the file.
            System.arraycopy(video[i], 0, buffer, 2, video[i].length);
            // Frame times step by 40000 from 1000000: 1000000, 1040000, and so on up to 1160000.
            writer.writeVideoFrame(buffer, 2, video[i].length, 1000000L + 40000L * i);
        }
        writer.writeAudio(audio[1], audio[1].length, 80500);
        writer.finishAviWrite();

        RecorderInterface reader = new RecorderInterface();
        assertTrue(reader.openReadAviFile(path) > 0);
        assertEquals(352, reader.getVideoWidth());
        assertEquals(288, reader.getVideoHeight());
        assertEquals(25, reader.getFrameRate());
        assertEquals(0x34363248, reader.readFrameType2());
        assertEquals(video.length, reader.getFrameCount());
        for (int i = 0; i < video.length; i++) {
            // The test seeks before each read, as the reader expects.
            reader.seekFrame(i);
            assertArrayEquals(video[i], reader.readFrame(i));
            assertEquals(video[i].length, reader.readFrameLength(i));
            assertEquals(keys[i], reader.readFrameKey(i) > 0);
            assertEquals(1000000L + 40000L * i, reader.readFrameTimestamp(i));
        }
        assertEquals(audio.length, reader.getAudioCount2());
        assertArrayEquals(audio[0], reader.readAudio(0));
        assertEquals(4, reader.readAudioLength(0));
        assertEquals(500, reader.readAudioTimestamp(0));
        assertArrayEquals(audio[1], reader.readAudio(1));
        assertEquals(3, reader.readAudioLength(1));
        assertEquals(80500, reader.readAudioTimestamp(1));
        reader.closeReadFile();

        // The reader is reused after closeReadFile, and a failed open returns zero or less.
        assertTrue(reader.openReadAviFile(this.folder.getRoot() + "/missing.rec") <= 0);
    }
}
