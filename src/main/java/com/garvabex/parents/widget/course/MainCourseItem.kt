/*
 * Shows one course card whose child views are switched on and off by the caller. The card inflates
 * its layout into itself once and keeps no state beyond that, so every method looks up its
 * children again on each call. The image methods pick the overlays: normal and pool images clear
 * every mask, locked images add the small mask, and an inactive card shows the big mask. The
 * description and the study progress share one slot, so whichever is set last hides the other. The
 * time methods control the open-time row.
 */
package com.garvabex.parents.widget.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.utils.TimeFormatHelper
import com.garvabex.parents.widget.CornerImageView

import java.text.DecimalFormat

class MainCourseItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var root: View

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Because `this` is passed as the parent, the layout's children are attached to this
        // LinearLayout, which is why plain findViewById calls on the card find them later.
        root = LayoutInflater.from(context).inflate(R.layout.view_course_main_item, this)
    }

    /**
     * Teachers get a different placeholder. All four overlay views are hidden here, so this call
     * resets any earlier lock or inactive state. It does not touch v_big_active_bg, which
     * loadUnActiveImg may have made visible.
     */
    fun loadNormalImg(url: String, isTeacher: Boolean = false) {
        HtGlide.loadRoundCornerImage(
            context,
            findViewById<ImageView>(R.id.iv_course_img),
            url,
            placeId = if (!isTeacher) R.mipmap.course_default else R.mipmap.teacher_default
        )
        findViewById<View>(R.id.v_small_mask).gone()
        findViewById<View>(R.id.v_small_mask_lock).gone()
        findViewById<View>(R.id.v_big_mask).gone()
        findViewById<LinearLayout>(R.id.ll_big_lock).gone()
    }

    /**
     * Performs the same overlay reset as loadNormalImg but shows a local resource instead of
     * loading a URL.
     */
    fun loadClassesPoolImg() {
        findViewById<ImageView>(R.id.iv_course_img).setImageResource(R.mipmap.icon_classes_pool)
        findViewById<View>(R.id.v_small_mask).gone()
        findViewById<View>(R.id.v_small_mask_lock).gone()
        findViewById<View>(R.id.v_big_mask).gone()
        findViewById<LinearLayout>(R.id.ll_big_lock).gone()
    }

    private fun loadLockImg(url: String) {
        // This must run first, because loadNormalImg hides the small mask views that the next two
        // lines show again. A locked card therefore always uses the course placeholder.
        loadNormalImg(url)
        findViewById<View>(R.id.v_small_mask).visible()
        findViewById<View>(R.id.v_small_mask_lock).visible()
    }

    /**
     * Only the overlays change here, not the image. The small lock views are hidden so that the
     * two lock styles never show together.
     */
    fun loadUnActiveImg() {
        findViewById<CornerImageView>(R.id.v_big_active_bg).visible()
        findViewById<View>(R.id.v_big_mask).visible()
        findViewById<LinearLayout>(R.id.ll_big_lock).visible()
        findViewById<View>(R.id.v_small_mask).gone()
        findViewById<View>(R.id.v_small_mask_lock).gone()
    }

    fun setHardwareTagVisible(visible: Boolean) {
        findViewById<FrameLayout>(R.id.v_hardware).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTemplateInfo(template: String) {
        findViewById<TextView>(R.id.tv_templeate_name).text = template
        findViewById<TextView>(R.id.tv_templeate_name).visibility = View.VISIBLE
    }

    fun setDescInfo(desc: String) {
        // Hiding the progress block lets the description take the shared slot. An empty desc
        // leaves the previous text in place but still shows the view.
        findViewById<LinearLayout>(R.id.ll_study_progress).gone()
        findViewById<TextView>(R.id.tv_subject_desc).visible()
        if (!desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_subject_desc).text = desc
        }
    }

    fun mainTitleContent(content: String) {
        if (!content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_unit_name).text = content
        }
    }

    fun subTitleContent(content: String) {
        if (!content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_subject_name).text = content
        }
    }

    fun studyProgress(totalChapter: Int, completeChapter: Int) {
        findViewById<TextView>(R.id.tv_subject_desc).gone()
        // A total of 0 is divided by 1 instead. For example, 3 of 8 gives 0.375, and "##%" turns
        // that into "38%" with DecimalFormat's default half-even rounding.
        val format = DecimalFormat("##%").format(completeChapter / if (totalChapter == 0) 1F else totalChapter.toFloat())
        findViewById<LinearLayout>(R.id.ll_study_progress).visible()
        findViewById<ProgressBar>(R.id.progress_bar_study).max = totalChapter
        findViewById<ProgressBar>(R.id.progress_bar_study).progress = completeChapter
        findViewById<TextView>(R.id.tv_study_progress).text = format
    }

    /**
     * For example, 45 becomes 0.45 and is shown as "45%". The bar's max is fixed at 100, so the
     * value is expected in the range 0..100.
     */
    fun studyProgress(completePercent: Int) {
        findViewById<TextView>(R.id.tv_subject_desc).gone()
        val format = DecimalFormat("##%").format(completePercent / 100F)
        findViewById<LinearLayout>(R.id.ll_study_progress).visible()
        findViewById<ProgressBar>(R.id.progress_bar_study).max = 100
        findViewById<ProgressBar>(R.id.progress_bar_study).progress = completePercent
        findViewById<TextView>(R.id.tv_study_progress).text = format
    }

    fun hideTimeGroup() {
        findViewById<LinearLayout>(R.id.ll_time_group).gone()
    }

    fun setOpenTime(time: Long) {
        // Zero or negative times hide both the time label and its left marker. Positive times show
        // them with the formatted text.
        if (time <= 0) {
            findViewById<View>(R.id.v_time_left).gone()
            findViewById<TextView>(R.id.tv_course_time).gone()
        } else {
            findViewById<View>(R.id.v_time_left).visible()
            findViewById<TextView>(R.id.tv_course_time).visible()
            findViewById<TextView>(R.id.tv_course_time).text = TimeFormatHelper.formatTimeM_D_W(time)
        }
    }

    @Suppress("unused")
    fun lockStatus(url: String, isLock: Boolean, isTeacher : Boolean) {
        if (isLock) {
            // The lock state also recolors the time marker, gray when locked and green when
            // unlocked, before the image is loaded.
            findViewById<View>(R.id.v_time_left).setBackgroundResource(R.drawable.course_time_left_gray_bg)
            loadLockImg(url)
        } else {
            findViewById<View>(R.id.v_time_left).setBackgroundResource(R.drawable.course_time_left_green_bg)
            loadNormalImg(url, isTeacher)
        }
    }

}
