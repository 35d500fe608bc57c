/*
 * BaseBean holding a banner list and a list of Bean_Home_Category sections.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Home extends BaseBean
{
	public List<Bean_Banner> banner;
	public List<Bean_Home_Category> list;
}
