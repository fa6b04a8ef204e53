/*
 * Shows the logged-in user's phone number and offers rows to change the phone, change the password
 * or release the account. The presenter fetches the phone on every resume while logged in and
 * returns it through onGetPhone, which fills the label. initData hides the account content and the
 * release row when nobody is logged in. Each clickable row is registered with an integer code, and
 * one click handler turns that code into a route.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.mine.contract.SettingContract
import com.garvabex.parents.module.mine.presenter.SettingPresenter
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter

import kotlinx.android.synthetic.main.activity_account.*

@Route(path = "/user/account")
class AccountActivity : BaseMvpActivity<SettingPresenter>(), SettingContract.View {
  override fun getTitleContent(): String {
    return getString(R.string.title_account)
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_account
  }

  override fun createPresenter(): SettingPresenter {
    return SettingPresenter()
  }

  override fun onGetPhone(phone: String, countryCode: String) {
    // The country code and number are joined with a plus sign and a space, so "1" and "5550100"
    // become "+1 5550100".
    tv_phone.text = "+" + countryCode + " " + phone
  }

  override fun initView() {
    // These codes must match the branches in setOnClickListener: 1 is the phone route, 2 the
    // password route and 12 the release-account URL.
    setOnClickListener(lin_mod_phone, 1)
    setOnClickListener(lin_mod_psd, 2)
    setOnClickListener(lin_release_account, 12)
  }

  override fun initData() {
    // Both rows follow the same login flag, so when logged out the content and the release row are
    // both hidden.
    lin_account_content.visibility = if (!LoginManager.instance.isLogin) View.GONE else View.VISIBLE
    lin_release_account.visibility =
      if (LoginManager.instance.isLogin) View.VISIBLE else View.GONE
  }

  override fun onCheckIsBindWeChat() {

  }

  override fun onCheckIsUnBindWeChat() {

  }

  override fun onResume() {
    super.onResume()
    // onResume runs again on each return to this screen, so the phone label is refreshed after
    // coming back from the change-phone page.
    if (LoginManager.instance.isLogin) {
      mPresenter.getPhoneAccount()
    }
  }

  private fun setOnClickListener(view: View, type: Int) {
    DealDoubleClickHelper.click(view) {
      // Any code other than 1, 2 or 12 makes the click do nothing.
      when (type) {
        1 -> {
          RouterEnter(this).build("/course/mod_login_account").push(null)
        }
        2 -> {
          RouterEnter(this).build("/course/mod_login_psd").push(null)
        }
        12 -> {
          // The template is filled with the user id first and the login token second, so its
          // placeholders must be in that order.
          val url = Constants.ConfigConstant.URL_RELEASE_ACCOUNT.format(
            UserManager.instance.userId,
            LoginManager.instance.loginToken
          )
          val postcard = RouterEnter(this).build(url)
          UrlStepRouter.pageStep(postcard, url, hashMapOf())
        }
      }

    }
  }

  /**
   * 去应用权限设置页
   */
  fun startSettings() {
    val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    mIntent.data = Uri.fromParts("package", packageName, null)
    // The resolve check skips the launch when no activity handles the intent, which avoids
    // ActivityNotFoundException; any result arrives with request code 123.
    if (mIntent.resolveActivity(packageManager) != null) {
      startActivityForResult(mIntent, 123)  // 打开系统设置页面
    }

  }

  override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

  }
}
