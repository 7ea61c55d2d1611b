package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.SortType;

/**
 * 排序条件选项改变监听器
 */
public interface SortTypeListener {

	/**
	 * 排序条件被选择
	 * 
	 * @param sortType
	 */
	void onNewSortType(SortType sortType);

}
