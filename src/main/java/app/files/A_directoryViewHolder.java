/*
 * Keeps a folder tile's name view with the adapter, so a click listener given only this holder can
 * ask that adapter to open the folder.
 */
package app.files;

import android.view.View;
import android.widget.TextView;

import com.ammar.sharing.R;

import views.FileViewHolder;

public final class A_directoryViewHolder extends FileViewHolder {
    public final TextView nameView;
    public final AddFilesAdapter adapter;

    public A_directoryViewHolder(View view, AddFilesAdapter adapter) {
        super(view);
        nameView = view.findViewById(R.id.folder_name);
        this.adapter = adapter;
    }
}
