/*
 * Plain BaseBean holding a user account's profile and credential strings.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

public class Bean_Account extends BaseBean
{
	public String username;
	public String email;
	public String avatar;
	public String mobile;
	public String token;
	public String password;
}
