/*
 * Data for one banner: picture, title, type, url, and start, end, creation and update times as
 * strings.
 */
package com.telmerio.player.bean;

public class Bean_Banner
{
	public String banner_id;
	public String title;
	public String pic;
	public String type;
	public String url;
	public String start_at;
	public String end_at;
	public String created_at;
	public String updated_at;
}
