package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's SocializeEntity (not the real SDK): an empty result holder.
 */
public class SocializeEntity {
}
