/*
 * Stand-in for the vendor's native audio codec library, which can't be had: a plain Java
 * IMA ADPCM decoder (4 bits a sample, the 4000 bytes a second of 8 kHz sound that FrameStreamer
 * takes for coded audio) giving 16-bit little-endian PCM.
 */
package com.sdk.mediacodec;

public class AudioCodec {
    /** The IMA ADPCM codec. */
    public static final int c = 1;

    private static final int[] STEPS = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
            408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272,
            2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
            12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
    private static final int[] INDEX_STEPS = {-1, -1, -1, -1, 2, 4, 6, 8};

    private int predictor = 0;
    private int index = 0;
    private int outputLength = 0;

    public AudioCodec(int codec) {
    }

    /** Decodes length bytes of input, low nibble first; the PCM's length is a(). */
    public byte[] a(byte[] input, int length, int flags) {
        byte[] pcm = new byte[length * 4];
        for (int i = 0; i < length * 2; i++) {
            int nibble = (i % 2 == 0 ? input[i / 2] : input[i / 2] >> 4) & 0x0F;
            int step = STEPS[this.index];
            int diff = step >> 3;
            if ((nibble & 4) != 0) diff += step;
            if ((nibble & 2) != 0) diff += step >> 1;
            if ((nibble & 1) != 0) diff += step >> 2;
            this.predictor += (nibble & 8) != 0 ? -diff : diff;
            this.predictor = Math.max(-32768, Math.min(32767, this.predictor));
            this.index = Math.max(0, Math.min(STEPS.length - 1, this.index + INDEX_STEPS[nibble & 7]));
            pcm[i * 2] = (byte) this.predictor;
            pcm[i * 2 + 1] = (byte) (this.predictor >> 8);
        }
        this.outputLength = pcm.length;
        return pcm;
    }

    /** The length of the last decoded PCM. */
    public int a() {
        return this.outputLength;
    }
}
