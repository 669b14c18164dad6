package com.norleno.catalistdigital.mobile.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norleno.catalistdigital.mobile.core.model.MobileContent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Utility methods that are useful for working with digital content.
 * 
 */
public class ContentUtils {

	/**
	 * Method for producing a human-readable list of the attributes of a digital
	 * content item. The attributes are joined in the order given, separated by
	 * ", ".
	 * 
	 * 
	 * @param attributes
	 *            the attributes of a digital content item to display.
	 * @return a human-readable, comma-separated list of the item's
	 *         attributes.
	 */

	public static String concatAttributeList(List<String> attributes) {
		// Every item gets a ", " prefix and the first two characters are dropped afterwards, so
		// ["a", "b"] becomes ", a, b" and then "a, b"; an empty list returns "".
		StringBuffer returnable = new StringBuffer();
		for (Iterator<String> i = attributes.iterator(); i.hasNext();) {
			returnable.append(", " + i.next());
		}
		if (returnable.length() > 0) {
			return returnable.substring(2);
		}
		return returnable.toString();
	}

	/**
	 * Method for breaking a comma-separated String of attributes of a digital
	 * content item into a List of Strings, after trimming all leading and
	 * trailing space characters.
	 * 
	 * 
	 * @param attributeString
	 *            A String of attributes describing a digital content item.
	 * @return an ArrayList of the digital content item's attributes, none
	 *         separated by comma.
	 */

	public static List<String> parse(String attributeString) {

		List<String> returnable = new ArrayList<String>();

		// Interior empty entries are kept ("a,,b" gives three entries) but trailing ones are
		// dropped by split; an empty input yields a single empty entry.
		String[] attributes = attributeString.split(",");

		// Go back and trim leading and trailing spaces:

		for (int i = 0; i < attributes.length; i++) {
			attributes[i] = attributes[i].trim();
		}

		// Add attributes
		for (int i = 0; i < attributes.length; i++) {
			returnable.add(attributes[i]);
		}

		return returnable;
	}

	/**
	 * Method for stripping leading zeros from a String. Returns an empty
	 * String if all the characters are zero.
	 * 
	 * 
	 * @param toStrip
	 *            the String to strip leading zeros from.
	 * @return the modified String that starts with a non-zero character, or
	 *         is empty.
	 */

	public static String stripLeadingZeros(String toStrip) {
		String returnable = toStrip;
		// Removes one "0" per pass: "007" becomes "7" and "000" becomes "".
		while (returnable.startsWith("0")) {
			returnable = returnable.substring(1);
		}
		return returnable;
	}

	/**
	 * Method for determining whether or not a String consists exclusively of
	 * zero ("0") characters.
	 * 
	 * 
	 * @param digitString
	 *            A String of digit characters, ostensibly an ASCII
	 *            representation of some integer.
	 * @return whether or not digitString consists of all zero ("0") characters.
	 */

	public static boolean allZeros(String digitString) {
		// An empty string also counts as all zeros, since nothing remains after stripping.
		return stripLeadingZeros(digitString).length() > 0 ? false : true;
	}

	/**
	 * Method for producing an Audiobooks style string representation from read
	 * position. The style is plain text in form HH:MM:SS if hours > 0 or MM:SS
	 * otherwise.
	 * 
	 * 
	 * @param ms
	 *            the number of milliseconds when playback is currently
	 *            occurring in the stream.
	 * 
	 */

	public static String getTimeString(long ms) {

		StringBuffer returnable = new StringBuffer();

		// Example: 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05"; 125,000 ms gives
		// "02:05". Hours are not wrapped at 24, and %02d only sets a minimum width, so 100 hours
		// prints as "100:...".
		int hours = (int) (ms / (1000 * 60 * 60));
		int minutes = (int) ((ms % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((ms % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		if (hours != 0) {
			returnable.append(String.format("%02d", hours)).append(":");
		}

		returnable.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return returnable.toString();

	}

	/**
	 * Method for determining whether or not a User's File reference points to a
	 * File that exists on the file system.
	 * 
	 * @return whether or not a File that exists at the path given by the
	 *         argument reference exists.
	 */

	public static boolean chapterDownloaded(File reference) {
		return reference.exists();
	}
	
	
	/**
	 * Stores the size under key + "-size" and each element under key + "-" + index, all in one
	 * commit. Entries from an earlier, longer list stay behind, and loadList ignores them because
	 * it reads only up to the stored size.
	 */
	public boolean saveList(ArrayList<String> toSave, String key, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key + "-size", toSave.size());
        for(int i=0;i<toSave.size();i++)
            editor.putString(key + "-" + i, toSave.get(i));
        return editor.commit();
    }
    
    public List<String> loadList(String key, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // A key that was never saved gives size 0 and so an empty list.
        int size = sp.getInt(key + "-size", 0);
        List<String> toLoad = new ArrayList<String>();

        for(int i=0;i<size;i++)
            toLoad.add(sp.getString(key + "-" + i, null));

        return toLoad;
    }
    
	
	/**
	 * The format pattern and zone must match how the expiration date string was written. Returns
	 * true only when that instant is strictly before now.
	 */
	public static boolean contentExpired(MobileContent content , String dateFormatString, TimeZone timezone){
		
		Date currentTime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);
		sdf.setTimeZone(timezone);
		Date contentExpirationDate = null;
		try {
			contentExpirationDate = sdf.parse(content.getExpirationDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return contentExpirationDate.before(currentTime);
	}
	
}
