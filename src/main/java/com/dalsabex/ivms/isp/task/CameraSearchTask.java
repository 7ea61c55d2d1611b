/*
 * Runs a paged camera search off the main thread and hands the resulting list to a callback.
 * onPreExecute and onPostExecute run on the main thread and forward to the optional listener.
 * doInBackground delegates to searchCameras. searchCameras copies the same paging, sorting,
 * location and filter fields from the first query parameter into one of three request types and
 * sends it through the shared IspHttpClient. Both searchCameras and deliverSearchResult are
 * protected, so a subclass can replace either step.
 */
package com.dalsabex.ivms.isp.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.dalsabex.ivms.isp.http.request.CameraPagedRequest;
import com.dalsabex.ivms.isp.http.request.CameraQueryParams;
import com.dalsabex.ivms.isp.http.request.ParkingCameraPagedRequest;

import java.util.List;

/**
 * 摄像机搜索
 */
public class CameraSearchTask extends AsyncTask<CameraQueryParams, Void, List<CameraVideo>> {
	
	/** 搜索结果回调接口 */
	public interface CameraSearchCallback {
		
		/**
		 * 在开始执行异步任务时回调
		 */
		public void onSearchPreExecute();
		
		/**
		 * 在异步任务执行完毕时回调
		 * 
		 * @param cameraVideos 搜索到的摄像机
		 */
		public void onSearchPostExecute(List<CameraVideo> cameraVideos);
	}
	
	/**
	 * Optional; every callback is skipped when it is null.
	 */
	private CameraSearchCallback listener;
	
	/**
	 * 构造函数
	 * 
	 * @param listener 搜索结果回调接口
	 */
	public CameraSearchTask(CameraSearchCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onSearchPreExecute();
		}
	}
	
	@Override
	protected List<CameraVideo> doInBackground(CameraQueryParams... params) {
		return searchCameras(params);
	}
	
	@Override
	protected void onPostExecute(List<CameraVideo> result) {
		deliverSearchResult(result);
	}
	
	/**
	 * 搜索摄像机
	 * 
	 * @param params 搜索参数
	 * @return 搜索到的摄像机
	 */
	protected List<CameraVideo> searchCameras(CameraQueryParams... params) {
		List<CameraVideo> cameraVideos = null;
		// Only the first parameter is read. An empty array throws, and a null entry throws when
		// its uuid is read.
		CameraQueryParams queryParams = params[0];
		// A non-empty uuid selects a module-scoped query, and the hot-road flag then picks the
		// endpoint. For example, a uuid with isHotRoad true goes to getHotRoadCameras, while a
		// uuid with isHotRoad false goes to getParklotCameras.
		if (!TextUtils.isEmpty(queryParams.getUuid())) {
			if (queryParams.isHotRoad()) {
				CameraPagedRequest request = new CameraPagedRequest(null);
				request.setUuid(queryParams.getUuid());
				request.setPageSize(queryParams.getPageSize());
				request.setClassify(queryParams.getClassify());
				request.setRegion(queryParams.getRegion());
				request.setCameraNameSort(queryParams.getCameraNameSort());
				request.setKeyword(queryParams.getKeyword());
				request.setLatitude(queryParams.getLatitude());
				request.setLongitude(queryParams.getLongitude());
				request.setPageStart(queryParams.getPageStart());
				request.setRange(queryParams.getRange());
				request.setRangeSort(queryParams.getRangeSort());
				request.setViewSort(queryParams.getViewSort());
				request.setTileKey(queryParams.getTileKey());
				cameraVideos = IspHttpClient.instance().getHotRoadCameras(request);
			} else {
				ParkingCameraPagedRequest request = new ParkingCameraPagedRequest(null);
				request.setUuid(queryParams.getUuid());
				request.setPageSize(queryParams.getPageSize());
				request.setClassify(queryParams.getClassify());
				request.setRegion(queryParams.getRegion());
				request.setCameraNameSort(queryParams.getCameraNameSort());
				request.setKeyword(queryParams.getKeyword());
				request.setLatitude(queryParams.getLatitude());
				request.setLongitude(queryParams.getLongitude());
				request.setPageStart(queryParams.getPageStart());
				request.setRange(queryParams.getRange());
				request.setRangeSort(queryParams.getRangeSort());
				request.setViewSort(queryParams.getViewSort());
				request.setTileKey(queryParams.getTileKey());
				cameraVideos = IspHttpClient.instance().getParklotCameras(request);
			}
		} else {
			// 根据传过来的参数，查询该功能模块下的摄像机列表
			CameraPagedQueryRequest request = new CameraPagedQueryRequest(null);
			// No uuid is set on this request type, so only the shared filter, sort and paging
			// fields are sent to getCamera.
			request.setPageSize(queryParams.getPageSize());
			request.setClassify(queryParams.getClassify());
			request.setRegion(queryParams.getRegion());
			request.setCameraNameSort(queryParams.getCameraNameSort());
			request.setKeyword(queryParams.getKeyword());
			request.setLatitude(queryParams.getLatitude());
			request.setLongitude(queryParams.getLongitude());
			request.setPageStart(queryParams.getPageStart());
			request.setRange(queryParams.getRange());
			request.setRangeSort(queryParams.getRangeSort());
			request.setViewSort(queryParams.getViewSort());
			request.setTileKey(queryParams.getTileKey());
			cameraVideos = IspHttpClient.instance().getCamera(request);
		}
		// May be null if the client returns null; the listener receives it unchanged.
		return cameraVideos;
	}
	
	/**
	 * 发布搜索结果
	 * 
	 * @param cameraVideos 搜索结果
	 */
	protected void deliverSearchResult(List<CameraVideo> cameraVideos) {
		// Called from onPostExecute, so the listener runs on the main thread and may update views.
		super.onPostExecute(cameraVideos);
		if (listener != null) {
			listener.onSearchPostExecute(cameraVideos);
		}
	}
}
