/*
 * Callback through which a country code list hands the CountryCode entry the user tapped back to
 * its owner.
 */
package com.garvabex.parents.module.account.ui.quhao;

import com.garvabex.parents.net.bean.response.CountryCode;

/**
 * 回调接口        点击选择的
 */
public interface ISelectCallBack {
    void choose(CountryCode bean);
}
