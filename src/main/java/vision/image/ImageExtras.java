/*
 * An empty type that ImageMetadata's constructor accepts and then ignores.
 */
package vision.image;

public final class ImageExtras {}
