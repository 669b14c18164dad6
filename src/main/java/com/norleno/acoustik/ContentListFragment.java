package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.OwnershipType;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Lists content, optionally limited to one ownership type, sorted and searched according to its
 * arguments. Update and progress receivers are registered only while the fragment is resumed. A
 * CursorLoader on the content provider refreshes the list when the provider's data change.
 */
public class ContentListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	// This is the Adapter being used to display the list's data.
	private CursorContentListAdapter adapter;
	private IntentFilter contentFilter;
	private IntentFilter progressFilter;
	private Bundle arguments;
	private OwnershipType ownershipType;
	private ContentAction ca;

	// Broadcast receiver for refreshing content list after updates and downloads
	private BroadcastReceiver contentReceiver= new ContentListRefreshReceiver(this);
	// Broadcast receiver for progress updates
	private BroadcastReceiver progressReceiver = new ContentListProgressReceiver(this);

	private SharedPreferences prefs;
	private SharedPreferences.Editor ed;

	/**
	 * These defaults are applied again in onActivityCreated whenever an argument is missing.
	 */
	private String sortOrder = "ASC";

	private String sortField = "title";

	private String search = "";

	/**
	 * These static accessors expose private state to other classes. ownershipType may be null,
	 * which means the list is not filtered by ownership type.
	 */
	public static OwnershipType getOwnershipType(ContentListFragment fragment){
		return fragment.ownershipType;
	}
	
	public static String getSortField(ContentListFragment fragment){
		return fragment.sortField;
	}
	
	public static String getSortOrder(ContentListFragment fragment){
		return fragment.sortOrder;
	}
	
	public static String getSearch(ContentListFragment fragment){
		return fragment.search;
	}
	
	public static BroadcastReceiver getProgressReceiver(ContentListFragment fragment){
		return fragment.progressReceiver;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates and returns the content list view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.content_list_fragment, parent, false);
		return  v;
	}
	
	/**
	 * Reads the list type, sort and search from the arguments and sets up the receiver filters, the list adapter
	 * and the loader.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Create class to query our database
		ca = new ContentAction(getActivity());
		// Retrieve the arguments bundle
		arguments = getArguments();
		
		// The receivers are registered with these filters in onResume, which runs after
		// onActivityCreated.
		progressFilter = new IntentFilter();
		progressFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_PROGRESS");
		
		contentFilter = new IntentFilter();
		contentFilter.addAction("com.norleno.acoustik.action.CONTENT_UPDATED");
		contentFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_COMPLETE");
		contentFilter.addAction("com.norleno.acoustik.UPDATE");
		contentFilter.addAction("com.norleno.acoustik.action.CONTENT_UPDATE_ERROR");
		


		// Reset to null so that a missing or empty list type leaves the list unfiltered.
		this.ownershipType = null;
		// If a list type was passed, only content of that ownership type is listed. Otherwise the list is not
		// filtered by ownership type.
		if(arguments.containsKey("content.list.type")
				&& arguments.getString("content.list.type") != null
				&& !arguments.getString("content.list.type").equals("")
				){
			// valueOf needs an exact, case-sensitive OwnershipType constant name. Any other value
			// throws IllegalArgumentException.
			this.ownershipType = OwnershipType.valueOf(arguments.getString("content.list.type"));
		}
		
		// Get sorts/search for the current instance from the arguments
		if(arguments.containsKey("content.current.sort.field")){
			// If the key is present but mapped to null, the field becomes null rather than the
			// default. The same holds for sort order and search.
			this.sortField = arguments.getString("content.current.sort.field");
		} else {
			this.sortField="title";
		}
		if(arguments.containsKey("content.current.sort.order")){
			this.sortOrder = arguments.getString("content.current.sort.order");
		} else {
			this.sortOrder="ASC";
		}
		if(arguments.containsKey("content.current.search")){
			this.search = arguments.getString("content.current.search");
		} else {
			this.search="";
		}

		//Regardless of the ownership type, set the cursor content adapter and order to its appropriate requirements
		adapter = new CursorContentListAdapter(getActivity(),ca.getContentByOwnershipCursor(this.ownershipType, this.sortField,this.sortOrder,this.search),false);
		setListAdapter(adapter);
		
		//Instantiate preferences and editor.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// A single editor is kept for the fragment's lifetime and committed in onPause.
		ed = prefs.edit();
		//Initiate the CursorLoader (the fragment's own LoaderManager, one loader per tab)
		getLoaderManager().initLoader(0, null, this);
	}
	
	// Called when a new CursorLoader needs to be created
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
			// Create the CursorLoader using the query params
			Uri uri = AcoustikContentProvider.CONTENT_URI;
			// Only rows that have a content id are loaded. No sort order, ownership filter or
			// search is applied: the load only signals a change, see onLoadFinished.
			String selection = "(content_id NOTNULL)";
			CursorLoader cursorLoader = new CursorLoader(getActivity(),uri,AcoustikContentProvider.allContentColumns, selection,null, null);
			return cursorLoader;
		}
		

		// Called when a CursorLoader has finished its load, that is when the provider's data changed
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The loader's cursor stays with the loader; the list is queried again with this tab's
			// ownership type, sort and search.
			refreshList(ownershipType, this.sortField, this.sortOrder, this.search);
		}

		// Called when the CursorLoader has reset. In this case, remove the cursor reference from adapter
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The adapter drops its reference so that it never reads a cursor the loader is about
			// to release.
			adapter.changeCursor(null);
		}

	
	@Override
	public void onStart(){
		super.onStart();
		// Start analytics tracking
		EasyTracker.getInstance().activityStart(getActivity());
		// Leave a crash report breadcrumb
		BugSenseHandler.leaveBreadcrumb("Catalog");
	}

	@Override
	public void onPause(){
		// The search is cleared on pause, so the refresh in onResume always runs without a search.
		super.onPause();
		//Clear the search field
		this.search="";
		//Record current sort preferences
		ed.putString("content.current.sort.field", this.sortField);
		ed.putString("content.current.sort.order", this.sortOrder);
		// commit writes synchronously. The sort field and order are restored in onResume only
		// under the condition checked there.
		ed.commit();
		// These unregister calls pair with the registrations in onResume, so no broadcasts reach
		// the list while it is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contentReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
	}

	@Override
	public void onResume(){
		// The saved sort is read back only if "content.current.sort.index" exists. Otherwise the
		// current field and order are kept.
		super.onResume();
		//Retrieve last sort preferences, if possible
		if(prefs.contains("content.current.sort.index")){
			this.sortField = (String) TabbedContentListActivity.sortFields[prefs.getInt("content.current.sort.index", 0)];
			this.sortOrder = prefs.getString("content.current.sort.order", "ASC");
		}
		//Register the broadcast receivers with the local broadcast manager.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contentReceiver, contentFilter);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, progressFilter);
		//Refresh the list with the current sort and search
		refreshList(ownershipType, this.sortField,this.sortOrder,this.search);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance().activityStop(getActivity());
	}
	
	/**
	 * Opens TabbedContentDetailsActivity for the clicked content, identified by its library or retail ISBN.
	 * Content without a content id (not yet enabled) is ignored.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		Cursor item = (Cursor) ((CursorContentListAdapter)getListAdapter()).getItem(position);
		AcoustikMobileContent content = ca.cursorToAcoustikContent(item);
		// Don't show if the content ID is null (meaning it has not yet been enabled).
		if(content.getContentId() == null){
			String notEnabled = content.getTitle() + " is not enabled. Doing nothing!";
		} else {
			Intent intent = new Intent(getActivity(), com.norleno.acoustik.TabbedContentDetailsActivity.class);
			Bundle bundle = new Bundle();
			
			// Fixed login credentials and the ISBN of the content
				bundle.putString("login.uid", "YOUR_LOGIN_UID");
				bundle.putString("login.pwd", "YOUR_LOGIN_PASSWORD");
			// The library ISBN is preferred over the retail ISBN. When both are empty, no ISBN
			// goes into the bundle.
			if(!content.getLibraryIsbn().equals("")){
				bundle.putString("content.isbn.key", content.getLibraryIsbn());
			} else if (!content.getRetailIsbn().equals("")){
				bundle.putString("content.isbn.key", content.getRetailIsbn());
			}
			// Insert the content information into the extra's for the intent to start the activity
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Replaces the list's cursor with content of the given ownership type, sorted and filtered by the given
	 * sort field, sort order and search.
	 */
	public void refreshList(OwnershipType type, String sortField, String sortOrder, String search){
		// The type, sort and search are stored so that later refreshes keep them.
		this.ownershipType = type;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.search = search;
		
			// changeCursor closes the previous cursor.
			adapter.changeCursor(ca.getContentByOwnershipCursor(type,sortField,sortOrder,search));
			adapter.notifyDataSetChanged();
	}
}
