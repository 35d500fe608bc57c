/*
 * Serializable metadata for one book, held in Bean_Detail.desc. image holds picture addresses, of
 * which PlayerAdapter shows only the first.
 */
package com.telmerio.player.bean;

import java.io.Serializable;
import java.util.List;

public class Bean_Detail_Desc implements Serializable
{
	private static final long serialVersionUID = -7578155443804438605L;
	public String id;
	public String category_id;
	public String name;
	public String author;
	public String singler;
	public List<String> image;
	public String desc;
	public String number;
	public String play_count;
	public String price;
}
