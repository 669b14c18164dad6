package com.norleno.catalistdigital.mobile.core.util;

import com.norleno.catalistdigital.mobile.core.model.MobileContent;

import java.util.Comparator;

/**
 * Comparison class for sorting MobileContent instances by
 * author or title. 
 * 
 *
 */
public class MobileContentComparator implements Comparator<MobileContent> {
	
	
	/**
	 * Null means sort by title. Values are matched with equals against the String literals, so
	 * only a String with exactly that case selects a field.
	 */
	private CharSequence comparisonAttribute;

	/** Whether or not the comparison will be performed in ascending/descending order. */
    private boolean ascending;

    /**
     * Get a MobileContentComparator that sorts in ascending order by the
     * value named by the CharSequence argument.
     * 
     * @param sortByValue
     * "Author" sorts by first author, "Title" or null sorts by title.
     * 
     */
	public MobileContentComparator(CharSequence sortByValue) {
        this.comparisonAttribute = sortByValue;
        this.ascending = true ;
	}

	/**
	 * Get a MobileContentComparator that sorts by title in ascending order.
	 */
	public MobileContentComparator() {
        this.ascending = true ;
	}

	
	/**
     * Compare two MobileContent items by the comparison attribute.
     * 
     * @return a negative number if the first item precedes the second,
     * a positive number for the opposite, and zero if they are equal
     * in the compared attribute.
     * @param mc1 
     * @param mc2 
     */
    @Override
    public int compare(MobileContent mc1, MobileContent mc2) {
        String o1;
        String o2 = null;
        String output = null;
        output = "Comparing '"+mc1.getTitle() + " to "+mc2.getTitle();

        if(this.comparisonAttribute == null) {
            o1 = mc1.getTitle();
            o2 = mc2.getTitle();
        } else if(this.comparisonAttribute.equals("Author")) {
            // Only the first author is compared, so every item's author list needs at least one
            // entry.
            o1 = mc1.getAuthor().get(0);
            o2 = mc2.getAuthor().get(0);
        } else if(this.comparisonAttribute.equals("Title")) {
        	 o1 = mc1.getTitle();
             o2 = mc2.getTitle();
        } else {
        	o1 = null;
        }

        if(ascending) {
            // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zebra" sorts
            // before "apple". Descending order just swaps the operands.
            return o1.compareTo(o2);
        } else {
            return o2.compareTo(o1);
        }
    }

    public void setComparisonAttribute(CharSequence sortByValue) {
    	this.comparisonAttribute = sortByValue;
    }
    
    public void setDirection(boolean ascending) {
    	this.ascending = ascending;
    }
}
