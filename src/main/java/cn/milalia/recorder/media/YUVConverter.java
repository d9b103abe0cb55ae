package cn.milalia.recorder.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * RGBA frames (read from the buffer's start, rows of stride bytes) to the YUV 4:2:0 layouts the
 * encoders take, BT.601: I420 is the Y plane then the U and V planes, NV12 the Y plane then U and V
 * interleaved. Chroma comes from the top left pixel of each 2x2 block. A negative height reads the
 * rows bottom up (flips the picture). dst is written from its position and its limit set to the
 * end of the frame.
 */
public class YUVConverter {

	public static void toI420(ByteBuffer src, ByteBuffer dst, int width, int height) {
		convert(src, dst, width, height, width * 4, false);
	}

	public static void toNv12(ByteBuffer src, ByteBuffer dst, int width, int height) {
		convert(src, dst, width, height, width * 4, true);
	}

	public static void toI420WithStride(ByteBuffer src, ByteBuffer dst, int width, int height, int stride) {
		convert(src, dst, width, height, stride, false);
	}

	public static void toNv12WithStride(ByteBuffer src, ByteBuffer dst, int width, int height, int stride) {
		convert(src, dst, width, height, stride, true);
	}

	private static void convert(ByteBuffer src, ByteBuffer dst, int width, int height, int stride, boolean nv12) {
		boolean flip = height < 0;
		height = Math.abs(height);
		int chromaWidth = width / 2;
		int y0 = dst.position();
		int u0 = y0 + width * height;
		// NV12 puts each V right after its U in one plane (step 2); I420 puts the whole V plane
		// after the U plane.
		int v0 = nv12 ? u0 + 1 : u0 + chromaWidth * (height / 2);
		int step = nv12 ? 2 : 1;
		for (int y = 0; y < height; y++) {
			// When flipping, output row y reads source row height-1-y.
			int row = (flip ? height - 1 - y : y) * stride;
			for (int x = 0; x < width; x++) {
				int r = src.get(row + x * 4) & 0xff;
				int g = src.get(row + x * 4 + 1) & 0xff;
				int b = src.get(row + x * 4 + 2) & 0xff;
				// Studio range luma: white (255,255,255) gives 235, black gives 16.
				dst.put(y0 + y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
				if ((y & 1) == 0 && (x & 1) == 0) {
					// Index of the 2x2 block's chroma sample: in a 1280 wide I420 frame, pixel
					// (4,2) uses sample 642.
					int c = (y / 2 * chromaWidth + x / 2) * step;
					dst.put(u0 + c, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
					dst.put(v0 + c, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
				}
			}
		}
		// Y plane plus both chroma planes: a 1280x720 frame ends 1,382,400 bytes after the start
		// position.
		int end = u0 + 2 * chromaWidth * (height / 2);
		((Buffer) dst).limit(end);
		((Buffer) dst).position(end);
	}
}
