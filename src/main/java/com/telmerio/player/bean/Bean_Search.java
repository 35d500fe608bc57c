/*
 * One search result row, read by SearchAdapter. There, is_next equal to "1" selects the status_ing
 * prefix, and anything else selects status_done.
 */
package com.telmerio.player.bean;

public class Bean_Search
{
	public String id;
	public String category_id;
	public String name;
	public String author;
	public String desc;
	public String image;
	public String number;
	public String play_count;
	public String is_next;
	public String singler;
	public String price;
}
