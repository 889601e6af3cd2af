/*
 * Adds no behaviour of its own; the two-argument constructor is the one that layout inflation
 * calls.
 */
package com.ammar.sharing.custom.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label of a shortcut card.
 */
public class AdaptiveTextView extends AppCompatTextView {
    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
