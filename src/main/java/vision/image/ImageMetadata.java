/*
 * A plain holder for a buffer's width, height, quarter-turn rotation index and ImageFormat code.
 * The extras argument is not stored.
 */
package vision.image;

public class ImageMetadata {

    public final int width;

    public final int height;

    public final int rotation;

    public final int format;

    public ImageMetadata(int width, int height, int rotation, int format, ImageExtras imageExtras) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }
}
