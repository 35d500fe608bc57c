/*
 * BaseBean whose user field holds an Entry of account fields. user starts as an empty Entry, so it
 * stays non-null until reassigned.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

public class Bean_User extends BaseBean
{
	private static final long serialVersionUID = 6398414198349502084L;

	public Entry user = new Entry();

	/**
	 * Static nested class, so an Entry can be created without a Bean_User.
	 */
	public static class Entry
	{
		public String id;
		public String username;
		public String email;
		public String mobile;
		public String avatar;
		public String token;
		public String is_auth;
		public String password;
	}

}
