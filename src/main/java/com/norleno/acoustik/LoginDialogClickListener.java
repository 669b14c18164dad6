/*
 * Dialog click listener for a LoginActivity whose handler does nothing beyond what the dialog
 * itself does on a press.
 */
package com.norleno.acoustik;

import android.content.DialogInterface;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	public LoginDialogClickListener(LoginActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
	}
}
