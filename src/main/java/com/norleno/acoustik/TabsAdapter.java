package com.norleno.acoustik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Keeps ActionBar tabs and ViewPager pages in step: tab i is page i. Selecting either one moves
 * the other.
 */
public class TabsAdapter extends FragmentStatePagerAdapter
    implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
	
    private final Context context;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    /**
     * The order matches the order of tabs added to the action bar, so indexes line up.
     */
    private final ArrayList<FragmentTarget> tabs = new ArrayList<FragmentTarget>();

    //Constructor for the TabsAdapter
    public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());

        context = activity;
        actionBar = activity.getSupportActionBar();
        viewPager = pager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        
    }

    //addTab creates a new tab in the tab adapter
    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
    	
        FragmentTarget info = new FragmentTarget(clss, args);
        //the tag is where the information is stored so that the adapter can
        //have a link to the fragments and activities it is serving
        tab.setTag(info);
        // The tag is the same FragmentTarget stored in tabs. onTabSelected finds it by reference.
        tab.setTabListener(this);
        //add the tab
        tabs.add(info);
        //add the tab to the action bar
        actionBar.addTab(tab);
        //notify the adapter of changes
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    //instantiate a fragment(s)
    @Override
    public Fragment getItem(int index) {
    	
    	FragmentTarget info = tabs.get(index);
    	
    	// Creates a new fragment each time, with the tab's bundle as its arguments.
    	Fragment fragment = Fragment.instantiate(context, info.targetClass.getName(), info.extras);
    	
    	// Recorded so onPageSelected can reach the live fragment for a position.
    	TabbedContentDetailsActivity.fragments.put(index, fragment);
    	
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //When a page is selected
    @Override
    public void onPageSelected(int position) {
        // The resulting onTabSelected sets the pager to the page it is already on.
        actionBar.setSelectedNavigationItem(position);
        
		// This may be null if the page is not instantiated. instanceof is then false and nothing
		// is tracked.
		Fragment currentFragment = TabbedContentDetailsActivity.fragments.get(position);

		if (currentFragment instanceof ContentChaptersFragment) {
			
			((ContentChaptersFragment)currentFragment).updateChapters();
			
			EasyTracker.getTracker().sendView("Content Chapters"); //google analytics
			BugSenseHandler.leaveBreadcrumb("Content Chapters"); //BugSense leave breadcrumb
			
		} else if (currentFragment instanceof ContentDetailsFragment) {
			
			EasyTracker.getTracker().sendView("Content Details"); //google analytics
			BugSenseHandler.leaveBreadcrumb("Content Details"); //BugSense leave breadcrumb

		} else if (currentFragment instanceof BookmarksFragment){
			
			EasyTracker.getTracker().sendView("Content Bookmarks"); //google analytics
			BugSenseHandler.leaveBreadcrumb("Content Bookmarks"); //BugSense leave breadcrumb

		}
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Object tag = tab.getTag();
        
        for (int i = 0; i < tabs.size(); i++) {
            // Reference comparison works because the tag is the very object added to tabs.
            if (tabs.get(i) == tag) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Integer.valueOf makes this remove by key, keeping the map in step with destroyed pages.
        TabbedContentDetailsActivity.fragments.remove(Integer.valueOf(position));
    }
}
