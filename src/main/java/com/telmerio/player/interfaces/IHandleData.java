package com.telmerio.player.interfaces;

/**
 * Receives a response body together with the class name of the task that produced it.
 */
public interface IHandleData {
    /**
     * 处理网络辅助、后台加载数据后更新延时数据
     */
	public void handleData(String response, String taskName);
}
