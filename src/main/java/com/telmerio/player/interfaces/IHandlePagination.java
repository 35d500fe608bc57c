/*
 * Page-tracking callbacks that ListOnRefreshListener drives; each method takes a list position, so
 * one implementer can keep a separate page number for several lists.
 */
package com.telmerio.player.interfaces;

public interface IHandlePagination {
    /**
     * 获取当前Data页码
     */
	int getPagination(int position);
	
    /**
     * 格式化分页码
     */
	int fetch(int position);
	
    /**
     * 重置分页码
     */
	void reset(int position);
	
    /**
     * 启动分页加载的Task
     */
	void launchPaginationTask(int pagination, int position);
	
    /**
     * 自动递增页码
     */
	void increase(int position);
	
    /**
     * 自动页码递减
     */
	void decreasePagination(int position);
}
