/*
 * Stand-in for the vendor's native H.264 decoder, which can't be had: it hands the frames on to
 * jcodec's pure-Java H.264 decoder and writes each decoded picture as a 24-bit BMP image.
 */
package com.sdk.mediacodec;

import android.content.Context;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class H264Decode {
    private H264Decoder decoder;
    private byte[][] buffer;

    /** Starts a decoder for pictures of width x height; codecType is not looked at (H.264 only). */
    public void init(int codecType, int width, int height, Context context) {
        this.decoder = new H264Decoder();
        this.buffer = null;
    }

    /**
     * Decodes one Annex-B access unit of length bytes (the decoder keeps the pictures a later frame
     * refers to) and writes the picture to outFile as a BMP image. Returns 0, or -1 when there is
     * no picture (no init, no SPS/PPS yet, a broken frame) or the file can't be written.
     */
    public int decodeFrame(byte[] frame, int length, int width, int height, String outFile) {
        if (this.decoder == null || frame == null || width <= 0 || height <= 0) {
            return -1;
        }
        int size = ((width + 15) & ~15) * ((height + 15) & ~15);
        if (this.buffer == null || this.buffer[0].length < size) {
            this.buffer = new byte[3][size];
        }
        try {
            Picture picture = this.decoder.decodeFrame(ByteBuffer.wrap(frame, 0, length), this.buffer);
            if (picture == null) {
                return -1;
            }
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            writeBmp(rgb, picture.getCroppedWidth(), picture.getCroppedHeight(), outFile);
            return 0;
        } catch (RuntimeException | IOException e) {
            return -1;
        }
    }

    public void release() {
        this.decoder = null;
        this.buffer = null;
    }

    /** Writes the top-left w x h of an RGB picture (jcodec's samples are value - 128) as a BMP. */
    private static void writeBmp(Picture rgb, int w, int h, String path) throws IOException {
        int row = (w * 3 + 3) & ~3;
        ByteBuffer bmp = ByteBuffer.allocate(54 + row * h).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54);
        bmp.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(row * h)
                .putInt(2835).putInt(2835).putInt(0).putInt(0);
        byte[] pixels = rgb.getPlaneData(0);
        int stride = rgb.getWidth() * 3;
        for (int y = h - 1; y >= 0; y--) {
            int start = bmp.position();
            for (int x = 0; x < w; x++) {
                int p = y * stride + x * 3;
                bmp.put((byte) (pixels[p + 2] + 128)).put((byte) (pixels[p + 1] + 128)).put((byte) (pixels[p] + 128));
            }
            bmp.position(start + row);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bmp.array());
        }
    }
}
