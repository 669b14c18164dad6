/*
 * Shows the user's content as up to three tabbed pages in a ViewPager, keeps a now-playing bar in
 * step with a bound PlaybackService, and starts content-list retrieval when the refresh button is
 * pressed or an intent brings an ISBN. Sort index, sort order, search text and one argument Bundle
 * are static fields, read both by refreshLists, which pushes them into each page's
 * ContentListFragment, and by the nested TabsAdapter. onCreate must build the adapter and argument
 * Bundle before its first refreshLists adds the tabs. Local broadcast receivers are registered in
 * onResume and unregistered in onPause, and the playback service is bound in onStart and unbound
 * in onStop. The static accessors that take the activity as their first argument let code holding
 * an activity reference read or set its private fields.
 */
package com.norleno.acoustik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.NowPlaying;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.tasks.ContentRetrievalService;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays and manages a list of content.
 * 
 * If opened via intent, runs lookup to add content to user's list.
 */
public class TabbedContentListActivity extends SherlockFragmentActivity implements DialogInterface.OnClickListener, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener, MenuItem.OnMenuItemClickListener, SearchView.OnQueryTextListener {
	private ContentAction 	 contentAction;
	private ProgressDialog   loadingDialog;
	private ActionBar		 actionBar;
	private SearchView		 searchView;
	private MenuItem		 searchMenuItem;
	private MenuItem		 refreshMenuItem;
	private Handler					handler;
	private Runnable				updateRunnable;
	private ImageView				refreshButton;
	/**
	 * Read by TabsAdapter.getCount to choose three pages or one, and written by refreshLists each
	 * time it checks which ownership types are present.
	 */
	static boolean			tabsVisible = false;
	/**
	 * Static, so it outlives any single instance; onCreate resets it to false so a new activity
	 * adds its own three tabs, and once true refreshLists refreshes existing fragments instead of
	 * adding tabs.
	 */
	private static boolean			tabsAdded = false;
	private ViewPager				viewPager;
	private TabsAdapter				tabsAdapter;
	private TabHost					tabHost;
	private TextView				titleView, chapterNameView, ownershipView;
	private ImageView				coverImage;
	private Animation				rotateAnimation;
	private LinearLayout			nowPlayingBar;
	private NowPlaying				nowPlaying;
	/**
	 * Holds "ASC" or "DESC"; reverse sort flips it, choosing a sort field resets it to "ASC", and
	 * it is saved to preferences in onPause.
	 */
	static String 					sortOrder;
	/**
	 * Index shared by the parallel sortLabels and sortFields arrays, so it stays within 0 to 4; it
	 * comes from the position picked in the sort dialog.
	 */
	static int						sortIndex;
	/**
	 * Current search text; onPause clears it, so lists return unfiltered after the activity comes
	 * back.
	 */
	static String					searchQuery;
	/**
	 * One Bundle reused for every addTab call, with its list type key overwritten between calls;
	 * getItem later sets the list type on each target's extras by position.
	 */
	static Bundle					listArguments;
	private boolean				serviceBound;
	private SharedPreferences   preferences;
	private SharedPreferences.Editor preferencesEditor;
	private IntentFilter			contentUpdateFilter, downloadProgressFilter;
	private static boolean			hasPendingRefresh = false;
	
	/**
	 * Written and read only through the static accessors below.
	 */
	private boolean					contentLoading = false;
	private boolean					contentRetrieving = false;

	private PlaybackService			playbackService;

	/**
	 * The static sort and search fields are reset here because they persist across instances;
	 * selfReference is what getActivity hands back.
	 */
	public TabbedContentListActivity() {
		tabsVisible = false;
		sortOrder = "ASC";
		sortIndex = 0;
		searchQuery = "";
		selfReference = this;
	}
						
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tabs_pager);
        
		EasyTracker.getInstance().setContext(this);
		
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // A TabHost obtained with findViewById must be set up before any tab is added.
        tabHost.setup();

        handler = new Handler();
		// Built from the application context, so it does not hold onto this activity.
		contentAction = new ContentAction(getApplicationContext());
		
        // Configure the action bar
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_divider_header_gradient));
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Your List");
        
        nowPlayingBar = (LinearLayout)findViewById(R.id.nowPlayingBar);
        nowPlayingBar.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.nowPlayingBookTitle);
        chapterNameView = (TextView)findViewById(R.id.nowPlayingChapterName);
        coverImage = (ImageView)findViewById(R.id.nowPlayingCoverImage);
        ownershipView = (TextView)findViewById(R.id.nowPlayingOwnershipType);
        
        // Set up broadcast filters
		downloadProgressFilter = new IntentFilter();
		downloadProgressFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_PROGRESS");
		
		contentUpdateFilter = new IntentFilter();
		contentUpdateFilter.addAction("com.norleno.acoustik.action.CONTENT_UPDATED");
		contentUpdateFilter.addAction("com.norleno.acoustik.action.CONTENT_UPDATE_COMPLETE");
		contentUpdateFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_COMPLETE");
		contentUpdateFilter.addAction("com.norleno.acoustik.UPDATE");
		contentUpdateFilter.addAction("com.norleno.acoustik.PLAYBACK_COMPLETE");
		contentUpdateFilter.addAction("com.norleno.acoustik.action.CONTENT_UPDATE_ERROR");

        // Initialize the ViewPager and set an adapter
		viewPager = (ViewPager)findViewById(R.id.tabs_pager);
        // The adapter registers itself as the pager's adapter and as the listener of both the
        // TabHost and the pager, so it must exist before refreshLists adds tabs.
        tabsAdapter = new TabsAdapter(this, tabHost, viewPager);
        
        // Must be created before refreshLists, which writes sort and search values into it.
        listArguments = new Bundle();
        
        updateRunnable = new NowPlayingBarUpdater(TabbedContentListActivity.this);
        
        // Get user's preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
                
        // Cleared so the refreshLists call below takes the branch that adds the three tabs.
        tabsAdded = false;
        refreshLists();

        nowPlayingBar.setOnClickListener(this);

		setTitle(R.string.library_name);
		
        // Restores the tab whose tag onSaveInstanceState stored under "tab".
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        
        // Configure refresh button
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused as the refresh item's action view each time the options menu is
        // built.
        refreshButton = (ImageView)inflater.inflate(R.layout.layout_action_bar_refresh_button, null);
        refreshButton.setOnClickListener(this);
        
		Bundle extras = getIntent().getExtras();

        /* IF the intent has an isbn/uid combo, check for the content and add it if necessary */
        if (extras != null && extras.containsKey("content.isbn.key")) {
			// The ISBN is looked up locally first; for example, a count of 0 starts a load, while
			// a count of 1 without the expired flag does nothing more than close the cursor.
			Cursor cursor = contentAction.queryByISBN(extras.getString("content.isbn.key"));
			if (cursor.getCount() == 0 || extras.containsKey("acoustik.content.expired")) {
				loadingDialog = ProgressDialog.show(this, "", "Your content is loading", true);
				
				/* use the login params to get a new content list signature */
		        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		        preferencesEditor = preferences.edit();
		        // commit writes synchronously, so both keys are gone from the default preferences
		        // before the retrieval service is started.
		        preferencesEditor.remove("content.data.checked");
		        preferencesEditor.remove("content.data.signature");
		        preferencesEditor.commit();

		        Intent intent = new Intent(this, ContentRetrievalService.class);
		    	intent.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
		    	startService(intent);
		    	
		    	// force refresh here
		    	if (extras.containsKey("acoustik.content.expired")) {
		    		// The last argument is false when the expired flag is present and true
		    		// otherwise; the other arguments come straight from the intent extras.
		    		new IsbnLookupTask(this, extras.getString("content.isbn.key"), extras.getString("login.uid"), extras.getString("login.pwd"), false).execute();
		    	} else  {
		    		new IsbnLookupTask(this, extras.getString("content.isbn.key"), extras.getString("login.uid"), extras.getString("login.pwd"), true).execute();
		    	}
			}
			// Closed on every path, whether or not a lookup was started.
			cursor.close();
        }
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the current tab tag, which onCreate uses to reselect that tab.
	    outState.putString("tab", tabHost.getCurrentTabTag());
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    	
		// serviceBound is cleared in onStop and otherwise set through setServiceBound, so a bind
		// is only requested when no binding is recorded.
		if (!serviceBound) {
	        bindService(new Intent(this, PlaybackService.class), playbackConnection, Context.BIND_AUTO_CREATE);
	    }
    }
        
    @Override
    protected void onPause() {
    	super.onPause();
    	searchQuery = "";
    	// Persists the sort so onResume, or the next instance, can restore it.
    	preferencesEditor.putInt("content.current.sort.index", sortIndex);
    	preferencesEditor.putString("content.current.sort.order", sortOrder);
    	preferencesEditor.commit();
    	
    	// Matches the registrations in onResume, so the receivers get no broadcasts while the
    	// activity is paused.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(contentUpdateReceiver);
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadProgressReceiver);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Get user's preferences
    	if (preferences.contains("content.current.sort.index")) {
	    	sortIndex = preferences.getInt("content.current.sort.index", 0);
	    	sortOrder = preferences.getString("content.current.sort.order", "ASC");
    	}
    	
        LocalBroadcastManager.getInstance(this).registerReceiver(contentUpdateReceiver, contentUpdateFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadProgressReceiver, downloadProgressFilter);

        // On first launch this is the second call after onCreate's; because tabsAdded is then true
        // it refreshes the existing fragments rather than adding tabs.
        refreshLists();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		// Follows the same ISBN path as onCreate, reading the extras of the new intent rather than
		// those of the intent that started the activity.
		Bundle extras = intent.getExtras();
        /* IF the intent has an isbn/uid combo, check for the content and add it if necessary */
        if (extras != null && extras.containsKey("content.isbn.key")) {
			Cursor cursor = contentAction.queryByISBN(extras.getString("content.isbn.key"));
			if (cursor.getCount() == 0 || extras.containsKey("acoustik.content.expired")) {
				loadingDialog = ProgressDialog.show(this, "", "Your content is loading", true);
				
				/* use the login params to get a new content list signature */
		        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		        preferencesEditor = preferences.edit();
		        preferencesEditor.remove("content.data.checked");
		        preferencesEditor.remove("content.data.signature");
		        preferencesEditor.commit();

		        // A sync that finished while the list was open left these set; the lookup waits for this one.
		        contentLoading = false;
		        contentRetrieving = false;
		        Intent service = new Intent(this, ContentRetrievalService.class);
		        service.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
		    	startService(service);
		    	
		    	// force refresh here
		    	if (extras.containsKey("acoustik.content.expired")) {
		    		new IsbnLookupTask(this, extras.getString("content.isbn.key"), extras.getString("login.uid"), extras.getString("login.pwd"), false).execute();
		    	} else  {
		    		new IsbnLookupTask(this, extras.getString("content.isbn.key"), extras.getString("login.uid"), extras.getString("login.pwd"), true).execute();
		    	}
			}
			// Closed on every path, as in onCreate.
			cursor.close();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (serviceBound) {
			unbindService(playbackConnection);
			serviceBound = false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Stops any spin left on the reused refresh button, since stopRefreshAnimation rebuilds
		// this menu through invalidateOptionsMenu.
		refreshButton.clearAnimation();
    	refreshMenuItem = menu.add(R.string.action_bar_menu_refresh_label);
    	refreshMenuItem.setActionView(refreshButton)
    		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// Uses the action bar's themed context so the search field matches the action bar styling.
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint("Search titles\u2026");
		searchMenuItem = menu.add("Search");
		searchMenuItem.setIcon(R.drawable.ic_action_search)
			.setActionView(searchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		// Each submit or text change from this view goes to onQueryTextSubmit or
		// onQueryTextChange.
		searchView.setOnQueryTextListener(this);
		
		// These items get no ids or listeners; onOptionsItemSelected matches them by their title
		// text.
		menu.add(R.string.action_bar_menu_reverse_sort_label);
		menu.add(R.string.action_bar_menu_sort_label);
		menu.add(R.string.action_bar_menu_settings_label);
		
		return true;
	}

	/**
	 * Re-evaluates whether the tabs are shown, adds the three tabs on the first call after
	 * onCreate, and afterwards refreshes each page fragment that exists using the static sort
	 * field, order and search text.
	 */
	public void refreshLists() {

		// The sort field is looked up from the index; for example sortIndex 3 yields
		// "download_size".
		listArguments.putString("content.current.sort.field", (String) sortFields[sortIndex]);
		listArguments.putString("content.current.search", searchQuery);

    	// Tabs are only shown when there is borrowed content alongside purchased, pre-ordered or free content
    	if ((contentAction.hasContent(OwnershipType.SAL) || contentAction.hasContent(OwnershipType.PRE) || contentAction.hasContent(OwnershipType.FRE)) && contentAction.hasContent(OwnershipType.LND)) {
    		Log.e("TabbedContentListActivity", "tabsAdded?  " + String.valueOf(tabsAdapter.getCount()));
   			tabsVisible = true; 
   			// The page count depends on tabsVisible, so the pager must be told to recheck it after
   			// the flag changes.
   			tabsAdapter.notifyDataSetChanged();
    		tabHost.getTabWidget().setVisibility(View.VISIBLE);
		} else {
			Log.e("TabbedContentListActivity", "We shouldn't be here...");
            // Returns to the first tab before the tab widget is hidden, the only page left when
            // the count drops to one.
            tabsAdapter.tabHost.setCurrentTab(0);
            tabHost.getTabWidget().setVisibility(View.GONE);
            tabsVisible = false;
		}
    	
		if (!tabsAdded) {
    		
			// Each tab is added with the shared Bundle after its list type is set: null for the
			// first, SAL for the second and LND for the third.
			listArguments.putString("content.list.type", null);
			tabsAdapter.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_label_all_content))
					.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.tab_label_all_content))), ContentListFragment.class, listArguments);
			listArguments.putString("content.list.type", OwnershipType.SAL.name());
			tabsAdapter.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_label_purchased_content))
					.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.tab_label_purchased_content))), ContentListFragment.class, listArguments);
			listArguments.putString("content.list.type", OwnershipType.LND.name());
			tabsAdapter.addTab(tabHost.newTabSpec(getResources().getString(R.string.tab_label_borrowed_content))
					.setIndicator(createTabIndicator(tabHost.getContext(), getResources().getString(R.string.tab_label_borrowed_content))), ContentListFragment.class, listArguments);
			
			tabsAdded = true;
    	} else {
    		// getFragment returns null for pages the pager has not created yet, and those pages
    		// are skipped here.
    		ContentListFragment frag = (ContentListFragment) tabsAdapter.getFragment(0);
    		if (frag != null) {
    			listArguments.remove("content.list.type");
    			frag.refreshList(null, (String) sortFields[sortIndex], sortOrder, searchQuery);
    		}
    		ContentListFragment frag2 = (ContentListFragment) tabsAdapter.getFragment(1);
    		if (frag2 != null) {
    			listArguments.putString("content.list.type", OwnershipType.SAL.name());
    			frag2.refreshList(OwnershipType.SAL, (String) sortFields[sortIndex], sortOrder, searchQuery);
    		}
    		ContentListFragment frag3 = (ContentListFragment) tabsAdapter.getFragment(2);
    		if (frag3 != null) {
    			listArguments.putString("content.list.type", OwnershipType.LND.name());
    			frag3.refreshList(OwnershipType.LND, (String) sortFields[sortIndex], sortOrder, searchQuery);
    		}
    	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		
		// The search key expands the search view, back sends the task to the background instead of
		// finishing the activity, and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			EasyTracker.getTracker().sendEvent("Content", "Search", null, null);
			BugSenseHandler.leaveBreadcrumb("Search");
			searchMenuItem.expandActionView();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
    		moveTaskToBack(true);
	    } else {
	    	consumed = super.onKeyDown(keyCode, event);
    	}
		return consumed;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items were added by title without ids, so each action is found by comparing the
		// title with the same string resources.
		final String title = (String) item.getTitle();
    	
    	final String reverseSortTitle = getString(R.string.action_bar_menu_reverse_sort_label);
		final String settingsTitle = getString(R.string.action_bar_menu_settings_label);
    	
    	if (title.equals(getString(R.string.action_bar_menu_sort_label))) {
    		final AlertDialog.Builder alert = new AlertDialog.Builder(TabbedContentListActivity.this);
    		alert.setTitle("Sort by");
    		// The chosen position goes to onClick(DialogInterface, int) as an index into
    		// sortLabels.
    		alert.setItems(this.sortLabels, this);
    		alert.create().show();
    	} else if (title.equals(settingsTitle)) {
			
			final Intent settings = new Intent(getApplicationContext(), SettingsActivity.class);
			final Bundle params = new Bundle();
			params.putString("login.uid", "devtest");
			
    		settings.putExtras(params);
    		startActivity(settings);
    	} else if (title.equals(reverseSortTitle)) {
    		EasyTracker.getTracker().sendEvent("Content", "Reverse Sort", null, null);
    		BugSenseHandler.leaveBreadcrumb("Reverse Sort");
    		// Flips the order, refreshes the lists with it, then saves it right away, without
    		// waiting for onPause.
    		if (sortOrder.equals("ASC")) { 
    			sortOrder = "DESC";
    		} else {
    			sortOrder = "ASC";
    		}
    		this.refreshLists();
	    	preferencesEditor.putString("content.current.sort.order", sortOrder);
	    	preferencesEditor.commit();
    	}

    	return true;
    }
    
	@Override
	public boolean onQueryTextSubmit(String query) {
    	// Submitting a query sets the search text and refilters every created page immediately.
    	searchQuery = query;
    	refreshLists();
    	
    	// Consume the event
    	return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
    	// Each text change refilters at once, so the lists narrow as the user types; returning
    	// true marks the change as handled.
    	searchQuery = newText;
    	refreshLists();

    	// Consume the event
    	return true;
	}
    
    /* **************************** Service Connection Methods ******************************/
    
    private ServiceConnection playbackConnection	= new TabbedListServiceConnection(this);
	
    /**
     * Clears the refresh spin, rebuilds the options menu, and makes the refresh button clickable
     * again after onClick disabled it.
     */
    public static void stopRefreshAnimation(TabbedContentListActivity tabbedListActivity) {
		if (tabbedListActivity.refreshButton != null) {
			tabbedListActivity.refreshButton.clearAnimation();
		}
		tabbedListActivity.invalidateOptionsMenu();
		tabbedListActivity.refreshButton.setClickable(true);
		
	}
        
    public void onClick(DialogInterface dialog, int which) {
    	// The dialog position indexes both sortLabels and sortFields; for example picking "Author"
    	// at position 1 selects the "author" field.
    	TabbedContentListActivity.sortIndex = which;
    	
    	EasyTracker.getTracker().sendEvent("Content", "Sort", (String) sortFields[which], null);
    	BugSenseHandler.leaveBreadcrumb("Sort by " + sortFields[which]);
    	
    	sortOrder = "ASC";  // Default sort order should always be ascending (reverse sort takes care of descending)
    	
    	// Sort index and order are saved right away, besides the save in onPause.
    	preferencesEditor.putInt("content.current.sort.index", TabbedContentListActivity.sortIndex);
    	preferencesEditor.putString("content.current.sort.order", sortOrder);
    	preferencesEditor.commit();
    	
    	refreshLists();
    }

	/**
	 * Shows the message as a long toast on this activity.
	 */
	public void displayError(String errorMessage) {
		Toast.makeText(TabbedContentListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean value = true;
		
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) { 
			switch(keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		    	if (searchView.isShown()) {
		    		refreshLists();
		    	} else {
		    		moveTaskToBack(true);
		    	}
		        break;
		    default:
		    	value = false;
		        break;
		    
		    }
		} else {
			value = false;
		}
		
	    return value;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	    	handled = true;
	    }
	    return handled;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}
	
	/**
	 * Implementation of OnClickListener.
	 */
	@Override
	public void onClick(View view) {
		// Dispatches by view id between the now-playing bar and the refresh button.
		int id = view.getId();
		if (id == nowPlayingBar.getId()) {
			EasyTracker.getTracker().sendEvent("Content", "Now Playing", "Content List", null);
			BugSenseHandler.leaveBreadcrumb("Now Playing");
			final Intent intent = new Intent(this, PlayerActivity.class);
	    	// Reads the current item from the bound service; the ISBN extra prefers the library
	    	// ISBN, falls back to the retail ISBN, and is left out when both are empty strings.
	    	nowPlaying = playbackService.nowPlaying();
	    	
			intent.putExtra("content.chapter.object", nowPlaying.getChapter());
			if (!nowPlaying.getContent().getLibraryIsbn().equals("")) {
				intent.putExtra("content.isbn.key", nowPlaying.getContent().getLibraryIsbn());
			} else if (!nowPlaying.getContent().getRetailIsbn().equals("")) {
				intent.putExtra("content.isbn.key", nowPlaying.getContent().getRetailIsbn());
			}
			intent.setAction("com.norleno.acoustik.NOW_PLAYING");
			startActivity(intent);
		} else if (id == refreshButton.getId()){
			// The button stays unclickable while it spins, so a second retrieval cannot start
			// until stopRefreshAnimation re-enables it.
			refreshButton.setClickable(false);
	    	rotateAnimation.setRepeatCount(Animation.INFINITE);
	    	refreshButton.startAnimation(rotateAnimation);
    		// Setting the action view again puts the spinning button into the refresh menu item.
    		refreshMenuItem.setActionView(refreshButton);
			
			EasyTracker.getTracker().sendEvent("Content", "Refresh", null, null);
			BugSenseHandler.leaveBreadcrumb("Refresh");
			/* use the login params to get a new content list signature */
	        preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        preferencesEditor = preferences.edit();
	        // Clears the same two keys as the ISBN path before starting retrieval.
	        preferencesEditor.remove("content.data.checked");
	        preferencesEditor.remove("content.data.signature");
	        preferencesEditor.commit();
	    	
	    	Intent service = new Intent(this, ContentRetrievalService.class);
	        service.setAction("com.norleno.acoustik.GET_CONTENT_LIST");
	    	startService(service);
		}
	}

	private BroadcastReceiver 	contentUpdateReceiver 	= new ContentUpdateReceiver(this);
    private BroadcastReceiver downloadProgressReceiver = new DownloadProgressReceiver(this);
    /**
     * Display labels for the sort dialog; each position matches the field at the same position in
     * sortFields.
     */
    private final CharSequence[] sortLabels = {"Title", "Author", "Runtime", "Download Size", "Origin"};
    /**
     * Five field names indexed by sortIndex and passed to each fragment's refreshList.
     */
    final static CharSequence[] sortFields = {"title", "author", "runtime", "download_size", "ownership_type"};
	private final TabbedContentListActivity selfReference;

    /**
     * Inflates the tab header layout and puts the label into its text view; it has no parent, so
     * the TabHost attaches it.
     */
    private static View createTabIndicator(Context context, String label) {
	    View indicator = LayoutInflater.from(context).inflate(R.layout.layout_tab_header, null);
	    TextView tv = (TextView) indicator.findViewById(R.id.tabsText);
	    tv.setText(label);
	    
	    return indicator;
  	}

    /**
     * Pulls the current item from the bound service; when there is none the bar is hidden,
     * otherwise it loads the cover, colours the ownership text, fills title and chapter, and shows
     * the bar.
     */
    public static void updateNowPlayingBar(TabbedContentListActivity activity) {
    	activity.nowPlaying = activity.playbackService.nowPlaying();    	
    	if (activity.nowPlaying != null) {
	    	AcoustikMobileContent book = activity.nowPlaying.getContent();
	    	// The cover URL is the prefix string plus the content id plus the suffix string, and
	    	// the same note drawable is shown while loading and on error.
	    	Picasso.with(activity)
	    		.load(activity.getString(R.string.cover_url_prefix) + book.getContentId() + activity.getString(R.string.cover_art_req_suffix)) 
	    		.placeholder(R.drawable.glyphicons_60_notes)
	    		.error(R.drawable.glyphicons_60_notes)
	    		.into(activity.coverImage);
			// Each ownership type has its own colour resource; any other type, or none, gets white
			// text.
			if (book.getOwnershipType() == OwnershipType.FRE) {
				activity.ownershipView.setTextColor(activity.getResources().getColor(R.color.free));
			} else if (book.getOwnershipType() == OwnershipType.DEM) {
				activity.ownershipView.setTextColor(activity.getResources().getColor(R.color.demo));
			} else if (book.getOwnershipType() == OwnershipType.LND) {
				activity.ownershipView.setTextColor(activity.getResources().getColor(R.color.borrowed));
			} else if (book.getOwnershipType() == OwnershipType.PRE) {
				activity.ownershipView.setTextColor(activity.getResources().getColor(R.color.pre_order));
			} else if (book.getOwnershipType() == OwnershipType.SAL) {
				activity.ownershipView.setTextColor(activity.getResources().getColor(R.color.purchased));
			} else { 
				activity.ownershipView.setTextColor(Color.WHITE);
			}
	    	activity.titleView.setText(book.getTitle());
			String chapterText = activity.nowPlaying.getChapter().getFriendlyName();
			activity.chapterNameView.setText(chapterText);
	    	activity.nowPlayingBar.setVisibility(View.VISIBLE);
    	} else {
    		activity.nowPlayingBar.setVisibility(View.GONE);
    	}
    	
    }

	/**
	 * This setter and the ones below return the value they store, so a caller can assign and use
	 * it in one expression.
	 */
	public static PlaybackService setPlaybackService(TabbedContentListActivity tabbedListActivity,
			PlaybackService service) {
		tabbedListActivity.playbackService = service;
		return service;
	}

	public static NowPlaying setNowPlaying(TabbedContentListActivity tabbedListActivity,
			NowPlaying nowPlaying) {
		tabbedListActivity.nowPlaying = nowPlaying;
		return nowPlaying;
	}

	public static boolean setServiceBound(TabbedContentListActivity tabbedListActivity,
			boolean value) {
		tabbedListActivity.serviceBound = value;
		return value;
	}
	
	public static PlaybackService getPlaybackService(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.playbackService;
	}

	public static boolean setContentRetrieving(TabbedContentListActivity tabbedListActivity,
			boolean b) {
		tabbedListActivity.contentRetrieving = b;
		return b;
	}

	public static NowPlaying getNowPlaying(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.nowPlaying;
	}

	public static boolean setContentLoading(TabbedContentListActivity tabbedListActivity, boolean b) {
		tabbedListActivity.contentLoading = b;
		return b;
	}

	public static LinearLayout getNowPlayingBar(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.nowPlayingBar;
	}

	public static Runnable getUpdateRunnable(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.updateRunnable;
	}

	public static Handler getHandler(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.handler;
	}

	public static BroadcastReceiver getDownloadProgressReceiver(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.downloadProgressReceiver;
	}

	/**
	 * Returns the reference saved in the constructor, which is the same instance passed in.
	 */
	public static TabbedContentListActivity getActivity(TabbedContentListActivity tabbedListActivity) {
		return tabbedListActivity.selfReference;
	}

	public static ContentAction getContentAction(TabbedContentListActivity tabbedContentListActivity) {
		return tabbedContentListActivity.contentAction;
	}

	public static boolean isContentLoading(
			TabbedContentListActivity tabbedContentListActivity) {
		return tabbedContentListActivity.contentLoading;
	}

	public static boolean isContentRetrieving(
			TabbedContentListActivity tabbedContentListActivity) {
		return tabbedContentListActivity.contentRetrieving;
	}

	public static ProgressDialog getLoadingDialog(
			TabbedContentListActivity tabbedContentListActivity) {
		return tabbedContentListActivity.loadingDialog;
	}

	public static SharedPreferences.Editor getPreferencesEditor(
			TabbedContentListActivity tabbedContentListActivity) {
		return tabbedContentListActivity.preferencesEditor;
	}

	/**
	 * Connects a TabHost with a ViewPager. Each tab gets a dummy content view,
	 * the pages are supplied as fragments, and selecting a tab or swiping to a
	 * page keeps the other in step.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
		private final Context 	context;
		final TabHost 			tabHost;
		private final ViewPager viewPager;
		/**
		 * Maps a pager position to the tag of the fragment created for it, filled in by
		 * instantiateItem and read by getFragment.
		 */
		private Map<Integer, String> tagsByPosition;
		
		private final ArrayList<KeyedFragmentTarget> targets = new ArrayList<KeyedFragmentTarget>();
		/**
		 * Kept so getFragment can find fragments by the tags recorded for each position.
		 */
		FragmentManager fragmentManager = null;
		
		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			fragmentManager = activity.getSupportFragmentManager();
			context = activity;
	        this.tabHost = tabHost;
			viewPager = pager;
			// The adapter listens to both widgets, which is how tab selection and page swipes stay
			// in step.
			this.tabHost.setOnTabChangedListener(this);
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
			tagsByPosition = new HashMap<Integer, String>();
		}

		/**
		 * Adds the tab for the given spec, shown by a fragment of the given class with the given arguments.
		 * @param tabSpec
		 * @param fragmentClass
		 * @param args
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
			// A missing spec, TabHost or tag makes the call return silently, adding no tab.
			if (tabSpec == null || tabHost == null || tabSpec.getTag() == null) return;
			
			// The TabHost only gets an empty placeholder view; the real page comes from the pager.
			tabSpec.setContent(new DummyTabFactory(context));
			String tag = tabSpec.getTag();

			// The target keeps the tag, fragment class and arguments, in the order added, so list
			// position matches pager position.
			KeyedFragmentTarget keyed = new KeyedFragmentTarget(tag, fragmentClass, args);
			targets.add(keyed);

			tabHost.addTab(tabSpec);
			// Tells the pager to recheck its page count after a tab is added.
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Only the first page is available while the tabs are hidden
			return TabbedContentListActivity.tabsVisible ? 3 : 1;
		}

		@Override
		public Fragment getItem(int position) {
			// The list type is set on the target's extras by position before the fragment is made;
			// for example position 2 gets LND and position 0 has the key removed.
			KeyedFragmentTarget target = targets.get(position);
			if (position == 0) {
				target.extras.remove("content.list.type");
				EasyTracker.getTracker().sendView("All Content");
				BugSenseHandler.leaveBreadcrumb("All Content");
			} else if (position == 1) {
				target.extras.putString("content.list.type", OwnershipType.SAL.name());
				EasyTracker.getTracker().sendView("Purchased Contnet");
				BugSenseHandler.leaveBreadcrumb("Purchased Contnet");
			} else if (position == 2) {
				target.extras.putString("content.list.type", OwnershipType.LND.name());
				EasyTracker.getTracker().sendView("Borrowed Content");
				BugSenseHandler.leaveBreadcrumb("Borrowed Content");
			}
			// A copy of the target's extras becomes the fragment's arguments, so each page keeps its own list type.
			ContentListFragment f = (ContentListFragment) ContentListFragment.instantiate(context, target.targetClass.getName(), new Bundle(target.extras));
			return f;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The parent returns the existing fragment or a new one, and its tag is recorded so
			// getFragment can find it later.
			Object ret = super.instantiateItem(container, position);
			if(ret instanceof Fragment) {
				String tag = ((Fragment) ret).getTag();
				tagsByPosition.put(position, tag);
			}
			return ret;
		}
		
		public Fragment getFragment(int key) {
			// Returns null for a position never instantiated, or when the fragment manager no
			// longer holds that tag.
			String tag = tagsByPosition.get(key);
			return tag == null ? null : fragmentManager.findFragmentByTag(tag);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Refreshes the fragment for the newly selected tab with its list type and the shared
			// sort and search values, then moves the pager to match.
			int current = tabHost.getCurrentTab();

			ContentListFragment frag = (ContentListFragment) getFragment(current);
			if (frag != null) {
				if (current == 0) {
					TabbedContentListActivity.listArguments.remove("content.list.type");
					frag.refreshList(null, (String) TabbedContentListActivity.sortFields[TabbedContentListActivity.sortIndex], TabbedContentListActivity.sortOrder, TabbedContentListActivity.searchQuery);
				} else if (current == 1) {
					TabbedContentListActivity.listArguments.putString("content.list.type", OwnershipType.SAL.name());
					frag.refreshList(OwnershipType.SAL, (String) TabbedContentListActivity.sortFields[TabbedContentListActivity.sortIndex], TabbedContentListActivity.sortOrder, TabbedContentListActivity.searchQuery);	
				} else if (current == 2) {
					TabbedContentListActivity.listArguments.putString("content.list.type", OwnershipType.LND.name());
					frag.refreshList(OwnershipType.LND, (String) TabbedContentListActivity.sortFields[TabbedContentListActivity.sortIndex], TabbedContentListActivity.sortOrder, TabbedContentListActivity.searchQuery);
				}
			}
			
			// When the pager moves, onPageSelected sets this same tab again, which TabHost ignores
			// for the current index, so the listeners do not loop.
			viewPager.setCurrentItem(current);
	    }

		/**
		 * Required by the page-change listener interface; scrolling needs no handling here.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Required by the interface; changes of scroll state are ignored.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Block descendant focus while switching tabs so the TabHost
			// doesn't pull focus out of the ViewPager.
		    TabWidget widget = tabHost.getTabWidget();
	        int oldFocusability = widget.getDescendantFocusability();
	        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	        tabHost.setCurrentTab(position);
	        // Restores the widget's previous focus setting once the tab has changed.
	        widget.setDescendantFocusability(oldFocusability);
		}
	}
    
}
