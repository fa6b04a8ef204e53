package com.garvabex.parents.module.ide;

public class IDEUpdateBean {

    /**
     * skip : true
     * optional : true
     * newVersion : 1.0.0
     * updateType : ForceUpgrade
     * property:新旧swf文件的标识，0/1
     * ucUrl:UC下载地址
     * zipMd5:md5
     * zipLength:zip长度
     */

    String url;
    boolean skip;
    boolean optional;
    String newVersion;
    String updateType;
    String property;
    String ucUrl;
    String zipMd5;
    int zipLength;

}
