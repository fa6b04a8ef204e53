/*
 * Runs a two-step account change in one frame container by swapping two fragments, each created on
 * first use. changeFragment shows the requested step and records it in currentPage. Both the title
 * bar back button and the system back key read currentPage, so going back from step 2 returns to
 * step 1 instead of closing the screen.
 */
package com.garvabex.parents.module.account.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.module.account.ui.fragment.ModLoginAccountFirst
import com.garvabex.parents.module.account.ui.fragment.ModLoginAccountSecond
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.utils.FraAttachActManager

//修改账号-1
@Route(path = "/course/mod_login_account")
class ModLoginAccountActivity : BaseStateTitleActivity() {
    /**
     * Only 0 selects the first step. Any other value, such as 5, shows the second fragment and
     * stores 1, so currentPage is only ever 0 or 1.
     */
    fun changeFragment(page: Int) {
        currentPage = if (page == 0) {
            FraAttachActManager.showFragmentToActivity(supportFragmentManager, modFragmentFirst, R.id.frame_content)
            0
        } else {
            FraAttachActManager.showFragmentToActivity(supportFragmentManager, modFragmentSecond, R.id.frame_content)
            1

        }
    }

    /**
     * Starts at 0, so initView opens on the first step. Both back handlers read it.
     */
    private var currentPage = 0

    /**
     * Lazy creation means the same fragment instance is reused each time this step is shown again.
     */
    private val modFragmentFirst by lazy {
        ModLoginAccountFirst()
    }
    private val modFragmentSecond by lazy {
        ModLoginAccountSecond()
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_mod_bind_phone)
    }

    override fun getLayoutId(): Int {
        return R.layout.content_frame
    }

    override fun initView() {
        //初始界面为第一个手机验证方法的界面
        changeFragment(currentPage)
        // Matches onBackPressedSupport: on step 2 it goes back to step 1, and on step 1 it closes
        // the activity.
        setLeftBtnClickAction {
            if (currentPage == 1) {
                changeFragment(0)
            } else {
                finish()
            }
        }
    }

    override fun onBackPressedSupport() {
        if (currentPage == 1) {
            changeFragment(0)
        } else {
            super.onBackPressedSupport()
        }

    }

    override fun initData() {

    }
}
