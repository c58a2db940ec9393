/*
 * Asks about submitting the voided check picture now, with all three texts taken from string
 * resources through the overridden getters.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import com.tordaria.ingosdk.android.R;

/**
 * Asks whether to submit the picture of the voided check now.
 */
public class FrankingDialogFragment extends BooleanDialogFragment {

    public static FrankingDialogFragment newInstance(int id) {
        FrankingDialogFragment fragment = new FrankingDialogFragment();
        // Only the id matters in the bundle, because the getters ignore the stored null texts.
        fragment.setArguments(createArguments(id, null, null, null));
        return fragment;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.dialog_franking_message);
    }

    @Override
    protected String getPositiveText() {
        return getString(R.string.dialog_franking_submit);
    }

    @Override
    protected String getNegativeText() {
        return getString(R.string.dialog_not_now);
    }
}
