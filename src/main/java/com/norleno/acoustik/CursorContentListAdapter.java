package com.norleno.acoustik;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.squareup.picasso.Picasso;

/**
 * Cursor adapter binding content rows (title, subtitle, author, ownership details, runtime, size, cover and
 * download state) to list items.
 */
public class CursorContentListAdapter extends CursorAdapter {
	// We use the enclosing LayoutInflater to create Views from a the XML layout file.
	private LayoutInflater inflater;
	private Context context;
	// Download animation
	private Animation animation;

	/**
	 * autoRequery is false; the owning fragment swaps cursors itself.
	 */
	public CursorContentListAdapter(Context context, Cursor c, boolean autoRequery){
		super(context,c,autoRequery);
		// We are going to inflate views from XML files, so keep a reference
		// to a LayoutInflater for this purpose.
		inflater = LayoutInflater.from(context);
		this.context = context;
		// Download animation
		animation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);

	}

	/**
	 * ownership_type and download_state must hold constant names of OwnershipType and
	 * DownloadState; a null ownership_type (content created without a type) passes null on.
	 * valueOf throws on any other value and on a null download_state.
	 */
	@Override
	  public void bindView(View v, Context context, Cursor c) {
	    DetailViewsHolder holder;
	 
	    // Inflate a new view from the XML definition for
	    // our list element if one does not already exist.
	    if(v == null){
	    	v = inflater.inflate(R.layout.list_row,null);
	      
	    	
	      holder = new DetailViewsHolder();
	      holder.titleView = (TextView) v.findViewById(R.id.book_title);
	      holder.iconView = (ImageView) v.findViewById(R.id.book_icon);
	      holder.durationView = (TextView) v.findViewById(R.id.book_duration);
	      holder.subtitleView = (TextView) v.findViewById(R.id.book_subtitle);
	      holder.sizeView = (TextView)v.findViewById(R.id.book_size);
	      holder.priceView = (TextView)v.findViewById(R.id.book_price);
	      holder.badgeView = (ImageView) v.findViewById(R.id.badge_icon);
	      
	      
	      v.setTag(holder);
	    } else {
	    	// newView always tags its views with a DetailViewsHolder, so this cast holds for views
	    	// it created.
	    	holder = (DetailViewsHolder)v.getTag();
	    }
	 
		holder.titleView.setText(c.getString(c.getColumnIndex("title")));
	   // Only use durationView if the subtitle is not empty
	    if(c.getString(c.getColumnIndex("subtitle")) != null && !c.getString(c.getColumnIndex("subtitle")).equals("")){
	    	// The subtitle is shown in the duration view. GONE takes no space, so rows without a
	    	// subtitle collapse that line.
	    	holder.durationView.setText(c.getString(c.getColumnIndex("subtitle")));
	    	v.findViewById(R.id.book_duration).setVisibility(View.VISIBLE);
	    } else {
	        v.findViewById(R.id.book_duration).setVisibility(View.GONE);
	    }
	    
	    // Get the author...will handle spacing in layout.
		String author = c.getString(c.getColumnIndex("author"));
	    
	    // Display author
	    holder.subtitleView.setText("by " + author);
	    
	    // Construct ownership details (based on OwnershipType)
	    Spannable ownershipDetails = AcoustikContentUtils.constructOwnershipDetails(context, c.isNull(c.getColumnIndex("ownership_type")) ? null : OwnershipType.valueOf(c.getString(c.getColumnIndex("ownership_type"))),c.getString(c.getColumnIndex("upstream_source_name")),c.getString(c.getColumnIndex("expiration_date")),c.getString(c.getColumnIndex("transaction_date")), c.getString(c.getColumnIndex("launch_date")));
	    // Add owner details to the sizeView textview
		holder.sizeView.setText(ownershipDetails);
	    // Add runtime and size to the priceView.
		holder.priceView.setText("Runtime: " + c.getString(c.getColumnIndex("runtime")) + " / Size: " + c.getString(c.getColumnIndex("download_size")) + "MB");
		
	    // Load the cover image, built from the content id, with a placeholder
		String url = context.getResources().getString(R.string.MR_IMAGE_COVER_BASE) + c.getString(c.getColumnIndex("content_id")) + context.getResources().getString(R.string.MR_IMAGE_CONTENT_LIST_PARAMS);
	    // The URL is two string resources around the content id. For example, "P" + "123" + "S"
	    // gives "P123S". The same drawable shows while loading and on error.
	    Picasso.with(context).load(url).placeholder(R.drawable.stub).error(R.drawable.stub).into(holder.iconView);
	    
	    
	    // Rows without a content id get a different background and a hidden badge. The list
	    // fragment ignores clicks on such content.
	    if(c.getString(c.getColumnIndex("content_id")) != null){
	    	// The background and the download badge depend on whether the content has a content id
	    	v.setBackgroundResource(R.drawable.list_selector);
	    	if(DownloadState.valueOf(c.getString(c.getColumnIndex("download_state"))) == DownloadState.DOWNLOADED){
	    		// A recycled row may still run the downloading animation, so it is cleared before
	    		// the badge is set.
	    		holder.badgeView.clearAnimation();
	    		holder.badgeView.setVisibility(View.VISIBLE);
	    		 holder.badgeView.setImageResource(R.drawable.dl_status_icon);
	    	} else if(DownloadState.valueOf(c.getString(c.getColumnIndex("download_state"))) == DownloadState.DOWNLOADING){
	    		holder.badgeView.setVisibility(View.VISIBLE);
	    		holder.badgeView.setImageResource(R.drawable.dl_status_downloading);
	    		// One Animation instance, loaded in the constructor, is shared by every
	    		// downloading badge.
	    		holder.badgeView.startAnimation(animation);
	    	} else if(DownloadState.valueOf(c.getString(c.getColumnIndex("download_state"))) == DownloadState.DOWNLOAD_PAUSED){
	    		holder.badgeView.setVisibility(View.VISIBLE);
	    		holder.badgeView.setImageResource(R.drawable.dl_status_downloading);
	    		 holder.badgeView.clearAnimation();
	    	} else {
	    		 holder.badgeView.clearAnimation();
	    		 // INVISIBLE keeps the badge's space, so text stays aligned across rows.
	    		 holder.badgeView.setVisibility(View.INVISIBLE);
	    		 holder.badgeView.setImageResource(R.drawable.dl_status_empty);
	    	}
	    } else {
	    	// The badge image is still set even though the badge is hidden.
	    	v.setBackgroundResource(R.drawable.list_selector_disabled);
	    	holder.badgeView.clearAnimation();
	    	holder.badgeView.setVisibility(View.INVISIBLE);
	    	 holder.badgeView.setImageResource(R.drawable.dl_status_empty);
	    }
	  }
	
	// When we need a new view, we inflate it, attach a holder for its child views, and return it.
	  @Override
	  public View newView(Context context, Cursor cursor, ViewGroup parent){
		  DetailViewsHolder holder;
		  
		  View v = inflater.inflate(R.layout.list_row,null);
	      
	      
	      holder = new DetailViewsHolder();
	      holder.titleView = (TextView) v.findViewById(R.id.book_title);
	      holder.iconView = (ImageView) v.findViewById(R.id.book_icon);
	      holder.durationView = (TextView) v.findViewById(R.id.book_duration);
	      holder.subtitleView = (TextView) v.findViewById(R.id.book_subtitle);
	      holder.sizeView = (TextView)v.findViewById(R.id.book_size);
	      holder.priceView = (TextView)v.findViewById(R.id.book_price);
	      holder.badgeView = (ImageView) v.findViewById(R.id.badge_icon);
	      
	      v.setTag(holder);
	      return v;
	 
	    } // end newView

	@Override
	public Object getItem(int position){
		// CursorAdapter moves the adapter's cursor to this position and returns that same cursor.
		return super.getItem(position);
	}
}
