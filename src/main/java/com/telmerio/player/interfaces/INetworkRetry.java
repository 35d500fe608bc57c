/*
 * Single no-argument callback that an implementer uses to retry a network operation.
 */
package com.telmerio.player.interfaces;

public interface INetworkRetry {
	public void networkRetry();
}
