/*
 * Shows when the current WeChat account and a phone number each registered an account, using the
 * two timestamps and the phone number passed in as route parameters. The injector fills these
 * fields before initData formats them into the two text views.
 */
package com.garvabex.parents.module.account.ui.activity

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.garvabex.parents.R
import com.garvabex.parents.pattern.BaseStateTitleActivity

import java.text.SimpleDateFormat
import java.util.Date

@Route(path = "/account/regist_info")
class AccountRegistInfoActivity : BaseStateTitleActivity() {
    override fun getTitleContent() = getString(R.string.title_account_regist_info)

    @JvmField
    @Autowired(name = "phoneCtime")
    var phoneCtime :Long = 0

    @JvmField
    @Autowired(name = "wxCtime")
    var wxCtime :Long = 0


    @JvmField
    @Autowired(name = "phone")
    var phone: String? = ""

    override fun initView() {
    }

    override fun getLayoutId() = R.layout.activity_account_regist_info

    override fun initData() {
        // Both texts are set only when a phone number arrived; otherwise the layout keeps its own
        // text.
        if (!phone.isNullOrEmpty()) {
            val tv_wx_regist_time = findViewById<TextView>(R.id.tv_wx_regist_time)
            // The timestamp is read as epoch milliseconds and formatted in the device's default
            // time zone, so a value of 0 shows the 1970 epoch.
            val time1 = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date(wxCtime))
            tv_wx_regist_time.text =
                String.format("%s 使用当前微信注册了核桃账号。", "$time1")
            val tv_phone_regist_time = findViewById<TextView>(R.id.tv_phone_regist_time)
            // The masking keeps the first three and the last four characters. For example,
            // 13812345678 is shown as 138****5678.
            val time2 = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date(phoneCtime))
            // Mask the middle digits of the phone number
            tv_phone_regist_time.text = String.format(
                "%s 使用手机号(%s)注册了核桃账号。",
                "$time2",
                StringBuffer(phone!!.substring(0, 3)).append("****")
                    .append(phone!!.substring(phone!!.length - 4, phone!!.length))
            )
        }
    }
}
