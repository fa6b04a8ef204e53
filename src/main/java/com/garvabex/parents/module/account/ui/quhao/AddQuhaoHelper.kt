/*
 * Drives a country dialing-code picker attached to an existing phone form: a label, an arrow icon
 * and a text field. Construction seeds a one-item list from defaultCountryCode or the application
 * default, selects it, then starts a network fetch that replaces the list when it returns. Tapping
 * the code row opens a PopupWindow holding an AreaCodeList, refilled from countryCodeArr each time
 * it opens. Picking an item or dismissing the popup resets the arrow. Every selection goes through
 * chooseOne, which updates countryCode, the input length limit, the label and the caller's
 * ISelectCallBack on the label's message queue.
 */
package com.garvabex.parents.module.account.ui.quhao

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver

class AddQuhaoHelper(val context: Context, val lyt_area_code: View, val area_code: TextView, val area_code_arrow: ImageView, val et_input: EditText, val defaultCountryCode: CountryCode?, val selecedCallBack:ISelectCallBack) {
    var areaCodeList: AreaCodeList? = null
    var areaCodePopWindow: PopupWindow? = null
    var showAreaCodeSpinner = false
    var countryCodeArr: List<CountryCode>? = null

    /**
     * The JvmName rename keeps the generated getter from clashing with the explicit getCountryCode
     * below; otherwise both would share one JVM signature.
     */
    @get:JvmName("countryCodeValue")
    var countryCode: CountryCode? = null

    fun getCountryCode(): CountryCode? = countryCode

    /**
     * The seeded list and listeners exist before the fetch starts, so the popup has an entry to
     * show even if the fetch is slow or fails.
     */
    init {
        initEmptyCountryList()
        getCountryCodes()
    }

    /**
     * Null is ignored, and the current selection stays.
     */
    fun setDefaultCountry(countryCode: CountryCode?) {
        if (countryCode != null) {
            chooseOne(countryCode)
        }
    }

    private fun initEmptyCountryList() {
        val defaultList = arrayListOf<CountryCode>()
        if (defaultCountryCode != null) {
            defaultList.add(defaultCountryCode)
        } else {
            defaultList.add(CustomApplication.getDefaultCountryCode())
        }
        countryCodeArr = defaultList
        this.chooseOne(defaultList[0])
        areaCodeList = AreaCodeList(context, this, object : AreaCodeList.OnItemSelectedInterface {
            override fun onItemSelected(view: View, data: CountryCode, position: Int) {
                this@AddQuhaoHelper.chooseOne(data)
                areaCodePopWindow?.dismiss()
                showAreaCodeSpinner = false
                area_code_arrow?.setImageResource(R.mipmap.ic_spinner_down_arrow)
            }
        })

        lyt_area_code?.setOnClickListener { view ->
            showAreaCodeSpinner = true
            area_code_arrow?.setImageResource(R.mipmap.ic_spinner_up_arrow)
            showPopWindow()
            HTAutoTrackHelper.trackViewOnClick(view)
        }

    }

    fun verifyInput(): Boolean {
        // Returns false while no code is selected. chooseOne sets countryCode in a posted
        // runnable, so a call made right after construction or setDefaultCountry may still see the
        // earlier value.
        return countryCode?.verify(et_input?.text.toString()) == true
    }

    private fun showPopWindow() {
        if (areaCodePopWindow?.isShowing == true) {
            return
        }
        // One PopupWindow is built on the first tap, 218dp wide, and reused for later openings.
        if (areaCodePopWindow == null) {
            areaCodePopWindow = PopupWindow(areaCodeList , dip2px(218f), ViewGroup.LayoutParams.WRAP_CONTENT)
            areaCodePopWindow?.setBackgroundDrawable(context!!.resources.getDrawable(R.mipmap.spinner_bg))
            areaCodePopWindow?.isFocusable = true
            areaCodePopWindow?.isOutsideTouchable = true
            areaCodePopWindow?.setOnDismissListener {
                showAreaCodeSpinner = false
                area_code_arrow?.setImageResource(R.mipmap.ic_spinner_down_arrow)
            }
        }

        // Refreshing on each opening lets a list fetched after the last opening show up now.
        areaCodeList?.adapter?.updateView(countryCodeArr)
        // The -30 and 45 offsets are raw pixels and do not go through dip2px.
        areaCodePopWindow?.showAsDropDown(lyt_area_code, -30, 45)
    }

    private fun dip2px(dpValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 218dp gives
        // 599.5 + 0.5 = 600.
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun updatePhoneRegular() {
        // China numbers are capped at 11 characters and all others at 15. Assigning a new array
        // drops any other filter already on the field.
        if (countryCode?.isChina() == true) {
            et_input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            et_input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        }
    }

    private fun chooseOne(data: CountryCode) {
        // Posting defers the change to the label's message queue, so countryCode and the callback
        // update only after this method returns.
        area_code.post {
            this.countryCode = data
            updatePhoneRegular()
            area_code?.text = "+" + this@AddQuhaoHelper.countryCode?.code
            selecedCallBack.choose(data)
        }
    }

    private fun getCountryCodes() {
        // Only the success result is handled here. The server list replaces the seeded one,
        // default entry included, and appears the next time the popup opens.
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().getCountryCodes()), { result: Optional<List<CountryCode>> ->
            countryCodeArr = result.get()
        })
    }


}
