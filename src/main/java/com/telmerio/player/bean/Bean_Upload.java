/*
 * BaseBean carrying a single path string for an upload result.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

public class Bean_Upload extends BaseBean
{
	private static final long serialVersionUID = -8667387766193565605L;
	public String path;
}
