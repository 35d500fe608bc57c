/*
 * BaseBean carrying the top-level categories, each a Bean_Category_List with its children.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Category extends BaseBean
{
	public List<Bean_Category_List> list;
}
