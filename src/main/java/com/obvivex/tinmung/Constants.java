/*
 * Shared constants: the preference key for saved favorites and the book type numbers 0 to 4, which
 * index the raw text files, backgrounds and title array.
 */
package com.obvivex.tinmung;

public class Constants {
	public static final String STRING_EMPTY = "";
	public static final String SHARED_PREFERENCES_NAME = "preferences_tinmung";
	public static final String KEY_FAVORITE = "key_favorite";
	
	public static final int MATTHEU = 0;
	public static final int MACCO = 1;
	public static final int LUCA = 2;
	public static final int GIOAN = 3;
	public static final int KHAIHUYEN = 4;
}
