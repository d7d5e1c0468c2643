/*
 * Checks Data under Robolectric. loadList must give verse ids that match list indexes and book
 * types that never decrease, ending with Khai Huyen. filter must select one book, or with type 5
 * the favourites of all books read from preferences. saveFavorite must write back only the ids
 * still marked, and getRandom must return null on an empty list.
 */
package com.obvivex.tinmung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void idsRunOnAcrossFilesInBookOrder() {
		Data.loadList(app);
		assertTrue(Data.list.size() > 5);
		for (int i = 0; i < Data.list.size(); i++) {
			assertEquals(i, Data.list.get(i).id);
			if (i > 0)
				assertTrue(Data.list.get(i - 1).type <= Data.list.get(i).type);
		}
		assertEquals(Constants.KHAIHUYEN, Data.list.get(Data.list.size() - 1).type);
	}

	@Test
	public void filterSelectsOneBookOrFavoritesOfAll() {
		Data.loadList(app);
		// Favourites are stored as id strings. Saving the first and last ids and then reloading
		// marks those two verses.
		Utils.saveStringSetPreference(app, Constants.KEY_FAVORITE, new HashSet<String>(
				Arrays.asList("0", String.valueOf(Data.list.size() - 1))));
		Data.loadList(app);
		Data.filter(Constants.LUCA, false);
		assertTrue(Data.current.size() > 0);
		for (LoiChua loiChua : Data.current)
			assertEquals(Constants.LUCA, loiChua.type);
		// Type 5 keeps favourites from every book in list order, so here exactly the first verse
		// (Mattheu) and the last (Khai Huyen).
		Data.filter(5, false);
		assertEquals(2, Data.current.size());
		assertEquals(Constants.MATTHEU, Data.current.get(0).type);
		assertEquals(Constants.KHAIHUYEN, Data.current.get(1).type);
		// Unmarking the first verse before saving must leave only the last id in the stored set.
		Data.current.get(0).isFavorite = false;
		Data.saveFavorite(app);
		assertEquals(new HashSet<String>(Arrays.asList(String.valueOf(Data.list.size() - 1))),
				Utils.getStringSetPreference(app, Constants.KEY_FAVORITE));
	}

	@Test
	public void getRandomIsNullWhenNothingLoaded() {
		Data.list.clear();
		assertNull(Data.getRandom());
	}
}
