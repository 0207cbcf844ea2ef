/*
 * Robolectric tests of QrCodeAnalyzer, seen from outside. Every QrCodeResult on EventBus is
 * recorded, and frames are built from QR bitmaps made with ZXing. The tests check which texts get
 * published and wait with RunApp.waitFor before asserting, since results may arrive after analyze
 * returns. The last test checks VisionImage's YV12 to NV21 conversion directly.
 */
package app.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fr.protactile.screencallunlocker.RunApp;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import mobilevision.ImageData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vision.image.ImageMetadata;
import vision.image.VisionImage;

@RunWith(RobolectricTestRunner.class)
public class QrCodeAnalyzerTest {
    private final QrCodeAnalyzer analyzer = new QrCodeAnalyzer();
    private final List<String> published = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void listen() {
        // Each test gets a fresh subscription on the static SUBJECT. stopListening disposes it, so
        // one test's list never fills from another test's frames.
        subscription = EventBus.SUBJECT.subscribe(result -> published.add(((QrCodeResult) result).qrCode));
    }

    @After
    public void stopListening() {
        subscription.dispose();
    }

    private static Bitmap qrCode(String text, int size) throws Exception {
        // QRCodeWriter never renders smaller than the code plus its quiet zone. A small size
        // therefore gives a bitmap with one pixel per module rather than the size asked for.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private void analyze(Image frame) {
        analyzer.analyze(new ImageProxy(frame), 0);
    }

    @Test
    public void yuvAndJpegFramesOfAScreencallCodePublishTheTextAfterThePrefix() throws Exception {
        analyze(CameraX.yuvFrame(qrCode("screencall:ABC", 200)));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        qrCode("screencall:JPG", 200).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        analyze(new CameraX.Frame(ImageFormat.JPEG, 200, 200, new CameraX.FramePlane(jpeg.toByteArray(), 0, 0)));
        assertTrue(RunApp.waitFor(() -> published.size() == 2));
        // The texts arrive without the screencall: prefix and in the order the frames were given.
        assertEquals(List.of("ABC", "JPG"), published);
    }

    @Test
    public void otherCodesEmptyFramesAndSmallFramesPublishNothing() throws Exception {
        // A code without the prefix, a uniform 64x64 frame and a code drawn at one pixel per
        // module must each publish nothing. The valid frame after them is what ends the wait.
        analyze(CameraX.yuvFrame(qrCode("hello", 200)));
        analyze(CameraX.yuvFrame(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        analyze(CameraX.yuvFrame(qrCode("screencall:SMALL", 20)));
        analyze(CameraX.yuvFrame(qrCode("screencall:ABC", 200)));
        assertTrue(RunApp.waitFor(() -> !published.isEmpty()));
        assertEquals(List.of("ABC"), published);
    }

    @Test
    public void aRotationOtherThanQuarterTurnsThrows() throws Exception {
        // The check is synchronous: analyze itself throws for 45 degrees, with this exact message.
        Exception thrown = assertThrows(Exception.class,
                () -> analyzer.analyze(new ImageProxy(CameraX.yuvFrame(qrCode("screencall:ABC", 200))), 45));
        assertEquals("Rotation must be 0, 90, 180, or 270.", thrown.getMessage());
    }

    @Test
    public void yv12IsConvertedToNv21WhenNv21IsRequired() {
        // A 4x2 YV12 frame holds 8 Y bytes, then V 10, 11 and U 20, 21. NV21 keeps Y and
        // interleaves the chroma as 10, 20, 11, 21.
        byte[] yv12 = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21};
        VisionImage image = new VisionImage(ByteBuffer.wrap(yv12), new ImageMetadata(4, 2, 0, ImageFormat.YV12, null));
        ImageData data = image.createImageData(false, true);
        assertEquals(ImageFormat.NV21, data.metadata.format);
        // ByteBuffer equality compares the remaining bytes, so the buffer must sit at position 0
        // with all 12 bytes left.
        assertEquals(ByteBuffer.wrap(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21}), data.buffer);
    }
}
