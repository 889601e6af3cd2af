/*
 * Looks up each view of a file tile once, so binding and click handling can reach the icon, its
 * frame, the extension, name and size labels and the check box without searching the layout again.
 */
package app.files;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ammar.sharing.R;

import views.FileViewHolder;

public final class A_fileViewHolder extends FileViewHolder {
    public final ImageView iconView;
    public final View iconFrame;
    public final TextView extensionView;
    public final TextView nameView;
    public final TextView sizeView;
    public final CheckBox checkBox;

    public A_fileViewHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.icon);
        iconFrame = view.findViewById(R.id.icon_frame);
        extensionView = view.findViewById(R.id.extension);
        nameView = view.findViewById(R.id.name);
        sizeView = view.findViewById(R.id.size);
        // FileClickListener sets this box after each tap, so it matches whether the file's path is
        // now in the selection.
        checkBox = view.findViewById(R.id.check_box);
    }
}
