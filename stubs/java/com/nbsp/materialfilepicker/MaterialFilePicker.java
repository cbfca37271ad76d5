// Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker): start() opens the stand-in's FilePickerActivity,
// which lists the files on external storage whose names match the filter and hands the chosen one back to the
// activity's onActivityResult as the extra "result_file_path". Directory and hidden-file options are not used.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;
    private Pattern filter = Pattern.compile(".*");

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean showHidden) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_FILTER, filter.pattern());
        activity.startActivityForResult(intent, requestCode);
    }
}
