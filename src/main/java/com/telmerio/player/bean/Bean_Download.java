/*
 * Groups Bean_Detail books under a key; the list starts empty, not null.
 */
package com.telmerio.player.bean;

import java.util.ArrayList;
import java.util.List;

public class Bean_Download
{
	public String key;
	public List<Bean_Detail> downloads = new ArrayList<Bean_Detail>();
}
