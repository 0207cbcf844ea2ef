/*
 * Converts frames between layouts: Image planes or YV12 into NV21, and bitmaps or NV21 data into
 * JPEG bytes at quality 100.
 */
package mlsupport;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ImageConvertUtils {
    // Y, then V and U interleaved at half resolution, read through each plane's strides.
    public static ByteBuffer planesToNv21Buffer(Image.Plane[] planes, int width, int height) {
        // The array holds a full-resolution Y plane plus half as much chroma. A 4x2 frame gives 8
        // Y bytes, then 4 bytes alternating V and U: V at 8 and 10, U at 9 and 11.
        byte[] nv21 = new byte[width * height * 3 / 2];
        copyPlane(planes[0], width, height, nv21, 0, 1);
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        return ByteBuffer.wrap(nv21);
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++, offset += step) {
                // The absolute get with both strides skips row padding and interleaved neighbours,
                // and it leaves the buffer's position alone. Offset grows by step per sample,
                // which is what interleaves V and U.
                out[offset] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
    }

    // YV12 holds Y, then all of V, then all of U; NV21 interleaves V and U.
    public static byte[] yv12ToNv21(byte[] yv12) {
        // Y is taken as two thirds of the array. With 12 bytes, ySize is 8 and each chroma block
        // holds 2 bytes, so V 10, 11 and U 20, 21 become 10, 20, 11, 21.
        int ySize = yv12.length * 2 / 3;
        int chromaSize = ySize / 4;
        byte[] nv21 = yv12.clone();
        for (int i = 0; i < chromaSize; i++) {
            nv21[ySize + 2 * i] = yv12[ySize + i];
            nv21[ySize + 2 * i + 1] = yv12[ySize + chromaSize + i];
        }
        return nv21;
    }

    public static byte[] toByteArray(ByteBuffer buffer) {
        // duplicate plus rewind reads from index 0 up to the limit, whatever the caller's
        // position, and leaves that position as it was.
        ByteBuffer all = buffer.duplicate();
        all.rewind();
        byte[] bytes = new byte[all.remaining()];
        all.get(bytes);
        return bytes;
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static byte[] nv21ToJpeg(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, out);
        return out.toByteArray();
    }
}
