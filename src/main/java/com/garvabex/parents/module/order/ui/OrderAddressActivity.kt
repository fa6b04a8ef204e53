/*
 * Collects a recipient name, phone number, province/city/county and street detail, and returns
 * them to the calling screen as an activity result. Starting values arrive in the @JvmField fields
 * from intent extras and are copied into the inputs in initView. initData loads area JSON from
 * assets into the AreaDataParser singleton, and the three-level picker reads it when first opened.
 * The picker writes its choices back into the province, city and county fields, so submit returns
 * those fields, not the address text. A 500 ms timer toggles the phone clear icon for the life of
 * the screen and is disposed in onDestroy.
 */
package com.garvabex.parents.module.order.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.convertStreamToString
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.isPhone
import com.garvabex.parents.base.extention.setBackgroundWrap
import com.garvabex.parents.base.extention.setUserShapeDrawableNoBorder
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.utils.AreaDataParser
import com.garvabex.parents.utils.SoftKeyboardHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_address.*
import java.util.concurrent.TimeUnit

/**
 * 填写地址
 */
@Route(path = "/order/address")
class OrderAddressActivity : BaseStateTitleActivity() {

    /**
     * Assigned in initView; onDestroy disposes it to stop the polling.
     */
    private lateinit var subscribe: Disposable //定时器，动态判断清除按钮是否展示

    /**
     * Built lazily on the first tap of the address field and then reused, so the area lists are
     * read and the picker is configured only once.
     */
    var optionsPickerBuilder: OptionsPickerView<String>? = null
    var btnBackground: GradientDrawable? = null

    /**
     * The six string fields below are filled from intent extras by the injector class and are null
     * when an extra is absent; they seed the form, and the three area fields also carry the picker
     * result to submit.
     */
    @JvmField
    var userName: String? = ""

    @JvmField
    var userPhone: String? = ""

    @JvmField
    var userAddressProvince: String? = ""

    @JvmField
    var userAddressCity: String? = ""

    @JvmField
    var userAddressCounty: String? = ""

    @JvmField
    var userAddressDetail: String? = ""

    /**
     * Raw area JSON, empty until initData reads the asset.
     */
    var areaDataStr = ""

    override fun getLayoutId(): Int = R.layout.activity_order_address

    override fun getTitleContent(): String = getString(R.string.order_address)

    override fun initView() {
        btnBackground = setUserShapeDrawableNoBorder(
                this,
                dp2px(this, 25f),
                Color.parseColor("#FF8134")
        )
        btnBackground?.let {
            btn_address_submit.setBackgroundWrap(it)
        }

        setLeftBtnClickAction {
            finish()
        }

        // Must run before the StringBuffer below: StringBuffer(null) throws NullPointerException
        // and append(null) adds the text "null", so missing area values become "". Example:
        // province "A", city null, county "C" gives "AC".
        checkNullStr()

        et_input_name.setText(userName)
        et_input_phone.setText(userPhone)
        et_select_main_address.setText(
            StringBuffer(userAddressProvince).append(userAddressCity).append(userAddressCounty)
                .toString()
        )
        et_input_address_desc.setText(userAddressDetail)

        et_select_main_address.setOnClickListener {
            // Hides the keyboard for the three text inputs before the picker dialog opens.
            SoftKeyboardHelper.hideSoftKeyboard(
                    this,
                    listOf(et_input_name, et_input_phone, et_input_address_desc)
            )
            if (optionsPickerBuilder == null) {
                // 获取缓存的省市区数据
                val provinceList = AreaDataParser.getInstance().provinces
                val cityList = AreaDataParser.getInstance().citys
                val areaList = AreaDataParser.getInstance().areas
                optionsPickerBuilder = OptionsPickerBuilder(this) { options1: Int,
                                                                    options2: Int,
                                                                    options3: Int,
                                                                    _: View? ->
                    // 返回的分别是三个级别的选中位置
                    if (!provinceList.isNullOrEmpty() && options1 >= 0 && options1 < provinceList.size) {
                        userAddressProvince = provinceList[options1]
                    }

                    if (!cityList.isNullOrEmpty() && options1 >= 0 && options1 < cityList.size) {
                        val subList = cityList[options1]
                        if (!subList.isNullOrEmpty() && options2 >= 0 && options2 < subList.size) {
                            userAddressCity = subList[options2]
                        }
                    }

                    if (!areaList.isNullOrEmpty() && options1 >= 0 && options1 < areaList.size) {
                        val subList = areaList[options1]
                        if (!subList.isNullOrEmpty() && options2 >= 0 && options2 < subList.size) {
                            val mutableList = subList[options2]
                            if (!mutableList.isNullOrEmpty() && options3 >= 0 && options3 < mutableList.size) {
                                userAddressCounty = mutableList[options3]
                            }
                        }
                    }
                    // Normalizes again before rebuilding the combined province, city and county
                    // text shown in the address field.
                    checkNullStr()
                    et_select_main_address.setText(
                        StringBuffer(userAddressProvince).append(userAddressCity)
                            .append(userAddressCounty).toString()
                    )
                }
                        .setTitleText("")
                        .setSubmitColor(ContextCompat.getColor(this, R.color.color_FF8134))
                        .setCancelColor(ContextCompat.getColor(this, R.color.color_999999))
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .build<String>()
                optionsPickerBuilder?.setPicker(provinceList, cityList, areaList as MutableList<MutableList<MutableList<String>>>?)
            }
            // Shows the picker on every tap, whether it was just built or reused.
            optionsPickerBuilder?.show()
        }

        // Gaining focus wipes the phone field, so a pre-filled number must be typed again in full
        // once the field is touched.
        et_input_phone.setOnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                et_input_phone.setText("")
            }
        }
        iv_psd_clear1.setOnClickListener {
            et_input_phone.getText().clear()
        }
        // Polls the phone text every 500 ms on the main thread rather than listening for text
        // changes; the clear icon is visible only when the trimmed text is non-empty, and errors
        // are only printed.
        subscribe = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                iv_psd_clear1.visibility =
                    if (et_input_phone.text.toString().trim().isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }, {
                it.printStackTrace()
            })

        btn_address_submit.setOnClickListener {
            // Checks run in order and stop at the first failure with its own toast; a name made
            // only of spaces counts as empty through isAllBlankCharter.
            if (TextUtils.isEmpty(et_input_name.text.toString()) or et_input_name.text.toString().isAllBlankCharter()) {
                ToastUtil.showToast(R.string.order_address_input_name)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_input_phone.text.toString())) {
                ToastUtil.showToast(R.string.hint_input_phone_format_empty_order)
                return@setOnClickListener
            }
            // Any text containing "*" skips the isPhone format check, so a pre-filled value with
            // asterisks can be submitted unchanged.
            if (!et_input_phone.text.contains("*") && !et_input_phone.text.toString().isPhone()) {
                ToastUtil.showToast(R.string.hint_phone_format_error_order)
                return@setOnClickListener
            }
            // The address text is set only from the seeded area fields or by the picker, so an
            // empty value means no area is known.
            if (TextUtils.isEmpty(et_select_main_address.text.toString())) {
                ToastUtil.showToast(R.string.order_address_select_address)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_input_address_desc.text.toString()) or et_input_address_desc.text.toString().isAllBlankCharter()) {
                ToastUtil.showToast(R.string.order_address_input_address_desc)
                return@setOnClickListener
            }
            // Keys come from OrderConfirmActivity; the area parts come from the fields, while
            // name, phone and detail are read straight from the inputs.
            val intent = Intent()
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_USER_NAME, et_input_name.text.toString())
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_USER_PHONE, et_input_phone.text.toString())
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_PROVINCE, userAddressProvince)
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_CITY, userAddressCity)
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_COUNTY, userAddressCounty)
            intent.putExtra(OrderConfirmActivity.SELECT_ADDRESS_DESC, et_input_address_desc.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        // Reads the asset only when no JSON is held yet.
        if (TextUtils.isEmpty(areaDataStr)) {
            areaDataStr = getAreaJsonStr()!!
        }
        // getAreaJsonStr returns "" when the asset cannot be read, which lands in the else branch:
        // a failure toast, then the screen closes.
        if (!TextUtils.isEmpty(areaDataStr)) {
            areaDataStr = areaDataStr
            AreaDataParser.getInstance().setData(areaDataStr)
        } else {
            ToastUtil.showToast("省市区信息获取失败")
            finish()
        }
    }

    private fun checkNullStr() {
        if (userAddressProvince == null) {
            userAddressProvince = ""
        }
        if (userAddressCity == null) {
            userAddressCity = ""
        }
        if (userAddressCounty == null) {
            userAddressCounty = ""
        }
    }

    /**
     * Only the space character is removed before the emptiness test, so "   " counts as blank but
     * a string of tabs or newlines does not.
     */
    private fun String.isAllBlankCharter(): Boolean {
        if (TextUtils.isEmpty(replace(" ", ""))) {
            return true
        }
        return false
    }

    /**
     * Any exception while opening or reading assets/area/area.json is printed and turned into "",
     * never null.
     */
    private fun getAreaJsonStr(): String? = try {
        convertStreamToString(assets.open("area/area.json"))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /**
     * Disposing stops the interval so it no longer touches iv_psd_clear1 after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        subscribe.dispose()
        super.onDestroy()
    }


}
