package app.files;

/**
 * Enables every shortcut card again; the storage card only while its folder exists.
 */
public final class ShortcutList implements Runnable {
    @Override
    public void run() {
        for (ShortcutItem shortcut : ShortcutItem.shortcuts) {
            shortcut.card.setEnabled(shortcut.kind != -1 || shortcut.adapter.activity.storageShortcutDir.exists());
        }
    }
}
