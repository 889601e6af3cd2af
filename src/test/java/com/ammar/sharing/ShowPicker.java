package com.ammar.sharing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ammar.sharing.activities.AddFilesActivity.AddFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.files.A_directoryViewHolder;
import app.files.A_fileViewHolder;

/**
 * The README's start command: starts the picker under Robolectric with the folder -Dfolder as the
 * external storage and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPicker {
    @Test
    public void show() {
        ShadowEnvironment.setExternalStorageDirectory(Path.of(System.getProperty("folder")));
        var activity = Robolectric.buildActivity(AddFilesActivity.class).setup().get();
        System.out.println(String.join("\n", screen(activity)));
    }

    /**
     * @return the title, each row of the list in order, and the message when one shows
     */
    static List<String> screen(AddFilesActivity activity) {
        var lines = new ArrayList<String>();
        lines.add("title: " + activity.toolbar.getTitle());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = activity.recyclerView.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int viewType = adapter.getItemViewType(position);
            if (viewType == 0) {
                lines.add("search bar");
            } else if (viewType == 1) {
                lines.add("shortcut bar");
            } else if (viewType == 4) {
                lines.add("placeholder");
            } else {
                var holder = adapter.createViewHolder(activity.recyclerView, viewType);
                adapter.bindViewHolder(holder, position);
                lines.add(holder instanceof A_fileViewHolder file
                        ? "file " + file.nameView.getText() + ", " + file.sizeView.getText() + ", " + file.extensionView.getText()
                        : "folder " + ((A_directoryViewHolder) holder).nameView.getText());
            }
        }
        if (activity.messageView.getVisibility() == View.VISIBLE) {
            lines.add("message: " + activity.messageView.getText());
        }
        return lines;
    }
}
