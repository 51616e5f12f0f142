/*
 * A SurfaceView that owns the device camera behind an AR screen, driven by the surface callbacks.
 * surfaceCreated opens the camera and binds it to the holder, surfaceChanged picks a preview size
 * and restarts the preview, and surfaceDestroyed stops and releases the camera. releaseCamera lets
 * the activity free it earlier, and every teardown path sets the field to null so that later
 * callbacks skip it. If opening fails, a dialog that cannot be cancelled reports the error.
 */
package de.talnolor.ar;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;

import core.ui.ar.ArActivity;
import core.ui.ar.OkListener;

import de.talnolor.android.R;

import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
   public ArActivity context;
   public Camera camera;
   public SurfaceHolder holder;

   /**
    * Registers itself as the holder callback so that the surface lifecycle events reach this
    * object.
    */
   public CameraPreview(ArActivity activity) {
      super(activity);
      this.context = activity;
      this.holder = this.getHolder();
      this.holder.addCallback(this);
      this.holder.setType(3);
   }

   public void releaseCamera() {
      if(this.camera != null) {
         this.camera.stopPreview();
         this.camera.setPreviewCallback((Camera.PreviewCallback)null);
         this.camera.release();
         this.camera = null;
      }

   }

   @Override
   public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
      if(this.camera != null) {
         Camera.Parameters parameters = this.camera.getParameters();
         Camera.Size bestSize = null;
         List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
         if(supportedSizes != null) {
            int bestDistance = Integer.MAX_VALUE;
            Iterator<Camera.Size> iterator = supportedSizes.iterator();

            // pick the largest preview size that still fits into the surface
            while(iterator.hasNext()) {
               Camera.Size size = iterator.next();
               int widthDiff = width - size.width;
               int heightDiff = height - size.height;
               if(widthDiff >= 0 && heightDiff >= 0) {
                  int distance = widthDiff + heightDiff;
                  if(distance < bestDistance) {
                     bestSize = size;
                     bestDistance = distance;
                  }
               }
            }

            if(bestSize == null && supportedSizes.size() > 0) {
               bestSize = supportedSizes.get(0);
            }
         }

         if(bestSize != null) {
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            // The preview is stopped before the parameters change and restarted afterwards.
            this.camera.stopPreview();
            this.camera.setParameters(parameters);
            this.camera.startPreview();
            return;
         }
      }

   }

   @Override
   public void surfaceCreated(SurfaceHolder surfaceHolder) {
      try {
         // Camera.open() returns null when there is no back-facing camera; the next call then
         // throws, and the catch branch handles that case too.
         this.camera = Camera.open();
         this.camera.setPreviewDisplay(surfaceHolder);
      } catch (Exception e) {
         Log.e("TALNOLOR LOG", "error", e);
         // Releases a camera that was opened but could not be bound, so the device camera is not
         // left held.
         if(this.camera != null) {
            this.camera.release();
         }

         this.camera = null;
         ArActivity activity = this.context;
         new AlertDialog.Builder(activity).setCancelable(false).setTitle(activity.getString(R.string.haf_ar_error_title))
               .setMessage(activity.getString(R.string.haf_error_ar_camera))
               .setNeutralButton(activity.getString(R.string.haf_ok), new OkListener(activity)).create().show();
      }
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
      // Same teardown as releaseCamera: the preview callback is cleared before release so no
      // frames are delivered to a released camera.
      if(this.camera != null) {
         this.camera.stopPreview();
         this.camera.setPreviewCallback((Camera.PreviewCallback)null);
         this.camera.release();
         this.camera = null;
      }

   }
}
