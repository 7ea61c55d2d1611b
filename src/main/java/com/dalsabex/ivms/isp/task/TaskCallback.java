package com.dalsabex.ivms.isp.task;

/**
 * 通用异步任务回调接口
 */
public interface TaskCallback {
	
	/**
	 * 在开始执行异步任务时回调
	 */
	public void onPreExecute();
	
	/**
	 * 在异步任务执行完毕时回调
	 * 
	 * @param result 执行结果
	 */
	public void onPostExecute(Object result);
}
