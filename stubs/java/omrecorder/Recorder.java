// Stand-in for OmRecorder (omrecorder): the controls of one recording.
package omrecorder;

public interface Recorder {
    void startRecording();

    void pauseRecording();

    void resumeRecording();

    void stopRecording();
}
