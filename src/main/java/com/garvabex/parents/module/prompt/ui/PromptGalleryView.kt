/*
 * Shows a list of image URLs as a snapping horizontal carousel with a dot indicator. setDate must
 * run first, since it builds the adapter and layout manager and the callbacks read the data it
 * stores. Tapping an image that is not centred scrolls to it and reports a picture switch. Tapping
 * the centred image opens a full preview and reports an open. Swipes report switches through
 * onItemSelected, and clickSwitchPosition stops a tap-driven scroll from being reported a second
 * time.
 */
package com.garvabex.parents.module.prompt.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvibex.pelvibex_im_ui.Util
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.widget.ImagePreViewActviity
import com.garvabex.parents.module.prompt.adapter.PromptImageAdapter
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.parents.widget.indicator.CircleIndicator2

class PromptGalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), PromptImageAdapter.OnItemClickListener,
    GalleryLayoutManager.OnItemSelectedListener {

    private val TAG = "PromptGalleryView"

    private var data = listOf<String>()

    private var promptId: Long? = null

    /**
     * Holds the position a tap scrolled to, and is cleared by the next onItemSelected so that
     * selection is not reported again.
     */
    private var clickSwitchPosition: Int? = null

    var imageAdapter: PromptImageAdapter? = null
    var layoutManager: GalleryLayoutManager? = null

    init {
        View.inflate(context, R.layout.view_prompt_gallery, this)
    }

    /**
     * Each call creates a new adapter and layout manager and rebinds the indicator, so the
     * carousel always reflects the latest list.
     */
    fun setDate(promptId: Long, data: List<String>) {
        this.data = data
        this.promptId = promptId
        imageAdapter = PromptImageAdapter(context, data)
        val promptRecycleView: RecyclerView = findViewById(R.id.prompt_recycle_view)
        val promptImgIndicator: CircleIndicator2 = findViewById(R.id.prompt_img_indicator)
        promptRecycleView.adapter = imageAdapter
        // Registering the indicator as a data observer keeps its dot count in step with the
        // adapter's items.
        imageAdapter?.registerAdapterDataObserver(promptImgIndicator.adapterDataObserver)
        imageAdapter?.setOnItemClickListener(this)
        layoutManager =
            GalleryLayoutManager(RecyclerView.HORIZONTAL).apply {
                itemTransformer = ScaleTransformer()
                attach(promptRecycleView, 0)
                setOnItemSelectedListener(this@PromptGalleryView)
            }
        // The indicator follows the snapped page only when the layout manager exposes a snap
        // helper; otherwise it is left unattached.
        layoutManager?.mSnapHelper?.let {
            promptImgIndicator.attachToRecyclerView(promptRecycleView, it)
        }
        // The bottom margin is 9.6% of screen height, computed in integer maths with the multiply
        // first, so 2000px gives 2000*96/1000 = 192px.
        val dm: DisplayMetrics = resources.displayMetrics
        (promptRecycleView.layoutParams as LayoutParams).bottomMargin =
            dm.heightPixels * 96 / 1000
        (promptImgIndicator.layoutParams as LayoutParams).apply {
        }

    }


    override fun onItemClick(view: View, position: Int) {
        val promptRecycleView: RecyclerView = findViewById(R.id.prompt_recycle_view)
        val promptImgIndicator: CircleIndicator2 = findViewById(R.id.prompt_img_indicator)
        if (promptImgIndicator.getSnapPosition(layoutManager) != position) { //点击非选中的图片滚动，选中则点击打开清晰图
            // Recorded before scrolling so that onItemSelected, fired when the scroll settles
            // here, skips its own report.
            clickSwitchPosition = position
            promptRecycleView.smoothScrollToPosition(position)
            promptId?.let {
                PromptAssistBPUtil.pictureSwitch(
                    it,
                    "picture",
                    data[position]
                )
            }
        } else { //选中情况点开清晰图
            // Uses the activity that hosts the tapped view, then the application's top activity,
            // and falls back to the view's own context if neither is found.
            val activity = view?.context?.let { Util.findActivity(it) }
                ?: CustomApplication.getTopActivity()
            if (activity != null) {
                ImagePreViewActviity.launch(activity, data[position])
            } else {
                ImagePreViewActviity.launch(context, data[position])
            }
            promptId?.let {
                PromptAssistBPUtil.pictureOpenClick(
                    it,
                    "picture",
                    data[position]
                )
            }
        }
    }

    override fun onItemSelected(recyclerView: RecyclerView, item: View, position: Int) {
        // For example, tapping item 3 stores 3, so selecting 3 returns silently. A later swipe to
        // 4 finds null and reports. Any selection clears the stored value, even one that does not
        // match.
        val reportedByClick = clickSwitchPosition == position
        clickSwitchPosition = null
        if (reportedByClick) return
        promptId?.let {
            PromptAssistBPUtil.pictureSwitch(
                it, "picture",
                data[position]
            )
        }
    }

}
