// Stand-in for MaterialFilePicker's picker screen: a plain list of the files under external storage whose
// names match the filter; tapping one returns its path as "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends ListActivity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String RESULT_FILE_PATH = "result_file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> paths = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), getIntent().getStringExtra(ARG_FILTER), paths);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        getListView().setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, paths.get(position)));
            finish();
        });
    }

    private static void collect(File dir, String filter, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collect(file, filter, paths);
            else if (file.getName().matches(filter)) paths.add(file.getPath());
        }
    }
}
