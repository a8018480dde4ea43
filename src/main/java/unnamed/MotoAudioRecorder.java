package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.recorder.VREngineRecorder;

/**
 * Records the audio captured with the device's hotword (Motorola voice trigger): 16 kHz mono PCM
 * from an AudioRecord that AudioRecordFactory builds with the hotword flag, handed to the listener
 * block by block until released.
 */
public class MotoAudioRecorder {
    private static final String TAG = "MotoAudioRecorder";
    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private final AudioRecordFactory factory;
    private volatile AudioRecord record;
    private volatile boolean recording = false;

    public MotoAudioRecorder(Context context, AudioRecordFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Records on the calling thread until released. */
    public void start(VREngineRecorder.VRRecorderListener listener) {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            record = factory.build(size, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, true, MediaRecorder.AudioSource.VOICE_RECOGNITION);
            if (record == null) {
                listener.onRecordError(-1);
                return;
            }
            record.startRecording();
            recording = true;
            listener.onRecordOpened();
            byte[] buffer = new byte[size];
            while (recording) {
                AudioRecord r = record;
                if (r == null) {
                    break;
                }
                int read = r.read(buffer, 0, buffer.length);
                if (read < 0) {
                    if (recording) {
                        listener.onRecordError(read);
                    }
                    break;
                }
                if (read > 0) {
                    listener.onReceivedData(buffer, read);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "record failed: " + e.getMessage());
            listener.onRecordError(-1);
        } finally {
            recording = false;
        }
    }

    public void release() {
        recording = false;
        AudioRecord r = record;
        record = null;
        if (r != null) {
            try {
                r.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            r.release();
        }
    }
}
