/*
 * Turns a tap on a folder tile into a directory load on the adapter that the tile's holder
 * carries.
 */
package app.files;

import android.view.View;

import java.io.File;

/**
 * Opens a folder when its tile is clicked.
 */
public final class DirectoryClickListener implements View.OnClickListener {
    private final A_directoryViewHolder holder;
    /**
     * The folder to open, set when the listener is created.
     */
    private final File directory;

    public DirectoryClickListener(A_directoryViewHolder holder, int kind, File directory) {
        this.holder = holder;
        this.directory = directory;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.loadDirectory(directory, false);
    }
}
