/*
 * Stand-in for the camera library's preview use case (a device, not rebuilt here): see CameraX.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public final class Preview {
    OnPreviewOutputUpdateListener listener;

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
