/*
 * No-op implementation of UpdateListener in which every method has an empty body, so a subclass
 * overrides only the callbacks it needs. The failure, pause and jump methods are not declared by
 * UpdateListener, so they are reachable only through this class or its subclasses.
 */
package com.garvabex.android.ideupdate;

public class UpdateCallBack implements UpdateListener {
  public UpdateCallBack() {
  }

  public void onZipMd5Error() {
  }

  public void onCanceled() {
  }

  public void onDownloadFailed(int code, String desc) {
  }

  public void onDownloadSuccess() {
  }

  public void onDownloading(int percent, int downloadTime) {
  }

  public void onPaused(int code, String desc) {
  }

  public void onRelease() {
  }

  public void onStart() {
  }

  public void onUnzipComplete() {
  }

  public void onUnzipFailed() {
  }

  public void onWaited() {
  }

  public void onFailPop(int code, String desc) {
  }

  public void onFailPositive(int code, String desc) {
  }

  public void onFailCancel(int code, String desc) {
  }

  public void onPausePop(int code, String desc) {
  }

  public void onPausePositive(int code, String desc) {
  }

  public void onPauseCancel(int code, String desc) {
  }

  public void onJumpt() {
  }
}
