package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * Logout button handler for the settings dialog.
 */
public final class SettingsLogoutListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	public SettingsLogoutListener(SettingsActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// The static flag is set before the logout task starts, so the flag is already true when
		// the task runs.
		SettingsActivity.logoutPressed = true;
		SettingsActivity.runLogoutTask(activity);
	}
}
