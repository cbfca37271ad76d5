// Stand-in for OmRecorder (omrecorder): one block of recorded 16-bit samples.
package omrecorder;

public class AudioChunk {
    private final short[] samples;
    private final int length;

    AudioChunk(short[] samples, int length) {
        this.samples = samples;
        this.length = length;
    }

    public int maxAmplitude() {
        int max = 0;
        for (int i = 0; i < length; i++) {
            max = Math.max(max, Math.abs(samples[i]));
        }
        return max;
    }
}
