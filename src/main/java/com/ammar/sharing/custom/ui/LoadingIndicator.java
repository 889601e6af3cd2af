package com.ammar.sharing.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shown while a directory takes long to load.
 */
public class LoadingIndicator extends ProgressBar {
    /**
     * True when no load is pending.
     */
    public boolean loaded = true;

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
