/*
 * Stand-in for the camera library's frame wrapper (a device, not rebuilt here): see CameraX.
 */
package androidx.camera.core;

import android.media.Image;

public final class ImageProxy {
    private final Image image;

    public ImageProxy(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
