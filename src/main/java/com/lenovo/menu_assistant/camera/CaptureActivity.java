/*
 * Runs a full-screen CameraX capture screen. It binds preview, analysis and still-capture use
 * cases to one lens and offers tap-to-focus, a flash toggle, a lens switch and a gallery shortcut.
 * It also fires the shutter by itself once the gyroscope reports the device held still. A capture
 * writes a JPEG under DCIM/xt; CapturePhotoCallback loads it into the thumbnail, and
 * ThumbnailLoadListener passes it to openImageAnalysis, which either returns the path to a
 * registered CaptureCallback or opens ImageAnalyseActivity. The static instance and
 * captureCallback fields are shared across launches: start and startWithCallback finish any
 * running instance first, and finish reports cancellation to a pending callback. The shutter
 * button's enabled state doubles as a busy flag, cleared when a capture begins and restored by the
 * save and thumbnail callbacks.
 */
package com.lenovo.menu_assistant.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ImagePickerActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.AppSettingsDialog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.BaseCompatActivity;
import com.bumptech.glide.request.RequestOptions;
import unnamed.BlurTransformation;
import unnamed.BorderTransformation;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import unnamed.DensityUtil;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import unnamed.MediaLoader;
import androidx.camera.core.MeteringPoint;
import androidx.core.app.ActivityCompat;
import unnamed.PermissionDialog;
import androidx.camera.core.Preview;
import unnamed.Record;
import androidx.core.app.ActivityOptionsCompat;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import unnamed.WindowUtil;

public class CaptureActivity extends BaseCompatActivity implements SensorEventListener {
   /**
    * Receiver waiting for the result. startWithCallback sets it; it is cleared once the photo path
    * is delivered, or after finish reports onCaptureCancelled. Being static, it outlives the
    * instance that uses it.
    */
   public static CaptureActivity.CaptureCallback captureCallback;
   /**
    * The running screen. onCreate sets it and onDestroy clears it only if it still points to that
    * activity, so a newer instance is not lost when an older one is destroyed later.
    */
   public static CaptureActivity instance = null;
   public ImageCapture imageCapture;
   /**
    * Holds the CameraSelector to bind. It is null until bindCamera picks the back lens, or the
    * front one if no back lens exists; onFlashClicked then flips it between the two.
    */
   public CameraSelector flashMode;
   public ImageAnalysis analysisUseCase;
   public Preview previewUseCase;
   /**
    * Set to true by updateCameraAvailability for each lens facing it finds.
    */
   public boolean hasBackCamera = false;
   public boolean hasFrontCamera = false;
   public ScaleGestureDetector scaleDetector;

   public ImageView focusRing;
   public ImageView previewCover;
   public ImageView thumbnailView;
   public ImageView shutterButton;
   public ImageView cameraSwitchButton;
   public ImageView galleryButton;
   public ImageView flashButton;
   public ImageView closeButton;
   public PreviewView previewView;
   public ExecutorService executor;
   public Camera boundCamera;
   public Bitmap lastBitmap;
   public SensorManager sensorManager;
   public Sensor motionSensor;
   public TextView hintText;
   /**
    * Time the preview last entered STREAMING. -1 means it has not streamed yet; onSensorChanged
    * ignores readings until a second has passed since this time.
    */
   public long streamStartMillis = -1L;
   // Message 0 shows the hint, message 1 takes the photo.
   public Handler messageHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 0:
            CaptureActivity.getHintText(CaptureActivity.this).setVisibility(View.VISIBLE);
            break;
         case 1:
            CaptureActivity.triggerCapture(CaptureActivity.this);
         }

      }
   };
   /**
    * Pinch gestures routed from onPreviewTouch arrive here, and the scale factor is forwarded to
    * onZoomChanged.
    */
   public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
         CaptureActivity.dispatchZoom(CaptureActivity.this, detector.getScaleFactor());
         return true;
      }
   };

   /**
    * Static accessors used by the handler, the animator listener and the save callbacks to reach
    * this activity's views, use cases and actions.
    */
   public static TextView getHintText(CaptureActivity activity) {
      return activity.hintText;
   }

   public static void triggerCapture(CaptureActivity activity) {
      activity.takePhoto();
   }

   public static void dispatchZoom(CaptureActivity activity, float scaleFactor) {
      activity.onZoomChanged(scaleFactor);
   }

   public static ImageView getThumbnailView(CaptureActivity activity) {
      return activity.thumbnailView;
   }

   public static ImageView getShutterButton(CaptureActivity activity) {
      return activity.shutterButton;
   }

   public static void deliverPhoto(CaptureActivity activity, File file) {
      activity.openImageAnalysis(file);
   }

   public static Preview getPreviewUseCase(CaptureActivity activity) {
      return activity.previewUseCase;
   }

   public static ImageView getFocusRing(CaptureActivity activity) {
      return activity.focusRing;
   }

   public final void onZoomChanged(float scaleFactor) {
   }

   /**
    * IDLE, for example after the surface is detached, covers the preview with the blurred
    * snapshot. STREAMING removes the cover and the last-shot thumbnail, re-enables the lens button
    * disabled by onFlashClicked and starts the one-second settle window used by onSensorChanged.
    * Other states change nothing.
    */
   private void onStreamChanged(PreviewView.StreamState state) {
      switch(state) {
      case IDLE:
         this.previewCover.setVisibility(View.VISIBLE);
         break;
      case STREAMING:
         this.previewCover.setVisibility(View.GONE);
         this.thumbnailView.setVisibility(View.GONE);
         this.flashButton.setEnabled(true);
         this.streamStartMillis = System.currentTimeMillis();
      }

   }

   private void onCloseClicked(View view) {
      this.finish();
   }

   /**
    * Only toggles the selected state. takePhoto reads it to pick the flash mode, so no rebind is
    * needed.
    */
   private void onSwitchCameraClicked(View view) {
      this.cameraSwitchButton.setSelected(!this.cameraSwitchButton.isSelected());
   }

   /**
    * Opens the picker when storage can be read; otherwise shows the settings dialog.
    */
   private void onGalleryClicked(View view) {
      if (this.hasStoragePermission()) {
         ImagePickerActivity.startWithCameraOption(this, false);
      } else {
         (new AppSettingsDialog(this)).setListener(() -> {
            onPermissionRationaleAccepted();
         }).show();
      }

   }

   /**
    * Switches between the front and back selectors and rebinds. The button stays disabled until
    * onStreamChanged sees STREAMING again, so further taps do nothing meanwhile. The blurred
    * snapshot covers the preview, and the rebind starts 300 ms later, the same length as the
    * blur's cross-fade.
    */
   private void onFlashClicked(View view) {
      this.flashButton.setEnabled(false);
      if (this.flashMode == CameraSelector.DEFAULT_FRONT_CAMERA) {
         this.flashMode = CameraSelector.DEFAULT_BACK_CAMERA;
      } else {
         this.flashMode = CameraSelector.DEFAULT_FRONT_CAMERA;
      }

      this.showBlurredPreview();
      this.previewCover.postDelayed(() -> {
         this.startCamera();
      }, 300L);
   }

   private void onShutterClicked(View view) {
      this.takePhoto();
   }

   /**
    * Runs on the main executor once the focus future has completed, so get() returns at once. A
    * failed or cancelled future lands in the catch and is only printed.
    */
   private void onFocusResult(MotionEvent event, ListenableFuture<FocusMeteringResult> future) {
      this.showFocusIndicator(event);

      try {
         Log.d("CaptureActivity", "Focus Metering Result: " + future.get().isFocusSuccessful());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Runs on the main thread when the provider future completes. It records which lenses exist,
    * builds fresh preview, analysis and capture use cases, and binds them as one group to the
    * chosen lens.
    */
   private void bindCamera(ListenableFuture<ProcessCameraProvider> providerFuture) {
      ProcessCameraProvider cameraProvider = null;

      try {
         cameraProvider = providerFuture.get();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // No lens of either facing: show a short toast and bind nothing.
      if (!this.updateCameraInfos(cameraProvider)) {
         Toast.makeText(this, "无可用摄像头", Toast.LENGTH_SHORT).show();
      } else {
         this.previewUseCase = (new Preview.Builder()).build();
         this.previewUseCase.setSurfaceProvider(this.previewView.getSurfaceProvider());
         this.imageCapture = (new ImageCapture.Builder()).build();
         // Drops the analyzer on the use case about to be replaced before building a new one.
         if (this.analysisUseCase != null) {
            this.analysisUseCase.clearAnalyzer();
         }

         // Strategy 0 keeps only the latest frame, dropping older ones when analysis falls behind.
         this.analysisUseCase = (new ImageAnalysis.Builder()).setBackpressureStrategy(0).build();
         // The lens is chosen only when none is set, so later binds keep the selector chosen here
         // or by onFlashClicked.
         if (this.flashMode == null) {
            this.flashMode = this.hasBackCamera ? CameraSelector.DEFAULT_BACK_CAMERA : CameraSelector.DEFAULT_FRONT_CAMERA;
         }

         // Sharing the preview's viewport makes all three use cases crop to what the preview
         // shows.
         ViewPort viewPort = this.previewView.getViewPort();
         UseCaseGroup useCaseGroup = (new UseCaseGroup.Builder()).addUseCase(this.previewUseCase).addUseCase(this.analysisUseCase).addUseCase(this.imageCapture).setViewPort(viewPort).build();

         try {
            // Unbinding first leaves only this group bound to the lifecycle. A binding error is
            // printed and leaves boundCamera unchanged.
            cameraProvider.unbindAll();
            this.boundCamera = cameraProvider.bindToLifecycle(this, this.flashMode, useCaseGroup);
            this.updateCameraSwitchVisibility();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Asynchronous: bindCamera gets the provider and does the binding on the main executor. Called
    * on create, after the permission grant, when the activity becomes top-resumed again and after
    * a lens switch.
    */
   public final void startCamera() {
      ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
      providerFuture.addListener(() -> {
         this.bindCamera(providerFuture);
      }, ContextCompat.getMainExecutor(this));
   }

   /**
    * Does nothing before the first bind. The shutter is disabled here and re-enabled only by
    * CapturePhotoCallback.onError or ThumbnailLoadListener, which also blocks the gyroscope
    * trigger while a capture is in flight.
    */
   public final void takePhoto() {
      if (this.imageCapture != null) {
         this.shutterButton.setEnabled(false);
         // Flash mode 2 (off) while the toggle is unselected, 1 (on) when it is selected.
         this.imageCapture.setFlashMode(!this.cameraSwitchButton.isSelected() ? 2 : 1);
         this.imageCapture.setTargetRotation(this.previewView.getDisplay().getRotation());
         // Photos go to DCIM/xt/ in public external storage, each named by the current time in
         // milliseconds with a .jpg suffix.
         File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/xt/");
         if (!photoDir.exists()) {
            photoDir.mkdirs();
         }

         File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
         ImageCapture.Metadata metadata = new ImageCapture.Metadata();
         // Front-lens shots are flagged as horizontally reversed in the saved output.
         metadata.setReversedHorizontal(this.flashMode == CameraSelector.DEFAULT_FRONT_CAMERA);
         ImageCapture.OutputFileOptions outputOptions = (new ImageCapture.OutputFileOptions.Builder(photoFile)).setMetadata(metadata).build();
         // The save result arrives on the main thread at a CapturePhotoCallback that holds this
         // file.
         this.imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), new CapturePhotoCallback(this, photoFile));
      }
   }

   public final boolean hasCameraPermission() {
      return ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0;
   }

   /**
    * With permission, the start is queued through previewView.post so it runs once the view is
    * attached. Without it, the app asks, and onRequestPermissionsResult picks up request code 10.
    */
   public final void requestCameraAndStart() {
      if (this.hasCameraPermission()) {
         this.previewView.post(() -> {
            this.startCamera();
         });
      } else {
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 10);
      }

   }

   /**
    * Wires all touch and click handling; it must run after initViews has found the views.
    */
   @SuppressLint("ClickableViewAccessibility")
   public final void bindListeners() {
      this.previewView.setOnTouchListener((view, event) -> {
         return this.onPreviewTouch(view, event);
      });
      // Observed with this activity as lifecycle owner, so stream-state updates stop when it is
      // destroyed.
      this.previewView.getPreviewStreamState().observe(this, (state) -> {
         this.onStreamChanged(state);
      });
      this.closeButton.setOnClickListener((view) -> {
         this.onCloseClicked(view);
      });
      this.cameraSwitchButton.setOnClickListener((view) -> {
         this.onSwitchCameraClicked(view);
      });
      this.galleryButton.setOnClickListener((view) -> {
         this.onGalleryClicked(view);
      });
      this.flashButton.setOnClickListener((view) -> {
         this.onFlashClicked(view);
      });
      this.shutterButton.setOnClickListener((view) -> {
         this.onShutterClicked(view);
      });
   }

   /**
    * Shows the flash toggle only when both a back and a front lens were found; runs after each
    * successful bind.
    */
   public final void updateCameraSwitchVisibility() {
      if (this.boundCamera != null) {
         CameraInfo cameraInfo = this.boundCamera.getCameraInfo();
         this.cameraSwitchButton.setVisibility(this.hasBackCamera && this.hasFrontCamera ? View.VISIBLE : View.INVISIBLE);
      }
   }

   /**
    * In CameraX, lens facing 1 is back and 0 is front.
    */
   private void updateCameraAvailability(CameraInfo cameraInfo) {
      if (cameraInfo.getLensFacing() == 1) {
         this.hasBackCamera = true;
      }

      if (cameraInfo.getLensFacing() == 0) {
         this.hasFrontCamera = true;
      }

   }

   /**
    * Checks every camera the provider reports. The lens-switch button is visible only when both
    * facings exist. The result is true when at least one does; false leaves bindCamera with
    * nothing to bind.
    */
   public final boolean updateCameraInfos(ProcessCameraProvider cameraProvider) {
      cameraProvider.getAvailableCameraInfos().forEach(this::updateCameraAvailability);
      if (this.hasBackCamera && this.hasFrontCamera) {
         this.flashButton.setVisibility(View.VISIBLE);
      } else {
         this.flashButton.setVisibility(View.INVISIBLE);
      }

      return this.hasBackCamera || this.hasFrontCamera;
   }

   /**
    * On Android 11 and later, all-files access is enough. Otherwise read-external-storage must be
    * granted, where 0 is the granted result.
    */
   public final boolean hasStoragePermission() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
         return true;
      }

      return this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
   }

   /**
    * Inflates the layout and caches the views, the single-thread executor and the gyroscope.
    * onCreate calls it before bindListeners, which needs these fields. The lens-switch button
    * stays hidden until updateCameraInfos finds both lenses.
    */
   public final void initViews() {
      this.setContentView(R.layout.activity_capture);
      this.previewView = findViewById(R.id.viewFinder);
      this.previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
      this.focusRing = findViewById(R.id.foucs_animate);
      this.previewCover = findViewById(R.id.mask);
      this.thumbnailView = findViewById(R.id.capture_preview);
      this.closeButton = findViewById(R.id.close);
      this.cameraSwitchButton = findViewById(R.id.flash);
      this.shutterButton = findViewById(R.id.image_capture_button);
      this.flashButton = findViewById(R.id.switch_camera);
      this.galleryButton = findViewById(R.id.gallery);
      this.flashButton.setVisibility(View.INVISIBLE);
      this.hintText = findViewById(R.id.stable_tip);
      this.executor = Executors.newSingleThreadExecutor();
      // The gyroscope tells when the device is held still; its updates follow the top position.
      this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
      this.motionSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
      // onCreate lets this screen show over the lock screen; in that state the gallery button is
      // hidden.
      if (SystemStateUtil.isScreenLocked()) {
         this.galleryButton.setVisibility(View.INVISIBLE);
      }

   }

   public static void onPermissionRationaleAccepted() {
   }

   @Override
   public void finish() {
      super.finish();
      this.overridePendingTransition(0, com.lenovo.menu_assistant.R.anim.slide_out_bottom);
      if (captureCallback != null) {
         captureCallback.onCaptureCancelled();
      }

      captureCallback = null;
   }

   /**
    * A single-finger release quicker than the long-press timeout counts as a tap and focuses
    * there; for example, one finger down and up 150 ms later focuses. Everything else, such as a
    * two-finger pinch, goes to the lazily created scale detector, falling back to the activity's
    * onTouchEvent.
    */
   private boolean onPreviewTouch(View view, MotionEvent event) {
      boolean isSinglePointer = event.getPointerCount() == 1;
      boolean isActionUp = event.getAction() == MotionEvent.ACTION_UP;
      boolean isShortPress = event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
      if (isSinglePointer && isActionUp && isShortPress) {
         this.focusAt(event);
         return true;
      } else {
         if (this.scaleDetector == null) {
            this.scaleDetector = new ScaleGestureDetector(this, this.scaleListener);
         }

         return this.scaleDetector.onTouchEvent(event) || super.onTouchEvent(event);
      }
   }

   /**
    * Still means every axis reads under 0.05 in magnitude. For the gyroscope that is rad/s: (0.01,
    * -0.03, 0.04) is still, while (0.06, 0, 0) is not.
    */
   public final boolean isDeviceStill(float x, float y, float z) {
      return Math.abs(x) < 0.05F && Math.abs(y) < 0.05F && Math.abs(z) < 0.05F;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Set before anything else, so finishRunningInstance and isCaptureReady see this screen from
      // creation on.
      instance = this;
      WindowUtil.setupFullscreen(this);
      super.onCreate(savedInstanceState);
      // Shows over the lock screen, turns the display on and asks to dismiss the keyguard.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      this.initViews();
      this.bindListeners();
      this.requestCameraAndStart();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Clears the static reference only if it is still this activity, since start may already
      // have created a newer one.
      if (instance == this) {
         instance = null;
      }

      // Drops pending hint and auto-capture messages so none fire after destruction.
      if (this.messageHandler != null) {
         this.messageHandler.removeCallbacksAndMessages(null);
      }

      this.executor.shutdown();
      if (this.lastBitmap != null && !this.lastBitmap.isRecycled()) {
         this.lastBitmap.recycle();
      }

   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 10) {
         if (this.hasCameraPermission()) {
            this.startCamera();
         } else {
            (new PermissionDialog(this)).show();
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
   }

   // When the gyroscope reports the device is held still, show the hint and capture automatically.
   @Override
   public void onSensorChanged(SensorEvent event) {
      if (this.imageCapture != null) {
         // Ignores readings until the preview has streamed for at least 1000 ms. If streaming
         // began at time t, readings before t+1000 are skipped.
         if (this.streamStartMillis != -1L && !(System.currentTimeMillis() - this.streamStartMillis < 1000L)) {
            // Type 4 is the gyroscope.
            if (event.sensor.getType() == 4) {
               if (this.isDeviceStill(event.values[0], event.values[1], event.values[2])) {
                  // Messages are queued only when no identical one is pending and no capture is
                  // running (shutter enabled). A steady hold therefore gives the hint after 100 ms
                  // and one capture after 1000 ms, not a stream of them.
                  if (!this.messageHandler.hasMessages(0) && this.shutterButton.isEnabled()) {
                     this.messageHandler.sendEmptyMessageDelayed(0, 100L);
                  }

                  if (!this.messageHandler.hasMessages(1) && this.shutterButton.isEnabled()) {
                     this.messageHandler.sendEmptyMessageDelayed(1, 1000L);
                  }
               } else {
                  // Any movement cancels both pending messages. The hint stays visible during a
                  // capture, while the shutter is disabled.
                  if (this.shutterButton.isEnabled()) {
                     this.hintText.setVisibility(View.GONE);
                  }

                  this.messageHandler.removeCallbacksAndMessages(null);
               }
            }

         }
      }
   }

   @Override
   public void onTopResumedActivityChanged(boolean isTopResumed) {
      super.onTopResumedActivityChanged(isTopResumed);
      if (!isTopResumed) {
         this.showBlurredPreview();
         if (this.previewUseCase != null) {
            this.previewUseCase.setSurfaceProvider(null);
         }

         if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
         }
      } else {
         this.previewView.post(() -> {
            this.startCamera();
         });
         MediaLoader.getInstance(this, 1, false, 0L).loadItems(this, (record) -> {
            this.loadGalleryThumbnail(record);
         });
         if (this.motionSensor != null) {
            this.sensorManager.registerListener(this, this.motionSensor, 2);
         }
      }

   }

   /**
    * Places the ring so its top-left sits 3/5 of its size above and left of the touch; a tap at
    * (500, 800) with a 100×100 ring gives margins (440, 740). It then pulses the scale 1.0→1.2→1.0
    * over one second.
    */
   public final void showFocusIndicator(MotionEvent event) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.focusRing.getLayoutParams();
      layoutParams.leftMargin = (int)event.getX() - this.focusRing.getMeasuredWidth() * 3 / 5;
      layoutParams.topMargin = (int)event.getY() - this.focusRing.getMeasuredHeight() * 3 / 5;
      this.focusRing.setLayoutParams(layoutParams);
      this.focusRing.setVisibility(View.VISIBLE);
      this.focusRing.setPivotX(0.5F);
      this.focusRing.setPivotY(0.5F);
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.focusRing, "scaleX", new float[]{1.0F, 1.2F, 1.0F});
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.focusRing, "scaleY", new float[]{1.0F, 1.2F, 1.0F});
      scaleXAnimator.setDuration(1000L);
      scaleYAnimator.setDuration(1000L);
      scaleXAnimator.setInterpolator(new BounceInterpolator());
      scaleYAnimator.setInterpolator(new BounceInterpolator());
      scaleXAnimator.start();
      scaleYAnimator.start();
      // Only the X animator's listener drives visibility: the ring is hidden when the pulse ends,
      // and a cancel leaves it visible.
      scaleXAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            CaptureActivity.getFocusRing(CaptureActivity.this).setVisibility(View.VISIBLE);
         }

         @Override
         public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            CaptureActivity.getFocusRing(CaptureActivity.this).setVisibility(View.INVISIBLE);
         }

         @Override
         public void onAnimationPause(Animator animator) {
            super.onAnimationPause(animator);
         }

         @Override
         public void onAnimationRepeat(Animator animator) {
            super.onAnimationRepeat(animator);
         }

         @Override
         public void onAnimationResume(Animator animator) {
            super.onAnimationResume(animator);
         }

         @Override
         public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            CaptureActivity.getFocusRing(CaptureActivity.this).setVisibility(View.VISIBLE);
         }
      });
   }

   /**
    * A null record restores the default gallery icon. Otherwise the item at record.getName() is
    * loaded with a 1.5 dp border, keeping the current drawable as placeholder so the button does
    * not go blank while loading.
    */
   public final void loadGalleryThumbnail(Record record) {
      RequestOptions options = (new RequestOptions()).transform((new BorderTransformation(DensityUtil.dpToPx(this, 1.5F), -1)));
      if (record == null) {
         this.galleryButton.setImageResource(R.drawable.ic_capture_gallery_enter);
      } else {
         com.bumptech.glide.Glide.with(this).load(record.getName()).placeholder(this.galleryButton.getDrawable()).apply(options).into(this.galleryButton);
      }

   }

   /**
    * Covers the preview with a blurred still of its last frame. The previous snapshot is recycled
    * before it is replaced, so one is held at a time; it stays in lastBitmap until the next call
    * or onDestroy.
    */
   public final void showBlurredPreview() {
      this.previewCover.setVisibility(View.VISIBLE);
      if (this.lastBitmap != null && !this.lastBitmap.isRecycled()) {
         this.lastBitmap.recycle();
      }

      this.lastBitmap = this.previewView.getBitmap();
      RequestOptions blurOptions = (new RequestOptions()).transform(new BlurTransformation(this, 25.0F));
      com.bumptech.glide.Glide.with(this).load(this.lastBitmap).transition(DrawableTransitionOptions.withCrossFade(300)).apply(blurOptions).into(this.previewCover);
   }

   /**
    * Ignored until a camera is bound. The metering region auto-cancels after 3 s. If the lens
    * cannot meter that point, the action is only logged and no focus ring is shown.
    */
   public final void focusAt(MotionEvent event) {
      if (this.boundCamera != null) {
         MeteringPoint meteringPoint = this.previewView.getMeteringPointFactory().createPoint(event.getX(), event.getY());
         FocusMeteringAction focusAction = (new FocusMeteringAction.Builder(meteringPoint)).setAutoCancelDuration(3L, TimeUnit.SECONDS).build();
         if (!this.boundCamera.getCameraInfo().isFocusMeteringSupported(focusAction)) {
            Log.d("CaptureActivity", "action not support by current camera: " + focusAction);
         } else {
            ListenableFuture focusFuture = this.boundCamera.getCameraControl().startFocusAndMetering(focusAction);
            // Once the future completes, its result is read on the main thread, where the ring is
            // shown and the outcome logged.
            focusFuture.addListener(() -> {
               this.onFocusResult(event, focusFuture);
            }, ContextCompat.getMainExecutor(this));
            this.boundCamera.getCameraControl().startFocusAndMetering(focusAction);
         }
      }
   }

   /**
    * With a registered callback, the path goes back to the caller and this screen closes; the
    * callback is cleared before finishing so finish does not also report a cancel. Without one,
    * files of 10485760 bytes (10 MiB) or more are rejected with a toast. Otherwise any shown
    * ImageAnalyseActivity is closed and a new one opened for this file, animating from the
    * thumbnail as shared element "image".
    */
   public final void openImageAnalysis(File photoFile) {
      if (captureCallback != null) {
         captureCallback.onPhotoSaved(photoFile.getPath());
         captureCallback = null;
         finishRunningInstance();
      } else {
         long fileSize = photoFile.length();
         if (fileSize >= 10485760L) {
            Toast.makeText(this, this.getResources().getString(R.string.img_too_large), Toast.LENGTH_LONG).show();
         } else {
            ImageAnalyseActivity.finishIfShown();
            Record record = new Record();
            record.setName(photoFile.getAbsolutePath());
            Intent intent = new Intent(this, ImageAnalyseActivity.class);
            intent.putExtra("image", record);
            intent.putExtra("source", "camera");
            this.startActivityForResult(intent, 20003, ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.thumbnailView, "image").toBundle());
         }
      }

   }

   /**
    * First closes any running capture screen without animation, then launches a new one, sliding
    * it in from the bottom when the context is an activity.
    */
   public static void start(Context context) {
      finishRunningInstance();
      context.startActivity(new Intent(context, CaptureActivity.class));
      if (context instanceof Activity) {
         ((Activity)context).overridePendingTransition(com.lenovo.menu_assistant.R.anim.slide_in_bottom, 0);
      }

   }

   /**
    * Order matters: finishRunningInstance runs first, so the old screen's finish reports cancel to
    * the previous callback and clears it before the new one is stored.
    */
   public static void startWithCallback(Context context, CaptureActivity.CaptureCallback callback) {
      finishRunningInstance();
      captureCallback = callback;
      context.startActivity(new Intent(context, CaptureActivity.class));
      if (context instanceof Activity) {
         ((Activity)context).overridePendingTransition(com.lenovo.menu_assistant.R.anim.slide_in_bottom, 0);
      }

   }

   /**
    * Goes through the overridden finish, which also notifies and clears any pending callback. The
    * second transition call replaces its slide-out with no animation.
    */
   public static void finishRunningInstance() {
      if (instance != null) {
         instance.finish();
         instance.overridePendingTransition(0, 0);
      }

   }

   /**
    * True only while a capture screen exists and a caller is still waiting for its photo.
    */
   public static boolean isCaptureReady() {
      return instance != null && captureCallback != null;
   }

   /**
    * onPhotoSaved receives the saved file's path once per registration; onCaptureCancelled comes
    * from finish when no photo was delivered first.
    */
   public interface CaptureCallback {
      void onPhotoSaved(String path);

      void onCaptureCancelled();
   }
}
