/*
 * Flat data for one book, with every field, including counts and price, held as a string.
 */
package com.telmerio.player.bean;

public class Bean_Book
{
	public String id;
	public String category_id;
	public String name;
	public String author;
	public String singler;
	public String image;
	public String desc;
	public String number;
	public String play_count;
	public String is_next;
	public String price;
}
