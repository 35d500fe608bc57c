/*
 * Holds device and install details such as version, channel and location; isFirst starts true,
 * antiCheat starts as "1" and both coordinates start at zero.
 */
package com.telmerio.player.bean;

public class Bean_Application
{
	public String app_version;
	public String promotion_channel;
	public String device_model;
	public boolean isFirst = true;
	public String req_from;
	public String source;
	public String uiid;
	public String antiCheat = "1";
	public String uuid;
	public String last_id;
	public double longitude = 0.0d;
	public double latitude = 0.0d;
}
