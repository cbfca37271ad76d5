// Stand-in for OmRecorder (omrecorder): the recording settings handed to android.media.AudioRecord.
package omrecorder;

public class AudioRecordConfig {
    final int audioSource;
    final int audioEncoding;
    final int channelConfig;
    final int frequency;

    AudioRecordConfig(int audioSource, int audioEncoding, int channelConfig, int frequency) {
        this.audioSource = audioSource;
        this.audioEncoding = audioEncoding;
        this.channelConfig = channelConfig;
        this.frequency = frequency;
    }

    public static class Default extends AudioRecordConfig {
        public Default(int audioSource, int audioEncoding, int channelConfig, int frequency) {
            super(audioSource, audioEncoding, channelConfig, frequency);
        }
    }
}
