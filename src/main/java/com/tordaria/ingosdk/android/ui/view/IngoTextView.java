/*
 * TextView subclass with no behaviour of its own. Each constructor passes straight through to
 * TextView, so it can be built in code or inflated from layouts.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the SDK's screens.
 */
public class IngoTextView extends TextView {

    public IngoTextView(Context context) {
        super(context);
    }

    public IngoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IngoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
