/*
 * Update details: status starts false, with url, title and content lines as strings.
 */
package com.telmerio.player.bean;

import java.util.List;

public class Bean_Data_UpdateVersion
{
	public boolean status = false;
	public String url;
	public String title;
	public List<String> content;
}
