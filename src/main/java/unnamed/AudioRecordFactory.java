/*
 * Creates an AudioRecord through reflection, so that it can reach platform members that are not
 * called directly. The static block looks up two attribute flags, a session-id constant and a
 * four-argument AudioRecord constructor once, when the class loads. If a lookup fails, it logs the
 * error and leaves that value at 0 or null. AudioAttributesHelper wraps an AudioAttributes.Builder
 * and calls its capture-preset setter by reflection. build then joins the format, flags and preset
 * into one constructor call and returns null whenever a record cannot be made.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;

import com.lenovo.lasf.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Generates an instance of an AudioRecord class.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioRecordFactory {

  private static final String TAG = "AudioRecordFactory";

  public static final int hotwordFlag;
  public static final int captureTriggerFlag;
  public static final int sessionIdGenerate;
  public static final Constructor<AudioRecord> recordConstructor;

  static {
    // These defaults stay in place if a lookup throws. The lookups run in order, so a failure on
    // the second flag leaves the session id at 0 and the constructor at null even though the first
    // flag was read.
    int hotword = 0;
    int captureTrigger = 0;
    int id = 0;
    Constructor<AudioRecord> constructor = null;
    try {
      hotword = (Integer) AudioAttributes.class.getField("FLAG_HW_HOTWORD").get(null);
      captureTrigger = (Integer) AudioAttributes.class.getField("FLAG_CAPTURE_TRIGGER_AUDIO").get(null);
      id = (Integer) AudioManager.class.getField("AUDIO_SESSION_ID_GENERATE").get(null);
      constructor =
          AudioRecord.class
              .getConstructor(AudioAttributes.class, AudioFormat.class, int.class, int.class);
    } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException ex) {
      Log.e(TAG, "Could not initialize AudioRecordFactory, " + ex.getMessage());
    }
    hotwordFlag = hotword;
    captureTriggerFlag = captureTrigger;
    sessionIdGenerate = id;
    recordConstructor = constructor;
  }

  public static class AudioAttributesHelper {
    /**
     * This is null when the builder has no such method. setCapturePreset then meets the
     * NullPointerException it catches and leaves the builder unchanged.
     */
    public static final Method setCapturePresetMethod;

    static {
      Method method = null;
      try {
        method =
            AudioAttributes.Builder.class.getMethod("setInternalCapturePreset", Integer.TYPE);
      } catch (NoSuchMethodException e) {
        Log.e(TAG, "Could not initialize AudioAttributesBuilder, " + e.getMessage());
      }
      setCapturePresetMethod = method;
    }

    public AudioAttributes.Builder builder = new AudioAttributes.Builder();

    public AudioAttributes build() {
      return this.builder.build();
    }

    public AudioAttributesHelper setFlags(int flags) {
      this.builder.setFlags(flags);
      return this;
    }

    /**
     * Any failure is logged and swallowed, and the helper is still returned, so the chained build
     * call always runs.
     */
    public AudioAttributesHelper setCapturePreset(int preset) {
      try {
        setCapturePresetMethod.invoke(this.builder, preset);
      } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {
        Log.e(TAG, "Could not set capture preset" + e.getMessage());
      }
      return this;
    }
  }

  public AudioRecord build(int bufferSize, int sampleRate, int channelMask, boolean isHotword, int audioSource) {
    Log.d(TAG, "build "
        + "- bufferSize: " + bufferSize
        + " sampleRate: " + sampleRate
        + " channelMask: " + channelMask
        + " captureTrigger: " + isHotword
        + " capturePreset: " + audioSource);
    // A null constructor means the static lookup failed, and the method falls through to return
    // null.
    if (recordConstructor != null) {
      AudioFormat format =
          new AudioFormat.Builder()
              .setEncoding(2)
              .setChannelMask(channelMask)
              .setSampleRate(sampleRate)
              .build();
      // Hotword capture sets both looked-up flags, and any other capture sets none. If a flag
      // lookup failed, that flag contributes 0 to the OR.
      int flags = isHotword ? (hotwordFlag | captureTriggerFlag) : 0;
      AudioAttributes attributes =
          new AudioAttributesHelper()
              .setFlags(flags)
              .setCapturePreset(audioSource)
              .build();
      try {
        // The buffer passed on is eight times the requested size: 1024 becomes 8192. The session
        // id is the looked-up constant, or 0 if that lookup failed.
        return recordConstructor.newInstance(
            attributes,
            format,
            bufferSize * 8,
            sessionIdGenerate);
      } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {

        Log.e(TAG, "Could not create AudioRecord" + e.getMessage());
      }
    }
    return null;
  }
}
