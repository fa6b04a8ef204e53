package com.garvabex.data_track;

/**
 * Upload listener slot of HTDataReportManage (数据上传监听器); nothing in the app sets or calls it.
 */
public interface HTDataReportListener {
}
