/*
 * Builds this screen's ViewModel from the subclass's generic type argument, attaches it to the
 * activity lifecycle, and turns its UIState events into loading, toast and error callbacks. The
 * order in initStateView matters: the ViewModel is created first, because registration and
 * observation both read it. Subclasses decide how loading and errors look through the three
 * abstract methods.
 */
package com.garvabex.parents.pattern.mvvm

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.pattern.BaseStateTitleActivity
import java.lang.reflect.ParameterizedType

/**
 *  desc   : activity基类
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseStateTitleActivity() {


    /**
     * Assigned in createViewModel, so it can be read only after initStateView has run.
     */
    protected lateinit var viewModel: VM

    override fun initStateView() {
        super.initStateView()
        // Must come before addObserver and registerDefUIChange, which both read viewModel.
        createViewModel()
        lifecycle.addObserver(this.viewModel)
        registerDefUIChange()
    }

    /**
     * createViewModel
     */
    @Suppress("UNCHECKED_CAST")
    private fun createViewModel() {
        // genericSuperclass reflects only the direct parent. For example, LoginActivity :
        // BaseVMActivity<LoginVM> yields LoginVM's class as argument 0.
        val type = javaClass.genericSuperclass
        // Only a parameterized superclass tells which ViewModel to create
        if (type is ParameterizedType) {
            // If the argument is not a plain Class, such as a type variable, BaseViewModel itself
            // is created instead.
            val modelClass: Class<VM> =
                type.actualTypeArguments[0] as? Class<VM> ?: BaseViewModel::class.java as Class<VM>
            // The provider keys the instance by class in this activity's store, so later lookups
            // return the same ViewModel.
            viewModel = ViewModelProvider(this, ViewModelFactory()).get(modelClass)
        }

    }


    /**
     * 注册默认的数据改变观察者
     */
    private fun registerDefUIChange() {
        viewModel.defUI.callUI.observe(this, object : Observer<UIState> {
            override fun onChanged(it: UIState) {
                when (it) {
                    is UIState.ShowLoading -> {
                        LogUtils.e("vm loading")
                        showLoading()
                    }
                    is UIState.DismissLoading -> {
                        LogUtils.e("vm dismiss")
                        dismissLoading()
                    }
                    is UIState.Toast -> {
                        ToastUtil.showToast(it.msg)
                    }
                    is UIState.Error -> {
                        errorResponse(it.netType, it.errMsg, it.errCode, it.response)
                    }
                }

            }

        })
    }

    abstract fun errorResponse(netType: Int, errMsg: String, errCode: Int, errResponse: String)

    abstract fun showLoading()
    abstract fun dismissLoading()

}
