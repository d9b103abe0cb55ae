// Plain stand-in for the native FAAC encoder of cn.milalia.recorder.media.FAACEncoder (no served library).
package standin;

import cn.milalia.recorder.media.FAACEncoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AAC-LC in FAAC's sizes: 1024 16-bit samples per channel in, at most 768 bytes per channel out;
 * a frame is as long as the bit rate allows and folds the PCM into its bytes.
 */
@Implements(value = FAACEncoder.class, isInAndroidSdk = false)
public class ShadowFAACEncoder {
    private int sampleRate;
    private int channels;
    private int bitRate;

    @Implementation
    protected long open(int sampleRate, int numberOfChannels, int bitRate) {
        this.sampleRate = sampleRate;
        channels = numberOfChannels;
        this.bitRate = bitRate;
        return 1;
    }

    /** AudioSpecificConfig: object type 2, sampling frequency index, channel configuration. */
    @Implementation
    protected int getDecoderSpecificInfo(long handle, Buffer buffer) {
        int index = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000)
                .indexOf(sampleRate);
        ((ByteBuffer) buffer).put(0, (byte) (2 << 3 | index >> 1)).put(1, (byte) ((index & 1) << 7 | channels << 3));
        return 2;
    }

    @Implementation
    protected int getMaxPCMBufferSize(long handle) {
        return 1024 * channels * 2;
    }

    @Implementation
    protected int getMaxACCBufferSize(long handle) {
        return 768 * channels;
    }

    @Implementation
    protected int encode(long handle, Buffer input, int inputSize, Buffer output) {
        int size = Math.min(768 * channels, bitRate / 8 * 1024 / sampleRate);
        for (int i = 0; i < inputSize; i++) {
            ByteBuffer aac = (ByteBuffer) output;
            aac.put(i % size, (byte) ((i < size ? 0 : aac.get(i % size)) ^ ((ByteBuffer) input).get(i)));
        }
        return size;
    }

    @Implementation
    protected int close(long handle) {
        return 1;
    }
}
