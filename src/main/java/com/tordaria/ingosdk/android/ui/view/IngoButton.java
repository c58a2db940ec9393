/*
 * Button subclass with no behaviour of its own. Each constructor passes straight through to
 * Button, so it can be built in code or inflated from layouts.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the SDK's screens.
 */
public class IngoButton extends Button {

    public IngoButton(Context context) {
        super(context);
    }

    public IngoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IngoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
