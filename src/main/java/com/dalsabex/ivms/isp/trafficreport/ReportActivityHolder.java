/*
 * Holds one static report activity reference for other code to reach. init sets it and destory
 * sets it back to null.
 */
package com.dalsabex.ivms.isp.trafficreport;

public final class ReportActivityHolder {
	
	private static ReportActivity reportActivity;
	
	public static void destory() {
		reportActivity = null;
	}
	
	public static ReportActivity getReportActivity() {
		return reportActivity;
	}
	
	public static void init(ReportActivity activity) {
		reportActivity = activity;
	}
	
}
