/*
 * Lets a parent set a new password for the child account by entering it together with a
 * verification code sent by the server. initView wires the three clickable views to one dispatcher
 * keyed by an integer, and starts a half-second poll that keeps the clear icon and the save button
 * in step with the inputs. onDestroy disposes that poll. Tapping the countdown view requests a
 * code, and tapping save checks the inputs and submits a ModPsdRequest. Both network calls go
 * through SubscribeObserver.toSubscriber2, whose callbacks update the UI or close the screen.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPassword
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.MineModelInfo
import com.garvabex.parents.net.bean.request.ModPsdRequest
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.widget.CountDownTextView
import com.garvabex.parents.widget.CustomerEditText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@Route(path = "/main/mod_child_psd")
class ModChildPsdActivity : BaseStateTitleActivity() {

    /**
     * Handle to the polling subscription. It is assigned in initView and disposed in onDestroy, so
     * the interval stops emitting once the screen is destroyed.
     */
    private lateinit var subscribe: Disposable

    override fun getLayoutId(): Int = R.layout.activity_mod_child_account_psd

    override fun getTitleContent(): String {
        return getString(R.string.title_mod_child_psd)
    }

    override fun initView() {
        // The integer passed here selects the branch in setOnClickListener: 1 saves, 2 requests a
        // code and 3 clears the password field.
        setOnClickListener(findViewById<LinearLayout>(R.id.lin_save_msg), 1)

        setOnClickListener(findViewById<CountDownTextView>(R.id.tv_count_down), 2)

        setOnClickListener(findViewById<ImageView>(R.id.iv_psd_clear1), 3)

        // The interval first emits after 500 ms and then every 500 ms, so the save button keeps
        // its layout state for the first half second and lags each edit by up to that long.
        // observeOn moves every tick to the main thread, because RxJava's interval runs on a
        // background scheduler and views may only be touched from the UI thread.
        subscribe = Observable.interval(500, TimeUnit.MILLISECONDS)
                // poll the inputs to update the clear icon and the save button state
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The clear icon tests the trimmed text, so a field holding only spaces keeps
                    // the icon hidden.
                    findViewById<ImageView>(R.id.iv_psd_clear1).visibility = when (findViewById<CustomerEditText>(R.id.et_psd_input1).text.toString().trim().isNotEmpty()) {
                        true -> View.VISIBLE
                        else -> View.INVISIBLE
                    }

                    val pasText = findViewById<CustomerEditText>(R.id.et_psd_input1).text
                    val regexText = findViewById<CustomerEditText>(R.id.et_input_regex).text
                    // Unlike the icon check, this uses untrimmed text, so whitespace alone in both
                    // fields enables saving. The click handler still runs its own checks before
                    // anything is sent.
                    if (pasText.isNotEmpty() and regexText.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.lin_save_msg).background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_light)
                        findViewById<LinearLayout>(R.id.lin_save_msg).isClickable = true
                        findViewById<LinearLayout>(R.id.lin_save_msg).isEnabled = true
                    } else {
                        findViewById<LinearLayout>(R.id.lin_save_msg).background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_gray)
                        findViewById<LinearLayout>(R.id.lin_save_msg).isClickable = false
                        findViewById<LinearLayout>(R.id.lin_save_msg).isEnabled = false
                    }
                }, Throwable::printStackTrace)
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_phone).text = getString(R.string.hint_mod_child_phone) + intent.getStringExtra("phone")
    }

    override fun onDestroy() {
        subscribe.dispose()
        super.onDestroy()
    }

    private fun setOnClickListener(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                1 -> {
                    val psdInput = findViewById<CustomerEditText>(R.id.et_psd_input1).text.toString().trim()

                    val regexCode = findViewById<CustomerEditText>(R.id.et_input_regex).text.toString().trim()

                    if (!psdInput.isPassword()) {
                        ToastUtil.showToast(getString(R.string.hint_psd_rule))
                        return@click
                    }
                    // A code that does not parse as an Int, such as an empty field or letters,
                    // ends the click without a toast or a request.
                    val code = regexCode.toIntOrNull() ?: return@click
                    val userId = UserManager.instance.userId
                    // The request carries the trimmed password, the signed-in user's id and the
                    // parsed numeric code.
                    this.modAccountPsd(ModPsdRequest(psdInput, userId, code))
                }
                2 -> {
                    this.getVerifyCodeMsgWithUserId()
                }
                3 -> {
                    findViewById<CustomerEditText>(R.id.et_psd_input1).text.clear()
                }
            }
        }
    }


    /**
     * Requests a verification code for the child account.
     */
    fun getVerifyCodeMsgWithUserId() {
        // The countdown starts only in the success callback, so a failed request leaves it not
        // started.
        SubscribeObserver.toSubscriber2(
                DataTransformUtil.transformData(RetrofitManager.service.getChildAccountVerifyCodeWithUserId()),
                {
                    ToastUtil.showToast(getString(R.string.hint_regex_send))
                    findViewById<CountDownTextView>(R.id.tv_count_down).startCountDown()
                })
    }

    /**
     * Submits the new child account password.
     */
    fun modAccountPsd(modRequest: ModPsdRequest) {
        SubscribeObserver.toSubscriber2(
                DataTransformUtil.transformData(RetrofitManager.service.modChildPsd(modRequest)),
                {
                    // Success is tracked before the toast and finish. The error callback below
                    // tracks the same event with false and leaves the screen open.
                    StatisticsUtil.track(EventParamEnum.FAMILY_STUDENT_ACCOUNT_CHANGE,MineModelInfo(true))

                    ToastUtil.showToast(getString(R.string.hint_pas_mod_success))
                    finish()
                }, { _, _ ->
                    StatisticsUtil.track(EventParamEnum.FAMILY_STUDENT_ACCOUNT_CHANGE,MineModelInfo(false))

                })
    }
}
