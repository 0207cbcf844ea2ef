package mobilevision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * A frame as a detector reads it: an NV21 buffer, or else a bitmap.
 */
public class ImageData {
    public Bitmap bitmap;
    public ByteBuffer buffer;
    public final Metadata metadata = new Metadata();

    public ImageData(Object unused) {
    }

    public static class Metadata {
        public int width;
        public int height;
        public int format;
        public int rotation;
        public long timestamp;
    }
}
