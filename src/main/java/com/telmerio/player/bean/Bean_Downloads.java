/*
 * Top-level holder of Bean_Download groups; myDownloads starts as an empty list.
 */
package com.telmerio.player.bean;

import java.util.ArrayList;
import java.util.List;

public class Bean_Downloads
{
	public List<Bean_Download> myDownloads = new ArrayList<Bean_Download>();
}
