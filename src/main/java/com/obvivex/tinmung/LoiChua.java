/*
 * Holds one verse line: its text, its section text, its book index, its running id and its
 * favorite flag.
 */
package com.obvivex.tinmung;

public class LoiChua {
	public String content;
	public String section;
	public int type;
	public int id;
	public boolean isFavorite;
}
