/*
 * BaseBean carrying the list of Bean_Search results that SearchAdapter can display.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Searchs extends BaseBean
{
	private static final long serialVersionUID = 3891292433653870252L;
	public List<Bean_Search> list;
}
