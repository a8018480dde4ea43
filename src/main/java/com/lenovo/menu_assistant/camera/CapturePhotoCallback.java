/*
 * Receives the result of one takePicture call for the file it was built with. On failure it logs
 * and re-enables the shutter. On success it passes the file to StoragePathHelper.scanFile and
 * loads it into the visible thumbnail, whose ThumbnailLoadListener completes the hand-off.
 */
package com.lenovo.menu_assistant.camera;

import android.util.Log;
import android.view.View;

import java.io.File;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageCapture;
import unnamed.StoragePathHelper;

public class CapturePhotoCallback implements ImageCapture.OnImageSavedCallback {
   public final CaptureActivity activity;
   public final File file;

   public CapturePhotoCallback(CaptureActivity activity, File file) {
      this.activity = activity;
      this.file = file;
   }

   @Override
   public void onError(ImageCaptureException exception) {
      Log.e("CaptureActivity", "Photo capture failed:" + exception.getMessage());
      CaptureActivity.getShutterButton(this.activity).setEnabled(true);
   }

   @Override
   public void onImageSaved(ImageCapture.OutputFileResults results) {
      StoragePathHelper.scanFile(this.activity, this.file);
      CaptureActivity.getThumbnailView(this.activity).setVisibility(View.VISIBLE);
      com.bumptech.glide.Glide.with(this.activity).load(this.file).listener(new ThumbnailLoadListener(this)).into(CaptureActivity.getThumbnailView(this.activity));
   }
}
