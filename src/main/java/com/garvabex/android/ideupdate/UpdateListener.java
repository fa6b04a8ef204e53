/*
 * Declares the callbacks through which an update reports its stages: download progress and
 * outcome, MD5 check, unzip result, pause, cancel and release.
 */
package com.garvabex.android.ideupdate;

public interface UpdateListener {
  void onStart();

  void onZipMd5Error();

  void onUnzipFailed();

  void onUnzipComplete();

  void onCanceled();

  void onPaused(int code, String desc);

  void onDownloading(int percent, int downloadTime);

  void onDownloadFailed(int code, String desc);

  void onDownloadSuccess();

  void onRelease();

  void onWaited();
}
