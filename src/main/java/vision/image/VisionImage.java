/*
 * Holds one image in the form it was created with: a bitmap, an NV21 or YV12 buffer with metadata,
 * or JPEG bytes. The other forms are derived lazily on demand. createImageData wraps the buffer or
 * a bitmap into an ImageData once and caches it. getBitmap decodes the JPEG from getBytes and
 * applies the metadata rotation, while getBytes encodes the bitmap or buffer as JPEG. Derived
 * values use double-checked reads: a cached volatile field is returned without locking, and
 * otherwise the value is computed and stored under the instance lock.
 */
package vision.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;

import java.nio.ByteBuffer;

import javax.annotation.concurrent.Immutable;

import mlsupport.ImageConvertUtils;
import mobilevision.ImageData;

@Immutable
public class VisionImage {
  /**
   * Set once at construction from the boot-relative clock, and copied into every ImageData built
   * here.
   */
  public final long timestamp = SystemClock.elapsedRealtime();
  /**
   * Each constructor sets exactly one of bitmap, buffer and jpegBytes. The other two stay null
   * until derived.
   */
  public volatile Bitmap bitmap;
  public volatile ByteBuffer buffer;
  public volatile byte[] jpegBytes;
  /**
   * Present only for buffer-backed images; getBitmap applies no rotation when it is null.
   */
  public volatile ImageMetadata metadata;
  public volatile ImageData cachedImageData;

  public VisionImage(Bitmap bitmap) {
    Preconditions.checkNotNull(bitmap);
    this.bitmap = bitmap;
  }

  public VisionImage(ByteBuffer byteBuffer, ImageMetadata imageMetadata) {
    Preconditions.checkNotNull(byteBuffer);
    this.buffer = byteBuffer;
    Preconditions.checkNotNull(imageMetadata);
    this.metadata = imageMetadata;
  }

  public VisionImage(byte[] bytes) {
    Preconditions.checkNotNull(bytes);
    this.jpegBytes = bytes;
  }

  /**
   * bitmapOnly forces the bitmap path, and nv21Only forces a YV12 buffer to be converted to NV21.
   * Once a result is cached, later calls return it whatever flags they pass.
   */
  public final synchronized ImageData createImageData(boolean bitmapOnly, boolean nv21Only) {
    ImageData imageData;
    Preconditions.checkArgument(!bitmapOnly || !nv21Only, "Can't restrict to bitmap-only and NV21 byte buffer-only");
    if (this.cachedImageData == null) {
      ImageData newImageData = new ImageData(null);
      // Without a buffer, or when a bitmap is required, the bitmap is reused or decoded, and its
      // own size is recorded.
      if (this.buffer == null || bitmapOnly) {
        Bitmap source = getBitmap();
        int width = source.getWidth();
        int height = source.getHeight();
        newImageData.bitmap = source;
        ImageData.Metadata imageDataMetadata = newImageData.metadata;
        imageDataMetadata.width = width;
        imageDataMetadata.height = height;
      } else {
        // A YV12 buffer is converted in place and its metadata replaced with NV21, so later
        // getBytes calls see NV21 data.
        if (nv21Only && this.metadata.format != ImageFormat.NV21) {
          if (this.metadata.format == ImageFormat.YV12) {
            // The whole buffer is copied to an array, reordered to NV21 and rewrapped, replacing
            // this.buffer for every later caller.
            this.buffer = ByteBuffer.wrap(ImageConvertUtils.yv12ToNv21(ImageConvertUtils.toByteArray(this.buffer)));
            int width = this.metadata.width;
            Preconditions.checkArgument(width > 0, "Image buffer width should be positive.");
            int height = this.metadata.height;
            Preconditions.checkArgument(height > 0, "Image buffer height should be positive.");
            int rotation = this.metadata.rotation;
            Preconditions.checkArgument(rotation == 0 || rotation == 1 || rotation == 2 || rotation == 3);
            this.metadata = new ImageMetadata(width, height, rotation, ImageFormat.NV21, null);
          } else {
            throw new IllegalStateException("Must be one of: IMAGE_FORMAT_NV21, IMAGE_FORMAT_YV12");
          }
        }
        ByteBuffer byteBuffer = this.buffer;
        int bufferWidth = this.metadata.width;
        int bufferHeight = this.metadata.height;
        int sourceFormat = this.metadata.format;
        // NV21 and YV12 pass through unchanged; any other becomes 0, which then fails
        // the format check below.
        int format = ImageFormat.NV21;
        if (sourceFormat != ImageFormat.NV21) {
          format = ImageFormat.YV12;
          if (sourceFormat != ImageFormat.YV12) {
            format = 0;
          }
        }
        if (byteBuffer == null) {
          throw new IllegalArgumentException("Null image data supplied.");
        } else if (byteBuffer.capacity() >= bufferWidth * bufferHeight) {
          if (!(format == ImageFormat.NV16 || format == ImageFormat.NV21 || format == ImageFormat.YV12)) {
            StringBuilder sb = new StringBuilder(37);
            sb.append("Unsupported image format: ");
            sb.append(format);
            throw new IllegalArgumentException(sb.toString());
          }
          newImageData.buffer = byteBuffer;
          ImageData.Metadata imageDataMetadata2 = newImageData.metadata;
          imageDataMetadata2.width = bufferWidth;
          imageDataMetadata2.height = bufferHeight;
          imageDataMetadata2.format = format;
          int rotation = this.metadata.rotation;
          int frameRotation = 0;
          // Rotation values 0 to 3 are copied as they are; any other value throws.
          if (rotation != 0) {
            if (rotation == 1) {
              frameRotation = 1;
            } else if (rotation == 2) {
              frameRotation = 2;
            } else if (rotation == 3) {
              frameRotation = 3;
            } else {
              StringBuilder sb2 = new StringBuilder(29);
              sb2.append("Invalid rotation: ");
              sb2.append(rotation);
              throw new IllegalArgumentException(sb2.toString());
            }
          }
          newImageData.metadata.rotation = frameRotation;
        } else {
          throw new IllegalArgumentException("Invalid image data size.");
        }
      }
      final ImageData result = newImageData;
      long time = this.timestamp;
      // The ImageData gets the creation time of this image, not the time of this call.
      result.metadata.timestamp = time;
      if (result.buffer != null || result.bitmap != null) {
        this.cachedImageData = result;
      } else {
        throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
      }
    }
    imageData = this.cachedImageData;
    return imageData;
  }

  /**
   * Maps a quarter-turn index to degrees (1 is 90, 3 is 270) and returns a new rotated bitmap.
   * Index 0 returns the source bitmap itself, and any index outside 0 to 3 throws.
   */
  public static Bitmap rotateBitmap(Bitmap source, int rotation) {
    int degrees;
    if (rotation != 0) {
      if (rotation == 1) {
        degrees = 90;
      } else if (rotation == 2) {
        degrees = 180;
      } else if (rotation == 3) {
        degrees = 270;
      } else {
        throw new IllegalArgumentException("Invalid rotation: " + rotation);
      }
    } else {
      degrees = 0;
    }
    if (degrees == 0) {
      return source;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    // Passing the full source size lets createBitmap size the result to the turned image. For
    // example, a 640x480 bitmap turned 90 degrees comes out 480x640, and filtering smooths the
    // resampling.
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  /**
   * Returns the stored JPEG bytes if there are any. Otherwise it encodes the bitmap, or encodes
   * the NV21 or YV12 buffer. When unrotatedOnly is set and the buffer is rotated, it compresses
   * getBitmap instead, which is already turned upright.
   */
  public final byte[] getBytes(boolean unrotatedOnly) {
    if (this.jpegBytes != null) {
      return this.jpegBytes;
    }
    // A second check under the lock stops two threads that both passed the first check from both
    // encoding.
    synchronized (this) {
      if (this.jpegBytes != null) {
        return this.jpegBytes;
      }
      // A null buffer short-circuits before metadata is read, since bitmap-backed and JPEG-backed
      // images have no metadata.
      if (this.buffer == null || (unrotatedOnly && this.metadata.rotation != 0)) {
        this.jpegBytes = ImageConvertUtils.compressBitmap(getBitmap());
        return this.jpegBytes;
      }
      byte[] nv21 = ImageConvertUtils.toByteArray(this.buffer);
      if (this.metadata.format == ImageFormat.YV12) {
        nv21 = ImageConvertUtils.yv12ToNv21(nv21);
      } else if (this.metadata.format != ImageFormat.NV21) {
        throw new IllegalStateException("Must be one of: IMAGE_FORMAT_NV21, IMAGE_FORMAT_YV12");
      }
      // The buffer is encoded at its stored, unrotated width and height.
      byte[] jpeg = ImageConvertUtils.nv21ToJpeg(nv21, this.metadata.width, this.metadata.height);
      // Only the unrotated encoding is cached.
      if (this.metadata.rotation == 0) {
        this.jpegBytes = jpeg;
      }
      return jpeg;
    }
  }

  /**
   * Decodes getBytes(false) once and caches the bitmap. A bitmap-less image always has JPEG bytes
   * or a buffer, so getBytes here never calls back into getBitmap, and the nested lock is
   * reentrant.
   */
  public final Bitmap getBitmap() {
    if (this.bitmap != null) {
      return this.bitmap;
    }
    synchronized (this) {
      if (this.bitmap == null) {
        byte[] bytes = getBytes(false);
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (this.metadata != null) {
          // Buffer-backed images come out turned by their metadata rotation. JPEG-backed ones have
          // no metadata and are used as decoded.
          decodeByteArray = rotateBitmap(decodeByteArray, this.metadata.rotation);
        }
        this.bitmap = decodeByteArray;
      }
    }
    return this.bitmap;
  }
}
