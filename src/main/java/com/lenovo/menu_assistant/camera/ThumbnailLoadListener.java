/*
 * Watches the Glide load of a freshly saved photo into the capture thumbnail and completes the
 * capture from there. A failed load only re-enables the shutter. A ready thumbnail hands the file
 * to the activity's openImageAnalysis, detaches the preview surface and re-enables the shutter.
 */
package com.lenovo.menu_assistant.camera;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class ThumbnailLoadListener implements RequestListener<Drawable> {
   public final CapturePhotoCallback callback;

   public ThumbnailLoadListener(CapturePhotoCallback callback) {
      this.callback = callback;
   }

   @Override
   public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
      CaptureActivity.getShutterButton(this.callback.activity).setEnabled(true);
      // Returning false leaves the event unconsumed, so Glide's own failure handling for the
      // target still runs.
      return false;
   }

   @Override
   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
      CaptureActivity.deliverPhoto(this.callback.activity, this.callback.file);
      CaptureActivity.getPreviewUseCase(this.callback.activity).setSurfaceProvider(null);
      CaptureActivity.getShutterButton(this.callback.activity).setEnabled(true);
      // Returning false lets Glide still place the drawable into the thumbnail view.
      return false;
   }
}
