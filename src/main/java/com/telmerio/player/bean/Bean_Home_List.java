/*
 * Summary of one book in a home section; every field, price included, is a string.
 */
package com.telmerio.player.bean;

public class Bean_Home_List
{
	public String id;
	public String category_id;
	public String image;
	public String name;
	public String author;
	public String singler;
	public String number;
	public String play_count;
	public String price;
}
