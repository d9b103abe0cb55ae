/*
 * Thin JNI wrapper over the native faac library, keyed by the handle that open returns. start must
 * run after the setters and before the buffer getters, since the buffer sizes are asked of the
 * native encoder through that handle. All buffers are direct so native code can read and write
 * them.
 */
package cn.milalia.recorder.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FAACEncoder {
    static {
        // Loaded when the class initializes; if the library is missing, the first use of this
        // class fails.
        System.loadLibrary("faac");
    }

    private long handle;
    private int channels;
    private int sampleRate;
    private int bitrate;

    private ByteBuffer pcmBuffer;
    private ByteBuffer aacBuffer;
    private ByteBuffer decoderSpecificInfo;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void start() {
        // 准备编码器
        handle = open(sampleRate, channels, bitrate);
        if (handle == 0) {
            // A zero handle means the native encoder could not be opened.
            throw new RuntimeException("failed to open encoder!");
        }

        // 获取解码特殊信息
        decoderSpecificInfo = ByteBuffer.allocateDirect(16);
        // Reads the info into the 16-byte buffer and leaves position at its length, which callers
        // take as its size.
        int size = getDecoderSpecificInfo(handle, decoderSpecificInfo);
        ((Buffer) decoderSpecificInfo).position(size);
    }

    public ByteBuffer getPcmBuffer() {
        if (pcmBuffer == null) {
            // Sized by the native encoder, so this works only after start; the buffer is reused
            // until stop.
            pcmBuffer = ByteBuffer.allocateDirect(getMaxPCMBufferSize(handle));
        }
        return pcmBuffer;
    }

    public ByteBuffer getAacBuffer() {
        if (aacBuffer == null) {
            aacBuffer = ByteBuffer.allocateDirect(getMaxACCBufferSize(handle));
        }
        return aacBuffer;
    }

    /**
     * Returns the info on the first call only and null afterwards.
     */
    public ByteBuffer takeDecoderSpecificInfo() {
        if (decoderSpecificInfo != null) {
            ByteBuffer bb = decoderSpecificInfo;
            decoderSpecificInfo = null;
            return bb;
        }
        return null;
    }

    public int encodeFrame(ByteBuffer pcm, ByteBuffer aac) {
        // The PCM buffer's position is passed as the input byte count.
        return encode(handle, pcm, pcm.position(), aac);
    }

    public void stop() {
        // A close result of 0 is treated as failure; the buffers are then kept.
        if (close(handle) == 0) {
            throw new RuntimeException("failed to close encoder!");
        }
        pcmBuffer = null;
        aacBuffer = null;
    }

    private native long open(int sampleRate, int numberOfChannels, int bitRate);

    private native int getDecoderSpecificInfo(long handle, Buffer buffer);

    private native int getMaxPCMBufferSize(long handle);

    private native int getMaxACCBufferSize(long handle);

    private native int encode(long handle, Buffer input, int inputSize, Buffer output);

    private native int close(long handle);
    
}
