// Plain stand-in for the native MP4 muxer of cn.milalia.recorder.media.Mp4Muxer (no served library): writes what it is given to the output file.
package standin;

import cn.milalia.recorder.media.Mp4Muxer;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The file: width, height, fps, sample rate, channels; per buffer 'V' or 'A', its time, type, size
 * and bytes (from the buffer's start, as native code reads it); 'C' and the comments.
 */
@Implements(value = Mp4Muxer.class, isInAndroidSdk = false)
public class ShadowMp4Muxer {
    private final int[] config = new int[5];
    private String file;
    private DataOutputStream out;

    @Implementation
    protected long initialize() {
        return 1;
    }

    @Implementation
    protected void setRecordFile(long handle, String recordFile) {
        file = recordFile;
    }

    @Implementation
    protected void setVideoConfig(long handle, int width, int height, int frameRate) {
        System.arraycopy(new int[] {width, height, frameRate}, 0, config, 0, 3);
    }

    @Implementation
    protected void setAudioConfig(long handle, int sampleRate, int channelCount) {
        System.arraycopy(new int[] {sampleRate, channelCount}, 0, config, 3, 2);
    }

    @Implementation
    protected void startRecord(long handle) throws IOException {
        out = new DataOutputStream(new FileOutputStream(file));
        for (int value : config) {
            out.writeInt(value);
        }
    }

    @Implementation
    protected void writeVideoBuffer(long handle, Buffer buffer, int size, long pts, int type) throws IOException {
        write('V', (ByteBuffer) buffer, size, pts, type);
    }

    @Implementation
    protected void writeAudioBuffer(long handle, Buffer buffer, int size, long pts, int type) throws IOException {
        write('A', (ByteBuffer) buffer, size, pts, type);
    }

    @Implementation
    protected boolean setComments(long handle, String comments) throws IOException {
        out.writeByte('C');
        out.writeUTF(comments);
        return true;
    }

    @Implementation
    protected void stopRecord(long handle) throws IOException {
        out.close();
    }

    private synchronized void write(char kind, ByteBuffer buffer, int size, long pts, int type) throws IOException {
        out.writeByte(kind);
        out.writeLong(pts);
        out.writeInt(type);
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeByte(buffer.get(i));
        }
    }
}
