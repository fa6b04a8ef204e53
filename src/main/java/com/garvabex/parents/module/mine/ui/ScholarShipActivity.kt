/*
 * Shows the scholarship page: a header of money totals plus three pager pages of coupons
 * (available, used and expired), with a row of three tab labels above them. initData asks the
 * presenter for data. The success callback fills the header, builds the pager adapter from the
 * three coupon lists and calls changePage(0). Tab clicks and the first load both go through
 * changePage, which restyles the labels and underlines and moves the pager to the same index. Tab
 * index, list position and pager page must therefore stay in the same order.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.base.extention.formatNumberWithScale
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.dialog.ScholarShipDialog
import com.garvabex.parents.module.mine.adapter.ScholarTabAdapter1
import com.garvabex.parents.module.mine.contract.ScholarShipContract
import com.garvabex.parents.module.mine.presenter.ScholarShipPresenter
import com.garvabex.parents.net.bean.response.ScholarShipBean
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.widget.ScrollWrapViewPager
import com.garvabex.parents.R
import java.math.BigDecimal

/**
 *@类描述：奖学金页面
 */
@Route(path = "/user/scholarship")
class ScholarShipActivity : BaseMvpActivity<ScholarShipPresenter>(), ScholarShipContract.View {
    /**
     * Returns a fresh ScholarShipPresenter; initData later sends its data request through
     * mPresenter.
     */
    override fun createPresenter(): ScholarShipPresenter {
        return ScholarShipPresenter()
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_scholar_ship)
    }

    /**
     * Puts a text view on the right of the title bar that opens a new ScholarShipDialog on each
     * tap, then switches the money views to the custom font.
     */
    override fun initView() {
        val tvRight = View.inflate(this, R.layout.view_title_right_tv, null) as TextView
        tvRight.text = getString(R.string.sub_title_how_to_use_scholar_ship)
        addTitleRightView(tvRight, { ScholarShipDialog(this).show() }, 10)
        setNumberTextFace()
    }

    /**
     * 更改数字字体为 BebasBold
     */
    private fun setNumberTextFace() {
        // createFromAsset throws if the font file is not in the packaged assets, so this path must
        // match the asset exactly. One Typeface object is shared by all eight money and flag views
        // below.
        val typeface = Typeface.createFromAsset(assets, "fonts/BebasBold.ttf")
        findViewById<TextView>(R.id.tv_surplus_money).typeface = typeface
        findViewById<TextView>(R.id.tv_money_flag1).typeface = typeface
        findViewById<TextView>(R.id.tv_total_money_flag).typeface = typeface
        findViewById<TextView>(R.id.tv_total_money).typeface = typeface
        findViewById<TextView>(R.id.tv_use_money).typeface = typeface
        findViewById<TextView>(R.id.tv_use_money_flag).typeface = typeface
        findViewById<TextView>(R.id.tv_invalid_money_flag).typeface = typeface
        findViewById<TextView>(R.id.tv_invalid_money).typeface = typeface
    }

    /**
     * The request is sent first and its result comes back later through onGetScholarShipSuccess.
     * Meanwhile the three labels are wired to indices 0, 1 and 2, the same order as the coupon
     * lists given to the adapter.
     */
    override fun initData() {
        mPresenter.getScholarShip()
        findViewById<TextView>(R.id.tv_can_use).setOnClickListener {
            changePage(0)
            // Click tracking runs after the restyle and page change, with the clicked view as its
            // argument.
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_already_use).setOnClickListener {
            changePage(1)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_valid).setOnClickListener {
            changePage(2)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // Only onPageSelected does any work here; the two scroll callbacks are left empty.
        findViewById<ScrollWrapViewPager>(R.id.vp_scholar_ship).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                var viewPage =
                    findViewById<ScrollWrapViewPager>(R.id.vp_scholar_ship) as ScrollWrapViewPager
                // Passes the newly selected page index to the pager's resetHeight.
                viewPage.resetHeight(position)
            }
        })
    }

    /**
     * The header block runs only when isHiddeHeader() returns false. The pager below is filled
     * either way.
     */
    override fun onGetScholarShipSuccess(data: ScholarShipBean) {
        //是否隐藏头部
        if (!data.isHiddeHeader()) {
            findViewById<FrameLayout>(R.id.scholar_header).visible()
            // Each currency flag is GONE when its amount is exactly 0 and VISIBLE for any other
            // value, negatives included.
            findViewById<TextView>(R.id.tv_total_money_flag).visibility =
                if (data.totalAmount == 0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_invalid_money_flag).visibility =
                if (data.expiredAmount == 0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_use_money_flag).visibility =
                if (data.usedAmount == 0) View.GONE else View.VISIBLE
            // Values are divided by 100 before formatting, e.g. 1234 becomes 12.34 and 5 becomes
            // 0.05. Any finite decimal divided by 100 has a terminating result, so divide without
            // a rounding mode cannot throw for a non-terminating quotient here.
            findViewById<TextView>(R.id.tv_surplus_money).text =
                BigDecimal(data.unusedAmount).divide(BigDecimal(100.0))
                    .formatNumberWithScale().toString()
            findViewById<TextView>(R.id.tv_total_money).text =
                BigDecimal(data.totalAmount).divide(BigDecimal(100.0))
                    .formatNumberWithScale().toString()
            findViewById<TextView>(R.id.tv_invalid_money).text =
                BigDecimal(
                    data.invalidAmount
                ).divide(BigDecimal(100.0)).formatNumberWithScale().toString()
            findViewById<TextView>(R.id.tv_use_money).text = BigDecimal(data.usedAmount).divide(
                BigDecimal(100.0)
            ).formatNumberWithScale().toString()
        }
        //可用奖学金   已用奖学金   已过期奖学金
        val list = arrayListOf(data.unuseCoupons, data.useCoupons, data.invalidCoupons)
        // List positions 0, 1 and 2 hold the available, used and expired coupons, matching the
        // indices used by changePage and the tab clicks. Each successful load replaces the adapter
        // with a new one built from these lists, and the pager itself is passed in too.
        findViewById<ScrollWrapViewPager>(R.id.vp_scholar_ship).adapter =
            ScholarTabAdapter1(
                this,
                list,
                findViewById(R.id.vp_scholar_ship)
            )
        // Every load returns the page to the first tab, whichever tab was showing before.
        changePage(0)
    }

    /**
     * Restyles the labels so the one for type looks selected: color_333333, 16sp, fake bold and
     * its underline VISIBLE. The other two get color_666666, 15sp, normal weight and an INVISIBLE
     * underline. Values 0 and 1 select the first two tabs. The else branch styles the third tab
     * for 2 and any other value, while the pager still receives type itself.
     */
    private fun changePage(type: Int) {
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_can_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_333333
                    )
                )
                findViewById<TextView>(R.id.tv_can_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    16F
                )
                // Fake bold only sets a flag on the label's paint, so the selected label looks
                // heavier without loading a bold typeface.
                findViewById<TextView>(R.id.tv_can_use).paint.isFakeBoldText = true
                findViewById<View>(R.id.view_line_use).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_already_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_already_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_already_use).paint.isFakeBoldText = false
                // INVISIBLE rather than GONE keeps the underline's space, so the label row does
                // not shift when the selection moves between tabs.
                findViewById<View>(R.id.view_line_already_use).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_valid).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_valid).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_valid).paint.isFakeBoldText = false
                findViewById<View>(R.id.view_line_valid).visibility = View.INVISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.tv_can_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_can_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_can_use).paint.isFakeBoldText = false
                findViewById<View>(R.id.view_line_use).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_already_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_333333
                    )
                )
                findViewById<TextView>(R.id.tv_already_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    16F
                )
                findViewById<TextView>(R.id.tv_already_use).paint.isFakeBoldText = true
                findViewById<View>(R.id.view_line_already_use).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_valid).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_valid).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_valid).paint.isFakeBoldText = false
                findViewById<View>(R.id.view_line_valid).visibility = View.INVISIBLE
            }
            else -> {
                // Reached for 2 and for every value other than 0 and 1.
                findViewById<TextView>(R.id.tv_can_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_can_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_can_use).paint.isFakeBoldText = false
                findViewById<View>(R.id.view_line_use).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_already_use).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_666666
                    )
                )
                findViewById<TextView>(R.id.tv_already_use).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    15F
                )
                findViewById<TextView>(R.id.tv_already_use).paint.isFakeBoldText = false
                findViewById<View>(R.id.view_line_already_use).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_valid).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_333333
                    )
                )
                findViewById<TextView>(R.id.tv_valid).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    16F
                )
                findViewById<TextView>(R.id.tv_valid).paint.isFakeBoldText = true
                findViewById<View>(R.id.view_line_valid).visibility = View.VISIBLE
            }
        }
        // The page switch comes after the styling and uses the same index, so label and page agree
        // for 0, 1 and 2.
        findViewById<ScrollWrapViewPager>(R.id.vp_scholar_ship).setCurrentItem(type)
    }

    /**
     * This layout must contain every id the activity looks up. Otherwise findViewById returns
     * null, and the following property access or listener call throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_scholar_ship
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

    }

}
