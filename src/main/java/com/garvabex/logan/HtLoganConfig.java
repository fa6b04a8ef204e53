/*
 * Holds settings for a logging component, built through a Builder that fills package-private
 * fields in place. The Builder creates one config up front and build returns that same instance,
 * so setters called after build still change it. The two folder paths are not set by the Builder
 * but resolved later from a Context. The file folder depends on folderName, so setFolderName must
 * come before setFileFolderPath.
 */
package com.garvabex.logan;

import android.content.Context;

import java.io.File;

public class HtLoganConfig {

    public final static String APPID_KEPU = "1";
    Boolean isDebug = false;
    String upLoadUrl = null;
    String deviceId = null;
    String userId = null;
    String appId = APPID_KEPU;   //项目id
    String appVersion = null;
    String customInfo = null;  //自定义字段用于扩展
    String folderName = "logan_v1";
    private String fileFolderPath = null;
    private String cacheFolderPath = null;

    /**
     * Private so that instances come only from Builder.
     */
    private HtLoganConfig() {

    }

    public String getFileFolderPath() {
        return fileFolderPath;
    }

    /**
     * Tries the app-specific external files directory first; getExternalFilesDir can return null
     * when external storage is unavailable, and the resulting exception falls through to the
     * internal files directory, leaving null if that also fails.
     */
    public void setFileFolderPath(Context context) {
        try{
            fileFolderPath =context.getExternalFilesDir(null).getAbsolutePath() + File.separator+folderName;//专属文件目录+子文件夹
        }catch (Exception e){
            fileFolderPath = null;
        }
        try {
            if (fileFolderPath == null) {
                fileFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + folderName;//内部路径+子文件夹
            }
        } catch (Exception e) {
            fileFolderPath = null;
        }
    }

    /**
     * Unlike the file folder, this uses the internal files directory itself with no subfolder.
     */
    public void setCacheFolderPath(Context context) {
        try {
            cacheFolderPath = context.getFilesDir().getAbsolutePath();//内部路径
        } catch (Exception e) {
            cacheFolderPath = null;
        }
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {

        public HtLoganConfig config = new HtLoganConfig();

        public Builder setDebug(Boolean debug) {
            config.isDebug = debug;
            return this;
        }

        public Builder setUpLoadUrl(String upLoadUrl) {
            config.upLoadUrl = upLoadUrl;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setCustomInfo(String customInfo) {
            config.customInfo = customInfo;
            return this;
        }

        public Builder setFolderName(String folderName) {
            config.folderName = folderName;
            return this;
        }


        public HtLoganConfig build() {
            return config;
        }

    }
}
