/*
 * A named group of Bean_Home_List entries; the list is null until assigned.
 */
package com.telmerio.player.bean;

import java.util.List;

public class Bean_Home_Category
{
	public String name;
	public List<Bean_Home_List> list;
}
