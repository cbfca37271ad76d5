// Stand-in for OmRecorder (omrecorder): the microphone, read through android.media.AudioRecord; when the device can't
// be opened (no permission, no microphone, a test host) it reads nothing and the transport records silence.
package omrecorder;

import android.media.AudioRecord;
import android.util.Log;

public class PullableSource {
    final AudioRecordConfig config;
    private AudioRecord audioRecord;

    PullableSource(AudioRecordConfig config) {
        this.config = config;
    }

    void start() {
        try {
            int size = AudioRecord.getMinBufferSize(config.frequency, config.channelConfig, config.audioEncoding);
            audioRecord = new AudioRecord(config.audioSource, config.frequency, config.channelConfig,
                    config.audioEncoding, Math.max(size, config.frequency / 5) * 2);
            resume();
        } catch (Exception | Error e) {
            Log.w("omrecorder", "no audio device, recording silence: " + e);
            stop();
        }
    }

    /** Samples read into buffer, or 0 when the device gives nothing. */
    int read(short[] buffer) {
        try {
            return audioRecord == null ? 0 : Math.max(0, audioRecord.read(buffer, 0, buffer.length));
        } catch (Exception | Error e) {
            return 0;
        }
    }

    void pause() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) audioRecord.stop();
    }

    void resume() {
        if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) audioRecord.startRecording();
    }

    void stop() {
        if (audioRecord != null) {
            pause();
            audioRecord.release();
            audioRecord = null;
        }
    }

    public static class Default extends PullableSource {
        public Default(AudioRecordConfig config) {
            super(config);
        }
    }
}
