/*
 * Lets the user pick a backend host from a fixed list, optionally wipe preferences, and optionally
 * sign in as a given user ID. Row taps only move the single selection flag in addressData and
 * redraw the list. Confirm is the only step that writes state: it clears preferences if the toggle
 * is on, writes the selected host into apiHost, and, if a user ID was typed, fetches that user's
 * info. On success it saves the user and reruns AppInit. The pending request is held in dispose,
 * and dismiss disposes of it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.ApiService
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import io.reactivex.disposables.Disposable

/**
 *
 * @desc 切换环境
 *
 **/
class ChangeVersionDialog(context: Context) : BaseAlertDialog(context) {
    private var isClearCache = false

    val apiService: ApiService by lazy {
        RetrofitManager.getService()
    }

    /**
     * Both delegates read and write through PreferenceHelper under the given keys and defaults;
     * the confirm handler is the only code here that assigns them.
     */
    private var apiHost by PreferenceHelper("api_host_end", "app.example/")
    private var isChangeEnvironment by PreferenceHelper("change_environment", false)
    var dispose: Disposable? = null

    /**
     * Exactly one entry is selected at any time. The list starts with only index 1 selected, and
     * each row tap clears every flag before setting the tapped one, which is why the confirm
     * handler can use !! on find.
     */
    private val addressData: ArrayList<AddressBean> = ArrayList<AddressBean>().apply {
        add(AddressBean(false, "api-product 环境", 0, "app.example/"))
        add(AddressBean(true, "api-testing 环境", 1, "testing.app.example/"))
        add(AddressBean(false, "api-testing1 环境", 2, "testing1.app.example/"))
        add(AddressBean(false, "api-testing2 环境", 3, "testing2.app.example/"))
        add(AddressBean(false, "api-testing3 环境", 4, "testing3.app.example/"))
        add(AddressBean(false, "api-testing4 环境", 5, "testing4.app.example/"))
        add(AddressBean(false, "api-testing5 环境", 6, "testing5.app.example/"))
        add(AddressBean(false, "api-testing6 环境", 7, "testing6.app.example/"))
        add(AddressBean(false, "api-testing7 环境", 8, "testing7.app.example/"))
        add(AddressBean(false, "api-testing8 环境", 9, "testing8.app.example/"))
        add(AddressBean(false, "api-testing9 环境", 10, "testing9.app.example/"))
        add(AddressBean(false, "api-testing10 环境", 11, "testing10.app.example/"))
    }

    override fun isCancelOnTouchOutSide(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_change_version
    }

    override fun initView() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val adapter = AddressAdapter(context, addressData)
        findViewById<ListView>(R.id.lv_address).adapter = adapter
        // Example: tapping position 3 clears index 1, sets index 3, and notifyDataSetChanged
        // redraws the rows, so only row 3 shows the selected circle and confirm will write that
        // entry's host.
        findViewById<ListView>(R.id.lv_address).setOnItemClickListener { parent, itemView, position, _ ->
            addressData.onEach { it.isSelect = false }
            addressData[position].isSelect = true
            adapter.notifyDataSetChanged()
            HTAutoTrackHelper.trackListView(parent, itemView, position)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            cancel()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { view ->
            // Preferences are cleared only while the toggle is on; it starts off each time the
            // dialog is built. The chosen host is written after the clear, so it is kept.
            if (isClearCache) {
                PreferenceHelper.clearPreference()
            }
            apiHost = addressData.find {
                it.isSelect
            }!!.apiHost

            // With an empty user ID, confirm only writes the host (and clears preferences if
            // asked) and sends no request.
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_userId).text)) {
                dispose = apiService.getUserInfo(findViewById<EditText>(R.id.et_userId).text.toString().toInt())
                    .compose(RxTransform.executor2main())
                    .subscribe({
                        val data = it.data
                        // This flag is set even when data is null; the user is saved only if data
                        // is present. The agreement and AppInit.init calls then run on every
                        // successful response.
                        isChangeEnvironment = true
                        data?.let {
                            UserManager.getInstance().saveUserInfo(it.user)
                        }
                        CustomApplication.setAgreement(true)
                        AppInit.init( CustomApplication.getApplication() )
                    }, {
                        // A failed request leaves the host already written above but leaves the
                        // user info unchanged, and shows a retry toast.
                        it.printStackTrace()
                        ToastUtil.showToast("配置失败，请重试")
                    })
            }
            HTAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.iv_clear_toggle).setOnClickListener { view ->
            isClearCache = !isClearCache
            // The icon is swapped after the flip, so the selected image always matches the state
            // that confirm will read.
            findViewById<ImageView>(R.id.iv_clear_toggle)
                .setImageResource(if (isClearCache) R.mipmap.toggle_selected else R.mipmap.toggle_normal)
            HTAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun show() {
        super.show()
        // Clearing these two window flags lets the dialog take focus and lets the user ID field
        // receive the soft keyboard requested in initView.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun dismiss() {
        // dispose is null until a user ID request has been made. Disposing stops the subscription
        // callbacks from running after the dialog is gone. Android's cancel() ends in dismiss(),
        // so the close icon passes through here too.
        dispose?.dispose()
        super.dismiss()
    }

    data class AddressBean(var isSelect: Boolean, val name: String, val type: Int, val apiHost: String)

    class AddressAdapter(context: Context, data: List<AddressBean>) :
        LvCommonAdapter<AddressBean>(context, R.layout.address_item, data) {
        /**
         * The row's circle background follows isSelect, so a row changes only after the adapter is
         * notified.
         */
        override fun convert(viewHolder: ViewHolder, item: AddressBean, position: Int) {
            viewHolder.run {
                setText(R.id.tv_address, item.name)
                setBackgroundRes(
                    R.id.iv_choose_state,
                    if (item.isSelect) R.drawable.circule_select else R.drawable.circule_normal
                )
            }
        }

    }
}
