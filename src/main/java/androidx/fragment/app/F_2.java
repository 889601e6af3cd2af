package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import app.files.AddFilesAdapter;

/**
 * Back press handler; kind 1 navigates the target adapter up.
 */
public final class F_2 extends OnBackPressedCallback {
    private final AddFilesAdapter target;

    public F_2(AddFilesAdapter target, boolean enabled, int kind) {
        super(enabled);
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        target.navigateUp();
    }
}
