package com.obrelia.moneynetwork.activity.register;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obrelia.moneynetwork.R;

/**
 * Lists security questions, one row of the given layout each, with the question in the row's
 * R.id.label text view.
 */
public class CustomAdapter extends ArrayAdapter<String> {

	public CustomAdapter(Context context, int rowLayoutId, String[] questions) {
		super(context, rowLayoutId, R.id.label, questions);
	}
}
