package app.files;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;

/**
 * A card of the shortcut bar. Kind -1 opens the storage volumes folder, 1 the storage root; 0, 2
 * and 3 list every app, audio file or image under the storage root.
 */
public final class ShortcutItem {
    public static ArrayList<ShortcutItem> shortcuts;

    public final AddFilesAdapter adapter;
    public final @StringRes int titleRes;
    public final @DrawableRes int iconRes;
    public final int kind;
    public CardView card;

    public ShortcutItem(AddFilesAdapter adapter, @StringRes int titleRes, @DrawableRes int iconRes, int kind) {
        this.adapter = adapter;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.kind = kind;
        shortcuts.add(this);
    }
}
