/*
 * Carries one frame as both a VisionImage and its ImageData, the input of a detector's model
 * function.
 */
package mlsupport;

import mobilevision.ImageData;
import vision.image.VisionImage;

public final class DetectionRequest {
    public final VisionImage image;
    public final ImageData imageData;

    public DetectionRequest(VisionImage image, ImageData imageData) {
        this.image = image;
        this.imageData = imageData;
    }
}
