/*
 * Shows the unlocked prompts as a list beside a panel that displays the selected prompt as an
 * image gallery, audio player, video player or text. Data is read from
 * PromptHelper.currentUnlockPrompts once in initData and again whenever PromptHelper calls the
 * registered listener, and each time it passes through setData, which creates or refreshes the
 * adapter. Selecting an item, by click or automatically from setData, highlights it, scrolls to
 * it, reports the switch through PromptAssistBPUtil and rebuilds the panel from the item's JSON
 * info. EventBus and PromptHelper registrations made during init are undone in onDestroy. Sizes
 * are scaled from the screen's pixel dimensions.
 */
package com.garvabex.parents.module.prompt.ui

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.module.prompt.adapter.OnPromptChangedListener
import com.garvabex.parents.module.prompt.adapter.PromptHelper
import com.garvabex.parents.module.prompt.adapter.PromptListAdapter
import com.garvabex.parents.module.prompt.presenter.PromptPresenter
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.parents.module.webide.VolumeObserver
import com.garvabex.parents.net.bean.event.CloseCurrentPageEvent
import com.garvabex.parents.net.bean.response.AssitHintInfo
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import kotlinx.android.synthetic.main.activity_prompt.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reached through the router path; the Autowired injector class fills chapter, unitId, courseId
 * and classId from the intent extras.
 */
@Route(path = "/course/prompt")
class PromptActivity : BaseMvpActivityNoTitle<IPresenter>(), View.OnClickListener {


    /**
     * Plain JVM fields so the injector can assign them directly; the ids stay 0 when their extra
     * is absent.
     */
    @JvmField
    var chapter: ChapterInfo? = null
    @JvmField
    var unitId: Int = 0
    @JvmField
    var courseId: Int = 0
    @JvmField
    var classId: Int = 0
    /**
     * Time of the last "new prompt" toast in epoch millis; starting at 0 means the first change
     * always shows a toast.
     */
    var lastToastShowTime = 0L

    /**
     * Called by PromptHelper when the unlocked prompts change; returns early once the activity is
     * finishing or destroyed.
     */
    var listener: OnPromptChangedListener = object : OnPromptChangedListener {
        override fun onPromptChanged(data: AssitHintInfo?) {
            // With no adapter or no items yet, progress is shown and the refresh waits 500 ms on
            // the list's message queue; otherwise it refreshes at once.
            if (adapter == null || adapter?.datas.isNullOrEmpty()) {
                // 列表还没有数据时延迟刷新
                if (isDestroyed() || isFinishing()) return
                setProgressState(true)
                promptList.postDelayed({
                    setProgressState(false)
                    handlePromptChanged()
                }, 500)
            } else {
                if (isDestroyed() || isFinishing()) return
                handlePromptChanged()
            }
        }
    }

    /**
     * Created on the first non-empty setData and reused afterwards, so it stays null while only
     * empty data has arrived.
     */
    var adapter: PromptListAdapter? = null

    /**
     * Undoes the registrations from initView and initData so this activity stops receiving bus
     * events and prompt changes.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        PromptHelper.removeListener(listener)
        PromptAssistBPUtil.close()
    }

    @Subscribe
    fun onEvent(closeReviewEvent: CloseCurrentPageEvent) {
        finish()
    }

    override fun createPresenter(): PromptPresenter {
        return PromptPresenter()
    }

    override fun initView() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        promptList.layoutManager = LinearLayoutManager(this)
        icClose.setOnClickListener(this)
        initSize()
    }

    /**
     * Every size is a fraction of the screen in integer pixels, truncated: on a 1080-pixel-high
     * screen the close button is 667*1080/10000 = 72 px square.
     */
    fun initSize() {
        val metrics = resources.displayMetrics
        val params = icClose.layoutParams as ConstraintLayout.LayoutParams
        params.height = 667 * metrics.heightPixels / 10000
        params.width = params.height
        params.topMargin = 333 * metrics.heightPixels / 10000
        params.rightMargin = 293 * metrics.heightPixels / 10000
        params.bottomMargin = 333 * metrics.heightPixels / 10000

        val params1 = promptList.layoutParams as ConstraintLayout.LayoutParams
        params1.leftMargin = 88 * metrics.heightPixels / 1000
        params1.rightMargin = 1427 * metrics.heightPixels / 10000
        params1.bottomMargin = 96 * metrics.heightPixels / 1000

        val params2 = promptPanel.layoutParams as ConstraintLayout.LayoutParams
        // Unlike the other margins this one scales with screen width: 802*1920/10000 = 153 px on a
        // 1920-pixel-wide screen.
        params2.rightMargin = 802 * metrics.widthPixels / 10000

        val size = 533 * metrics.heightPixels / 10000
        // Size is given in raw pixels, e.g. 533*1080/10000 = 57 px.
        prompEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

        val drawable = resources.getDrawable(R.mipmap.prompt_empty)
        val dSize = 112 * metrics.heightPixels / 1000
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon has no size.
        drawable.setBounds(0, 0, dSize, dSize)
        prompEmpty.setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * The listener is added before the first setData, so a change arriving after this point
     * triggers another refresh.
     */
    override fun initData() {
        VolumeObserver().attach(this)
        PromptAssistBPUtil.pageShowUp()
        PromptHelper.addListener(listener)
        setData(PromptHelper.currentUnlockPrompts)
    }

    /**
     * Closes on icClose; the click is handed to HTAutoTrackHelper afterwards in every case.
     */
    override fun onClick(v: View?) {
        if (v === icClose) {
            finish()
        }
        HTAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * set data of unlocked prompts
     */
    fun setData(data: List<AssitHintInfo>) {
        // Empty data hides the list and panel and shows the empty state, leaving any existing
        // adapter items and panel content in place.
        if (data.isEmpty()) {
            promptList.visibility = View.GONE
            promptPanel.visibility = View.GONE
            prompEmpty.visibility = View.VISIBLE
        } else {
            promptList.visibility = View.VISIBLE
            promptPanel.visibility = View.VISIBLE
            prompEmpty.visibility = View.GONE
            // A fresh mutable list is passed so the adapter never holds the caller's list object.
            val temp = mutableListOf<AssitHintInfo>()
            temp.addAll(data)
            if (adapter == null) {
                adapter = PromptListAdapter(this, temp)
                promptList.adapter = adapter
                // Item clicks go through the same selection path as automatic selection.
                adapter?.setOnItemClickListener { view, viewHolder, i ->
                    handleItemClick(i)
                }
            } else {
                adapter?.refreshData(temp)
            }
            // 面板为空时选中列表的最后一条
            if (promptPanel.childCount == 0) {
                handleItemClick(temp.size - 1)
            }
        }
    }

    /**
     * 暴露的刷新方法
     */
    fun handlePromptChanged() {
        // Touches views, so it is run on the UI thread. The toast is throttled to one per 3000 ms:
        // a change 1000 ms after the last toast refreshes the list silently.
        runOnUiThread {
            setData(PromptHelper.currentUnlockPrompts)
            if (System.currentTimeMillis() - lastToastShowTime > 3000) {
                lastToastShowTime = System.currentTimeMillis()
                val toast: Toast = Toast.makeText(applicationContext, R.string.hint_new_prompt, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, 0)
                toast.show()
            }
        }
    }

    /**
     * event of item in the list had been clicked
     */
    fun handleItemClick(position: Int) {
        // Requires a non-null adapter, which both callers guarantee because setData creates it
        // first; out-of-range positions are ignored.
        if (adapter!!.datas.size <= position || position < 0) return

        adapter?.select(position)

        // Any scroll failure is swallowed so the panel is still rebuilt.
        try {
            promptList.smoothScrollToPosition(position)
        } catch (e: Exception) {
        }

        val data = adapter?.datas?.get(position) as AssitHintInfo

        // The switch is reported only when the prompt has an id.
        data.promptId?.let {
            PromptAssistBPUtil.switchClick(it, PromptAssistBPUtil.parseType(data.prompt?.contentType), unitId,
                    courseId, classId, chapter)
        }

        // Clearing first keeps at most one content view in the panel; an unknown or null
        // contentType leaves it empty.
        promptPanel.removeAllViews()
        val metrics = resources.displayMetrics
        when (data.prompt?.contentType) {
            "IMAGES" -> {
                // info must be a JSON array of objects; malformed text throws JSONException, and a
                // non-object element throws ClassCastException.
                val info = data.prompt!!.info
                val array = JSONArray(info)
                var needShow = false
                val imgs = mutableListOf<String>()
                // Only objects carrying mobileUrl count: [{"mobileUrl":"a"},{}] yields one image,
                // and an empty array adds no gallery.
                for (i in 0..array.length() - 1) {
                    val json = array.get(i) as JSONObject
                    if (json.has("mobileUrl")) {
                        val img = json.getString("mobileUrl")
                        imgs.add(checkScheme(img))
                        needShow = true
                    }
                }
                if (needShow) {
                    val view = PromptGalleryView(applicationContext)
                    data.promptId?.let { view.setDate(it, imgs) }
                    promptPanel.addView(view)
                }
            }
            "AUDIO" -> {
                // info is a JSON object; the audio view is built either way but added only when
                // mobileUrl is present.
                val info = data.prompt!!.info
                val json = JSONObject(info)
                var needShow = false
                val audioView = PromptAudioView(applicationContext)
                if (json.has("mobileUrl")) {
                    data.promptId?.let {
                        audioView.setDataSource(it, checkScheme(json.getString("mobileUrl")))
                    }
                    needShow = true
                }
                if (needShow) {
                    promptPanel.addView(audioView)
                    // The panel supplies layout params during addView, so they can only be
                    // adjusted afterwards; height is 224*1080/1000 = 241 px on a 1080-pixel
                    // screen.
                    val params = audioView.layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = 96 * metrics.heightPixels / 1000
                    params.gravity = Gravity.CENTER
                    params.height = 224 * metrics.heightPixels / 1000
                }
            }
            "VIDEO" -> {
                // Video reads the mobileAliVideoUrl key rather than mobileUrl.
                val info = data.prompt!!.info
                val videoJson = JSONObject(info)
                var needShow = false
                val videoView = PromptVideoView(applicationContext)
                if (videoJson.has("mobileAliVideoUrl")) {
                    data.promptId?.let {
                        videoView.setDataSource(it, checkScheme(videoJson.getString("mobileAliVideoUrl")))
                    }
                    needShow = true
                }
                if (needShow) {
                    promptPanel.addView(videoView)
                    val params = videoView.layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = 96 * metrics.heightPixels / 1000
                }
            }
            "TEXT" -> {
                // The main text comes from mobileAlertSection, and the divider and subtext show
                // only with mobileAdditionalState; either key alone is enough to add the view.
                val info = data.prompt!!.info
                val json = JSONObject(info)
                var needShow = false
                val textView = PromptTextView(applicationContext)
                if (json.has("mobileAlertSection")) {
                    textView.findViewById<TextView>(R.id.prompt_txt).setText(json.getString("mobileAlertSection"))
                    needShow = true
                }
                if (json.has("mobileAdditionalState")) {
                    textView.findViewById<View>(R.id.prompt_txt_devider).setVisibility(View.VISIBLE)
                    textView.findViewById<TextView>(R.id.prompt_subtxt).setVisibility(View.VISIBLE)
                    textView.findViewById<TextView>(R.id.prompt_subtxt).setText(json.getString("mobileAdditionalState"))
                    needShow = true
                } else {
                    textView.findViewById<View>(R.id.prompt_txt_devider).setVisibility(View.GONE)
                    textView.findViewById<TextView>(R.id.prompt_subtxt).setVisibility(View.GONE)
                }
                if (needShow) {
                    promptPanel.addView(textView)
                    val params = textView.layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = 96 * metrics.heightPixels / 1000
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prompt
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    }
}
