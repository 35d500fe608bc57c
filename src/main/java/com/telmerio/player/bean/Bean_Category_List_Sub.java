/*
 * A leaf subcategory with the same id, name and pid strings, made Serializable so it can be
 * serialized on its own.
 */
package com.telmerio.player.bean;

import java.io.Serializable;

public class Bean_Category_List_Sub implements Serializable
{
	private static final long serialVersionUID = 2459821549875427179L;
	public String id;
	public String name;
	public String pid;
}
