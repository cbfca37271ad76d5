// Stand-in for OmRecorder (omrecorder): records into a WAV file (44-byte header + 16-bit mono PCM) on a background thread.
package omrecorder;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static class Wav implements Recorder {
        private final PullTransport transport;
        private final File file;
        private Thread thread;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() {
            thread = new Thread(() -> {
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    long samples = transport.pull(out);
                    out.seek(0);
                    out.write(header(samples, transport.source.config));
                } catch (Exception e) {
                    Log.e("omrecorder", "recording to " + file + " failed", e);
                }
            }, "OmRecorder");
            thread.start();
        }

        @Override
        public void pauseRecording() {
            transport.paused = true;
        }

        @Override
        public void resumeRecording() {
            transport.paused = false;
        }

        /** Returns once the file is complete. */
        @Override
        public void stopRecording() {
            transport.stop();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        private static byte[] header(long samples, AudioRecordConfig config) {
            int dataSize = (int) (samples * 2);
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(config.frequency)
                    .putInt(config.frequency * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
            return b.array();
        }
    }
}
