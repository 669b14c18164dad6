/*
 * Lists the bookmarks of one audiobook and lets the user play or delete them. onActivityCreated
 * looks up the book by the ISBN argument through ContentAction, builds the adapter from its
 * bookmarks and wires up click and context-menu handling. onStart reloads the list, so it reflects
 * the database each time the fragment starts. A click resolves the bookmark's part and chapter to
 * a chapter record and opens PlayerActivity with a seek offset; the context menu deletes a
 * bookmark and reloads the list.
 */
package com.norleno.acoustik;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * 
 * BookmarksFragmnet contains of a ListView to display bookmarks for the
 * selected AcoustikMobileContent object.
 * 
 */
public class BookmarksFragment extends SherlockFragment implements
		OnItemClickListener {

	/*****************************************
	 * PRIVATE FIELDS
	 **************************************************/

	// The ListView that displays BookMarks
	private ListView listView;

	// Adapter used by listView
	private BookmarksAdapter adapter;

	// Data pulled from the ContentProvider
	private ContentAction contentAction;

	/**
	 * Cast in onActivityCreated, so any other host activity causes a ClassCastException.
	 */
	private TabbedContentDetailsActivity activity;

	private Bundle arguments;

	// This fragment's AcoustikMobileContent object
	private AcoustikMobileContent content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.bookmark_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Retrieve the Bundle being passed from the ParentActivity
		arguments = getArguments();

		// Retrieve the AcoutikMobileContent object that will be displayed on
		// BookMarksFragment
		activity = (TabbedContentDetailsActivity) getActivity();
		contentAction = new ContentAction(activity);
		// getArguments must return a Bundle, so the fragment has to be created with arguments.
		String isbn = arguments.getString(AcoustikConstants.ISBN_KEY);
		Cursor cursor = contentAction.queryByISBN(isbn);
		content = contentAction.cursorToAcoustikContent(cursor);

		// Initialize the BookmarksAdapter that will load the ListView with items
		content.getMobileChapters();
		adapter = new BookmarksAdapter(getActivity(), R.layout.bookmark_list_item,
				contentAction.getBookmarks(content.getContentId()));
		
		// Set the content
		listView = (ListView) getActivity().findViewById(R.id.bookmark_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onActivityCreated on the first start and again on every restart, refreshing
		// the list from the database.
		adapter.setContent(contentAction.getBookmarks(content.getContentId()));
		adapter.notifyDataSetChanged();	
	}
	
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.bookmark_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.delete_bookmark:
			
            EasyTracker.getTracker().sendEvent("Bookmark", "Delete", null, null);
            BugSenseHandler.leaveBreadcrumb("Delete");

            // The menu info position is the list index of the long-pressed row.
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			Bookmark selected = (Bookmark) listView.getAdapter().getItem(info.position);
			
			contentAction.deleteBookmark(selected);
			adapter.setContent(contentAction.getBookmarks(content.getContentId()));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			return true;

		default:
			// Returning false leaves items not handled here to other handlers.
			return false;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

        EasyTracker.getTracker().sendEvent("Bookmark", "Play", null, null);
        BugSenseHandler.leaveBreadcrumb("Play");

		Bookmark bookmark = adapter.getItem(position);
		// Maps the bookmark's part and chapter numbers to the chapter record to play.
		MobileContentChapter selected = contentAction.getChapter(content.getContentId(), bookmark.getPartNumber(), bookmark.getChapterNumber());

		// Initialize the Intent to launch the PlayerActivity
		Intent intent = new Intent(getActivity(), PlayerActivity.class);
		Bundle bundle = new Bundle();
		// The library ISBN is preferred over the retail one, and no ISBN is put when both are
		// empty; both getters must return non-null, since equals is called on them.
		if (!content.getLibraryIsbn().equals("")) {
			bundle.putString(AcoustikConstants.ISBN_KEY, content.getLibraryIsbn());
		} else if (!content.getRetailIsbn().equals("")) {
			bundle.putString(AcoustikConstants.ISBN_KEY, content.getRetailIsbn());
		}
		bundle.putParcelable(
				AcoustikConstants.CONTENT_CHAPTER_OBJECT_KEY,
				selected);
		// Milliseconds are stored as a string; parseInt throws NumberFormatException on
		// non-numeric text or on values above Integer.MAX_VALUE, 2147483647 ms, which is about
		// 24.8 days.
		bundle.putInt("com.norleno.acoustik.SEEK_TO",
				Integer.parseInt(bookmark.getMilliseconds()));
		intent.putExtras(bundle);
		intent.setAction("com.norleno.acoustik.PLAY_BOOKMARK");
		startActivity(intent);
	}
}
