/*
 * Encodes PCM audio to AAC-LC with the platform MediaCodec. isSupported rules out old API levels
 * and listed devices, then probes the codec list once and caches the outcome in RecorderSettings.
 * After the three setters, prepare creates and starts the codec. Each encode call queues one PCM
 * chunk and drains every ready output buffer to a MediaOutput, tagged 1 for key frames, 2 for
 * codec config and 0 otherwise, and stop and release end it.
 */
package cn.milalia.recorder.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.recorder.MediaOutput;

import com.mob.tools.utils.DeviceHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AacMediaCodecEncoder {
    /** 不支持MediaCodec aac编码的机型列表 */
    private static final String[] unsupportedModels = {
        "motorola::XT910",
        "vivo::vivo X5Pro D",
        "xiaomi::redmi note 3",
    };

    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private int channels;
    private int sampleRate;
    private int bitrate;

    /**
     * Requires API 16 or higher; the manufacturer::model match is exact and case-sensitive, and a
     * listed device returns false before any probing.
     */
    static boolean isSupported(Context context) {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String model = DeviceHelper.getInstance(context).getModel();
            String device = DeviceHelper.getInstance(context).getManufacturer() + "::" + model;
            for (String s : unsupportedModels) {
                if (s.equals(device)) {
                    return supported;
                }
            }

            // 0: not probed yet, 1: encoder found, -1: none
            int state = RecorderSettings.getInstance(context).getAacEncoderState();
            // The codec list is scanned only while no result is cached; the outcome is then stored
            // so later calls skip the scan.
            if (state == 0) {
                state = findAacEncoder(context);
                RecorderSettings.getInstance(context).setAacEncoderSupported(state == 1);
            }

            // After a probe, state is 1 or -1, so any cached value other than -1 counts as
            // supported.
            supported = state != -1;
        }
        return supported;
    }

    /** 查找mp4a-latm编码器并记录其名称 */
    private static int findAacEncoder(Context context) {
        // Returns 1 at the first encoder that lists the AAC MIME type and records that encoder's
        // name; returns -1 when no encoder does.
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(type)) {
                    RecorderSettings.getInstance(context).setAacEncoderName(info.getName());
                    return 1;
                }
            }
        }
        return -1;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * sampleRate, channels and bitrate must be set first. If creation throws, codec stays null,
     * which is why release checks it.
     */
    public void prepare() throws Throwable {
        MediaFormat format = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public void encode(byte[] data, int offset, int length, long pausedDuration, MediaOutput out) {
        try {
            synchronized (codec) {
                // Timestamps are in microseconds with paused time removed: at 10,000,000 µs with
                // 2,000,000 µs paused, the pts is 8,000,000.
                long pts = System.nanoTime() / 1000 - pausedDuration;

                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                // A timeout of -1 blocks until an input buffer is free.
                int inputId = codec.dequeueInputBuffer(-1);
                if (inputId >= 0) {
                    ByteBuffer buffer = inputBuffers[inputId];
                    ((Buffer) buffer).clear();
                    // PCM beyond the input buffer's limit is dropped: with a 4096-byte limit, an
                    // 8192-byte chunk queues only 4096 bytes.
                    if (length > buffer.limit()) {
                        length = buffer.limit();
                    }
                    buffer.put(data, offset, length);
                    codec.queueInputBuffer(inputId, 0, length, pts, 0);
                }

                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                // A timeout of 0 polls without waiting, and any negative status, such as no output
                // ready, ends the loop, so one call may drain several outputs or none.
                int outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
                while (outputId >= 0) {
                    ByteBuffer buffer = outputBuffers[outputId];
                    if (buffer != null) {
                        int type = 0;
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                            type = 1;
                        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            type = 2;
                        }
                        out.onAudio(buffer, bufferInfo.size, bufferInfo.presentationTimeUs, type);
                    }
                    // Each output buffer goes back to the codec right after onAudio, so onAudio
                    // must finish with it before returning.
                    codec.releaseOutputBuffer(outputId, false);
                    outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
                }
            }
        } catch (Throwable t) {
            // Any failure drops this chunk and is only logged.
            ErrorLogger.getInstance().w(t);
        }
    }

    /**
     * Valid only after prepare succeeded; codec is not null-checked here.
     */
    public void stop() {
        codec.stop();
    }

    public void release() {
        // null when prepare failed before the codec was made
        if (codec != null) {
            codec.release();
        }
    }

}
