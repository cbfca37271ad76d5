// Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker): start() opens the system's plain file chooser
// (ACTION_GET_CONTENT, audio files) for the request code; the chosen file comes back through the activity's
// onActivityResult. The name filter and hidden-file options are left to that chooser.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        return this;
    }

    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean showHidden) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
