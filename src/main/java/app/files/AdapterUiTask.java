package app.files;

import android.view.View;

import com.ammar.sharing.R;

import java.io.File;

/**
 * Runs on the UI thread. Kind 0: the storage root can't be read, so an empty listing is shown with
 * a message. Kind 1: shows the loading indicator if the load is still pending.
 */
public final class AdapterUiTask implements Runnable {
    private final AddFilesAdapter adapter;
    private final int kind;

    public AdapterUiTask(AddFilesAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            adapter.showMessage(R.string.cant_read_dir);
            adapter.files = adapter.allFiles = new File[0];
        } else if (!adapter.activity.loadingIndicator.loaded) {
            adapter.activity.loadingIndicator.setVisibility(View.VISIBLE);
        }
    }
}
