/*
 * One category: id, name, pid and a list of Bean_Category_List_Sub children.
 */
package com.telmerio.player.bean;

import java.util.List;

public class Bean_Category_List
{
	public String id;
	public String name;
	public String pid;
	public List<Bean_Category_List_Sub> children;
}
