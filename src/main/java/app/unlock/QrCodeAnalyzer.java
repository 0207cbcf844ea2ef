/*
 * Turns camera frames into barcode detection tasks whose results go to BarcodeResultListener.
 * analyze maps the rotation in degrees to a quarter-turn index and wraps the frame in a
 * VisionImage, using either its JPEG bytes or its YUV planes repacked as NV21. It then builds the
 * image's ImageData and submits it to the detector's runner only when both sides are at least 32
 * pixels. Results are delivered on the main thread.
 */
package app.unlock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.nio.ByteBuffer;

import ml.common.MlException;
import mlsupport.BaseDetector;
import mlsupport.DetectionRequest;
import mlsupport.ImageConvertUtils;
import mlsupport.VisionContext;
import mobilevision.ImageData;
import vision.VisionProvider;
import vision.barcode.BarcodeDetector;
import vision.barcode.BarcodeDetectorOptions;
import vision.image.ImageMetadata;
import vision.image.VisionImage;

public final class QrCodeAnalyzer implements ImageAnalysis.Analyzer {
    public final BarcodeDetector barcodeDetector;

    public QrCodeAnalyzer() {
        // The detector is built once per analyzer from the provider's shared context and reused
        // for every frame.
        BarcodeDetectorOptions options = new BarcodeDetectorOptions(256, null);
        VisionContext context = VisionProvider.getInstance().context;
        this.barcodeDetector = BarcodeDetector.create(context, options);
    }

    @Override
    public void analyze(ImageProxy imageProxy, int rotationDegrees) {
        try {
            // A null proxy yields a null image, which skips detection below, but the rotation is
            // still validated first.
            Image image = imageProxy != null ? imageProxy.getImage() : null;
            int imageRotation;
            // Degrees become a quarter-turn index: 90 gives 1 and 270 gives 3. Any other angle
            // throws a checked Exception, which the catch below rethrows unchanged.
            if (rotationDegrees == 0) {
                imageRotation = 0;
            } else if (rotationDegrees == 90) {
                imageRotation = 1;
            } else if (rotationDegrees == 180) {
                imageRotation = 2;
            } else if (rotationDegrees == 270) {
                imageRotation = 3;
            } else {
                throw new Exception("Rotation must be 0, 90, 180, or 270.");
            }
            if (image != null) {
                VisionImage visionImage;
                Preconditions.checkArgument(image.getFormat() == ImageFormat.JPEG || image.getFormat() == ImageFormat.YUV_420_888,
                        "Only JPEG and YUV_420_888 are supported now");
                Image.Plane[] planes = image.getPlanes();
                if (image.getFormat() == ImageFormat.JPEG) {
                    // A JPEG frame carries its whole compressed file in a single plane.
                    if (planes == null || planes.length != 1) {
                        throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                    }
                    ByteBuffer buffer = planes[0].getBuffer();
                    int size = buffer.remaining();
                    // Copying into a fresh array consumes the buffer's remaining bytes, moving its
                    // position to the limit.
                    byte[] data = new byte[size];
                    buffer.get(data);
                    // Unrotated bytes are kept as they are. Otherwise the JPEG is decoded and
                    // turned (for example, index 2 rotates the bitmap 180 degrees), so the
                    // VisionImage holds an upright bitmap and no metadata.
                    if (imageRotation == 0) {
                        visionImage = new VisionImage(data);
                    } else {
                        Bitmap bitmap = VisionImage.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, size), imageRotation);
                        visionImage = new VisionImage(bitmap);
                    }
                } else {
                    // YUV planes are repacked into an NV21 buffer, so the metadata below uses
                    // NV21 and the image's unrotated size.
                    ByteBuffer byteBuffer = ImageConvertUtils.planesToNv21Buffer(planes, image.getWidth(), image.getHeight());
                    int width = image.getWidth();
                    Preconditions.checkArgument(width > 0, "Image buffer width should be positive.");
                    int height = image.getHeight();
                    Preconditions.checkArgument(height > 0, "Image buffer height should be positive.");
                    Preconditions.checkArgument(imageRotation == 0 || imageRotation == 1 || imageRotation == 2 || imageRotation == 3);
                    // The pixels stay unrotated and the turn travels in the metadata. For example,
                    // a 640x480 frame at 90 degrees gets width 640, height 480, rotation 1 and
                    // format NV21.
                    ImageMetadata imageMetadata = new ImageMetadata(width, height, imageRotation, ImageFormat.NV21, null);
                    visionImage = new VisionImage(byteBuffer, imageMetadata);
                }
                BaseDetector detector = this.barcodeDetector;
                // With both flags false, createImageData uses the NV21 buffer when one is present
                // and the bitmap otherwise. The result is cached on the VisionImage.
                ImageData imageData = visionImage.createImageData(false, false);
                ImageData.Metadata metadata = imageData.metadata;
                // The size test reads the ImageData, so for a rotated JPEG it checks the rotated
                // bitmap's dimensions. A frame under 32 pixels on either side gets an
                // already-failed task instead.
                Task task = metadata.width >= 32 && metadata.height >= 32
                        ? detector.runner.submit(detector.model, new DetectionRequest(visionImage, imageData))
                        : Tasks.forException(new MlException("Image width and height should be at least 32!", 3));
                BarcodeResultListener listener = BarcodeResultListener.INSTANCE;
                // Only a success listener is attached, on the main thread, so a failed or
                // undersized frame publishes nothing.
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
            }
        } catch (Throwable thrown) {
            // Catching Throwable and rethrowing through sneakyThrow lets the checked rotation
            // Exception escape an interface method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
