/*
 * Lists the WeChat accounts bound to the user, unbinds an account after the user confirms a
 * dialog, and adds one through a footer that starts WeChat login. The login result comes back
 * through an EventBus WeiChatAuthEvent, and authType 1 triggers the bind call. Every successful
 * bind or unbind reloads the list. Each reload rebuilds the adapter and asks the presenter for
 * config with the current account count. The presenter reports back through onGetWeAccountConfig
 * and footerViewOption, which updates the limit hint and adds or removes the footer. The screen
 * registers with EventBus in initView and unregisters in onDestroy, and it closes when a
 * TokenInvalidEvent arrives.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.AdapterView

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.HintDialog
import com.garvabex.parents.dialog.UnBindHintDialog
import com.garvabex.parents.module.account.presenter.WeiAccountPresenter
import com.garvabex.parents.module.mine.adapter.AccountAdapter
import com.garvabex.parents.module.mine.contract.BindWeiAccountContract
import com.garvabex.parents.net.bean.event.TokenInvalidEvent
import com.garvabex.parents.net.bean.event.WeiChatAuthEvent
import com.garvabex.parents.net.bean.request.UnBindWeiChatRequest
import com.garvabex.parents.net.bean.response.WeiAccountData
import com.garvabex.parents.net.bean.response.WxBindConfig
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.sdk.WXManager

import kotlinx.android.synthetic.main.activity_bind_weichat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/main/bind_we_account")
class BindWeiAccountActivity : BaseMvpActivity<WeiAccountPresenter>(),
  BindWeiAccountContract.View {


  /**
   * The footer is inflated lazily and only once, so footerViewOption always adds and removes the
   * same view instance.
   */
  private val footerView by lazy {
    View.inflate(this@BindWeiAccountActivity, R.layout.view_we_account_footer, null)
  }

  override fun createPresenter(): WeiAccountPresenter {
    return WeiAccountPresenter()
  }

  override fun getTitleContent(): String {
    return getString(R.string.title_bind_weichat)
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_bind_weichat
  }

  override fun initView() {
    // Registration must be paired with the unregister in onDestroy; otherwise the bus keeps a
    // reference to the finished activity.
    EventBus.getDefault().register(this)//注册EventBus
    lv_we_account.onItemClickListener =
      AdapterView.OnItemClickListener { parent, view, position, id ->
        val item = lv_we_account.getItemAtPosition(position) as WeiAccountData
        //解绑提示框
        UnBindHintDialog(this@BindWeiAccountActivity) {
          // The request is built only when the dialog's confirm callback runs, using the tapped
          // row's account.
          mPresenter.unBindWeiAccount(
            UnBindWeiChatRequest(
              UserManager.instance.userId,
              item.account
            )
          )
        }.show()
      }

    DealDoubleClickHelper.click(footerView) {
      // The login result is not returned here; it arrives later in onEvent(WeiChatAuthEvent).
      WXManager.wxLogin()
    }
  }

  override fun initData() {
    mPresenter.getWeiAccountList()
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  override fun onUnBindWeiAccount() {
    ToastUtil.showToast(getString(R.string.toast_wei_account_unbind_success))
    // Reloading also requests the config again, so the limit hint and the footer reflect the new
    // count.
    mPresenter.getWeiAccountList()
  }

  override fun onGetWeAccountConfig(config: WxBindConfig) {
    // The string resource's placeholder is filled with the server's maximum bind count.
    hint_max_number.text = resources.getString(R.string.hint_bind_we_account_max_number)
      .format(config.wxBindMaxNumber)
  }

  override fun onGetWeiAccountList(account: List<WeiAccountData>) {
    // Each load installs a new adapter holding a mutable copy of the list.
    val weiAccountAdapter = AccountAdapter(this, account.toMutableList())
    lv_we_account.adapter = weiAccountAdapter
    // The current count is sent with the config request, so footer visibility is decided after the
    // list is known.
    mPresenter.getWeAccountConfig(account.size)
  }

  override fun footerViewOption(isAdd: Boolean) {
    if (isAdd) {
      // The count checks keep at most one footer attached. Adding it as not selectable stops
      // footer clicks from reaching the item listener, whose cast to WeiAccountData would fail on
      // it.
      if (lv_we_account.footerViewsCount == 0) lv_we_account.addFooterView(footerView, null, false)
    } else if (lv_we_account.footerViewsCount != 0) {
      lv_we_account.removeFooterView(footerView)
    }

  }

  override fun onBindWeiAccountSuccess() {
    ToastUtil.showToast(getString(R.string.toast_wei_account_bind_success))
    mPresenter.getWeiAccountList()
  }

  override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    // Only codes 1106, 1105 and 1104 show the server message in a dialog; every other error is
    // ignored here.
    if (arrayListOf(1106, 1105, 1104).contains(errCode)) {
      HintDialog(this, erMsg).show()
    }
  }

  //微信授权回调
  @Subscribe()
  fun onEvent(weiChatAuthEvent: WeiChatAuthEvent) {
    //微信授权后绑定账号
    if (weiChatAuthEvent.authType == 1) {
      // Auth events with any other authType are ignored by this screen.
      mPresenter.bindWeiAccount(weiChatAuthEvent.authCode)
    }
  }

  //token失效
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: TokenInvalidEvent) {

    // Closes this screen when the token is reported invalid.
    finish()
  }

}
