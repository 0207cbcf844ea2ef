/*
 * Stand-in for the camera library (a device, not rebuilt here), with only what the app calls.
 * Its frames are the image files that the system property camera.frames names (comma-separated):
 * while the activity lives, each is handed to the analyzer in turn, off the main thread, as a
 * YUV_420_888 image at rotation 0.
 */
package androidx.camera.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class CameraX {
    /**
     * Unlike CameraX, which binds the use cases to a device camera, no camera is opened here. An
     * empty camera.frames means the analyzer never gets a frame.
     */
    public static void bindToLifecycle(Activity activity, Preview preview, ImageAnalysis analysis) {
        // The preview output needs the viewfinder attached, so it comes once the window is.
        activity.getWindow().getDecorView().post(
                () -> preview.listener.onUpdated(new Preview.PreviewOutput(new SurfaceTexture(0))));
        String names = System.getProperty("camera.frames", "");
        if (names.isEmpty()) {
            return;
        }
        Thread camera = new Thread(() -> {
            List<Image> frames = new ArrayList<>();
            for (String name : names.split(",")) {
                frames.add(yuvFrame(BitmapFactory.decodeFile(name)));
            }
            while (!activity.isDestroyed()) {
                for (Image frame : frames) {
                    analysis.analyzer.analyze(new ImageProxy(frame), 0);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        camera.setDaemon(true);
        camera.start();
    }

    // BT.601 luma at full resolution, chroma at half, one plane each.
    public static Image yuvFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[width / 2 * (height / 2)];
        byte[] v = new byte[u.length];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = pixels[row * width + col];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (row % 2 == 0 && col % 2 == 0 && row / 2 < height / 2 && col / 2 < width / 2) {
                    int i = row / 2 * (width / 2) + col / 2;
                    u[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return new Frame(ImageFormat.YUV_420_888, width, height,
                new FramePlane(y, width, 1), new FramePlane(u, width / 2, 1), new FramePlane(v, width / 2, 1));
    }

    public static final class Frame extends Image {
        private final int format;
        private final int width;
        private final int height;
        private final Plane[] planes;

        public Frame(int format, int width, int height, Plane... planes) {
            this.format = format;
            this.width = width;
            this.height = height;
            this.planes = planes;
            mIsImageValid = true;
        }

        @Override public int getFormat() { return format; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        /**
         * Always 0, while a camera Image carries its capture time.
         */
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        /**
         * Does nothing, whereas Image.close releases the frame. That is why the same frames can be
         * analyzed again on every pass.
         */
        @Override public void close() {}
    }

    public static final class FramePlane extends Image.Plane {
        private final byte[] bytes;
        private final int rowStride;
        private final int pixelStride;

        public FramePlane(byte[] bytes, int rowStride, int pixelStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
    }
}
