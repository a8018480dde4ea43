/*
 * Static state machine that lowers the music stream volume while the app needs it and later
 * restores it. init moves to INIT and records the volume to restore. focus (a fade) or duck (an
 * instant mute) moves INIT to FOCUS, and release or unduck moves FOCUS to RELEASE, after which
 * init may run again. Fades run on a main-looper handler that steps the volume by one per message
 * and reschedules itself until the stream reaches targetVolume, then notifies the stored callback
 * once and clears it. A call made in the wrong state changes nothing and reports error() to a
 * callback.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lasf.util.Log;

public class VolumeFadeUtil {
    public static String TAG = "SoundVoiceUtil";
    /**
     * Null until the first init or restoreShutDownVolume; init accepts only null or RELEASE.
     */
    public static VolumeState state;
    public static AudioManager audioManager;
    /**
     * 当前音量   current_vol
     * 音量聚焦目标  target_vol
     * 变化间隔
     */
    public static int currentVolume, targetVolume, fadeIntervalMs;
    public static int volumeFlags = 131072;
    //保存第一次进入设定前的音量，离开的时候需要调整回来该音量
    public static int savedVolume = 0;
    /**
     * A single shared slot that focus, release(callback) and setCallback overwrite; it is cleared
     * after onFocused or onReleased fires.
     */
    public static FocusCallback callback;

    /**
     * Bound to the main looper, so every fade step and callback notification runs on the main
     * thread, whichever thread started it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each step first compares the real stream volume with the target; once they
                // match, onFocused fires once, the callback is cleared, and no further message is
                // sent.
                case SV_FOCUS_MESSAGE:
                    //音量聚焦
                    if (getTargetVolume() == getVolume(false)) {
                        if (getCallback() != null) {
                            Log.d(getTag(), "focusFinish: ");
                            getCallback().onFocused();
                            setCallback(null);
                        }
                        return;
                    }
                    Log.d(getTag(), getCurrentVolume() + "-down");
                    //调整音量
                    if (getCurrentVolume() > 0 && getCurrentVolume() > getTargetVolume()) {
                        //如果当前音量比target音量大
                        --currentVolume;
                        // Steps down by one and reschedules; for example, from 9 to target 5 with
                        // a 125 ms interval, it takes four steps spaced 125 ms apart.
                        setVolume(getCurrentVolume());
                        getHandler().sendEmptyMessageDelayed(SV_FOCUS_MESSAGE, getFadeIntervalMs());
                    }
                    break;
                // Mirrors the focus fade upward; on reaching the target it also resets savedVolume
                // to 0, so the next init records a fresh volume.
                case SV_RELEASE_MESSAGE:
                    //音量释放
                    if (getTargetVolume() == getVolume(false)) {
                        if (getCallback() != null) {
                            Log.d(getTag(), "releaseFinish: ");
                            getCallback().onReleased();
                            setCallback(null);
                        }
                        // 在释放音量的时候回调后需要将savedVolume值置为0
                        Log.d(getTag(), "reset VOLUME_STREAM_MUSIC");
                        setSavedVolume(0);
                        return;
                    }
                    Log.d(getTag(), getCurrentVolume() + "-up");
                    //调整音量
                    if (currentVolume < getTargetVolume()) {
                        // Uses the interval that focus last computed, which is still 0 if focus
                        // has never faded, so the steps then follow each other without delay.
                        ++currentVolume;
                        setVolume(getCurrentVolume());
                        getHandler().sendEmptyMessageDelayed(SV_RELEASE_MESSAGE, getFadeIntervalMs());
                    }
                    break;
            }

        }
    };


    /**
     * Mutes at once with no fade. Needs INIT, and sets target 0 so unduck can tell whether the
     * stream is untouched.
     */
    public static void duck() {
        // Unlike focus, duck stores no callback and never sends onFocused; on a wrong state, error
        // goes to whatever callback is already stored.
        if (state != VolumeState.INIT) {
            Log.d(TAG, "not init,can't focus: ");
            if (callback != null) callback.error();
            return;
        }

        Log.d(TAG, "volume down");
        state = VolumeState.FOCUS;
        //关闭全部的媒体音量
        targetVolume = 0;
        setVolume(0);
        Log.d(TAG, "volume down , finish");
    }

    public static void unduck() {
        if (state != VolumeState.FOCUS) {
            Log.d(TAG, "not focus,can't release: ");
            if (callback != null) callback.error();
            return;
        }
        Log.d(TAG, "volume up to " + savedVolume);
        state = VolumeState.RELEASE;

        // Restores savedVolume in one step, and only if the stream still reads the duck target;
        // otherwise the state still becomes RELEASE, the volume is left alone, and no callback is
        // notified.
        int startVolume = getVolume(false);
        if (startVolume == targetVolume) {
            setVolume(savedVolume);
            Log.d(TAG, "unduck: done");
        }
    }

    public static VolumeFadeUtil.FocusCallback setCallback(VolumeFadeUtil.FocusCallback callback) {
        VolumeFadeUtil.callback = callback;
        return callback;
    }

    public static int setSavedVolume(int volume) {
        savedVolume = volume;
        return volume;
    }

    public static VolumeFadeUtil.FocusCallback getCallback() {
        return callback;
    }

    public static int getTargetVolume() {
        return targetVolume;
    }

    public static int getCurrentVolume() {
        return currentVolume;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static int getFadeIntervalMs() {
        return fadeIntervalMs;
    }

    public static String getTag() {
        return TAG;
    }

    //聚焦音量
    public static void focus() {
        focus(null);
    }


    public static void focus(VolumeFadeUtil.FocusCallback callback) {
        // The callback is stored only after the state check; a rejected caller gets error() directly.
        if (state != VolumeState.INIT) {
            Log.w(TAG, "not init,can't focus: ");
            if (callback != null) callback.error();
            return;
        }
        VolumeFadeUtil.callback = callback;
        Log.i(TAG, "focus volume down");
        state = VolumeState.FOCUS;
        // The target is fixed at 5, and a stream already at 5 or lower is left alone, in which
        // case no onFocused is sent.
        VolumeFadeUtil.targetVolume = 5;//修改音量为5
        int startVolume = getVolume(false);
        //当前音量比较大才减音量
        if (startVolume > targetVolume) {
            currentVolume = startVolume;
            //计算变化间隔
            fadeIntervalMs = 500 / (currentVolume - targetVolume);
            // Pending messages of both kinds are dropped so that a leftover fade cannot run
            // alongside the new one.
            handler.removeMessages(SV_FOCUS_MESSAGE);
            handler.removeMessages(SV_RELEASE_MESSAGE);
            handler.sendEmptyMessage(SV_FOCUS_MESSAGE);
        } else {
            Log.d(TAG, "no need to fade down volume");
        }
    }

    public static void release() {
        if (state != VolumeState.FOCUS) {
            Log.w(TAG, "not focus,can't release: ");
            if (VolumeFadeUtil.callback != null) VolumeFadeUtil.callback.error();
            return;
        }

        Log.i(TAG, "release volume up to " + savedVolume);
        state = VolumeState.RELEASE;

        int startVolume = getVolume(false);
        // Fades only when savedVolume differs from the stream and is not below the focus target:
        // saved 12 with stream and target at 5 fades up to 12, while saved 3 skips the fade, fires
        // onReleased at once and resets savedVolume.
        if (savedVolume != startVolume && savedVolume >= targetVolume) {
            targetVolume = savedVolume;
            handler.removeMessages(SV_RELEASE_MESSAGE);
            handler.removeMessages(SV_FOCUS_MESSAGE);
            handler.sendEmptyMessage(SV_RELEASE_MESSAGE);
        } else {
            Log.d(TAG, "no need to fade up volume");
            if (VolumeFadeUtil.callback != null) {
                Log.d(TAG, "releaseFinish: ");
                VolumeFadeUtil.callback.onReleased();
                VolumeFadeUtil.callback = null;
            }
            //重置 保存音量
            savedVolume = 0;
        }
    }

    //设置回调接口后释放音量
    public static void release(VolumeFadeUtil.FocusCallback callback) {
        // Stored before release checks the state, so even a rejected call reports error() to this
        // callback.
        VolumeFadeUtil.callback = callback;
        release();
    }

    public static int getMaxVolume(boolean isVoice) {
        if (audioManager == null)
            audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        // The AudioManager is fetched lazily from AppContext if init has not set it, and isVoice
        // selects the voice call stream instead of music.
        int maxVolume = audioManager.getStreamMaxVolume(isVoice ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        return maxVolume;
    }

    public static int getVolume(boolean isVoice) {
        if (audioManager == null)
            audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(isVoice ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        return volume;
    }

    /**
     * @param keepSavedVolume 是否保留已保存的音量（为0时仍会重新保存）
     */
    public static void init(Context context, boolean keepSavedVolume) {
        //释放完之后才能再次聚焦
        if (state == null) {
            state = VolumeState.INIT;
        } else if (state != VolumeState.RELEASE) {
            // Any other state means the previous focus was never released, so init refuses and
            // reports error().
            Log.w(TAG, "not release,can't init: ");
            if (callback != null) callback.error();
            return;
        }

        Log.i(TAG, "init: ");
        state = VolumeState.INIT;
        // The AudioManager from the given context replaces any one created lazily from AppContext.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = getVolume(false);
        // With keepSavedVolume true, an earlier saved volume survives, such as one set by
        // restoreShutDownVolume at boot, unless it is 0.
        if (!keepSavedVolume || savedVolume == 0) {
            savedVolume = currentVolume;//获取当前最新的音量值
        }
    }


    public interface FocusCallback {
        void error();

        void onFocused();

        void onReleased();
    }

    //将聚焦的音量
    private static final int SV_FOCUS_MESSAGE = 0x1204;  //聚焦
    private static final int SV_RELEASE_MESSAGE = 0x1205;    //释放

    public enum VolumeState {
        /**
         * 分别为初始化状态，聚焦状态，释放状态
         */
        INIT, FOCUS, RELEASE;

        VolumeState() {
        }

        public static VolumeFadeUtil.VolumeState[] allStates() {
            return new VolumeFadeUtil.VolumeState[]{INIT, FOCUS, RELEASE};
        }
    }

    /**
     * Creates audioManager on demand from AppContext when init or a getter has not set it yet.
     */
    public static void setVolume(int volume) {
        if (audioManager == null)
            audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        // Always writes the music stream with the shared volumeFlags and does no clamping, so
        // callers must pass a value within the stream's range.
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, //指定了媒体流类型
                volume, //index。设置媒体流的音量值，较大一点的不能大于getStreamMaxVolume(int)返回值。
                volumeFlags // flags。 参考FLAG_*取值.AudioManager.FLAG_SHOW_UI 等
        );
    }

    /**
     * 恢复开机前的音量
     */
    public static void restoreShutDownVolume(Context context) {
        int volume = PrefsUtil.getInt(context, "shutdown_volume_music", 0);
        // A stored 0 means nothing was saved and leaves everything untouched; otherwise the volume
        // is applied and the state set to RELEASE so that the next init is accepted.
        if (volume != 0) {
            savedVolume = volume;
            Log.d(TAG, "restoreShutDownVolume: " + savedVolume);
            setVolume(savedVolume);
            state = VolumeState.RELEASE;
        }
    }

    /**
     * 记录当前的音量
     */
    public static void saveShutDownVolume() {
        // Only a non-zero savedVolume is written, so the 0 left by a finished release never
        // overwrites the stored value.
        if (savedVolume != 0) {
            Log.d(TAG, "saveShutDownVolume: " + savedVolume);
            PrefsUtil.putInt(AppContext.get(), "shutdown_volume_music", savedVolume);
        }
    }

}
