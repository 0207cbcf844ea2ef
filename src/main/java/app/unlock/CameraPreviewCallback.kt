package app.unlock

import androidx.camera.core.Preview

import android.graphics.Matrix
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup

import fr.protactile.screencallunlocker.MainActivity

class CameraPreviewCallback(private val activity: MainActivity): Preview.OnPreviewOutputUpdateListener {
    override fun onUpdated(surface: Preview.PreviewOutput) {
        // Re-attach the viewfinder as the first child of its parent before giving it the new texture
        // Held before removal: a detached view is no longer found by its id.
        val viewFinder = activity.findViewById<TextureView>(R.id.viewfinder)
        val viewFinderParent = viewFinder.parent as ViewGroup
        viewFinderParent.removeView(viewFinder)
        viewFinderParent.addView(viewFinder, 0)

        activity.findViewById<TextureView>(R.id.viewfinder).surfaceTexture =
            surface.surfaceTexture

        val matrix = Matrix()
        val centerX = activity.findViewById<TextureView>(R.id.viewfinder).width / 2f
        val centerY = activity.findViewById<TextureView>(R.id.viewfinder).height / 2f

        // An unrecognised rotation returns early, keeping the texture but leaving the previous
        // transform.
        val rotationDgr = when (activity.findViewById<TextureView>(R.id.viewfinder).display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }

        // Rotating by the negated display angle about the view centre counters screen rotation;
        // ROTATION_90 gives -90° around (width/2, height/2).
        matrix.postRotate(-rotationDgr.toFloat(), centerX, centerY)
        activity.findViewById<TextureView>(R.id.viewfinder).setTransform(matrix)
    }
}
