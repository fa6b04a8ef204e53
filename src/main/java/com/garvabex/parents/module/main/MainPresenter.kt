/*
 * Backs the parents-app home screen by fetching server data through the API service and handing
 * each result to the view. The main page request takes one of two paths. Logged-in users get the
 * main data and survey info requested together, and the survey is placed among the page sections.
 * Logged-out users get the main data alone. Either way, each section bean is then decoded by its
 * name into a typed list or object and passed to its own view setter. The other methods are
 * independent one-shot requests whose subscriptions are tracked through addDisposable, except the
 * customer config, which goes through SubscribeObserver and stores its result application-wide.
 */
package com.garvabex.parents.module.main

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ArticleData
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.ICommonType
import com.garvabex.parents.net.bean.response.Item
import com.garvabex.parents.net.bean.response.Item2
import com.garvabex.parents.net.bean.response.Item3
import com.garvabex.parents.net.bean.response.ItemCourseCompany
import com.garvabex.parents.net.bean.response.ItemCourseReport
import com.garvabex.parents.net.bean.response.ItemPreClass
import com.garvabex.parents.net.bean.response.MainBean
import com.garvabex.parents.net.bean.response.MonthStarData
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.SurveyInfo
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Loads the main page data, optionally merged with survey info, plus the operation popup, message
 * state and the customer config. Each request reports failures to the view with its own code (1
 * main data, 2 operation info, 3 parent-class videos, 4 messages, 5 browse).
 */
class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    /**
     * Reads the customer attribute row for the logged-in user and stores it app-wide through
     * CustomApplication, not through the view.
     */
    override fun getCustomerConfigInfo() {
        // A userId of zero or below counts as logged out, so no request is made.
        if(UserManager.getInstance().userId<=0){
            return
        }
        // The response is read as an indexed list of strings, where positions 0 to 3 are the only
        // ones used.
        val customerConfigInfo = DataTransformUtil.transformData(RetrofitManager.getService().getCustomerConfigInfo())
        // Only the success callback is given here, so no onNetError code is reported from this
        // request.
        SubscribeObserver.toSubscriber2(customerConfigInfo, { t ->
            if("0" == t.get()[0]){
                return@toSubscriber2
            }
//              用户属性参数
         val infoMap = HashMap<String, String>();
           // Each of the first four positions goes into a fixed key, so the response must hold at
           // least four entries once position 0 passes the check above.
           infoMap.put("用户id",t.get()[0])
            infoMap.put("是否已报名L1体验课",t.get()[1])
            infoMap.put("班级信息",t.get()[2])
            infoMap.put("开课时间",t.get()[3])
          // The config is replaced as a whole map on each successful call.
          CustomApplication.setCustomerInfoConfig(infoMap)
        })
    }

    /**
     * An empty Optional is passed to the view as null, so the view must handle a null list.
     */
    override fun getMoreParentClass() {
        // Every parent-class video, so that banner links "htp://open-class?id=" find their video.
        addDisposable(DataTransformUtil.transformData(apiService.getVideoList()), { op ->
            view.onGetMoreParentClass(if (op.isEmpty) null else op.get())
        }, { errMsg, errCode -> view.onNetError(3, errMsg, errCode) })
    }

    /**
     * Decodes the page into section beans, reports the full list first, and then calls one setter
     * per recognised section name, in list order.
     */
    override fun getMainData() {
            // Built once and reused by both branches, so it is subscribed exactly once whichever
            // branch runs.
            val mainDataStream = DataTransformUtil.transformData(apiService.getMainData())
            // Survey info is fetched only for logged-in users, using the same userId rule as
            // getCustomerConfigInfo.
            if (UserManager.getInstance().userId > 0) {
                // 问卷调查信息
                val surEveyObservable = DataTransformUtil.transformData(apiService.getSurveyInfo())
                        .onErrorReturn {
                            // 请求失败时返回空的问卷信息
                            val surveyInfo = SurveyInfo("", "", "", 1)
                            // A survey failure is turned into this fallback value, so it never
                            // fails the zip and never reports error code 1 by itself. Whether a
                            // survey bean is then added depends only on the imageUrl check below.
                            Optional(surveyInfo)
                        }

                // zip emits once, after both streams have emitted. A main data failure still fails
                // the whole zip, and that is reported as code 1.
                val zipObservable = Observable.zip(mainDataStream, surEveyObservable, BiFunction<Optional<List<MainBean>>, Optional<SurveyInfo>, List<ICommonType>> { mainBeanOp, surveyInfoOp -> mergeMainData(mainBeanOp, surveyInfoOp) })

                // The merged list is split again by itemType, so the order built in mergeMainData
                // does not decide where the survey ends up.
                addDisposable(zipObservable, { datas ->
                    var surveyInfo: SurveyInfo? = null
                    val mainBeanList = ArrayList<MainBean>()

                    // If more than one item had itemType 1, the last one would win.
                    for (data in datas) {
                        // An itemType of 1 is treated as SurveyInfo and anything else is cast to
                        // MainBean. An item of another type would throw a ClassCastException here.
                        if (data.itemType == 1) {
                            surveyInfo = data as SurveyInfo
                        } else {
                            mainBeanList.add(data as MainBean)
                        }
                    }
                    // 将问卷调查信息插入到 part1、part2 之后
                    if (!TextUtils.isEmpty(surveyInfo?.imageUrl)) {
                        val param1 = surveyInfo!!.surveyId
                        val param2 = surveyInfo.surveyUrl
                        val param3 = surveyInfo.imageUrl
                        // The survey is wrapped as a MainBean named "surveyInfo", so that it flows
                        // through the same list and the same name dispatch as the server sections.
                        val bean = MainBean(
                                name = "surveyInfo",
                                currentCourseLevel = 0,
                                currentUnitSequence = 0,
                                surveyUrl = param2,
                                imageUrl = param3,
                                surveyId = param1)

                        // 调整位置
                        if (mainBeanList.isNotEmpty() && TextUtils.equals(mainBeanList[0].name,"part1")) {
                            // The survey goes after part1 and part2 when they lead the list. For
                            // example, [part1, part2, part3] becomes [part1, part2, survey,
                            // part3], and [part1, part3] becomes [part1, survey, part3].
                            if (mainBeanList.size > 1 && TextUtils.equals(mainBeanList[1].name,"part2")) {
                                mainBeanList.add(2, bean)
                            } else {
                                mainBeanList.add(1, bean)
                            }
                        } else {
                            // If part1 is not first, or the list is empty, the survey becomes the
                            // first item, for example [part3] becomes [survey, part3].
                            mainBeanList.add(0, bean)
                        }
                    }
                    // The view gets the whole ordered list before any section setter runs, so the
                    // setters below can rely on the layout already being known.
                    view.onGetMainDataSuccess(mainBeanList)

                     // This dispatch is the same as the logged-out branch below, so any new
                     // section name must be added to both.
                     for (bean in mainBeanList) {
                         when (bean.name) {
                             "part10" -> {
                                 // Each bean's item is required to be non-null and of the JSON
                                 // shape its case expects, or the cast throws inside the
                                 // subscriber.
                                 val assistantListJson = bean.item!!.asJsonArray
                                 val assistantList = Gson().fromJson<List<MonthStarData>>(assistantListJson, object : TypeToken<List<MonthStarData>>() {

                                 }.type)
                                 view.setMonthStarData(bean.title, assistantList)
                             }
                             "part11" -> {
                                 val parentClassListJson = bean.item!!.asJsonArray
                                 val parentClassData = Gson().fromJson<List<ParentClassData>>(parentClassListJson,
                                         object : TypeToken<List<ParentClassData>>() {

                                         }.type)
                                 view.setParentClassData(bean.title, parentClassData)
                             }
                             "part12" -> {
                                 val articleListJson = bean.item!!.asJsonArray
                                 val articleList = Gson().fromJson<List<ArticleData>>(articleListJson,
                                         object : TypeToken<List<ArticleData>>() {

                                         }.type)
                                 view.setArticleData(bean, articleList)
                             }
                             "part1" -> {
                                 val part1ListJson = bean.item!!.asJsonArray
                                 val part1Data = Gson().fromJson<List<Item>>(part1ListJson, object : TypeToken<List<Item>>() {

                                 }.type)
                                 view.setPart1Data(part1Data)
                             }
                             "part2" -> {
                                 val part2ListJson = bean.item!!.asJsonArray
                                 val part2Data = Gson().fromJson<List<Item2>>(part2ListJson, object : TypeToken<List<Item2>>() {

                                 }.type)
                                 view.setPart2Data(part2Data)
                             }
                             "part3" -> {
                                 // part3, part6 and part9 carry a single JSON object, while every
                                 // other section carries an array.
                                 val part3Json = bean.item!!.asJsonObject
                                 val part3Data = Gson().fromJson<Item>(part3Json, object : TypeToken<Item>() {

                                 }.type)
                                 view.setPart3Data(bean.title, part3Data)
                             }
                             "part4" -> {
                                 val part4ListJson = bean.item!!.asJsonArray
                                 val part4Data = Gson().fromJson<List<Item>>(part4ListJson, object : TypeToken<List<Item>>() {

                                 }.type)
                                 view.setPart4Data(bean.title, part4Data)
                             }
                             "part5" -> {
                                 val part5ListJson = bean.item!!.asJsonArray
                                 val part5Data = Gson().fromJson<List<Item>>(part5ListJson, object : TypeToken<List<Item>>() {

                                 }.type)
                                 view.setPart5Data(bean.title, part5Data)
                             }
                             "part6" -> {
                                 val part6Json = bean.item!!.asJsonObject
                                 val part6Data = Gson().fromJson<Item3>(part6Json, object : TypeToken<Item3>() {

                                 }.type)
                                 view.setPart6Data(bean.title, part6Data)
                             }
                             "part7" -> {
                                 val part7ListJson = bean.item!!.asJsonArray
                                 val part7Data = Gson().fromJson<List<ItemPreClass>>(part7ListJson, object : TypeToken<List<ItemPreClass>>() {

                                 }.type)
                                 view.setPart7Data(bean.title, part7Data)
                             }
                             "part8" -> {
                                 val part8ListJson = bean.item!!.asJsonArray
                                 val part8Data = Gson().fromJson<List<ItemCourseCompany>>(part8ListJson,
                                         object : TypeToken<List<ItemCourseCompany>>() {

                                         }.type)
                                 // Only part8 and part9 guard against Gson returning null, and
                                 // their setters receive the whole bean rather than just its
                                 // title.
                                 if (part8Data != null) {
                                     view.setCompanyData(bean, part8Data)
                                 }
                             }
                             "part9" -> {
                                 val part9Json = bean.item!!.asJsonObject
                                 val part9Data = Gson().fromJson<ItemCourseReport>(part9Json, object : TypeToken<ItemCourseReport>() {

                                 }.type)
                                 if (part9Data != null) {
                                     view.setReportData(bean, part9Data)
                                 }
                             }
                             "surveyInfo" -> view.setSurveyData(bean)
                             else -> {
                             }
                         }
                     }
                }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
            } else {
                // 未登录时只获取首页数据
                addDisposable(mainDataStream, { beans ->
                    val mainBeanList = beans.get()
                    // Without a survey there is nothing to insert, so the server order is passed
                    // on unchanged.
                    view.onGetMainDataSuccess(mainBeanList)
                    // Same name-to-setter mapping as the logged-in branch. A "surveyInfo" name
                    // here can only come from the server itself, and unknown names are skipped.
                    for (bean in mainBeanList) {
                        when (bean.name) {
                            "part10" -> {
                                val assistantListJson = bean.item!!.asJsonArray
                                val assistantList = Gson().fromJson<List<MonthStarData>>(assistantListJson, object : TypeToken<List<MonthStarData>>() {

                                }.type)
                                view.setMonthStarData(bean.title, assistantList)
                            }
                            "part11" -> {
                                val parentClassListJson = bean.item!!.asJsonArray
                                val parentClassData = Gson().fromJson<List<ParentClassData>>(parentClassListJson,
                                        object : TypeToken<List<ParentClassData>>() {

                                        }.type)
                                view.setParentClassData(bean.title, parentClassData)
                            }
                            "part12" -> {
                                val articleListJson = bean.item!!.asJsonArray
                                val articleList = Gson().fromJson<List<ArticleData>>(articleListJson,
                                        object : TypeToken<List<ArticleData>>() {

                                        }.type)
                                view.setArticleData(bean, articleList)
                            }
                            "part1" -> {
                                val part1ListJson = bean.item!!.asJsonArray
                                val part1Data = Gson().fromJson<List<Item>>(part1ListJson, object : TypeToken<List<Item>>() {

                                }.type)
                                view.setPart1Data(part1Data)
                            }
                            "part2" -> {
                                val part2ListJson = bean.item!!.asJsonArray
                                val part2Data = Gson().fromJson<List<Item2>>(part2ListJson, object : TypeToken<List<Item2>>() {

                                }.type)
                                view.setPart2Data(part2Data)
                            }
                            "part3" -> {
                                val part3Json = bean.item!!.asJsonObject
                                val part3Data = Gson().fromJson<Item>(part3Json, object : TypeToken<Item>() {

                                }.type)
                                view.setPart3Data(bean.title, part3Data)
                            }
                            "part4" -> {
                                val part4ListJson = bean.item!!.asJsonArray
                                val part4Data = Gson().fromJson<List<Item>>(part4ListJson, object : TypeToken<List<Item>>() {

                                }.type)
                                view.setPart4Data(bean.title, part4Data)
                            }
                            "part5" -> {
                                val part5ListJson = bean.item!!.asJsonArray
                                val part5Data = Gson().fromJson<List<Item>>(part5ListJson, object : TypeToken<List<Item>>() {

                                }.type)
                                view.setPart5Data(bean.title, part5Data)
                            }
                            "part6" -> {
                                val part6Json = bean.item!!.asJsonObject
                                val part6Data = Gson().fromJson<Item3>(part6Json, object : TypeToken<Item3>() {

                                }.type)
                                view.setPart6Data(bean.title, part6Data)
                            }
                            "part7" -> {
                                val part7ListJson = bean.item!!.asJsonArray
                                val part7Data = Gson().fromJson<List<ItemPreClass>>(part7ListJson, object : TypeToken<List<ItemPreClass>>() {

                                }.type)
                                view.setPart7Data(bean.title, part7Data)
                            }
                            "part8" -> {
                                val part8ListJson = bean.item!!.asJsonArray
                                val part8Data = Gson().fromJson<List<ItemCourseCompany>>(part8ListJson,
                                        object : TypeToken<List<ItemCourseCompany>>() {

                                        }.type)
                                if (part8Data != null) {
                                    view.setCompanyData(bean, part8Data)
                                }
                            }
                            "part9" -> {
                                val part9Json = bean.item!!.asJsonObject
                                val part9Data = Gson().fromJson<ItemCourseReport>(part9Json, object : TypeToken<ItemCourseReport>() {

                                }.type)
                                if (part9Data != null) {
                                    view.setReportData(bean, part9Data)
                                }
                            }
                            "surveyInfo" -> view.setSurveyData(bean)
                            else -> {
                            }
                        }
                    }


                }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
            }
        }

    /**
     * Flattens both zip results into one list typed as ICommonType, which lets the survey and the
     * sections travel together through the zip.
     */
    private fun mergeMainData(t1: Optional<List<MainBean>>, t2: Optional<SurveyInfo>): List<ICommonType> {
        val iCommonTypes = ArrayList<ICommonType>()
        // The survey is added only when its Optional holds a value. Because of the onErrorReturn
        // above, that holds even after a failed survey request.
        if (t2.get() != null) {
            iCommonTypes.add(t2.get())
        }

        // A missing or empty section list leaves just the survey, and the consumer then still
        // produces the survey bean at index 0 when it has an image.
        val mainBeans = t1.get()
        if (mainBeans != null && !mainBeans.isEmpty()) {
            iCommonTypes.addAll(mainBeans)
        }
        // For example, a survey plus three sections gives a list of four: [survey, s1, s2, s3].
        return iCommonTypes
    }

    /**
     * Fetches the operation popup content for app entry. Failures are reported with code 2.
     */
    override fun getOperationInfo() {
            // Logged at error level on every call, whatever the outcome of the request.
            LogUtils.e("@@getOperationInfo")
            val categoryObservable = DataTransformUtil.transformData(apiService.getPopInfo(0, "APPIN"))
            addDisposable(categoryObservable, { positionBeanOptional ->
                if (positionBeanOptional.isEmpty) {
                    // An empty Optional means there is no popup to show, and it reaches the view
                    // as null.
                    view.onGetOperationInfo(null)
                } else {
                    view.onGetOperationInfo(positionBeanOptional.get())
                }
            }, { errMsg, errCode -> view.onNetError(2, errMsg, errCode) })

        }

    /**
     * Fetches the message list only to report message state to the view. Failures are reported
     * with code 4.
     */
    override fun checkMessageState() {
        val messageObservable = DataTransformUtil.transformData(apiService.getMessageList(1, 1))
        // The Optional is unwrapped without an empty check, unlike the other callbacks, so the
        // view receives whatever get() returns.
        addDisposable(messageObservable, { messageData -> view.onGetMessageSuccess(messageData.get()) }, { errMsg, errCode -> view.onNetError(4, errMsg, errCode) })
    }

    /**
     * Reports an article browse to the server. Failures are reported with code 5.
     */
    override fun onBrowse(request: BrowseRequest) {
        val objectObservable = DataTransformUtil.transformData(apiService.browseMainArticle(request))
        // The response body is ignored, and the view is told only that the call completed.
        addDisposable(objectObservable, { `object` -> view.onBrowseComplete() }, { errMsg, errCode -> view.onNetError(5, errMsg, errCode) })
    }
}
