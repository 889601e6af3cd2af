package app.files;

import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.ammar.sharing.R;

import java.io.File;
import java.util.Arrays;

/**
 * Lists a directory off the UI thread and shows the listing on the handler's thread.
 */
public final class DirectoryLoader implements Runnable {
    private final AddFilesAdapter adapter;
    private final @Nullable File directory;
    private final Handler handler;
    private final boolean up;

    /**
     * @param directory null for a shortcut's listing, which has no directory
     */
    public DirectoryLoader(AddFilesAdapter adapter, @Nullable File directory, Handler handler, boolean up) {
        this.adapter = adapter;
        this.directory = directory;
        this.handler = handler;
        this.up = up;
    }

    @Override
    public void run() {
        adapter.loading = true;
        CharSequence title = adapter._STORAGE_ROOT_.compareTo(directory) == 0
                ? adapter.activity.getString(R.string.internal_storage) : directory.getName();
        post(directory.listFiles(), title);
    }

    /**
     * Sorts the files, then shows them under the title on the handler's thread; null files keep
     * the listing as it is and show the can't-read message.
     */
    public void post(@Nullable File[] files, CharSequence title) {
        if (files != null) Arrays.sort(files, new FileComparator(0));
        handler.post(() -> {
            var activity = adapter.activity;
            var layoutManager = activity.recyclerView.getLayoutManager();
            if (files == null) {
                adapter.showMessage(R.string.cant_read_dir);
            } else {
                if (!up) adapter.pathStack.push(layoutManager.onSaveInstanceState());
                adapter.currentDir = directory;
                adapter.files = adapter.allFiles = files;
                adapter.splitIndex = adapter.findSplitIndex();
                adapter.notifyDataSetChanged();
                if (up) layoutManager.onRestoreInstanceState(adapter.pathStack.pop());
                activity.toolbar.setTitle(title);
                if (files.length == 0) {
                    adapter.showMessage(R.string.dir_is_empty);
                } else {
                    activity.messageView.setVisibility(View.GONE);
                }
            }
            adapter.progressDialog.dismiss();
            adapter.loading = false;
            activity.loadingIndicator.loaded = true;
            activity.loadingIndicator.setVisibility(View.GONE);
        });
    }
}
