/*
 * Of the three TextWatcher callbacks only afterTextChanged does anything: it switches the
 * activity's next button.
 */
package com.dalsabex.ivms.isp.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the next button once a phone number has been typed.
 */
class PhoneTextWatcher implements TextWatcher {

	final VerifyCodeActivity activity;

	PhoneTextWatcher(VerifyCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length alone decides, with no check of number format; an empty field turns the button
		// off.
		activity.nextButton.setEnabled(s.length() > 0);
	}
}
