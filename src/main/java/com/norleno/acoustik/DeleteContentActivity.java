/*
 * Lists the content of ownership type SAL and lets the user delete an item by long-pressing it. A
 * long press turns the row's cursor into an AcoustikMobileContent. It then shows either a toast or
 * a confirmation dialog whose listeners receive this activity and the item, and
 * doChangeStateToDeleted runs ChangeContentStateTask with the state "D". A local broadcast
 * receiver for CONTENT_STATE_UPDATED is registered from onStart until onStop, and refreshList
 * re-runs the same query into the adapter.
 */
package com.norleno.acoustik;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.tasks.ChangeContentStateTask;
import com.google.analytics.tracking.android.EasyTracker;

public class DeleteContentActivity extends SherlockListActivity
		implements OnItemLongClickListener {
	
	private ContentAction contentAction;
	private CursorContentListAdapter contentAdapter;
	private IntentFilter intentFilter;
	/**
	 * Created with this activity as its argument; the same instance must be passed to both
	 * register and unregister so LocalBroadcastManager can match them.
	 */
	private BroadcastReceiver stateReceiver = new ContentStateReceiver(this);
	/**
	 * Prevents registering the receiver twice or unregistering one that was never registered;
	 * registerBroadcastRecievers sets it true and onStop sets it false.
	 */
	private boolean receiversRegistered;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbed_default_list);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		bar.setTitle(R.string.delete_content_activity_title);
		contentAction = new ContentAction(this);
		// Starts with the SAL items queried with the arguments "title", "ASC" and ""; refreshList
		// repeats these exact arguments so a refresh shows the same list.
		contentAdapter = new CursorContentListAdapter(this, 
				contentAction.getContentByOwnershipCursor(OwnershipType.SAL, 
						"title", "ASC", ""), false);
		setListAdapter(contentAdapter);
		getListView().setOnItemLongClickListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	    // unregister all broadcast receivers
	    if (receiversRegistered) {
	    	LocalBroadcastManager.getInstance(this)
	    			.unregisterReceiver(stateReceiver);
	    	receiversRegistered = false;	    	
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Delete Content");
	    if (!receiversRegistered) {
	    	registerBroadcastRecievers();
	    }
	}
	

	public void registerBroadcastRecievers() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.norleno.acoustik.action.CONTENT_STATE_UPDATED");
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(stateReceiver, intentFilter);
		receiversRegistered = true;
	}
	
    public void refreshList() {
    	// Swapping in a fresh cursor lets the list show rows that changed since the last query,
    	// such as an item whose state was set to deleted.
    	contentAdapter.changeCursor(contentAction.getContentByOwnershipCursor(OwnershipType.SAL, 
								"title", "ASC", ""));
		contentAdapter.notifyDataSetChanged();
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long itemId) {
		// The adapter item is the cursor positioned at the pressed row, so it is converted right
		// away, before anything moves the cursor.
		final Cursor c = (Cursor) ((CursorContentListAdapter)getListAdapter()).getItem(position);
		AcoustikMobileContent bookContent = contentAction.cursorToAcoustikContent(c);
		// The content id is the first parameter doChangeStateToDeleted sends to the task, so a row
		// without one gets only a toast and no dialog.
		if (bookContent.getContentId() == null) {
			Toast.makeText(this, R.string.checkin_wait_for_download_to_complete, Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("Warning");
			String message = "You are about to permanently delete "
					+ bookContent.getTitle() + " from your list. To restore or download the audiobook in the future, you will have to repurchase it.";
			SpannableStringBuilder ssb = new SpannableStringBuilder(message);
			// bold the title, which starts right after the 36-character prefix
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 36, 36 + bookContent.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			dialogBuilder.setMessage(ssb);
			dialogBuilder.setPositiveButton("Ok",
					new DeleteConfirmListener(this, bookContent));
			dialogBuilder.setNegativeButton("Cancel", new DeleteCancelListener(this));
			dialogBuilder.show();
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

    public void doChangeStateToDeleted(AcoustikMobileContent bookContent) {
    	ChangeContentStateTask task = new ChangeContentStateTask(this);
    	// The parameters go in this order: content id, ownership type name, then the new state
    	// "D".
    	String[] params = {bookContent.getContentId(), bookContent.getOwnershipType().name(), "D"};
    	// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
    	// executor is named so this task can run alongside others.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    	} else {
    		task.execute(params);
    	}
    }

	public void doCheckin(AcoustikMobileContent bookContent) {
	}

}
