/*
 * Picks an AAC backend at start and routes PCM to it, with timestamps that leave out paused time.
 * start uses the MediaCodec encoder unless disableMediaCodec was called or the device is
 * unsupported, falls back to FAAC otherwise, and tells an Mp4Muxer output which encoder is in use.
 * encode and stop share one static lock, so a stop cannot interleave with an encode in progress.
 * pause and resume build up pausedDuration, which both backends subtract from their timestamps.
 */
package cn.milalia.recorder.media;

import android.content.Context;

import cn.milalia.core.biz.ErrorLogger;
import cn.milalia.core.biz.RecorderSettings;
import cn.milalia.recorder.MediaOutput;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioEncoder {
    private Context context;
    private int channels;
    private int sampleRate;
    /**
     * Must be set before start to take effect.
     */
    private boolean fallbackOnly;

    private FAACEncoder faacEncoder;
    private AacMediaCodecEncoder mediaCodecEncoder;
    private MediaOutput output;

    private long pauseTime;
    private long pausedDuration;

    /**
     * Static, so encoding and stopping are serialized across every AudioEncoder instance, not just
     * within one.
     */
    private static final Object lock = new Object();

    public AudioEncoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void disableMediaCodec() {
        fallbackOnly = true;
    }

    /**
     * Channels and sample rate must be set first. A FAAC open failure throws out of initFaac and
     * is not caught here.
     */
    public void start(MediaOutput output) {
        this.output = output;

        if (!fallbackOnly) {
            if (AacMediaCodecEncoder.isSupported(context)) {
                try {
                    initMediaCodec();
                } catch (Throwable t) {
                    ErrorLogger.getInstance().w(t);
                    // If MediaCodec setup fails, the partly built encoder is released and dropped
                    // so encode and stop use FAAC.
                    mediaCodecEncoder.release();
                    mediaCodecEncoder = null;
                    initFaac();
                }
            } else {
                initFaac();
            }
        } else {
            initFaac();
        }
    }

    public void pause() {
        // pauseTime holds the moment of pausing in microseconds.
        pauseTime = System.nanoTime() / 1000;
    }

    public void resume() {
        // Adds the length of the last pause: paused at 5,000,000 µs and resumed at 7,500,000 µs
        // adds 2,500,000.
        pausedDuration += System.nanoTime() / 1000 - pauseTime;
    }

    public void stop() {
        synchronized(lock) {
            // Only one backend is set at a time; after stop both are null, so later encode calls
            // do nothing.
            if (mediaCodecEncoder != null) {
                mediaCodecEncoder.stop();
                mediaCodecEncoder.release();
                mediaCodecEncoder = null;
            } else if (faacEncoder != null) {
                faacEncoder.stop();
                faacEncoder = null;
            }
        }
    }

    private void initMediaCodec() throws Throwable {
        mediaCodecEncoder = new AacMediaCodecEncoder();
        mediaCodecEncoder.setBitrate(64 * 1000);
        mediaCodecEncoder.setChannels(channels);
        mediaCodecEncoder.setSampleRate(sampleRate);
        mediaCodecEncoder.prepare();
        // The encoder name recorded by the AAC probe is passed on only when the output is an
        // Mp4Muxer.
        if (output instanceof Mp4Muxer) {
            String name = RecorderSettings.getInstance(context).getAacEncoderName();
            ((Mp4Muxer) output).setAudioEncoderName(name);
        }
    }

    private void initFaac() {
        faacEncoder = new FAACEncoder();
        faacEncoder.setSampleRate(sampleRate);
        faacEncoder.setChannels(channels);
        faacEncoder.setBitrate(64 * 1000);
        faacEncoder.start();
        if (output instanceof Mp4Muxer) {
            ((Mp4Muxer) output).setAudioEncoderName("faac");
        }
    }

    public void encode(byte[] data, int offset, int length) {
        synchronized(lock) {
            if (mediaCodecEncoder != null) {
                encodeWithMediaCodec(data, offset, length);
            } else if (faacEncoder != null) {
                encodeWithFaac(data, offset, length);
            }
        }
    }

    private void encodeWithMediaCodec(byte[] data, int offset, int length) {
        try {
            mediaCodecEncoder.encode(data, offset, length, pausedDuration, output);
        } catch (Throwable t) {
            ErrorLogger.getInstance().w(t);
        }
    }

    private void encodeWithFaac(byte[] data, int offset, int length) {
        try {
            // The decoder-specific info is handed out once, so it goes out as a type 2 config
            // buffer before the first frame. Its length is its position, set by FAACEncoder.start.
            ByteBuffer decoderSpecificInfo = faacEncoder.takeDecoderSpecificInfo();
            if (decoderSpecificInfo != null) {
                long pts = System.nanoTime() / 1000 - pausedDuration;
                output.onAudio(decoderSpecificInfo, decoderSpecificInfo.position(), pts, 2);
            }

            // fill the PCM buffer and encode each time it is full, keep the rest for the next call
            ByteBuffer pcmBuffer = faacEncoder.getPcmBuffer();
            // Fills the PCM buffer one frame at a time. With limit 2048, position 1500 and length
            // 3000, 548 bytes complete one frame and 2048 more complete a second. The last 404
            // bytes stay buffered for the next call.
            int remaining = pcmBuffer.limit() - pcmBuffer.position();
            // the bytes left to put, starting at offset
            int willPut = length;
            while (remaining <= willPut) {
                pcmBuffer.put(data, offset, remaining);
                ByteBuffer aacBuffer = faacEncoder.getAacBuffer();
                ((Buffer) aacBuffer).position(0);
                long pts = System.nanoTime() / 1000 - pausedDuration;
                // encodeFrame takes the buffer's position as the input size, which at this point
                // equals a full frame.
                int size = faacEncoder.encodeFrame(pcmBuffer, aacBuffer);
                if (size > 0) {
                    // A size of zero or less means no AAC output yet; every FAAC frame is tagged
                    // 1.
                    output.onAudio(aacBuffer, size, pts, 1);
                }
                offset += remaining;
                willPut -= remaining;
                ((Buffer) pcmBuffer).position(0);
                // Position is back at 0, so remaining becomes a full frame for the next loop test.
                remaining = pcmBuffer.limit();
            }
            pcmBuffer.put(data, offset, willPut);
        } catch (Throwable t) {
            ErrorLogger.getInstance().w(t);
        }
    }

}
