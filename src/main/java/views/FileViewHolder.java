/*
 * Shared base type for the picker's file and folder tile holders.
 */
package views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public FileViewHolder(View view) {
        super(view);
    }
}
