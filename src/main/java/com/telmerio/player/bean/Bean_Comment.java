/*
 * One comment: the poster's nick and avatar, its text and its creation time string.
 */
package com.telmerio.player.bean;

public class Bean_Comment
{
	public String nick;
	public String avatar;
	public String content;
	public String created_at;
}
