package com.norleno.acoustik;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norleno.acoustik.audio.PlayerActivity;

/**
 * Waits for an ISBN to appear in the content list, then opens the player with the login and expiry
 * extras.
 */
public final class IsbnLookupTask extends AsyncTask {
	final TabbedContentListActivity listActivity;
	String isbn;
	String uid;
	String pwd;
	boolean contentValid;

	public IsbnLookupTask(TabbedContentListActivity activity, String isbnStr,
			String uidStr, String pwdStr, boolean validState) {
		this.listActivity = activity;
		this.isbn = isbnStr;
		this.uid = uidStr;
		this.pwd = pwdStr;
		this.contentValid = validState;

	}

	/**
	 * Each pass runs a new query, closed before the next, and does not sleep. The loop ends when a
	 * row exists or either flag turns true.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// check for isbn in db here
		Cursor cursor;
		while ((cursor = TabbedContentListActivity.getContentAction(listActivity)
				.queryByISBN(isbn)).getCount() == 0
				&& !TabbedContentListActivity.isContentLoading(listActivity)
				&& !TabbedContentListActivity.isContentRetrieving(listActivity)) {
			// busy-wait until the content shows up or the list load ends
			cursor.close();
		}
		String msg = "Loop ended with listError value "
				+ TabbedContentListActivity.isContentLoading(listActivity);
		msg = "Loop ended with listFinished value "
				+ TabbedContentListActivity.isContentRetrieving(listActivity);
		msg = "Loop ended with queryByISBN returning "
				+ cursor.getCount();
		cursor.close();

		return null;
	}

	@Override
	public final void onPostExecute(final Object result) {
		// onPostExecute runs on the UI thread, so the dialog can be dismissed here.
		if (TabbedContentListActivity.getLoadingDialog(listActivity) != null) {
			TabbedContentListActivity.getLoadingDialog(listActivity).dismiss();
		}

		// The player opens only when the loading flag is false and the ISBN has a row. With
		// loading true and a row present, no message is shown.
		if ((!TabbedContentListActivity.isContentLoading(listActivity))
				&& (TabbedContentListActivity
						.getContentAction(listActivity).queryByISBN(isbn)
						.getCount() > 0)) {
			// if the loop terminated because the list has loaded, and it's
			// not an
			// error, continue loading the player
			final Intent goIntent = new Intent(
					listActivity.getApplicationContext(), PlayerActivity.class);
			goIntent.putExtra("content.isbn.key", isbn);
			goIntent.putExtra("login.uid", uid);
			goIntent.putExtra("login.pwd", pwd);
			// The expired extra is added only for invalid content. Otherwise it is absent, not
			// false.
			if (!contentValid) {
				goIntent.putExtra("acoustik.content.expired", true);
			}
			goIntent.setAction("com.norleno.acoustik.LISTEN_NOW");
			listActivity.startActivity(goIntent);
		} else if (TabbedContentListActivity
				.getContentAction(listActivity).queryByISBN(isbn).getCount() == 0) {
			Toast.makeText(
					listActivity.getApplicationContext(),
					"Content is not in your list.  Please select a piece of content that is in your list",
					Toast.LENGTH_SHORT).show();
		}
		// The axis360 preference and both flags are reset on every outcome, so the next lookup
		// starts with them false.
		TabbedContentListActivity
				.getPreferencesEditor(listActivity)
				.putBoolean("acoustik.axis360", false).commit();
		TabbedContentListActivity.setContentLoading(listActivity, false);
		TabbedContentListActivity.setContentRetrieving(listActivity, false);
	}
}
