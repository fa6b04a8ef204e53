/*
 * Shows one selected poster and lets the user share it to WeChat or save it. initView copies every
 * launch extra into the public fields, then loads the poster either from select_poster.url through
 * HtGlide (when image_path is empty) or from a local file that setLayoutParam sizes first. Each
 * share button calls shareDialog, and the dialog's confirm callback copies the chosen text to the
 * clipboard and calls shareWX, which sends the downloaded URL bitmap or the decoded file. Almost
 * every step logs a StatisticsUtil event built from the same fields, and bitMap keeps the last
 * bitmap made so onDestroy can recycle it.
 */
package com.garvabex.parents.module.poster.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.SharePosterDialog
import com.garvabex.parents.module.web.WebPageHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.PosterModelInfo
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.Poster
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.pattern.TitleView
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.ClipboardUtils
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.ImageSaveHelper
import com.garvabex.parents.base.statusbar.StatusBarHelper
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * Registered with ARouter under this path; the extras a caller passes use the same keys as the
 * fields below.
 */
@Route(path = "/user/share_poster")
 class SharePosterActivity :BaseStateTitleActivity() {
    @JvmField
    var image_path :String? = null ;
    /**
     * Required: initView reads it with a non-null cast and later code force-unwraps it, so a
     * launch without this extra throws.
     */
    @JvmField
    var select_poster :Poster? = null ;
    @JvmField
    var activity_id :Int? = null
    @JvmField
    var ab_tag :Int? = null
    /**
     * Texts offered in SharePosterDialog; initView's non-null cast throws if the extra is missing,
     * and shareDialog force-unwraps it.
     */
    @JvmField
    var all_text_list : ArrayList<PostText>? = null
    /**
     * session, bridgeId, entrance and posterGroupId are only copied into tracking payloads and
     * never change what is displayed or shared.
     */
    @JvmField
    var session :String? = ""
    @JvmField
    var bridgeId :String? = ""
    @JvmField
    var entrance :String? = ""
    //海报组id
    @JvmField
    var posterGroupId :String? = ""
    /**
     * Page title, pushed into the TitleView only when non-empty.
     */
    @JvmField
    var title :String? = ""
    /**
     * Pixel size of the local poster file; a missing extra leaves 0, and setLayoutParam skips
     * resizing when either dimension is 0.
     */
    @JvmField
    var imageWidth = 0
    @JvmField
    var imageHeight = 0

    //选中海报的位置
    @JvmField
     var selectPosition :Int =0
    /**
     * Reported as poster_page_subject in the click events.
     */
    @JvmField
      var subjectId :Int =0
    //课程阶段
    @JvmField
      var posterStage :String? = ""
    /**
     * Last bitmap made by saveImage or by the file branch of shareWX; each call overwrites it, and
     * onDestroy recycles whatever it holds at the end.
     */
    private var bitMap :Bitmap? =null
    override fun getLayoutId(): Int = R.layout.activity_share_poster
    override fun getTitleContent(): String {
       return     "$title"
    }

    /**
     * Extras are read first because the image branch, the WeChat check and every tracking payload
     * below depend on these fields.
     */
    override fun initView() {
        // 读取跳转参数
        image_path = intent.getStringExtra("image_path")
        select_poster = intent.getSerializableExtra("select_poster") as Poster
        activity_id = intent.getIntExtra("activity_id", 0)
        session = intent.getStringExtra("session")
        bridgeId = intent.getStringExtra("bridgeId")
        // Calling toString() on the nullable result turns a missing entrance extra into the text
        // "null" rather than a null value.
        entrance = intent.getStringExtra("entrance").toString()
        posterGroupId = intent.getStringExtra("posterGroupId")
        // Int extras default to 0 when absent, which turns off the resizing in setLayoutParam.
        imageWidth = intent.getIntExtra("imageWidth", 0)
        imageHeight = intent.getIntExtra("imageHeight", 0)
        @Suppress("UNCHECKED_CAST")
        all_text_list = intent.getSerializableExtra("all_text_list") as ArrayList<PostText>
        title = intent.getStringExtra("title")
        ab_tag = intent.getIntExtra("ab_tag", 0)
        posterStage = intent.getStringExtra("posterStage")
        selectPosition = intent.getIntExtra("selectPosition", 0)
        subjectId = intent.getIntExtra("subjectId", 0)

        // An empty title leaves the TitleView's existing header untouched.
        if (findViewById<TitleView>(R.id.titleView)!=null&&!TextUtils.isEmpty(title)) {
            findViewById<TitleView>(R.id.titleView).setViewTitle("$title")
        }
        DeviceUtils.hideNavBar(this)
        // Empty image_path means a general poster fetched from its URL, with a progress state
        // shown until Glide calls back. Otherwise the local file is shown with FIT_XY, which keeps
        // the poster's proportions because setLayoutParam has already given the view the file's
        // aspect ratio.
        if (TextUtils.isEmpty(image_path)){
            findViewById<ImageView>(R.id.iv_share).scaleType = ImageView.ScaleType.CENTER_INSIDE
            setProgressState(true)
            HtGlide.loadRoundCornerCenterInsideImage(this, findViewById<ImageView>(R.id.iv_share),select_poster!!.url, listener = object : RequestListener<Drawable> {
               override fun onLoadFailed(
                   e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
               ): Boolean {
                   // On failure the progress state is cleared. Returning false lets Glide's target
                   // handle the failure as usual.
                   setProgressState(false)
                   return false
               }

               // Clears the progress state on success too; returning false lets Glide place the
               // drawable into the ImageView itself.
               override fun onResourceReady(
                   resource: Drawable?, model: Any?,
                   target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
               ): Boolean {
                   setProgressState( false)
                   // 这里进行加载成功的处理
                   return false
               }
           })

        }else{
            // Gives the view the file's aspect ratio before FIT_XY stretches the image to fill it.
            setLayoutParam()
            findViewById<ImageView>(R.id.iv_share).scaleType = ImageView.ScaleType.FIT_XY
            findViewById<ImageView>(R.id.iv_share).setImageURI(Uri.fromFile(File(image_path!!)))
        }
        // With WeChat installed the two share buttons show and the save text hides; without it,
        // saving is the only action offered.
        if (AppHelper.isInstallWX(this)){
            gone(findViewById<TextView>(R.id.tv_save))
            visible(findViewById<ImageView>(R.id.iv_share_circle))
            visible(findViewById<ImageView>(R.id.iv_share_friend))
        }else{
            visible(findViewById<TextView>(R.id.tv_save))
            gone(findViewById<ImageView>(R.id.iv_share_circle))
            gone(findViewById<ImageView>(R.id.iv_share_friend))
        }
        // Scene 0, logged as choice wxTimeline, opens the text dialog; the real share happens
        // later, from the dialog's confirm callback. model is customized for a local file and
        // general for a URL poster.
        findViewById<ImageView>(R.id.iv_share_circle)?.setOnClickListener {
            shareDialog( 0)
            StatisticsUtil.track(EventParamEnum.POSTER_SHARE, PosterModelInfo(), JSONObject()
                .put("session",session)
                .put("entrance",entrance)
                .put("bridgeId",bridgeId)
                .put("posterGroupId",posterGroupId)
                .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                .put("posterId",select_poster?.id)
                .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                .put("choice","wxTimeline"))
            // row_number reports selectPosition + 1, so the poster at index 0 is reported as row
            // 1.
            StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK, PosterModelInfo(), JSONObject()
                .put("page_name","APP原生海报中心")
                .put("element_name","分享朋友圈")
                .put("entrance",entrance)
                .put("activity_id",activity_id)
                .put("ab_tag",ab_tag)
                .put("refer_activity_type","invite")
                .put("poster_id",select_poster?.id)
                .put("refer_session",session)
                .put("poster_group_id",posterGroupId)
                .put("row_number",selectPosition+1)
                .put("is_strategy",select_poster?.strategyType)
                .put("poster_page_stage",posterStage)
                .put("poster_page_subject",subjectId))
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        // Same flow as the timeline button but with scene 1, logged as choice wxSession.
        findViewById<ImageView>(R.id.iv_share_friend)?.setOnClickListener {
            shareDialog( 1)

            StatisticsUtil.track(EventParamEnum.POSTER_SHARE, PosterModelInfo(), JSONObject()
                .put("session",session)
                .put("entrance",entrance)
                .put("bridgeId",bridgeId)
                .put("posterGroupId",posterGroupId)
                .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                .put("posterId",select_poster?.id)
                .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                .put("choice","wxSession"))
            StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK, PosterModelInfo(), JSONObject()
                .put("page_name","APP原生海报中心")
                .put("element_name","分享好友")
                .put("entrance",entrance)
                .put("activity_id",activity_id)
                .put("ab_tag",ab_tag)
                .put("refer_activity_type","invite")
                .put("poster_id",select_poster?.id)
                .put("refer_session",session)
                .put("poster_group_id",posterGroupId)
                .put("row_number",selectPosition+1)
                .put("is_strategy",select_poster?.strategyType)
                .put("poster_page_stage",posterStage)
                .put("poster_page_subject",subjectId))
            HTAutoTrackHelper.trackViewOnClick(it)

        }
        // The save text is gone when WeChat is installed, so this listener only fires on devices
        // without it.
        findViewById<TextView>(R.id.tv_save)?.setOnClickListener {
            saveImage()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // Page-load event, logged once per initView with the same identifying fields as the share
        // events.
        StatisticsUtil.track(EventParamEnum.POSTER_SHARE_ONLOAD, PosterModelInfo(), JSONObject()
            .put("session",session)
            .put("entrance",entrance)
            .put("bridgeId",bridgeId)
            .put("posterGroupId",posterGroupId)
            .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
            .put("posterId",select_poster?.id)
            .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general"))

    }

    /**
     * Fits the view inside a box the screen width minus 80dp wide and the screen height minus the
     * status bar minus 185dp tall, keeping the file's ratio. Example: with size [1080, 2340],
     * status bar 80, and dp2px returning 555 and 240, maxHeight is 1705 and maxwidth is 840. A
     * 750x1334 image gets setHeight 840*1334/750 = 1494, which fits, so the view becomes 840x1494.
     * A taller image takes the else branch and is scaled to maxHeight instead.
     */
    private fun setLayoutParam() {
        // The zero check protects both divisions below.
        if (imageHeight!=0&&imageWidth!=0) {
            val layoutParams =
                findViewById<ImageView>(R.id.iv_share).layoutParams as RelativeLayout.LayoutParams
            val maxHeight: Int =
                DeviceUtils.getDeviceSize(this)[1] - StatusBarHelper.getStatusBarHeight(this) - DensityHelper.dp2px(
                    185f
                )
            val maxwidth: Int =
                DeviceUtils.getDeviceSize(this)[0] - DensityHelper.dp2px(80f)
            // Multiplying before the integer division keeps precision; the result is truncated,
            // not rounded.
            val setHeight = maxwidth * imageHeight / imageWidth
            val setWidth = imageWidth * maxHeight / imageHeight
            if (setHeight <= maxHeight) {
                layoutParams.width = maxwidth
                layoutParams.height = setHeight
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<ImageView>(R.id.iv_share).layoutParams = layoutParams
            } else {
                layoutParams.width = setWidth
                layoutParams.height = maxHeight
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<ImageView>(R.id.iv_share).layoutParams = layoutParams
            }
        }
    }

    //scene: 0 朋友圈，1 微信好友
    private fun shareDialog( scene :Int ) {

        // The first callback receives the chosen item and its content. Non-empty content with an
        // item counts as a copy, and anything else counts as closing the dialog. The second
        // callback only logs when the user switches to another text.
        SharePosterDialog(this,select_poster!!,all_text_list!!,
            { item: PostText?, content: String ->

                    if (!TextUtils.isEmpty(content)&& item!=null){
                        // The toast wording depends on the scene: timeline for 0, a chat group for
                        // 1.
                        if (scene == 0) {
                            ToastUtil.showToast("复制成功，去朋友圈粘贴分享")
                        } else {
                            ToastUtil.showToast("复制成功，去宝妈群粘贴分享")
                        }
                        // The copy is logged twice with identical payloads: once as its own event
                        // and once as a generic ELEMENT_CLICK.
                        StatisticsUtil.track(EventParamEnum.POSTER_COPY_INVATE_WORD, PosterModelInfo(), JSONObject()
                            .put("session",session)
                            .put("entrance",entrance)
                            .put("bridgeId",bridgeId)
                            .put("posterGroupId",posterGroupId)
                            .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                            .put("posterId",select_poster?.id)
                            .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                            .put("wordsId",item.id)
                            .put("element_name","复制推荐语")
                            .put("poster_id",select_poster?.id)
                            .put("poster_group_id",posterGroupId)
                            .put("row_number",selectPosition+1)
                            .put("is_strategy",select_poster?.strategyType))
                        StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK, PosterModelInfo(), JSONObject()
                            .put("session",session)
                            .put("entrance",entrance)
                            .put("bridgeId",bridgeId)
                            .put("posterGroupId",posterGroupId)
                            .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                            .put("posterId",select_poster?.id)
                            .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                            .put("wordsId",item.id)
                            .put("element_name","复制推荐语")
                            .put("poster_id",select_poster?.id)
                            .put("poster_group_id",posterGroupId)
                            .put("row_number",selectPosition+1)
                            .put("is_strategy",select_poster?.strategyType))
                    }else{
                        // Closing is logged the same two ways, without a wordsId because there may
                        // be no item.
                        StatisticsUtil.track(EventParamEnum.POSTER_CLOSE_INVATE_WORD, PosterModelInfo(), JSONObject()
                            .put("session",session)
                            .put("entrance",entrance)
                            .put("bridgeId",bridgeId)
                            .put("posterGroupId",posterGroupId)
                            .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                            .put("posterId",select_poster?.id)
                            .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                            .put("element_name","关闭推荐语弹窗")
                            .put("poster_id",select_poster?.id)
                            .put("poster_group_id",posterGroupId)
                            .put("row_number",selectPosition+1)
                            .put("is_strategy",select_poster?.strategyType))
                        StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK, PosterModelInfo(), JSONObject()
                            .put("session",session)
                            .put("entrance",entrance)
                            .put("bridgeId",bridgeId)
                            .put("posterGroupId",posterGroupId)
                            .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                            .put("posterId",select_poster?.id)
                            .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                            .put("element_name","关闭推荐语弹窗")
                            .put("poster_id",select_poster?.id)
                            .put("poster_group_id",posterGroupId)
                            .put("row_number",selectPosition+1)
                            .put("is_strategy",select_poster?.strategyType))
                    }
                    // Runs after either branch, so closing the dialog also reaches the clipboard
                    // copy and the WeChat share.
                    ClipboardUtils.copyContentToClipboard(content,this@SharePosterActivity)
                    shareWX(scene)
            },
            { item: PostText ->
                    StatisticsUtil.track(EventParamEnum.POSTER_CHANGE_INVATE_WORD, PosterModelInfo(), JSONObject()
                        .put("session",session)
                        .put("entrance",entrance)
                        .put("bridgeId",bridgeId)
                        .put("posterGroupId",posterGroupId)
                        .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                        .put("wordsId",item.id)
                        .put("posterId",select_poster?.id)
                        .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general"))

            }).show().also {
                // The show events are logged right after show() is called: once as a dedicated
                // event and once as a generic ELEMENT_SHOW.
                StatisticsUtil.track(EventParamEnum.POSTER_INVATE_WORD_SHOW, PosterModelInfo(), JSONObject()
                    .put("session",session)
                    .put("entrance",entrance)
                    .put("bridgeId",bridgeId)
                    .put("posterGroupId",posterGroupId)
                    .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                    .put("posterId",select_poster?.id)
                    .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                    .put("element_name","推荐语弹窗")
                    .put("poster_id",select_poster?.id)
                    .put("poster_group_id",posterGroupId)
                    .put("row_number",selectPosition+1)
                    .put("is_strategy",select_poster?.strategyType))
                StatisticsUtil.track(EventParamEnum.ELEMENT_SHOW, PosterModelInfo(), JSONObject()
                    .put("session",session)
                    .put("entrance",entrance)
                    .put("bridgeId",bridgeId)
                    .put("posterGroupId",posterGroupId)
                    .put("inviteApply_inviterId",UserManager.instance.getUserId().toString())
                    .put("posterId",select_poster?.id)
                    .put("model",if (!TextUtils.isEmpty(image_path)) "customized" else "general")
                    .put("element_name","推荐语弹窗")
                    .put("poster_id",select_poster?.id)
                    .put("poster_group_id",posterGroupId)
                    .put("row_number",selectPosition+1)
                    .put("is_strategy",select_poster?.strategyType))
            }

    }

    override fun initData() {
        // Fixed hint text; initData sets nothing else.
        findViewById<TextView>(R.id.tv_share_hint).text = "##小贴士：有人扫码您的海报报名，您可获得核桃币去兑换优惠券和丰厚好礼哦"
    }

    /**
     * Captures the ImageView as currently drawn, so the saved PNG matches what is on screen. The
     * file name is the current epoch-millisecond count plus .png, and the bitmap stays in bitMap
     * until onDestroy.
     */
    private fun saveImage() {
        bitMap = ImageSaveHelper.createViewToBitmap(findViewById<ImageView>(R.id.iv_share))
        ImageSaveHelper.saveBitmap(bitMap!!, "${Date().time}.png")
        ToastUtil.showToast("保存成功")
    }

    /**
     * URL posters are fetched as a bitmap through WebPageHelper and shared inside the
     * subscription, whenever the observable emits. Local posters are decoded from image_path and
     * shared at once. If decodeFile returns null, bitMap?.apply skips the share. scene goes
     * straight to shareToWx: 0 from the timeline button, 1 from the friend button.
     */
    internal fun shareWX(scene :Int ) {
        if (TextUtils.isEmpty(image_path)){
            WebPageHelper.getBitmapObservable(select_poster!!.url)
                .subscribe {
                // 处理加载完成的图片
                val image= WXManager.ShareImage(it, "")
                WebPageHelper.shareToWx(scene, image )
            }
        }else{
            bitMap = BitmapFactory.decodeFile(image_path)
            bitMap?.apply {
                val image= WXManager.ShareImage(this,"")
                WebPageHelper.shareToWx(scene, image )

            }
        }
    }

    /**
     * Recycles only the latest bitmap held in bitMap, after the base class has run its own
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        bitMap?.recycle()
    }
}
