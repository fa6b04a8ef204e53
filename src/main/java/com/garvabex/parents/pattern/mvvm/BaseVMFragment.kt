/*
 * Gives fragments the same ViewModel setup as the activity base, overriding BaseFragment hooks
 * instead of running its own sequence. The ViewModel is created from the direct superclass's type
 * argument and tied to the fragment lifecycle. Its callUI events are then routed to the abstract
 * loading and error methods.
 */
package com.garvabex.parents.pattern.mvvm

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.pattern.BaseFragment
import java.lang.reflect.ParameterizedType

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    protected lateinit var viewModel: VM


    @Suppress("UNCHECKED_CAST")
    override fun createViewModel() {
        super.createViewModel()
        val type = javaClass.genericSuperclass
        // Only a parameterized superclass tells which ViewModel to create
        if (type is ParameterizedType) {
            val modelClass: Class<VM> =
                type.actualTypeArguments[0] as? Class<VM> ?: BaseViewModel::class.java as Class<VM>
            // Uses the fragment's own viewModelStore, so each fragment gets its own instance
            // instead of sharing the host activity's.
            viewModel = ViewModelProvider(viewModelStore, ViewModelFactory()).get(modelClass)
        }
        // Follows the assignment so the ViewModel receives this fragment's lifecycle events.
        lifecycle.addObserver(this.viewModel)
    }

    /**
     * 注册默认的数据改变观察者
     */
    override fun registerDefUIChange() {
        // The parent's registration runs first, then callUI is observed with the fragment as
        // owner.
        super.registerDefUIChange()
        viewModel.defUI.callUI.observe(this, object : Observer<UIState> {
            override fun onChanged(it: UIState) {
                when (it) {
                    is UIState.ShowLoading -> {
                        showLoading()
                    }
                    is UIState.DismissLoading -> {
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
