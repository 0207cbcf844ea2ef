/*
 * Finds QR codes with ZXing. create logs the vision context's version description and returns a
 * detector whose model decodes the request's ImageData using the options' format bits. detect
 * builds a luminance source from the NV21 buffer or, when that buffer is null, from the bitmap. It
 * then asks MultiFormatReader for one result, so the list never holds more than one code.
 */
package vision.barcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mlsupport.BaseDetector;
import mlsupport.ImageConvertUtils;
import mlsupport.VisionContext;
import mobilevision.ImageData;

public final class BarcodeDetector extends BaseDetector<List<Barcode>> {
    private BarcodeDetector(BarcodeDetectorOptions options) {
        super(request -> detect(request.imageData, options.formats));
    }

    public static BarcodeDetector create(VisionContext context, BarcodeDetectorOptions options) {
        Log.i("BarcodeDetector", context.versionInfo.describe());
        return new BarcodeDetector(options);
    }

    // Reads the NV21 buffer's luminance, else the bitmap's pixels; no code gives an empty list.
    private static List<Barcode> detect(ImageData data, int formats) {
        int width = data.metadata.width;
        int height = data.metadata.height;
        LuminanceSource source;
        if (data.buffer != null) {
            byte[] nv21 = ImageConvertUtils.toByteArray(data.buffer);
            // Only the first width*height bytes are read, which in NV21 is the Y plane. The crop
            // is the whole frame, and the image is not mirrored.
            source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        } else {
            int[] pixels = new int[width * height];
            // The stride equals width, so the bitmap must be at least as large as the width and
            // height in the metadata.
            data.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
        }
        List<BarcodeFormat> possibleFormats = new ArrayList<>();
        // With bit 256 clear the list stays empty, and MultiFormatReader then falls back to all of
        // its readers.
        if ((formats & 256) != 0) {
            possibleFormats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, ?> hints = Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            return Collections.singletonList(new Barcode(text));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
    }
}
