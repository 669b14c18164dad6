/*
 * Shows a web page in a WebView, titled and addressed by the "Name" and "URL" extras of the
 * launching intent, under an action bar with a custom background.
 */
package com.norleno.acoustik;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class AboutActivity extends SherlockActivity {
	
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		Bundle bundle = getIntent().getExtras();
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.action_bar_background));	
		setTitle(bundle.getString("Name"));

		setContentView(R.layout.html_popup);
		// The content view is set first so html_view can be found.
		webView = (WebView) findViewById(R.id.html_view);
		webView.loadUrl(bundle.getString("URL"));
	}
}
