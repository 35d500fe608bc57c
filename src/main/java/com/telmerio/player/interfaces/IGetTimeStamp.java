/*
 * Callback interface that hands an implementer one timestamp value as a string.
 */
package com.telmerio.player.interfaces;

public interface IGetTimeStamp {
	void onGetTimeStamp(String timeStamp);
}
