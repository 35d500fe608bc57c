/*
 * BaseBean that carries a list of Bean_Book entries; the list is null until assigned.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Book_List extends BaseBean
{
	private static final long serialVersionUID = -613840465581326410L;
	public List<Bean_Book> list;
}
