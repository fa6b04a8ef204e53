/*
 * Builds a poster from a chosen template and a user photo, then hands a snapshot of it to the
 * share screen. initView reads the launch extras, computes the box the poster must fit in, and
 * wires the photo and save buttons. initData fills a horizontal list with the personalize
 * templates, loads the starting template through HtGlide and opens the photo chooser. Every
 * template load resizes rl_create_poster to fit the box and records imageWidth and imageHeight. A
 * picked photo passes through the permission check, ImageSelectorHelper, onActivityResult and
 * onSelected, which compresses it off the main thread and sets isSelectPhoto, the flag that
 * unlocks saving.
 */
package com.garvabex.parents.module.poster.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.GalleyDialog
import com.garvabex.parents.module.poster.adapter.CreatePosterAdapter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.PosterModelInfo
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.Poster
import com.garvabex.parents.net.bean.response.PosterDetail
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.ImageSaveHelper
import com.garvabex.parents.utils.ImageSelectorHelper
import com.garvabex.parents.utils.UriUtils
import com.garvabex.parents.widget.SpaceItemDecoration
import com.garvabex.parents.base.statusbar.StatusBarHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_create_poster.*

import org.json.JSONObject

import top.zibin.luban.Luban

/**
 * 制作海报
 */
@Route(path = "/user/create_poster")
class CreatePosterActivity : BaseStateTitleActivity(), ImageSelectorHelper.ImageSelectorCallBack {

    //海报结果，必传参数
    @JvmField
    @Autowired(name = "posterDetail")
    var posterDetail: PosterDetail? = null

    //默认海报在海报列表中的位置，必传
    @JvmField
    @Autowired(name = "currentPosterIndex")
    var currentPosterIndex: Int = 0

    /**
     * session, bridgeId, entrance and posterGroupId go into each tracking event of this screen. On
     * save they are also passed, along with the fields below, into the share screen's extras.
     */
    @JvmField
    @Autowired(name = "session")
    var session: String? = ""

    @JvmField
    @Autowired(name = "bridgeId")
    var bridgeId: String? = ""

    @JvmField
    @Autowired(name = "entrance")
    var entrance: String? = ""

    @JvmField
    @Autowired(name = "posterGroupId")
    var posterGroupId: String? = ""

    /**
     * subjectId, posterStage, selectPosition and ab_tag are not read here except to pass them on
     * to the share screen.
     */
    @JvmField
    @Autowired(name = "subjectId")
    var subjectId: Int = 0


    @JvmField
    @Autowired(name = "posterStage")
    var posterStage: String? = ""

    @JvmField
    @Autowired(name = "selectPosition")
    var selectPosition: Int = 0

    @JvmField
    @Autowired(name = "ab_tag")
    var ab_tag: Int = 0

    //按用户记录是否已展示过海报引导
    private var showPosterGuideMap by PreferenceHelper("is_show_poster_guide", hashMapOf<String, Boolean>())

    /**
     * Created on first use, from getPermission or onActivityResult. This activity is both its host
     * and its callback, so picked images come back through onSelected.
     */
    private val imageSelectorHelper: ImageSelectorHelper by lazy { ImageSelectorHelper(this, this, false) }

    /**
     * Set in onSelected once a photo path has been resolved; tv_save refuses to build a poster
     * while it is false.
     */
    private var isSelectPhoto = false
    internal var currentPoster: Poster? = null
    /**
     * Displayed size of the current template in pixels, taken from the last completed image load
     * and forwarded to the share screen.
     */
    internal var imageWidth: Int = 0
    internal var imageHeight: Int = 0
    /**
     * Bounding box the poster must fit in, set once in initView from the screen size.
     */
    internal var warpWidth: Int = 0
    internal var warpHeight: Int = 0
    /**
     * Per-screen click counters, pre-incremented so the first click is reported as 1.
     */
    internal var clickSwitchTimes: Int = 0
    private var clickUploadTimes: Int = 0
    internal var adapter: CreatePosterAdapter? = null
    /**
     * Last snapshot of the poster container, kept so onDestroy can recycle it.
     */
    private var bitmap: Bitmap? = null


    override fun getLayoutId() = R.layout.activity_create_poster

    override fun getTitleContent() = "分享海报赢好礼"

    /**
     * Reads the extras straight from the intent, overwriting whatever the router injected, so
     * these are the values the rest of the screen uses.
     */
    override fun initView() {


        posterDetail = intent.getSerializableExtra("posterDetail") as PosterDetail
        currentPosterIndex = intent.getIntExtra("currentPosterIndex", 0)
        session = intent.getStringExtra("session").toString()
        bridgeId = intent.getStringExtra("bridgeId").toString()
        entrance = intent.getStringExtra("entrance").toString()
        posterGroupId = intent.getStringExtra("posterGroupId").toString()
        subjectId = intent.getIntExtra("subjectId", 0)
        posterStage = intent.getStringExtra("posterStage").toString()
        selectPosition = intent.getIntExtra("selectPosition", 0)
        ab_tag = intent.getIntExtra("ab_tag", 0)


        // The toolbar title comes from the poster detail when one was passed.
        titleView?.apply {
            if (posterDetail != null) setViewTitle(posterDetail!!.title)
        }
        //计算海报摆放的位置和尺寸
        warpWidth = DeviceUtils.getDeviceSize(this)[0] - DensityHelper.dp2px(120f)
        warpHeight = DeviceUtils.getDeviceSize(this)[1] - StatusBarHelper.getStatusBarHeight(this) - DensityHelper.dp2px(300f)

        DeviceUtils.hideNavBar(this)

        //设置横向线性布局
        rv_posters.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // List items are spaced 10dp apart horizontally.
        rv_posters.addItemDecoration(SpaceItemDecoration(dp2px(10f), 0))

        //点击事件
        tv_change_photo?.setOnClickListener {
            showGalleryDialog()

            //制作海报-图片上传
            StatisticsUtil.track(EventParamEnum.POSTER_UPLOAD_PHOTO, PosterModelInfo(),
                JSONObject().put("session", session).put("entrance", entrance)
                    .put("bridgeId", bridgeId).put("posterGroupId", posterGroupId)
                    .put("posterId", currentPoster?.id)
                    .put("times", ++clickUploadTimes)
                    .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
            )
        }

        // Saving requires a picked photo. It renders rl_create_poster to a bitmap, writes it as a
        // PNG named by the current time in milliseconds, and pushes the share route with the file
        // path, the current template, its texts and the launch extras. A null path ends the
        // handler before the success event is logged.
        tv_save?.setOnClickListener {
            if (isSelectPhoto) {
                bitmap = ImageSaveHelper.createViewToBitmap(rl_create_poster)
                val path = ImageSaveHelper.saveBitmap(bitmap!!, "${Date().time}.png")
                if (path == null) return@setOnClickListener
                if (path != null) {
                    RouterEnter(this)
                        .build("/user/share_poster")
                        .push(hashMapOf(
                            "title" to posterDetail!!.title,
                            "image_path" to path,
                            "select_poster" to currentPoster!!,
                            "all_text_list" to getAllTextList(),
                            "session" to session!!,
                            "bridgeId" to bridgeId!!,
                            "entrance" to entrance!!,
                            "posterGroupId" to posterGroupId!!,
                            "imageWidth" to imageWidth,
                            "imageHeight" to imageHeight,
                            "ab_tag" to ab_tag,
                            "selectPosition" to selectPosition,
                            "subjectId" to subjectId,
                            "posterStage" to posterStage!!
                        ))
                }
            } else {
                ToastUtil.showToast("请上传图片")
                return@setOnClickListener
            }

            //制作海报-生成成功
            StatisticsUtil.track(EventParamEnum.POSTER_CREATE_SUCCESS, PosterModelInfo(),
                JSONObject().put("session", session).put("entrance", entrance)
                    .put("bridgeId", bridgeId).put("posterGroupId", posterGroupId)
                    .put("posterId", currentPoster?.id)
                    .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
            )
        }

        //制作海报页ONLOAD
        StatisticsUtil.track(EventParamEnum.POSTER_CREATE_POSTER_ONLOAD, PosterModelInfo(),
            JSONObject().put("session", session).put("entrance", entrance)
                .put("bridgeId", bridgeId).put("posterGroupId", posterGroupId)
                .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
        )
    }

    override fun initData() {

        // Indices 4 to 7, end exclusive, cover "86%", which is drawn in the given colour.
        val ss = SpannableString("试一试，86%的核桃家长已经为宝贝制作了精美海报")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF8134"))
        ss.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        iv_hint.text = ss


        //只显示个性化部分
        val listTypePersonalize = mutableListOf<Poster>()
        // Only templates whose posterChildType is "personalize" are offered in the list; the rest
        // of posterList never appears there.
        posterDetail?.posterList?.forEach {
            if (it.posterChildType == "personalize") {
                listTypePersonalize.add(it)
            }
        }
        if (listTypePersonalize.size > 0) {
            // The starting template is taken from the full posterList at currentPosterIndex and is
            // only used to mark the matching entry. signPoster returns the same list object, so
            // adapter positions index listTypePersonalize directly.
            val list = signPoster(listTypePersonalize, posterDetail!!.posterList[currentPosterIndex])

            adapter = CreatePosterAdapter(this, list)
            rv_posters.adapter = adapter
            adapter?.setOnItemClickListener { _, _, position ->
                if (position in 0 until listTypePersonalize.size) {
                    currentPoster = listTypePersonalize[position]
                    setProgressState(true)
                    HtGlide.loadRoundCornerCenterInsideImage(this@CreatePosterActivity,
                        iv_create_poster,
                        currentPoster!!.url, listener = object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                setProgressState(false)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                setProgressState(false)

                                val rw = resource?.intrinsicWidth ?: null
                                val rh = resource?.intrinsicHeight ?: null
                                if (rw == null || rh == null || rw < 0 || rh < 0) {
                                    return false
                                }
                                val imgSafeFlexHalfWidth = warpWidth
                                val imgSafeFlexHalfHeight = warpHeight

                                val showHeight = imgSafeFlexHalfWidth * rh / rw
                                val showWidth = imgSafeFlexHalfHeight * rw / rh

                                val containerParams = rl_create_poster.layoutParams as RelativeLayout.LayoutParams

                                if (showHeight <= warpHeight) {
                                    //可以宽放
                                    imageWidth = imgSafeFlexHalfWidth
                                    imageHeight = showHeight
                                    containerParams?.run {
                                        width = imgSafeFlexHalfWidth
                                        height = showHeight
                                        rl_create_poster.layoutParams = this
                                    }
                                } else {
                                    //可以长放
                                    imageWidth = showWidth
                                    imageHeight = warpHeight
                                    containerParams?.run {
                                        width = showWidth
                                        height = warpHeight
                                        rl_create_poster.layoutParams = this
                                    }
                                }


                                return false
                            }
                        })

                    // Marks only the tapped template as current and redraws the whole list. An
                    // event then logs the template id and the running switch count.
                    adapter?.data?.forEach {
                        if (it.id == currentPoster!!.id) it.isCurrent = true else it.isCurrent = false
                    }
                    adapter?.notifyDataSetChanged()

                    //制作海报-视图模板切换
                    StatisticsUtil.track(EventParamEnum.POSTER_CHANGE_TEMPLETE, PosterModelInfo(),
                        JSONObject().put("session", session).put("entrance", entrance)
                            .put("bridgeId", bridgeId).put("posterGroupId", posterGroupId)
                            .put("posterId", currentPoster?.id)
                            .put("times", ++clickSwitchTimes)
                            .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                    )
                }
            }


        }

        // The starting template comes from the full list, which may hold types that the picker
        // list leaves out.
        currentPoster = posterDetail?.posterList?.get(currentPosterIndex)
        if (currentPoster == null) return
        // Progress stays shown until Glide reports either failure or success.
        setProgressState(true)

        HtGlide.loadRoundCornerCenterInsideImage(this@CreatePosterActivity,
            iv_create_poster,
            currentPoster!!.url, listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    setProgressState(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    setProgressState(false)
                    //计算海报的尺寸
                    val rw = resource?.intrinsicWidth ?: null
                    val rh = resource?.intrinsicHeight ?: null
                    // Missing or negative sizes leave the container at its current size.
                    if (rw == null || rh == null || rw < 0 || rh < 0) {
                        return false
                    }
                    val imgSafeFlexHalfWidth = warpWidth
                    val imgSafeFlexHalfHeight = warpHeight

                    // Both candidate sizes keep the image's aspect ratio: one fills the box width,
                    // the other fills the box height. With a 720x1368 box, a 750x1334 image gives
                    // showHeight 720·1334/750 = 1280 by integer division, which fits, so the
                    // container becomes 720x1280. A 600x1400 image gives showHeight 1680, which is
                    // too tall, so it takes showWidth 1368·600/1400 = 586 and becomes 586x1368.
                    val showHeight = imgSafeFlexHalfWidth * rh / rw
                    val showWidth = imgSafeFlexHalfHeight * rw / rh

                    val containerParams = rl_create_poster.layoutParams as RelativeLayout.LayoutParams

                    if (showHeight <= warpHeight) {
                        //可以宽放
                        imageWidth = imgSafeFlexHalfWidth
                        imageHeight = showHeight
                        containerParams?.run {
                            width = imgSafeFlexHalfWidth
                            height = showHeight
                            rl_create_poster.layoutParams = this
                        }
                    } else {
                        //可以长放
                        imageWidth = showWidth
                        imageHeight = warpHeight
                        containerParams?.run {
                            width = showWidth
                            height = warpHeight
                            rl_create_poster.layoutParams = this
                        }
                    }

                    // Returning false lets Glide go on and set the drawable on iv_create_poster
                    // itself.
                    return false
                }
            })

        // The photo chooser opens as soon as the screen has its data, before any tap.
        showGalleryDialog()
    }

    /**
     * Shows a two-step guide once per user id. Tapping the first step shows the second; tapping
     * the second hides both and records the user as done. A user already marked true in the map
     * sees neither step.
     */
    private fun showPosterGuide() {
        val guideMap = showPosterGuideMap
        val userId = UserManager.instance.getUserId().toString()
        if (guideMap.containsKey(userId)) {
            val isShowed = guideMap[userId]!!
            if (isShowed) {
                poster_guide1.gone()
                poster_guide2.gone()
                return
            }
        }
        poster_guide1.visible()
        poster_guide1.setOnClickListener {
            poster_guide1.gone()
            poster_guide2.visible()
        }
        poster_guide2.setOnClickListener {
            poster_guide1.gone()
            poster_guide2.gone()
            // The map is changed in place and then assigned back, so the change goes through the
            // PreferenceHelper delegate's setter.
            guideMap[userId] = true
            showPosterGuideMap = guideMap
        }
    }


    /**
     * Text entries of the currently selected template, deduplicated by id with
     * the first occurrence kept. The list is empty when there is no current template.
     */
    private fun getAllTextList(): ArrayList<PostText> {
        val result = arrayListOf<PostText>()
        val post = currentPoster
        post?.textList?.forEach {
            if (!isHasText(result, it)) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * Linear scan over the collected texts by id that does not stop at the first match, so
     * building the text list costs time quadratic in the number of texts.
     */
    private fun isHasText(allTextList: ArrayList<PostText>, posterText: PostText): Boolean {
        var result = false
        allTextList.forEach {
            if (it.id == posterText.id) {
                result = true
            }
        }
        return result
    }

    /**
     * The first GalleyDialog callback leads to the album and the second to the camera; both go
     * through the permission check first.
     */
    private fun showGalleryDialog() {
        GalleyDialog(this, {
            getPermission(1)
        }, {
            getPermission(0)
        }).show()
    }


    /**
     * Sets isCurrent on each entry, true only where the id matches currentPoster, and returns the
     * same list it was given.
     */
    fun signPoster(postList: MutableList<Poster>, currentPoster: Poster): MutableList<Poster> {
        postList.forEach {
            if (it.id == currentPoster.id) it.isCurrent = true else it.isCurrent = false
        }
        return postList
    }

    /**
     * Type 0 opens the camera and any other value opens the album. Both need camera and
     * storage-write permission; on denial the empty second callback runs, so nothing happens.
     */
    private fun getPermission(type: Int) {
        ShowPermissionsDialog(this, {
            if (type == 0) {
                imageSelectorHelper.getPicFromCamera()
            } else {
                imageSelectorHelper.getPicFromAlbm()
            }

        }, {

        }).isAllGranted(
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ).check()
    }

    /**
     * Only successful results are forwarded to the helper, so a cancelled pick never reaches
     * onSelected; the base class still sees every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            imageSelectorHelper.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSelected(bitmap: Bitmap?, outFile: File?, uri: Uri?) {
        Log.d("压缩前路径", uri.toString())
        // The uri is resolved to a file path. An empty path ends the handler and leaves the photo
        // flag and the guide untouched.
        val realPathFromUriByTypes = UriUtils.getRealPathFromUriByTypes(this, uri!!)
        if (TextUtils.isEmpty(realPathFromUriByTypes)) return
        Log.d("压缩前路径===", realPathFromUriByTypes!!)

        // Luban compresses on the io thread, and its first output file is shown in iv_photo on the
        // main thread; a failure is only logged.
        Flowable.just(realPathFromUriByTypes)
            .observeOn(Schedulers.io())
            .map { t: String -> Luban.with(this).load(t).get()[0] }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("压缩后路径", it.absolutePath + "---" + it.parent)
                iv_photo.setImageURI(Uri.fromFile(it))
            }, { e ->
                Log.e("压缩失败", e.toString())
            })

        // These lines run right after compression is started, not when it finishes, so saving is
        // unlocked before the new photo is displayed.
        isSelectPhoto = true
        tv_change_photo.text = "更换照片"
        showPosterGuide()
    }


    /**
     * Frees the last poster snapshot, if one was made.
     */
    override fun onDestroy() {
        super.onDestroy()
        bitmap?.recycle()
    }

}
