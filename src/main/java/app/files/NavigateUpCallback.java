package app.files;

import androidx.activity.OnBackPressedCallback;

/**
 * Back press handler; kind 1 navigates the target adapter up.
 */
public final class NavigateUpCallback extends OnBackPressedCallback {
    private final AddFilesAdapter target;

    public NavigateUpCallback(AddFilesAdapter target, boolean enabled, int kind) {
        super(enabled);
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        target.navigateUp();
    }
}
