/*
 * Only afterTextChanged acts, toggling the reset screen's complete button after every edit of the
 * password field.
 */
package com.dalsabex.ivms.isp.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the complete button once a new password has been typed.
 */
class PasswordTextWatcher implements TextWatcher {

	final ResetPassWordActivity activity;

	PasswordTextWatcher(ResetPassWordActivity activity) {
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
		// Any non-empty text enables it, whitespace included; deleting every character disables it
		// again.
		activity.completeButton.setEnabled(s.length() > 0);
	}
}
