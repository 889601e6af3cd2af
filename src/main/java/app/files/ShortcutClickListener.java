/*
 * Handles a tap on a shortcut card. It runs the adapter's pending action, then disables the tapped
 * card. Kinds -1 and 1 load a folder through the adapter. The other kinds walk the whole storage
 * root on a new thread and hand the matches to a DirectoryLoader, whose post sorts them and shows
 * them on the handler's thread.
 */
package app.files;

import android.os.Handler;
import android.view.View;

import com.ammar.sharing.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens a shortcut's listing when its card is clicked; the card stays disabled while it shows.
 */
public final class ShortcutClickListener implements View.OnClickListener {
    private final ShortcutItem shortcut;

    public ShortcutClickListener(int kind, ShortcutItem shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View view) {
        var adapter = shortcut.adapter;
        // Runs before this card is disabled, so whatever it does to the cards cannot re-enable
        // this one.
        adapter.pendingAction.run();
        shortcut.card.setEnabled(false);
        if (shortcut.kind == -1) {
            adapter.loadDirectory(adapter.activity.storageShortcutDir, false);
        } else if (shortcut.kind == 1) {
            adapter.loadDirectory(adapter._STORAGE_ROOT_, false);
        } else {
            adapter.progressDialog.show();
            // The directory is null because the listing has no folder. The Handler is made here,
            // on the tapping thread, so the loader's post runs back on that thread.
            var loader = new DirectoryLoader(adapter, null, new Handler(), false);
            CharSequence title = adapter.activity.getString(shortcut.titleRes);
            new Thread(() -> {
                var found = new ArrayList<File>();
                collect(adapter._STORAGE_ROOT_, found);
                // The array is never null, so the loader shows the matches and never takes its
                // can't-read branch.
                loader.post(found.toArray(new File[0]), title);
            }).start();
        }
    }

    /**
     * Adds every file under the directory that the shortcut lists: apps (kind 0), audio files (2)
     * or images (3).
     */
    private void collect(File directory, ArrayList<File> found) {
        File[] files = directory.listFiles();
        // listFiles gives null for a folder it cannot read; that folder is skipped, and the walk
        // goes on with the rest.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (shortcut.kind == 0 ? file.getName().endsWith(".apk")
                    : Utils.getMimeType(file.getName(), false).startsWith(shortcut.kind == 2 ? "audio/" : "image/")) {
                found.add(file);
            }
        }
    }
}
