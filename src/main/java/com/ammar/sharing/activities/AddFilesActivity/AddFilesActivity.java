/*
 * Owns the picker's views and its sorted selection, which the adapter, loaders and listeners reach
 * through public fields on this activity. The grid is laid out in two columns. The add button puts
 * the selection in the result and closes the picker, while leaving by back sets no result.
 */
package com.ammar.sharing.activities.AddFilesActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ammar.sharing.R;
import com.ammar.sharing.custom.ui.LoadingIndicator;

import java.io.File;
import java.util.ArrayList;

import app.files.AddFilesAdapter;

/**
 * The file picker: lists the storage and returns the selected paths in the "paths" extra.
 */
public class AddFilesActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView messageView;
    public LoadingIndicator loadingIndicator;
    /**
     * Kept sorted, for the adapter's binary search.
     */
    public final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Read once when the activity object is made; the storage shortcut card is enabled only while
     * this folder exists.
     */
    public final File storageShortcutDir = Environment.getStorageDirectory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_files);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        messageView = findViewById(R.id.message);
        loadingIndicator = findViewById(R.id.loading_indicator);

        // Each tile takes one of the two spans, so two tiles sit side by side in a row.
        var layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The search bar and the shortcut bar span both columns
                return position < 2 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The view fields are assigned first, because the adapter and its loaders read them
        // through the activity.
        recyclerView.setAdapter(new AddFilesAdapter(this));

        findViewById(R.id.add_button).setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", selectedPaths));
            finish();
        });
    }
}
