package com.tordaria.ingosdk.android.ui.fragment;

import com.tordaria.ingosdk.android.R;

/**
 * Offered when leaving the franking screen: "no" puts the voiding of the check off until later.
 */
public class NotNowDialogFragment extends BooleanDialogFragment {

    public static NotNowDialogFragment newInstance(int id) {
        NotNowDialogFragment fragment = new NotNowDialogFragment();
        fragment.setArguments(createArguments(id, null, null, null));
        return fragment;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_not_now_message);
    }

    @Override
    protected String getPositiveText() {
        return getString(R.string.dialog_not_now_void_now);
    }

    @Override
    protected String getNegativeText() {
        return getString(R.string.dialog_not_now_later);
    }
}
