package com.norleno.acoustik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * BookmarksAdapter provides the interface for the content of the ListView in
 * BookmarksFragment
 * 
 */
public class BookmarksAdapter extends ArrayAdapter<Bookmark> {

	/*****************************************
	 * PROTECTED FIELDS
	 **************************************************/

	// Used to inflate the LIstView item layout
	private LayoutInflater inflater;

	// The calling activities context
	private Context context;

	// Contains the content of the ListView
	private List<Bookmark> content;

	// Format to display the bookmark date
	private String dateFormatPattern;

	/**
	 * Rebuilt from dateFormatPattern on every getView call.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Constructor for BookmarksAdapter
	 * 
	 * @param context
	 *            - activity creating this Adapter
	 * @param resourceId
	 *            - layout resource ID
	 * @param content
	 *            - List of Bookmarks for the ListView
	 */
	public BookmarksAdapter(Context context, int resourceId,
			List<Bookmark> content) {

		// The list is kept in "content" instead of being passed to super, which is why getCount
		// and getItem are overridden. ArrayAdapter's own add, remove and clear do not touch this
		// list.
		super(context, resourceId);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.content = content;

		this.dateFormatPattern = "MM/dd/yyyy";
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BookmarkViewHolder holder;

		if (convertView == null) {
			// Inflate an instance of the bookmark list item layout if the
			// convertView being passed in is null
			convertView = inflater.inflate(R.layout.bookmark_list_item, null);
			holder = new BookmarkViewHolder();
			holder.dateText = (TextView) convertView
					.findViewById(R.id.bookmark_date);
			holder.partText = (TextView) convertView
					.findViewById(R.id.bookmark_part);
			holder.chapterText = (TextView) convertView
					.findViewById(R.id.bookmark_chapter);
			holder.durationText = (TextView) convertView
					.findViewById(R.id.bookmark_duration);
			holder.partLabel = (TextView) convertView
					.findViewById(R.id.bookmark_listtext);
			convertView.setTag(holder);
		} else {
			// Get the holder instance if the view is being reused
			holder = (BookmarkViewHolder) convertView.getTag();
		}

		// Get the bookmark for this position in the list
		Bookmark b = content.get(position);
		// A null or empty part means the book has no parts, and only the chapter is shown.
		String part = b.getPartNumber();
		String chapter = b.getChapterNumber();

		// All-zero part and chapter numbers mark the introduction
		if ((part != null) && !("").equals(part)) {
			if (ContentUtils.allZeros(part)
					&& ContentUtils.allZeros(chapter)) {
				holder.partLabel.setVisibility(View.GONE);
				holder.partText.setVisibility(View.GONE);
				holder.chapterText.setText("Introduction");
			} else {
				holder.partText.setText(
						"Part "
								+ ContentUtils.stripLeadingZeros(part));
				holder.partLabel.setVisibility(View.VISIBLE);
				holder.partText.setVisibility(View.VISIBLE);
				holder.chapterText.setText(
						"Chapter " 
								+ ContentUtils.stripLeadingZeros(chapter));
			}
		} else {
			// With no part, an all-zero chapter on its own marks the introduction.
			if (ContentUtils.allZeros(
					ContentUtils.stripLeadingZeros(b.getChapterNumber()))) {
				holder.partLabel.setVisibility(View.GONE);
				holder.partText.setVisibility(View.GONE);
				holder.chapterText.setText("Introduction");
			} else {
				holder.chapterText
						.setText("Chapter "
								+ ContentUtils
										.stripLeadingZeros(chapter));
				holder.partLabel.setVisibility(View.GONE);
				holder.partText.setVisibility(View.GONE);
			}
		}

		// Format date of bookmark to MM/dd/yyyy
		Date d = new Date(Long.parseLong(b.getDate()));
		dateFormat = new SimpleDateFormat(dateFormatPattern);
		holder.dateText.setText(dateFormat.format(d));

		// Format bookmark time
		holder.durationText.setText(ContentUtils.getTimeString(Long
				.parseLong(b.getMilliseconds())));

		return convertView;
	}

	@Override
	public Bookmark getItem(int position) {
		return this.content.get(position);
	}

	/**
	 * Only swaps the list. Callers must call notifyDataSetChanged afterwards, as BookmarksFragment
	 * does.
	 */
	public void setContent(List<Bookmark> b) {
		this.content = b;
	}

	public List<Bookmark> getContent() {
		return this.content;
	}
}
