/*
 * Toggles a tapped file's path in the activity's selection, which stays sorted, and sets the
 * tile's check box to match.
 */
package app.files;

import android.view.View;

import java.io.File;
import java.util.Collections;

/**
 * Selects or unselects a file when its tile is clicked, keeping the selection sorted.
 */
public final class FileClickListener implements View.OnClickListener {
    private final A_fileViewHolder holder;
    private final AddFilesAdapter adapter;
    private final File file;

    public FileClickListener(A_fileViewHolder holder, AddFilesAdapter adapter, File file, int kind) {
        this.holder = holder;
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        var paths = adapter.activity.selectedPaths;
        // A missing path gives -(insertion point) - 1; with [a] and path b, the result is -2, so b
        // is inserted at 1.
        int index = Collections.binarySearch(paths, file.getPath());
        if (index >= 0) {
            paths.remove(index);
        } else {
            paths.add(-index - 1, file.getPath());
        }
        // A negative index means the path was just added, so the box is ticked; a found path was
        // removed, so it is unticked.
        holder.checkBox.setChecked(index < 0);
    }
}
