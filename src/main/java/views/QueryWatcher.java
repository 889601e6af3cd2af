/*
 * Refilters the listing on each text change. It keeps the names that contain the query, ignoring
 * case, then recomputes the adapter's split index and redraws the list.
 */
package views;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import app.files.AddFilesAdapter;

/**
 * The search bar's watcher: kind 1 filters the listing by name, ignoring case.
 */
public final class QueryWatcher implements TextWatcher {
    private final AddFilesAdapter adapter;

    public QueryWatcher(AddFilesAdapter adapter, int kind) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString().toLowerCase(Locale.ROOT);
        // It always filters allFiles, not files, so deleting characters widens the result again,
        // and an empty query keeps every file.
        adapter.files = Arrays.stream(adapter.allFiles)
                .filter(file -> file.getName().toLowerCase(Locale.ROOT).contains(query))
                .toArray(File[]::new);
        // The split index is computed from the filtered array, so it must be updated before
        // notifyDataSetChanged.
        adapter.splitIndex = adapter.findSplitIndex();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
