/*
 * Serializable track entry, of which PlayerListAdapter shows name and timelong. downloaded starts
 * false and localUrl null.
 */
package com.telmerio.player.bean;

import java.io.Serializable;

public class Bean_Detail_List implements Serializable
{
	private static final long serialVersionUID = 8365247763668614606L;
	public String id;
	public String name;
	public String order_id;
	public String sn_id;
	public String timelong;
	public String url;
	public String created_at;
	public String updated_at;
	public String localUrl;
	public boolean downloaded = false;
}
