/*
 * Supplies a tab body for any tab tag by building a new blank View, so switching tabs never
 * inflates real content.
 */
package com.norleno.acoustik;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty placeholder view; the visible page is the ViewPager fragment.
 */
public final class DummyTabFactory implements TabHost.TabContentFactory
{
	final Context context;

	public DummyTabFactory(final Context context)
	{
		this.context = context;
	}

	public View createTabContent(final String tag)
	{
		// A fresh view on every call; the tag is ignored.
		return new View(context);
	}
}
