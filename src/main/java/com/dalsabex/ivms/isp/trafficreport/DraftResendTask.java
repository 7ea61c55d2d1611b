package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.callback.RoadReportListener;
import com.dalsabex.ivms.isp.http.request.RoadReportRequest;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.util.List;

/**
 * Posts the selected draft as a road report, as ReportSubmitRunnable does for the report screen.
 * Run on the main thread, so the outcome arrives there too: success deletes the draft, which
 * reloads the list through the draft listener.
 */
class DraftResendTask implements Runnable, RoadReportListener {

	final DraftListActivity activity;
	final List<String> imageList;
	final Draft draft;

	DraftResendTask(DraftListActivity activity, List<String> imageList) {
		this.activity = activity;
		this.imageList = imageList;
		this.draft = activity.selectedDraft;
	}

	@Override
	public void run() {
		RoadReportRequest request = new RoadReportRequest(this);
		request.setLoginAccount(draft.getLoginAccount());
		request.setTextContent(draft.getTextDesc());
		request.setLatitude(draft.getLat());
		request.setLongitude(draft.getLng());
		request.setAddr(draft.getAddress());
		request.setImageDataList(imageList);
		IspHttpClient.instance().reportTraffic(request);
	}

	@Override
	public void onTrafficReportReqFailed() {
		activity.hideEmptyState();
		ToastUtil.show(R.string.upload_failed);
	}

	@Override
	public void onTrafficReportReqStart() {

	}

	@Override
	public void onTrafficReportReqSuccess() {
		activity.hideEmptyState();
		DraftDao.delete(draft);
		ToastUtil.show(R.string.upload_success);
	}

}
