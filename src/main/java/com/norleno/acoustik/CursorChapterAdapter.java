package com.norleno.acoustik;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;

import java.util.ArrayList;

/**
 * Cursor adapter binding chapter rows (part and chapter number, duration and download state) to list items.
 */
public class CursorChapterAdapter extends CursorAdapter {
	
	private ArrayList<MobileContentChapter> content;
	private LayoutInflater inflater;
	
	
	/**
	 * autoRequery is false, so the owner must swap in a new cursor to show changes.
	 */
	public CursorChapterAdapter(Context context, Cursor c, boolean autoRequery){
		super(context,c,autoRequery);
		
		// We are going to inflate views from XML files, so keep a reference
		// to a LayoutInflater for this purpose.
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public Object getItem(int position){
		return super.getItem(position);
	}

	  public void setContent(ArrayList<MobileContentChapter> content){
		    this.content = content;
		  }

		  public ArrayList<MobileContentChapter> getContent(){
		    return this.content;		  
		  }
		  
		  @Override
		  public void bindView(View v, Context context, Cursor c) {
			  // Each row needs integer text in "duration" and a DownloadState constant name in
			  // "download_state". A null or any other value throws while binding.
			  RowViewsHolder holder;
		  
		    // Inflate a new view only if there is none to reuse
		    if(v == null){
		    	v = inflater.inflate(R.layout.chapter_row,null);
		      
		      
		      holder = new RowViewsHolder();
		      // The part number (header)
		      holder.titleView = (TextView) v.findViewById(R.id.chapter_title);
		      // The chapter number
		      holder.dateView = (TextView) v.findViewById(R.id.chapter_start);
		      // The duration of the chapter
		      holder.statusView = (TextView) v.findViewById(R.id.chapter_duration);
		      
		      v.setTag(holder);
		    } else {
		    	// newView always tags its views with a RowViewsHolder, so this cast holds for
		    	// views it created.
		    	holder = (RowViewsHolder)v.getTag();
		    }
		    
		    // Get the duration in seconds for converting to H/M/S
		    
		    int duration = Integer.valueOf(c.getString(c.getColumnIndex("duration")));
		    
		    // If there is a part number, it may be displayed
			
			if(c.getString(c.getColumnIndex("part_number")) != null && !c.getString(c.getColumnIndex("part_number")).equals("")){
				// A part of "00" with a chapter of "000" passes both allZeros checks and is shown
				// as the introduction.
				if(ContentUtils.allZeros(c.getString(c.getColumnIndex("part_number"))) && ContentUtils.allZeros(c.getString(c.getColumnIndex("chapter_number")))){
					// If the part number and chapter number are all zeroes, it's the introduction, and we don't 
					// display the part number (header)
					holder.titleView.setText(null);
					holder.dateView.setText("Introduction");
				} else {
					// Otherwise, we want to display the part number (header)...
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("Part " + ContentUtils.stripLeadingZeros(c.getString((c.getColumnIndex("part_number")))) + " - ");
					//...and the chapter number (subtitle)
					holder.dateView.setText("Chapter " + ContentUtils.stripLeadingZeros(c.getString(c.getColumnIndex("chapter_number"))));
				}
			// Without a part number, only the chapter number matters.
			} else {
				// A chapter number of all zeroes is the introduction. The part number is blank.
				if(ContentUtils.allZeros(c.getString(c.getColumnIndex("chapter_number")))){
					// Rows are recycled, so the header text is cleared here. Otherwise a previous
					// row's part header would remain.
					holder.titleView.setText(null);
					holder.dateView.setText("Introduction");
				// Otherwise, if there is a chapter number but no part number, the book has no part numbers.
				// So, we display the chapter number (subtitle) but not the part number (header)
				} else {
					// As above, the header of a recycled row is cleared.
					holder.titleView.setText(null);
					holder.dateView.setText("Chapter " + ContentUtils.stripLeadingZeros(c.getString(c.getColumnIndex("chapter_number"))));
					
				}
			}
			
			holder.statusView.setText(ContentUtils.getTimeString(duration));
			// Downloaded chapters get their own background, which sets them apart from rows that
			// cannot be played yet.
			if (DownloadState.valueOf(c.getString(c.getColumnIndex("download_state"))) == DownloadState.DOWNLOADED) {
				v.setBackgroundResource(R.drawable.chapterlist_selector);
			} else {
				v.setBackgroundResource(R.drawable.chapterlist_selector_disabled);
			}
		 
		  }
		  
		  @Override
		  public View newView(Context context, Cursor c, ViewGroup parent){
			  RowViewsHolder holder;
			  
				  View v = inflater.inflate(R.layout.chapter_row,null);
			      
			      
			      holder = new RowViewsHolder();
			      // The part number (header)
			      holder.titleView = (TextView) v.findViewById(R.id.chapter_title);
			      // The chapter number
			      holder.dateView = (TextView) v.findViewById(R.id.chapter_start);
			      // The duration of the chapter
			      holder.statusView = (TextView) v.findViewById(R.id.chapter_duration);
			      
			      v.setTag(holder);
			      return v;
			
			  
		  }
		  
		}
