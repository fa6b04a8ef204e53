/*
 * Base activity that, in onCreate, inflates the subclass layout, injects routed fields, lays a
 * full-size overlay over the content for an eye-protection tint, sets the status bar and starts a
 * network watchdog. The watchdog's events are forwarded to the four abstract hooks, and reconnect
 * and disconnect events also show a toast. The eye-mode flag persists across launches and is
 * reapplied on create. The loading view and the watchdog are released in onDestroy.
 */
package com.garvabex.parents.pattern

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.base.LoadingView
import com.garvabex.parents.base.impl.IActivity
import com.garvabex.parents.base.statusbar.StatusBarSetting
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.utils.ToastUtil
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity(), IActivity {

  /**
   * Created on first access, which is the startWatch call in onCreate.
   */
  private val watchdog: NetWatchdog by lazy { NetWatchdog(this) }
  private val loading: LoadingView by lazy { LoadingView(this) }
  /**
   * Added last to the content view, so it draws above the inflated layout.
   */
  private val eyeView: FrameLayout by lazy { FrameLayout(this) }

  /**
   * Read in onCreate; when true, the tint is applied again.
   */
  var eyeToggleFlag by PreferenceHelper("eye_save_model_toggle_flag", false)

  override fun beforeSetContentView(savedInstanceState: Bundle?) {

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate and before the layout exists; the default does nothing.
    beforeSetContentView(savedInstanceState)
    // Inflated with no parent, so setContentView gives the root view match-parent size.
    setContentView(View.inflate(this, getContentViewLayoutId(), null))
    ARouter.getInstance().inject(this)
    // Must follow setContentView so the overlay is added after, and therefore on top of, the
    // layout.
    initEye()

    if (eyeToggleFlag) {
      eyeSaveModelToggle(true)
    }


    StatusBarSetting.setStatusBarColor(this, getStatusBarColor())
    StatusBarSetting.setStatusBarMode(this, true)

    watchdog.startWatch()
    watchdog.setNetConnectedListener(object : NetWatchdog.NetConnectedListener {
        override fun onReNetConnected(isReconnect: Boolean) {
            // Only a real reconnect is reported; a callback with false is ignored.
            if (isReconnect) {
                ToastUtil.showToast("网络重新连接成功")
                this@BaseActivity.onNetReConnected(isReconnect)
            }
        }

        override fun onNetUnConnected() {
            ToastUtil.showToast("网络连接断开,请检查网络状态")
            this@BaseActivity.onNetUnConnected()
        }
    })
    watchdog.setNetChangeListener(object : NetWatchdog.NetChangeListener {
        override fun onWifiTo4G() {
            this@BaseActivity.onWifiTo4G()
        }

        override fun on4GToWifi() {
            this@BaseActivity.on4GToWifi()
        }

        override fun onNetDisconnected() {

        }
    })

  }

  open fun getStatusBarColor(): Int {
    // Opaque white; toInt() turns 0xffffffff into -1.
    return 0xffffffff.toInt()
  }

  override fun getResources(): Resources {
    //禁止app字体大小跟随系统字体大小调节
    val resources = super.getResources()
    val configuration = Configuration()
    configuration.setToDefaults()
    // setToDefaults sets fontScale to 1.0, and this runs on every getResources call.
    resources.updateConfiguration(configuration, resources.displayMetrics)
    return resources
  }

  /**
   * @param isShow,显示/隐藏Loading
   */
  fun setProgressState(isShow: Boolean) {
    if (isShow) {
      loading.show()
      loading.startAnim()
    } else {
      loading.cancel()
      loading.stopAnim()
    }
  }

  /**
   * 去授权
   */
  fun startApplicationDetailsSettings() {
    ToastUtil.showToast("点击权限，并打开所需权限才可使用")
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    if (intent.resolveActivity(packageManager) != null) {
      // Starts only if some activity resolves the intent; the result comes back to
      // onActivityResult with request code 123.
      startActivityForResult(intent, 123)
    }
  }

  /**
   * [初始化护眼]
   */
  private fun initEye() {
    val contentView = findViewById<ViewGroup>(android.R.id.content)
    eyeView.setBackgroundColor(Color.TRANSPARENT)
    val layoutParams = WindowManager.LayoutParams()
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
    contentView.addView(eyeView, layoutParams)
  }

  /**
   * [护眼模式Toggle]
   * @param isOpen
   */
  fun eyeSaveModelToggle(isOpen: Boolean) {
    // getFilterColor(30) gives rate 0.375 and argb(67, 128, 116, 37), a translucent warm tint.
    val bgColor = if (isOpen) getFilterColor(30) else Color.TRANSPARENT
    eyeView.setBackgroundColor(bgColor)
    //设置当前view状态栏颜色
    val statusBarColor = if (isOpen) getFilterColor(30) else getStatusBarColor()
    StatusBarSetting.setStatusBarColor(this, statusBarColor)
  }

  /**
   * [拿到滤镜颜色]
   * @param def
   */
  private fun getFilterColor(def: Int): Int {
    // The input is clamped to 10..80. At 80 the rate is 1 and the color is argb(180, 10, 10, 0);
    // at 10 it is argb(22, 176, 158, 52).
    var def = def
    if (def < 10) {
      def = 10
    } else if (def > 80) {
      def = 80
    }
    val rate = def / 80.0f
    val alpha = (180 * rate).toInt()
    val red = (200 - 190 * rate).toInt()
    val green = (180 - 170 * rate).toInt()
    val blue = (60 - rate * 60).toInt()
    return Color.argb(alpha, red, green, blue)
  }

  override fun onDestroy() {
    super.onDestroy()
    // If the loading view was never shown, touching it here creates it first.
    loading.destroyView()
    loading.cancel()
    watchdog.stopWatch()
  }


  /**
   * [页面布局文件]
   */
  abstract fun getContentViewLayoutId(): Int

    /**
     * 网络连接成功回调方法
     * @param isReconnect
     */
    abstract fun onNetReConnected(isReconnect: Boolean)

    /**
     * 网络未连接回调方法
     */
    abstract fun onNetUnConnected()

    /**
     * wifi切4G回调方法
     */
    abstract fun onWifiTo4G()

    /**
     * 4G切wifi回调方法
     */
    abstract fun on4GToWifi()
}
