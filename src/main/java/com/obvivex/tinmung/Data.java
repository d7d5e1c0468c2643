/*
 * Reads every line of five raw text resources into the shared static list, giving each entry a
 * running id, its book index and a favorite flag taken from the stored id set. The filter method
 * then copies one book's entries, or all favorites, into current, which the pager screen reads by
 * position. The getRandom method picks from the whole list for the daily notification, and
 * saveFavorite writes back the ids of flagged entries. The loadList method must run first, because
 * the other methods only read list.
 */
package com.obvivex.tinmung;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Data {
	public static final List<LoiChua> list = new ArrayList<LoiChua>();
	public static final List<LoiChua> current = new ArrayList<LoiChua>();
	
	public static synchronized void loadList(Context context) {
		list.clear();
		current.clear();
		// Ids are assigned across the files in this order, so a stored favorite id depends on the
		// order and line counts of these resources.
		int[] listId = {R.raw.b0, R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4};
		// The counter is not reset per file, so ids are unique across all books; if b0 has 3
		// lines, the first line of b1 gets id 3.
		int counter = 0;
		Set<String> favorites = Utils.getStringSetPreference(context, Constants.KEY_FAVORITE);
		for (int j = 0; j < listId.length; j ++) {
	        BufferedReader br = null;
	        try {
	            InputStream raw = context.getResources().openRawResource(listId[j]);
	            InputStreamReader isr = new InputStreamReader(raw,"UTF-8");
	            br = new BufferedReader(isr);
	            String line;
	            // each line: section<TAB>content
	            while ((line = br.readLine()) != null) {
	            	LoiChua loiChua = new LoiChua();
	            	loiChua.id = counter;
	            	counter++;
	            	loiChua.type = j;
	            	// A line with no tab makes info[1] throw; the catch below then stops that
	            	// file, while lines already added stay in list.
	            	String[] info = line.split("\t");
	            	Log.d("LINE", line);
	            	loiChua.section = info[0];
	            	loiChua.content = info[1];
	            	loiChua.isFavorite = false;
	            	// Favorites are stored as id strings, so the entry's id is turned into text
	            	// for the comparison.
	            	for (String favorite : favorites) {
	            		if (favorite.equalsIgnoreCase(String.valueOf(loiChua.id)))
	            			loiChua.isFavorite = true;
	            	}
	            	list.add(loiChua);
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        } finally {
	            // Closing br closes isr and raw too.
	            try {
	                if (br != null)
	                    br.close();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	        }
	    }
	}
	
	public static void filter(int type, boolean random) {
		current.clear();
		// Type 5, or any larger value, selects the favorites of every book instead of one book.
		if (type < 5) {
			for (LoiChua loiChua : list) {
				if (loiChua.type == type)
					current.add(loiChua);
			}
		} else {
			for (LoiChua loiChua : list) {
				if (loiChua.isFavorite)
					current.add(loiChua);
			}
		}
		// This makes len swaps of random index pairs; with an empty list the loop never runs, so
		// nextInt(0) is never called.
		if (random) {
			int len = current.size();
			for (int i = 0; i < len; i ++) {
				Random r = new Random();
				int a = r.nextInt(len);
				int b = r.nextInt(len);
				Collections.swap(current, a, b);
			}
		}
	}
	
	public static synchronized LoiChua getRandom() {
		Random random = new Random();
		LoiChua loiChua = null;
		// This returns null when nothing has been loaded.
		if (list.size() > 0) {
			int pos = random.nextInt(list.size());
			loiChua = list.get(pos);
		}
		return loiChua;
	} 
	
	/**
	 * The stored set is rebuilt from every flagged entry in list, replacing the earlier set.
	 */
	public static void saveFavorite(Context context) {
		Set<String> favorites = new HashSet<String>();
		for (LoiChua loiChua : list)
			if (loiChua.isFavorite)
				favorites.add(String.valueOf(loiChua.id));
		Utils.saveStringSetPreference(context, Constants.KEY_FAVORITE, favorites);
	}
}
