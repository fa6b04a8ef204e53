/*
 * Shows an order built from the JSON string in the "params" extra and takes the user through
 * paying for it. The raw JSON is read twice: Gson fills OrderParams for display, and its
 * "create_order" object is kept as a JSONObject that later gets the pay channel and user id and is
 * sent as the order request. Control runs as a chain of presenter callbacks. getClassType leads to
 * onGetClassType, which sets scenceId and may fetch the address and gift image. The pay button
 * leads to createOrder, then onCreateOrderSuccess, then PayManager.pay. onActivityResult then
 * polls until onOrderPaySuccess, which may post the material address before enterPaySuccessPage.
 * finish() is overridden to ask for confirmation unless isSecondConfirm is already true.
 */
package com.garvabex.parents.module.order.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.garvabex.android.glidekit.GlideApp
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.formatMoney
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.DialogOrderNotComplete
import com.garvabex.parents.dialog.OrderTimeOutDialog
import com.garvabex.parents.dialog.SingleButtonDialog
import com.garvabex.parents.module.order.contract.OrderConfirmContract
import com.garvabex.parents.module.order.presenter.OrderConfirmPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.OrderModelInfo
import com.garvabex.parents.net.bean.event.PayCourseEvent
import com.garvabex.parents.net.bean.param.OrderParams
import com.garvabex.parents.net.bean.response.GiftInfo
import com.garvabex.parents.net.bean.response.MaterialAddressInfo
import com.garvabex.parents.net.bean.response.MaterialAddressRequest
import com.garvabex.parents.net.bean.response.OrderInfo
import com.garvabex.parents.net.bean.response.OrderResponse
import com.garvabex.parents.net.bean.response.OrderResultBean
import com.garvabex.parents.net.bean.response.UserAddressBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterAble
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.sdk.PayManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.TimeFormatHelper
import com.pingplusplus.android.Pingpp
import io.reactivex.disposables.Disposable
import java.util.Timer
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_order_confirm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 描述：通过params数据模型来控制参与活动 不参与活动和赠送实物的 UI展现形式
 */
@Route(path = "/order/confirm")
class OrderConfirmActivity : BaseMvpActivity<OrderConfirmPresenter>(), OrderConfirmContract.View {

  // 确认订单数据
  private var createOrderParams: JSONObject? = null
  // 支付方式
  private var payType = 0

  /**
   * Request code and extra keys shared with the "/order/address" page: push in initView sends them
   * with the current values, and onActivityResult reads the same keys back.
   */
  companion object {
    var SELECT_ADDRESS_CODE = 109
    var SELECT_ADDRESS_USER_NAME = "select_address_user_name"
    var SELECT_ADDRESS_USER_PHONE = "select_address_user_phone"
    var SELECT_ADDRESS_PROVINCE = "select_address_province"
    var SELECT_ADDRESS_CITY = "select_address_city"
    var SELECT_ADDRESS_COUNTY = "select_address_county"
    var SELECT_ADDRESS_DESC = "select_address_desc"
  }

  // 订单倒计时
  private var countDownTime: Long = 15 * 60
  // 倒计时订阅
  private var disposable: Disposable? = null
  // 订单状态轮询订阅
  private var orderCheckDisposable: Disposable? = null
  // 商品ID
  private var salePlanId: Int = 0
  // 创建订单号
  private var orderNum = ""
  // 是否支付成功 true代表成功
  private var isPaySuccess = false
  // 是否再次弹窗弹窗询问
  var isSecondConfirm = false

  // 商品绑定的赠送场景ID
  private var scenceId: Int = 0
  // 收件人姓名
  private var receiverName: String? = ""
  // 收件人手机号
  private var receiverPhone: String? = ""
  // 省
  private var receiverProvince: String? = ""
  // 市
  private var receiverCity: String? = ""
  // 区
  private var receiverCounty: String? = ""
  // 详细地址
  private var receiverAddressDetail: String? = ""
  // 地址是否录入过
  private var isInputAddressBefore = false
  // 地址ID
  private var addressId = 0
  // 支付方式
  private var payChannelId = ""
  @JvmField
  var params = ""

  override fun createPresenter(): OrderConfirmPresenter = OrderConfirmPresenter()

  /**
   * 初始化标题
   */
  override fun getTitleContent(): String {
    return getString(R.string.title_order_confirm)
  }

  /**
   * 初始化视图
   */
  override fun initView() {
    //注册eventbus
    EventBus.getDefault().register(this)
    // OrderConfirmRouter sends the order JSON as the String extra "params".
    params = intent.getStringExtra("params") ?: ""
    // Without JSON there is nothing to show, so isSecondConfirm is set first to make finish()
    // close the page without the leave dialog.
    if (params.isEmpty()) {
      ToastUtil.showToast(R.string.hint_net_loading_fails)
      isSecondConfirm = true
      finish()
      return
    }
    val orderBean = Gson().fromJson(params, OrderParams::class.java)
    // This JSONObject is the one later changed in place and sent to createOrder; a missing
    // "create_order" key ends the page the same way as empty params.
    createOrderParams = JSONObject(params).optJSONObject("create_order")
    if (createOrderParams == null) {
      ToastUtil.showToast(R.string.hint_net_loading_fails)
      isSecondConfirm = true
      finish()
      return
    }
    // The WeChat row appears only when "wx" is listed; the Alipay row and view_line_wx appear only
    // when "alipay" is listed.
    rel_wechat.visibility =  if (orderBean.pay_channels.contains("wx")) View.VISIBLE else View.GONE
    view_line_wx.visibility =  if (orderBean.pay_channels.contains("alipay")) View.VISIBLE else View.GONE
    rel_alipay.visibility =  if (orderBean.pay_channels.contains("alipay")) View.VISIBLE else View.GONE
    // 课程基本信息
    tv_project_name.text =  orderBean.title
    tv_project_desc.text =  orderBean.term_desc
    tv_project_price.text =  "¥" + orderBean.amount.formatMoney()
    // 支付金额
    tv_price.text =  orderBean.amount.formatMoney().toString()
    // 参与活动时，需要判断课程类型，好提示用户
    if (createOrderParams!!.has("activity_id")) {
      // salePlanId stays 0 when activity_id is absent, which skips getClassType. That call is the
      // only route that sets scenceId, so the gift and address UI is then never filled in.
      salePlanId = createOrderParams!!.getInt("activity_id")
    }
    if (salePlanId != 0) {
      mPresenter.getClassType(salePlanId)
    }
    // The countdown starts at 900 and is decremented once per timer callback after the text is
    // shown. The texts for 900 down to 0 are displayed, the value then reaches -1 and the
    // subscription is disposed. The pay button treats any value below 0 as expired.
    disposable =
        Timer().timerObservable {
          tv_order_countdown.text =
              String.format(
                  getString(R.string.hint_order_pay_countdown),
                  TimeFormatHelper.formatTime(countDownTime.toInt()))
          if (--countDownTime < 0) {
            disposable?.dispose()
          }
        }
    // 增加点击事件收件人地址管理页面
    DealDoubleClickHelper.click(rl_user_address) {
      // 在返回的时候需要刷新地址
      val url = Constants.ConfigConstant.URL_ADDRESS_MANAGER + "?from=appSelectedAddress"
      // Opens the address manager page; onEvent, not this click, updates the receiver fields when
      // a UserAddressBean is posted on the bus.
      val routerAble: RouterAble = RouterEnter(this).build(url)
      UrlStepRouter.pageStep(routerAble, url, HashMap())
      val addressJson = JSONObject()
      // isDisplay reports whether a saved address was already shown when the user tapped the row.
      addressJson.put("isDisplay", isInputAddressBefore)
      StatisticsUtil.track(
          EventParamEnum.FAMILY_ORDER_PAYMENT_ADDRESS_CLICK.eventName,
          addressJson
      )
    }
    // 未填写过地址时，在本地页面填写收货地址，结果在onActivityResult返回
    DealDoubleClickHelper.click(v_no_address) {
      // The current receiver values are passed in so the form opens prefilled; orEmpty is needed
      // because each field is nullable, as getStringExtra can return null.
      RouterEnter(this).build("/order/address").push(this, SELECT_ADDRESS_CODE, hashMapOf(
          SELECT_ADDRESS_USER_NAME to receiverName.orEmpty(), SELECT_ADDRESS_USER_PHONE to receiverPhone.orEmpty(),
          SELECT_ADDRESS_PROVINCE to receiverProvince.orEmpty(), SELECT_ADDRESS_CITY to receiverCity.orEmpty(),
          SELECT_ADDRESS_COUNTY to receiverCounty.orEmpty(), SELECT_ADDRESS_DESC to receiverAddressDetail.orEmpty()))
    }
    // 选择微信支付
    rel_wechat.setOnClickListener {
      // payType 0 means WeChat and 1 means Alipay; the default 0 matches the WeChat row being
      // preselected.
      payType = 0
      iv_wechat_select.setImageResource(R.mipmap.circle_selected)
      iv_alipay_select.setImageResource(R.mipmap.circle_normal)
      HTAutoTrackHelper.trackViewOnClick(it)
    }
    // 选择支付宝支付
    rel_alipay.setOnClickListener {
      payType = 1
      iv_alipay_select.setImageResource(R.mipmap.circle_selected)
      iv_wechat_select.setImageResource(R.mipmap.circle_normal)
      HTAutoTrackHelper.trackViewOnClick(it)
    }
    // 点击按钮，发送请求
    DealDoubleClickHelper.click(tv_pay) {
      // The address is required only for orders with a gift scene, and all six receiver fields
      // must be non-empty. An order with no gift skips this check entirely.
      if (scenceId > 0) {
        // 有礼品
        if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || TextUtils.isEmpty(
                receiverCity
            ) || TextUtils.isEmpty(
                receiverCounty
            ) || TextUtils.isEmpty(receiverAddressDetail) || TextUtils.isEmpty(receiverProvince)
        ) {
          // 未填写地址，提示用户填写地址
          ToastUtil.showToast(R.string.order_address_input_address)
          StatisticsUtil.track(EventParamEnum.FAMILY_ORDER_PAYMENT_NOADDRESS_TOAST)
          return@click
        }
      }
      // After the countdown ends, no order is created; the timeout dialog's action calls the
      // overridden finish().
      if (countDownTime < 0) {
        OrderTimeOutDialog(this) { finish() }.show()
      } else {
        // 显示ProgressDialog
        setProgressState(true)
        val itemObject = JSONObject()
        // 支付方式
        payChannelId =
            if (payType == 0 && orderBean.pay_channels.contains("wx")) "wx" else "alipay"
        // put overwrites the same keys on every tap, so a second attempt sends the latest channel
        // rather than adding duplicates.
        createOrderParams?.put("pay_channel", payChannelId)
        createOrderParams?.put("user_id", UserManager.getInstance().userId)
        // 创建订单
        mPresenter.createOrder(createOrderParams!!)
        itemObject.put("channelId", payChannelId)
        StatisticsUtil.track(
            EventParamEnum.FAMILY_ORDER_PAYMENT_PAYNOW_CLICK.eventName,
            itemObject
        )
      }
    }
    // 埋点上报
    StatisticsUtil.track(EventParamEnum.FAMILY_ORDER_PAYMENT_PAGEONLOAD)
  }

  override fun initData() {
  }

  /**
   * On the first call, the exit is tracked and DialogOrderNotComplete is shown instead of closing.
   * Its confirm action sets isSecondConfirm and calls finish() again, which now reaches
   * super.finish(). Code that must close silently sets the flag beforehand.
   */
  override fun finish() {
    if (!isSecondConfirm) {
      StatisticsUtil.track(EventParamEnum.FAMILY_ORDER_PAYMENT_PAGEEXIT)
      DialogOrderNotComplete(this){
        isSecondConfirm = true
        finish()
        StatisticsUtil.track(
            EventParamEnum.FAMILY_ORDER_PAYMENT_PAGEEXIT_CONFIRM)
      }.show()
    } else {
      super.finish()
    }
  }

  /**
   * 获取layout
   */
  override fun getLayoutId(): Int = R.layout.activity_order_confirm

  /**
   * 创建订单成功
   */
  override fun onCreateOrderSuccess(bean: OrderResponse) {
    // The order number is kept for polling checkOrderPayResult and for the success page; the
    // charge object is turned back into JSON for PayManager.
    orderNum = bean.order!!.order_number
    // 发起支付
    PayManager.pay(this, Gson().toJson(bean.charge))
  }

  /**
   * 查询是否支付成功回调
   */
  override fun onOrderPaySuccess(bean: OrderResultBean) {
    // Polling can deliver several results; only the first one with paid true passes, because
    // isPaySuccess is set to true right after.
    if (!isPaySuccess and (bean.paid!!)) {
      setProgressState(false)
      isPaySuccess = bean.paid!!
      // Stops the checkOrderPayResult polling started in onActivityResult.
      orderCheckDisposable?.dispose()
      ToastUtil.showToast(getString(R.string.toast_pay_success))
      // Lets the finish() inside enterPaySuccessPage close the page without the leave dialog.
      isSecondConfirm = true
      // 需要判断是否有礼品活动，如果有，那么需要提交物料地址信息
      if (scenceId > 0 && bean.material_object_orders?.isNotEmpty() == true) {
        if (bean.material_object_orders!!.isNotEmpty()) {
          mPresenter.postMaterialAddress(
              MaterialAddressRequest(
                  MaterialAddressInfo(
                      addressId,
                      receiverName!!,
                      receiverPhone!!,
                      receiverProvince!!,
                      receiverCity!!,
                      receiverCounty!!,
                      receiverAddressDetail!!,
                      materialObjectOrderNumber = bean.material_object_orders!![0].materialObjectOrderNumber
                  )
              ))
        }
      } else {
        enterPaySuccessPage()
      }
    }
  }

  /**
   * 网络请求失败
   */
  override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    // Only types 1, 2 and 5 are handled. Type 1 (order creation, per its toast) and type 2 just
    // hide progress. Type 5 is the address post after payment, so its dialog still leads to the
    // success page. Other values are ignored.
    when (netType) {
      1 -> {
        ToastUtil.showToast(getString(R.string.toast_order_create_fails))
        setProgressState(false)
      }
      2 -> setProgressState(false)
      5 -> SingleButtonDialog(this, getString(R.string.post_material_address_error), acceptAction = {
        it.dismiss()
        enterPaySuccessPage()
      }).show()
    }
  }

  /**
   * 获取课程类型
   */
  override fun onGetClassType(orderInfo: OrderInfo) {
    // The hint depends only on the first item's subject, compared in lower case, so "ScratchJr"
    // gets the tablet hint and every other subject gets the computer hint.
    val subject = orderInfo.items[0].subject!!.toLowerCase()
    if (subject == "scratchjr") {
      tv_project_hint.text = "本课程需用平板电脑体验，安卓Pad、iPad均可"
    } else {
      tv_project_hint.text = "本课程需用电脑体验，支持win7以上和苹果系统"
    }
    // A non-zero scene starts both the address and gift image requests; zero hides the address
    // row, its top line and the gift block.
    scenceId = orderInfo.sendSceneId
    if (scenceId != 0) {
      // 有商品赠送，显示地址和礼品活动UI
      // 获取用户地址信息
      mPresenter.getUserAddressBasic()
      // 获取礼品活动图片
      mPresenter.getGiftImage(scenceId)
    } else {
      setUserAddressVisibility(isHaveGift = false, isHasAddress = false, userName = "", userPhone
      = "", address = "", giftImg = "")
    }
  }

  /**
   * 获取礼品图片成功
   */
  override fun onGetGiftImage(giftInfo: GiftInfo) {
    // The block is shown before the image loads; showGiftImg hides it again if loading fails or
    // yields no drawable.
    ll_gift_info.visibility = View.VISIBLE
    showGiftImg(giftInfo.thumbnail)
  }

  /**
   * 获取用户地址信息回调
   */
  override fun onGetUserAddressBasicSuccess(bean: UserAddressBean?) {
    LogUtils.e("onGetUserAddressBasicSuccess")
    // Address results are ignored when the order has no gift scene.
    if (scenceId > 0) {
      // A saved address counts only if province, city, county and detail are all non-empty. Name
      // and phone are not checked here but are checked by the pay button.
      if (bean != null && !TextUtils.isEmpty(bean!!.province) && !TextUtils.isEmpty(bean!!.city) && !TextUtils.isEmpty(bean!!.county) && !TextUtils.isEmpty(
              bean!!.detailAddress
          )
      ) {
        // 用户曾经填写过地址信息，显示记录
        LogUtils.e("--有地址")
        // The address text is the four parts joined with no separator; for example, "A", "B", "C"
        // and "D" show as "ABCD".
        setUserAddressVisibility(
            isHaveGift = true,
            isHasAddress = true,
            userName = bean.receiverName,
            userPhone = bean.receiverPhone,
            address = StringBuffer(bean.province).append(bean.city).append(bean.county).append(
                bean.detailAddress
            ).toString(),
            giftImg = ""
        )
        receiverName = bean.receiverName
        receiverPhone = bean.receiverPhone
        receiverProvince = bean.province
        receiverCity = bean!!.city
        receiverCounty = bean!!.county
        receiverAddressDetail = bean!!.detailAddress
        // 保存addressId
        addressId = bean.id
      } else {
        LogUtils.e("--无地址")
        // 用户未曾填写过地址，显示未填写状态
        setUserAddressVisibility(isHaveGift = true, isHasAddress = false, userName = "", userPhone
        = "", address = "", giftImg = "")
      }
    }
  }

  /**
   * 同步地址到订单回调
   */
  override fun onPostMaterialAddressSuccess() {
    LogUtils.e("同步订单地址信息--onPostMaterialAddressSuccess")
    enterPaySuccessPage()
  }

  /**
   * Callers have already set isSecondConfirm, so finish() closes directly. PayCourseEvent(1) is
   * posted afterwards for other bus subscribers.
   */
  private fun enterPaySuccessPage() {
    RouterEnter(this).build("/order/sign_up_success")
        .push(hashMapOf("orderNumber" to orderNum))
    finish()
    EventBus.getDefault().post(PayCourseEvent(1))
  }

  /**
   * 设置用户地址信息是否显示
   */
  private fun setUserAddressVisibility(isHaveGift: Boolean, isHasAddress: Boolean, userName:
  String?, userPhone: String?, address: String?, giftImg: String?) {
    // Also records in isInputAddressBefore whether a saved address is shown, which the address
    // click reports as isDisplay.
    if (isHaveGift) {
      rl_user_address.visibility = View.VISIBLE
      v_top_line.visibility = View.VISIBLE
      ll_gift_info.visibility = View.VISIBLE
      if (isHasAddress) {
        v_no_address.visibility = View.GONE
        v_have_address.visibility = View.VISIBLE
        tv_user_name_and_phone.text = String.format("%s   %s", userName, userPhone)
        tv_user_address_info.text = address
        isInputAddressBefore = true
      } else {
        v_have_address.visibility = View.GONE
        v_no_address.visibility = View.VISIBLE
        isInputAddressBefore = false
      }
      // Callers pass an empty giftImg. For gift orders this leaves the gift block as set, so an
      // image already loaded by onGetGiftImage is not cleared.
      showGiftImg(giftImg)
    } else {
      rl_user_address.visibility = View.GONE
      v_top_line.visibility = View.GONE
      ll_gift_info.visibility = View.GONE
    }
  }

  /**
   * An empty URL hides the gift block only when there is no gift scene, which keeps address
   * updates from hiding a gift image.
   */
  private fun showGiftImg(giftImg: String?) {
    if (!TextUtils.isEmpty(giftImg)) {
      ll_gift_info.visibility = View.VISIBLE
      val glideOption = GlideApp.with(this)
          .load(checkScheme(giftImg!!))
          .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
              ll_gift_info.visibility = View.GONE
              LogUtils.e("加载gift img error")
              // Returning false lets Glide continue its normal failure handling on the target.
              return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
              // The height is scaled so the image fills the content width. For example, with a
              // 300px view, 10px padding on each side and a 560x200 image: the content width is
              // 280, the ratio is 0.5, and the height is 100 plus 20 of vertical padding, giving
              // 120.
              resource?.let { image ->
                //内容区域宽度，ImageView的宽度减去内边距
                val areaWidth = iv_gift_img.width - iv_gift_img.paddingLeft - iv_gift_img
                    .paddingRight
                //内容区域的宽高比（宽固定，高随之变化）
                val areaRatio = areaWidth.toFloat() / image.intrinsicWidth
                //修改尺寸
                val params = iv_gift_img.layoutParams
                //目标高度，内容高度乘以宽高比再加上上下边距
                params.height = (image.intrinsicHeight * areaRatio).roundToInt() +
                    iv_gift_img.paddingTop + iv_gift_img.paddingBottom
                iv_gift_img.layoutParams = params
                ll_gift_info.visibility = View.VISIBLE
              } ?: kotlin.run {
                ll_gift_info.visibility = View.GONE
              }
              // Returning false lets Glide set the drawable on iv_gift_img after the resize.
              return false
            }
          })
      glideOption.into(iv_gift_img)
    } else {
      if (scenceId <= 0) {
        ll_gift_info.visibility = View.GONE
      }
    }
  }

  /**
   * 修改地址回调事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(bean: UserAddressBean) {
    // Delivered on the main thread by EventBus. Any posted UserAddressBean replaces all receiver
    // fields and addressId, and the address is always shown as present.
    receiverName = bean.receiverName
    receiverPhone = bean.receiverPhone
    receiverProvince = bean.province
    receiverCity = bean.city
    receiverCounty = bean.county
    receiverAddressDetail = bean.detailAddress
    addressId = bean.id
    setUserAddressVisibility(
        isHaveGift = true,
        isHasAddress = true,
        userName = receiverName,
        userPhone = receiverPhone,
        address = StringBuffer(receiverProvince).append(receiverCity).append(receiverCounty).append(
            receiverAddressDetail
        ).toString(),
        giftImg = ""
    )
  }

  /**
   * Balances initView: the bus registration happens before any early return there, so
   * unregistering here is always paired. Disposing both timers stops further ticks after the page
   * is destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    disposable?.dispose()
    orderCheckDisposable?.dispose()
    EventBus.getDefault().unregister(this)
  }

  /**
   * 支付完成后回调
   */
  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    // 本地填写的收货地址
    if (requestCode == SELECT_ADDRESS_CODE && resultCode == Activity.RESULT_OK && data != null) {
      // Values from the local form replace the receiver fields, but addressId is left unchanged.
      receiverName = data.getStringExtra(SELECT_ADDRESS_USER_NAME)
      receiverPhone = data.getStringExtra(SELECT_ADDRESS_USER_PHONE)
      receiverProvince = data.getStringExtra(SELECT_ADDRESS_PROVINCE)
      receiverCity = data.getStringExtra(SELECT_ADDRESS_CITY)
      receiverCounty = data.getStringExtra(SELECT_ADDRESS_COUNTY)
      receiverAddressDetail = data.getStringExtra(SELECT_ADDRESS_DESC)
      setUserAddressVisibility(isHaveGift = true, isHasAddress = true, userName = receiverName, userPhone = receiverPhone,
          address = "$receiverProvince$receiverCity$receiverCounty$receiverAddressDetail", giftImg = "")
    }
    /** 支付页面返回处理  */
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        // Ping++ returns the outcome in the "pay_result" extra, with "error_msg" and "extra_msg"
        // as details. All three are sent to statistics before branching.
        val result: String? = data!!.extras!!.getString("pay_result")
        val errorMsg: String? = data.extras!!.getString("error_msg")
        val extraMsg: String? = data.extras!!.getString("extra_msg")
        StatisticsUtil.track(
            EventParamEnum.FAMILY_ORDER_PAYMENT_PAYNOW_RESPONSE,
            OrderModelInfo(
                result,
                "errorMsg=$errorMsg;extraMsg=$extraMsg",
                channelId = payChannelId
            )
        )
        // A "success" result from the client is only a start. The order is polled with
        // checkOrderPayResult on each timer tick until onOrderPaySuccess sees paid and disposes
        // the subscription.
        when (result) {
          "success" -> {
            orderCheckDisposable =
                Timer().timerObservable { mPresenter.checkOrderPayResult(orderNum) }
          }
          "fail" -> {
            setProgressState(false)
            ToastUtil.showToast(getString(R.string.toast_pay_fails))
          }
          "cancel" -> {
            setProgressState(false)
            ToastUtil.showToast(getString(R.string.toast_pay_cancel))
          }
          "invalid" -> {
            setProgressState(false)
            ToastUtil.showToast(getString(R.string.wx_not_install))
          }
          "unknown" -> {
            setProgressState(false)
            ToastUtil.showToast("$result$errorMsg$extraMsg")
          }
        }
      }
    }
    // Passes every result on to the base class after handling both request codes.
    super.onActivityResult(requestCode, resultCode, data)
  }
}
