package com.obrelia.moneynetwork.activity.profile;

import android.content.Context;

import com.obrelia.moneynetwork.activity.register.CustomAdapter;

/**
 * Lists the security questions to pick from when editing them in the profile: the same rows as
 * at registration.
 */
public class ProfileCustomAdapter extends CustomAdapter {

	public ProfileCustomAdapter(Context context, int rowLayoutId, String[] questions) {
		super(context, rowLayoutId, questions);
	}
}
