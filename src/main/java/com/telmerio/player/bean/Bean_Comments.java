/*
 * BaseBean carrying a list of Bean_Comment entries; the list is null until assigned.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Comments extends BaseBean
{
	private static final long serialVersionUID = 6459577537148859153L;
	public List<Bean_Comment> list;
}
