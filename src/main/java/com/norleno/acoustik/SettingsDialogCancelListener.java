package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * Dialog button listener for SettingsActivity that only cancels the dialog, so any cancel listener
 * set on that dialog runs.
 */
public final class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	public SettingsDialogCancelListener(SettingsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
