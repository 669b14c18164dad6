/*
 * Shows a warning screen whose delete button opens DeleteContentActivity. It also reports screen
 * start and stop to analytics and leaves a BugSense breadcrumb.
 */
package com.norleno.acoustik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

public class DeleteWarningActivity extends SherlockActivity 
		implements OnClickListener {

	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		bar.setTitle(R.string.delete_content_activity_title);
		setContentView(R.layout.delete_warning);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);	}

	@Override
	public void onClick(View v) {
		// No extras are passed, so DeleteContentActivity builds its list from its own query.
		Intent i = new Intent(this, DeleteContentActivity.class);
		startActivity(i);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// EasyTracker start and stop calls are paired across onStart and onStop so the visit to
		// this screen is tracked as one span.
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		BugSenseHandler.leaveBreadcrumb("Delete Warning");
	}

}
