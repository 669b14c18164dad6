package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Fragment containing a list view of all of the chapters associated with an AcoustikMobileContent object. While
 * started, it listens for chapter download broadcasts.
 */
public class ContentChaptersFragment extends SherlockListFragment  {

	@SuppressWarnings("unused")
	private Bundle arguments;

	private TabbedContentDetailsActivity activity;
	private IntentFilter filter;
	private ContentAction ca;
	private CursorChapterAdapter adapter;

	private AcoustikMobileContent content;

	/**
	 * These static accessors expose private state to other classes. content, ca and adapter stay null
	 * until onActivityCreated has run.
	 */
	public static AcoustikMobileContent getContent(ContentChaptersFragment fragment){
		return fragment.content;
	}

	public static ContentAction getContentAction(ContentChaptersFragment fragment){
		return fragment.ca;
	}

	public static CursorChapterAdapter getAdapter(ContentChaptersFragment fragment){
		return fragment.adapter;
	}

	/**
	 * The receiver is created along with the fragment. It only gets broadcasts between onStart and
	 * onStop, which register and unregister it.
	 */
	private BroadcastReceiver receiver= new ChapterDownloadReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates and returns the chapter list view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.chapter_list, parent, false);

		return v;
	}

	/**
	 * Loads the content for the ISBN passed in the arguments and sets up the chapter list and the filter for the
	 * download broadcasts.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		/*retrieve the arguments bundle*/
		arguments = getArguments();

		// The host activity must be a TabbedContentDetailsActivity. Any other host throws
		// ClassCastException here.
		activity = (TabbedContentDetailsActivity) getActivity();
		ca = new ContentAction(activity);
		// The arguments bundle must be set and must hold "content.isbn.key". Without a bundle, the
		// getString call below throws.
		String isbn = arguments.getString("content.isbn.key");
		Cursor singleContentCursor = ca.queryByISBN(isbn);
		this.content = ca.cursorToAcoustikContent(singleContentCursor);
		this.content.getMobileChapters();
		// autoRequery is false, so the cursor never refreshes itself. updateChapters and onResume
		// swap in a fresh playlist cursor instead.
		adapter = new CursorChapterAdapter(getActivity(),ca.getPlaylistCursor(this.content.getContentId()),false);
		setListAdapter(adapter);

		// Actions for the chapter receiver; it is registered in onStart
		filter = new IntentFilter();
		// onStart registers the receiver with this filter. The fragment lifecycle runs
		// onActivityCreated before onStart, so the filter already exists by then.
		filter.addAction("com.norleno.acoustik.action.DOWNLOAD_CHAPTER_COMPLETE");
		filter.addAction("com.norleno.acoustik.action.DOWNLOAD_CANCELLED");

	}
	
	/**
	 * changeCursor closes the old cursor before the new one takes its place.
	 */
	public void updateChapters(){
		adapter.changeCursor(ca.getPlaylistCursor(content.getContentId()));
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The playlist is re-queried on every resume, so download states that changed while paused
		// are shown.
		adapter.changeCursor(ca.getPlaylistCursor(content.getContentId()));
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// changeCursor closes the last playlist cursor that onResume or updateChapters set.
		adapter.changeCursor(null);
	}

	@Override
	public void onStart(){
		super.onStart();
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

	}

	@Override
	public void onStop(){
		super.onStop();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		
	}

	/**
	 * Plays the clicked chapter in PlayerActivity if it has been downloaded. If the content itself is not downloaded
	 * or its download is paused, a download of the content is queued first (or a message is shown when there is no
	 * network connection).
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		// getItem returns the adapter's own cursor moved to this row. The chapter must be read
		// from it before anything moves the cursor again.
		Cursor item = (Cursor) ((CursorChapterAdapter)getListAdapter()).getItem(position);
		MobileContentChapter chapter = ca.cursorToMobileContentChapter(item);
		
		EasyTracker.getTracker().sendEvent("Chapter", "Play", null, null);
		BugSenseHandler.leaveBreadcrumb("Play");
		
		// Only a downloaded chapter can be played; other chapters are ignored
		if (chapter.getDownloadState() == DownloadState.DOWNLOADED) {
			// Read afresh: the title's download may have ended since this tab was made.
			content = ca.getContent(content.getContentId());
			
			// Queue a download of the content if it is not downloaded or its download is paused
			if(content.getDownloadState().equals(DownloadState.NOT_DOWNLOADED) || content.getDownloadState().equals(DownloadState.DOWNLOAD_PAUSED)){
				// Make sure there is a network connection available
				if(!isNetworkAvailable()){
					Toast.makeText(activity, R.string.NO_NETWORK_CHAPTER_PLAYING, Toast.LENGTH_LONG).show();
				}else if(isNetworkAvailable()) {
					// Send the queue action to the download service
					Intent intent = new Intent(getActivity().getApplicationContext(), AudioDownloadService.class);
					intent.setAction("com.norleno.acoustik.action.QUEUE_DOWNLOAD");
					// The library ISBN is preferred over the retail ISBN. When both are empty, no
					// ISBN extra is sent.
					if(!content.getLibraryIsbn().equals("")){
						intent.putExtra("content.isbn.key", content.getLibraryIsbn());
					} else if (!content.getRetailIsbn().equals("")){
						intent.putExtra("content.isbn.key", content.getRetailIsbn());
					}
					activity.startService(intent);
				}
			}
			
			// Construct the Player Activity
			Intent intent = new Intent(getActivity().getApplicationContext(), PlayerActivity.class);
			// Create a bundle object for player data
			Bundle playerBundle = new Bundle();
			if(!content.getLibraryIsbn().equals("")){
				playerBundle.putString("content.isbn.key", content.getLibraryIsbn());
			} else if (!content.getRetailIsbn().equals("")){
				playerBundle.putString("content.isbn.key", content.getRetailIsbn());
			}
			// The chapter travels as a Parcelable in the bundle, together with the same ISBN
			// choice as above.
			playerBundle.putParcelable("content.chapter.object", chapter);
			intent.putExtras(playerBundle);
			intent.setAction("com.norleno.acoustik.PLAY_CHAPTER");
			// Launch
			startActivity(intent);
			
		} 
	}
	
	/**
	 * Helper method to determine network availability; network types are not distinguished.
	 * @return true if network is available, false if not.
	 */
	private boolean isNetworkAvailable(){
		// Query the Android framework to see if the network is available
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so null counts as
		// unavailable.
		return ni != null && ni.isConnected();
	}

}
