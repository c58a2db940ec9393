package com.tordaria.ingosdk.android.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * Keeps an amount field formatted as dollars while digits are typed: the digits are pennies, so
 * typing 1, 2, 5, 0 shows "$0.01", "$0.12", "$1.25", "$12.50". Clearing every digit empties the
 * field.
 */
public class CurrencyTextWatcher implements TextWatcher {

	/**
	 * More digits than this are ignored, so the amount stays within a long.
	 */
	private static final int MAX_DIGITS = 15;

	private final EditText editText;

	private String current = "";

	public CurrencyTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.equals(current)) {
			return;
		}

		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() > MAX_DIGITS) {
			digits = digits.substring(0, MAX_DIGITS);
		}

		current = digits.length() == 0 ? "" : StringUtils.getDollarAmountDisplayStringFromPennyAmount(editText.getContext(), Long.parseLong(digits));

		// The listener stays attached; setText calls back into afterTextChanged, which returns at
		// once because the text equals current.
		editText.setText(current);
		editText.setSelection(current.length());
	}

}
