/*
 * BaseBean with the picture, title, description and url strings for a share.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

public class Bean_Center_Share extends BaseBean
{
	public String pic;
	public String title;
	public String desc;
	public String url;
}
