/*
 * Encodes frames to H.264 with the platform MediaCodec after converting them to the YUV layout the
 * encoder takes. isSupported rules out old API levels and listed devices, then scans the encoders
 * once for a usable colour format and caches it in RecorderSettings along with the encoder name.
 * prepare reads that cached format into the static colorFormat and configures the codec with it.
 * encode converts each frame into the matching I420 or NV12 layout, optionally flipped and using a
 * row stride, then drains ready output to a MediaOutput tagged 1 for key frames, 2 for codec
 * config and 0 otherwise.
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

public class VideoEncoder {
    /** 不支持MediaCodec h264编码的机型列表 */
    private static final String[] unsupportedModels = {
            "samsung::SM-N9108V",
            "samsung::SM-G9006V",
            "samsung::SM-N9006",
            "samsung::SM-G5308W",
            "samsung::SM-G9300",
            "Xiaomi::Redmi 3X",
            "samsung::SCH-P709",
            "samsung::GT-S7572",
            "huawei::mt2-l01",
            "coolpad::8297-t01",
            "smartisan::sm801",
            "samsung::SM-N9009",
            "samsung::SM-N9109W",
            "samsung::sm-j3109",
            "samsung::gt-i8262d",
    };

    /**
     * Static, set by isSupported and by prepare, so encode converts to the format the codec was
     * configured with.
     */
    private static int colorFormat;

    private Context context;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private int iFrameInterval;
    private boolean alignedStride;
    private boolean flipped;

    /**
     * Requires API 16 or higher; device names match ignoring case, unlike the AAC list.
     */
    public static boolean isSupported(Context context) {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String model = DeviceHelper.getInstance(context).getModel();
            String device = DeviceHelper.getInstance(context).getManufacturer() + "::" + model;
            for (String s : unsupportedModels) {
                if (s.equalsIgnoreCase(device)) {
                    // -1 marks the device as unsupported in colorFormat as well as in the return
                    // value.
                    colorFormat = -1;
                    return supported;
                }
            }

            // 0 means the encoders have not been probed yet
            colorFormat = RecorderSettings.getInstance(context).getVideoColorFormat();
            if (colorFormat == 0) {
                colorFormat = findColorFormat(context);
                // The probe result, including -1, is stored, so the scan runs only once.
                RecorderSettings.getInstance(context).setVideoColorFormat(colorFormat);
            }

            supported = colorFormat != -1;
        }
        return supported;
    }

    /**
     * Scans every encoder. The Topaz encoder is only noted, and if present it wins with NV12.
     * Otherwise the last NV12-capable AVC encoder in list order is chosen, then the last
     * I420-capable one, else -1. Only the two YUV420 formats are looked for, and a codec offering
     * both sets both flags.
     */
    private static int findColorFormat(Context context) {
        boolean foundNv12 = false;
        boolean foundI420 = false;
        boolean foundTopaz = false;
        String nv12EncoderName = null;
        String i420EncoderName = null;

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String name = codecInfo.getName();
            if ("OMX.IMG.TOPAZ.VIDEO.Encoder".equals(name)) {
                foundTopaz = true;
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                    int[] colors;
                    try {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                        colors = capabilities.colorFormats;
                    } catch (Throwable t) {
                        ErrorLogger.getInstance().w(t);
                        colors = null;
                    }
                    // Codecs whose capabilities could not be read, or that list no formats, are
                    // skipped rather than ending the scan.
                    if (colors == null || colors.length <= 0) {
                        continue;
                    }

                    for (int color : colors) {
                        if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            ErrorLogger.getInstance().d("found i420(19) encoder: " + name);
                            foundI420 = true;
                            i420EncoderName = name;
                        } else if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            ErrorLogger.getInstance().d("found Nv12(21) encoder: " + name);
                            foundNv12 = true;
                            nv12EncoderName = name;
                        }
                    }
                }
            }
        }

        // Topaz takes priority over any other NV12 or I420 encoder; the chosen name is stored for
        // reporting.
        int result;
        if (foundTopaz) {
            RecorderSettings.getInstance(context).setVideoEncoderName("OMX.IMG.TOPAZ.VIDEO.Encoder");
            result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (foundNv12) {
            RecorderSettings.getInstance(context).setVideoEncoderName(nv12EncoderName);
            result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (foundI420) {
            RecorderSettings.getInstance(context).setVideoEncoderName(i420EncoderName);
            result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        } else {
            result = -1;
        }
        return result;
    }

    public VideoEncoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public void flip() {
        flipped = true;
    }

    public void enableAlignedStride() {
        this.alignedStride = true;
    }

    public void prepare() throws Throwable {
        // Uses the cached setting, so isSupported must have run and stored a format before
        // prepare; encode converts to the same format.
        colorFormat = RecorderSettings.getInstance(context).getVideoColorFormat();
        // Width, height, bitrate, frame rate and I-frame interval must all be set before prepare.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 0);
        // The codec is picked by MIME type, not by the stored encoder name.
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public void encode(ByteBuffer data, int stride, long pausedDuration, MediaOutput output) throws Throwable {
        // Microseconds minus the caller's total paused time, computed the same way as the audio
        // timestamps.
        long pts = System.nanoTime() / 1000 - pausedDuration;

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        // Blocks until an input buffer is free.
        int inputId = codec.dequeueInputBuffer(-1);
        if (inputId >= 0) {
            ByteBuffer buffer = inputBuffers[inputId];
            ((Buffer) buffer).position(0);

            // a negative height tells the converter to flip the image
            if (alignedStride) {
                // Any format other than I420 is written as NV12.
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    // With alignedStride the converter is given stride, the byte length of one
                    // source row, which can be larger than the pixel data when rows are padded.
                    YUVConverter.toI420WithStride(data, buffer, width, flipped ? -height : height, stride);
                } else {
                    YUVConverter.toNv12WithStride(data, buffer, width, flipped ? -height : height, stride);
                }
            } else {
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    YUVConverter.toI420(data, buffer, width, flipped ? -height : height);
                } else {
                    YUVConverter.toNv12(data, buffer, width, flipped ? -height : height);
                }
            }
            // The size queued is the input buffer's limit, not a count of bytes the converter
            // wrote.
            codec.queueInputBuffer(inputId, 0, buffer.limit(), pts, 0);
        }

        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        // Polls without waiting and drains every ready output; a negative status ends the loop.
        int outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputId >= 0) {
            ByteBuffer buffer = outputBuffers[outputId];
            if (buffer != null) {
                int type = 0;
                // Key frames are tagged 1, codec config 2 and other data 0, the same scheme as the
                // AAC encoder.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    type = 1;
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    type = 2;
                }
                output.onVideo(buffer, bufferInfo.size, bufferInfo.presentationTimeUs, type);
            }
            // The output buffer goes back to the codec right after onVideo, so onVideo must finish
            // with it first.
            codec.releaseOutputBuffer(outputId, false);
            outputId = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    public void stop() {
        // Requires a successful prepare; codec is not null-checked.
        codec.stop();
    }

    public void release() {
        // Frees the codec; call it after stop.
        codec.release();
    }

}
