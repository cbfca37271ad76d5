/*
 * Holds a file with display strings for duration and name, a play flag and a list position. Both
 * strings start empty rather than null.
 */
package lorlador.mobile.dani.shima.model;

import java.io.File;

public class AudioFile {

    public File file;
    public String duration="";
    public String fileName="";
    public boolean isPlay;
    public int position;

    public AudioFile(File file) {
        this.file = file;
    }
}
