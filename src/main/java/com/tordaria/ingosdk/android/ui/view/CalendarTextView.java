package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.tordaria.ingosdk.android.R;

/**
 * A calendar icon with the day of the month written on it.
 */
public class CalendarTextView extends IngoTextView {

    public CalendarTextView(Context context) {
        this(context, null);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.calendar_icon);
        setGravity(Gravity.CENTER);
    }
}
