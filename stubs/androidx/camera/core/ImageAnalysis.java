/*
 * Stand-in for the camera library's image analysis use case (a device, not rebuilt here): see
 * CameraX.
 */
package androidx.camera.core;

public final class ImageAnalysis {
    Analyzer analyzer;

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }
}
