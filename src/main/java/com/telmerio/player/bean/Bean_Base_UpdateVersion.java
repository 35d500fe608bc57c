/*
 * Wraps a Bean_Data_UpdateVersion payload in the BaseBean form, under the field data.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

public class Bean_Base_UpdateVersion extends BaseBean
{
	public Bean_Data_UpdateVersion data;
}
