// Stand-in for OmRecorder (omrecorder): pulls samples from the source into the output, paced by the clock so that the
// recording always lasts as long as the time spent recording (gaps the device leaves are filled with silence).
package omrecorder;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PullTransport {

    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    final PullableSource source;
    private final OnAudioChunkPulledListener listener;
    volatile boolean paused;
    private volatile boolean stopped;

    PullTransport(PullableSource source, OnAudioChunkPulledListener listener) {
        this.source = source;
        this.listener = listener;
    }

    /** Writes 16-bit little-endian samples to out until stop(); returns the number of samples written. */
    long pull(DataOutput out) throws IOException, InterruptedException {
        int rate = source.config.frequency;
        short[] buffer = new short[rate / 10];
        ByteBuffer bytes = ByteBuffer.allocate(buffer.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        long written = 0;
        long activeNanos = 0;
        long last = System.nanoTime();
        source.start();
        try {
            while (!stopped) {
                if (paused) {
                    source.pause();
                    Thread.sleep(20);
                    last = System.nanoTime();
                    continue;
                }
                source.resume();
                int n = source.read(buffer);
                long now = System.nanoTime();
                activeNanos += now - last;
                last = now;
                long due = activeNanos * rate / 1000000000L;
                if (n == 0) {
                    n = (int) Math.min(buffer.length, Math.max(0, due - written));
                    Arrays.fill(buffer, 0, n, (short) 0);
                }
                if (n > 0) {
                    bytes.clear();
                    bytes.asShortBuffer().put(buffer, 0, n);
                    out.write(bytes.array(), 0, n * 2);
                    written += n;
                    if (listener != null) listener.onAudioChunkPulled(new AudioChunk(buffer, n));
                }
                long aheadMs = (written - due) * 1000 / rate;
                if (aheadMs > 0 || n == 0) Thread.sleep(Math.max(aheadMs, 10));
            }
        } finally {
            source.stop();
        }
        return written;
    }

    void stop() {
        stopped = true;
    }

    public static class Default extends PullTransport {
        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            super(source, listener);
        }
    }
}
