/*
 * Five public TextView slots that callers fill and read directly; the class has no logic or
 * checks.
 */
package com.norleno.acoustik;

import android.widget.TextView;

/**
 * Holds the views of a bookmark list row.
 */
public final class BookmarkViewHolder
{
	public TextView dateText;
	public TextView partText;
	public TextView chapterText;
	public TextView durationText;
	public TextView partLabel;
}
