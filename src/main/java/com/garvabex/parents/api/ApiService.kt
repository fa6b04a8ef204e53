/*
 * Declares the Retrofit interface through which the app reaches its HTTP back ends: account login
 * and binding, courses and schedules, homework and learning progress, orders, content feeds,
 * activities and instant messaging. Retrofit builds the implementation, and each call turns one
 * annotated method into one request. Kotlin default arguments fill in the current user id from
 * UserManager and the device, version and channel values from AppParamsImpl, and these are
 * evaluated again at every call. Most methods return an RxJava Observable of BaseResponse; a few
 * are suspend functions and one returns a raw Call. Absolute URLs bypass the configured base URL,
 * while relative paths resolve against it.
 */
package com.garvabex.parents.api

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.MineInfoBean
import com.garvabex.parents.base.user.UserInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.bean.request.CalendarResponse
import com.garvabex.parents.bean.request.LatestCoursesRequest
import com.garvabex.parents.bean.request.LearningUnitRequest
import com.garvabex.parents.bean.response.PhoneGetVerifyCode
import com.garvabex.parents.module.ide.DynamicUpdateBean
import com.garvabex.parents.module.ide.IDEUpdateBean
import com.garvabex.parents.module.im.bean.IMMsgHistoryBeanList
import com.garvabex.parents.module.im.bean.IMMsgHistoryRequest
import com.garvabex.parents.module.im.bean.ImReadStatusRequest
import com.garvabex.parents.module.im.bean.ImRequest
import com.garvabex.parents.module.im.bean.ImResponse
import com.garvabex.parents.module.im.bean.OnlineStatusRequest
import com.garvabex.parents.module.im.bean.OnlineStatusResponse
import com.garvabex.parents.net.BaseResponse
import com.garvabex.parents.net.bean.request.AddUserAddressRequest
import com.garvabex.parents.net.bean.request.BindWeiChatRequest
import com.garvabex.parents.net.bean.request.EnterRoomRequest
import com.garvabex.parents.net.bean.request.ExperimentInfoRequest
import com.garvabex.parents.net.bean.request.HomeworksRequest
import com.garvabex.parents.net.bean.request.InitRequest
import com.garvabex.parents.net.bean.request.LearningProgressRequest
import com.garvabex.parents.net.bean.request.ModChildAccount
import com.garvabex.parents.net.bean.request.ModLoginPhoneRequest
import com.garvabex.parents.net.bean.request.ModPsdRequest
import com.garvabex.parents.net.bean.request.ModUseInfoRequest
import com.garvabex.parents.net.bean.request.PhoneAuthRequest
import com.garvabex.parents.net.bean.request.PhoneVerifyCodeAuth
import com.garvabex.parents.net.bean.request.RecommendInfoRequest
import com.garvabex.parents.net.bean.request.SeriesRecordRequest
import com.garvabex.parents.net.bean.request.SetChildAccount
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.net.bean.request.TrackUserInfoRequest
import com.garvabex.parents.net.bean.request.UnBindWeiChatRequest
import com.garvabex.parents.net.bean.request.UploadDataRequest
import com.garvabex.parents.net.bean.request.WeChatAuthRequest
import com.garvabex.parents.net.bean.response.AccountBean
import com.garvabex.parents.net.bean.response.ActivityBean
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ActivityObjectReq
import com.garvabex.parents.net.bean.response.ActivityObjectResp
import com.garvabex.parents.net.bean.response.AdvertiseBean
import com.garvabex.parents.net.bean.response.AppConfigInfo
import com.garvabex.parents.net.bean.response.AssitHintInfo
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.BuyInfoResponse
import com.garvabex.parents.net.bean.response.CalendarCourseBean
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.ChapterDetailBean
import com.garvabex.parents.net.bean.response.ChapterInfoBean
import com.garvabex.parents.net.bean.response.ChapterLearnedBean
import com.garvabex.parents.net.bean.response.CheckBeboundBean
import com.garvabex.parents.net.bean.response.CompanyBean
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.net.bean.response.Course
import com.garvabex.parents.net.bean.response.CourseBean
import com.garvabex.parents.net.bean.response.CourseContent
import com.garvabex.parents.net.bean.response.CourseDetails
import com.garvabex.parents.net.bean.response.CourseExpendCourseItemBean
import com.garvabex.parents.net.bean.response.CourseInfo
import com.garvabex.parents.net.bean.response.CourseLevels
import com.garvabex.parents.net.bean.response.CourseOrderInfo
import com.garvabex.parents.net.bean.response.DeclareBean
import com.garvabex.parents.net.bean.response.EnterRoomResponse
import com.garvabex.parents.net.bean.response.ExperimentInfoResponse
import com.garvabex.parents.net.bean.response.GetCourseBean
import com.garvabex.parents.net.bean.response.GiftDetailBean
import com.garvabex.parents.net.bean.response.GiftInfo
import com.garvabex.parents.net.bean.response.HomeworksResponse
import com.garvabex.parents.net.bean.response.InitResponse
import com.garvabex.parents.net.bean.response.InvoiceBean
import com.garvabex.parents.net.bean.response.KnowledgeBean
import com.garvabex.parents.net.bean.response.LastCommitHomeworkResponse
import com.garvabex.parents.net.bean.response.LearningProgressResponse
import com.garvabex.parents.net.bean.response.MainBean
import com.garvabex.parents.net.bean.response.MaterialAddressRequest
import com.garvabex.parents.net.bean.response.MessageData
import com.garvabex.parents.net.bean.response.ModAccountResponse
import com.garvabex.parents.net.bean.response.MortonChapterInfoBean
import com.garvabex.parents.net.bean.response.MortonCourseItemBean
import com.garvabex.parents.net.bean.response.MortonCourseLearningInfoBean
import com.garvabex.parents.net.bean.response.MortonRequestBody
import com.garvabex.parents.net.bean.response.NewCourseItemBean
import com.garvabex.parents.net.bean.response.NewTeacherInfo
import com.garvabex.parents.net.bean.response.NewUpdateBean
import com.garvabex.parents.net.bean.response.NormaResponse
import com.garvabex.parents.net.bean.response.OSSConfig
import com.garvabex.parents.net.bean.response.OperationBean
import com.garvabex.parents.net.bean.response.OrderBean
import com.garvabex.parents.net.bean.response.OrderDetailsBean
import com.garvabex.parents.net.bean.response.OrderInfo
import com.garvabex.parents.net.bean.response.OrderResponse
import com.garvabex.parents.net.bean.response.OrderResultBean
import com.garvabex.parents.net.bean.response.ParentCircleListBean
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.PhoneAuthResponse
import com.garvabex.parents.net.bean.response.PhoneRegisterUserInfo
import com.garvabex.parents.net.bean.response.PointRequest
import com.garvabex.parents.net.bean.response.PoolOrderBean
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.net.bean.response.PosterDetail
import com.garvabex.parents.net.bean.response.PosterGroup
import com.garvabex.parents.net.bean.response.PreAudioBean
import com.garvabex.parents.net.bean.response.ProfileBannerBean
import com.garvabex.parents.net.bean.response.ProfileInfoBean
import com.garvabex.parents.net.bean.response.PurchaseBean
import com.garvabex.parents.net.bean.response.ReportListData
import com.garvabex.parents.net.bean.response.RongIMTokenBean
import com.garvabex.parents.net.bean.response.ScholarShipBean
import com.garvabex.parents.net.bean.response.SeriaClassDetailBean
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.net.bean.response.SetPsdResponse
import com.garvabex.parents.net.bean.response.SimpleBean
import com.garvabex.parents.net.bean.response.SimpleRequest
import com.garvabex.parents.net.bean.response.SpesialSubject
import com.garvabex.parents.net.bean.response.Subject
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SurveyInfo
import com.garvabex.parents.net.bean.response.SyetemTimeResponse
import com.garvabex.parents.net.bean.response.TeacherBean
import com.garvabex.parents.net.bean.response.TeacherInfoResponse
import com.garvabex.parents.net.bean.response.TodayCourseBean
import com.garvabex.parents.net.bean.response.TokenBean
import com.garvabex.parents.net.bean.response.TrackUserResponse
import com.garvabex.parents.net.bean.response.UpDataBean
import com.garvabex.parents.net.bean.response.UserAddressBean
import com.garvabex.parents.net.bean.response.UserPoolInfoBean
import com.garvabex.parents.net.bean.response.VideoResponse
import com.garvabex.parents.net.bean.response.VipProtocolBean
import com.garvabex.parents.net.bean.response.WechatAuthResponse
import com.garvabex.parents.net.bean.response.WeiAccountData
import com.garvabex.parents.net.bean.response.WhieUser
import com.garvabex.parents.net.bean.response.WxBindConfig

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The interface holds no state of its own: Retrofit's create builds a proxy that parses each
 * method's annotations into a request. A relative path that starts with a slash resolves from the
 * host root and drops any path in the base URL. A path without a leading slash, such as
 * einstein-logic/v1/latestCourses, resolves relative to the base URL's path. A default that reads
 * UserManager or AppParamsImpl is evaluated when the caller invokes the method. The value
 * therefore reflects the login state at that moment, not the state when the service was created.
 */
interface ApiService {


    /**
     * This method uses a full URL, so the request goes to the crm host whatever the base URL is.
     * Retrofit substitutes debugPath into the URL text before the URL is resolved, which places
     * that value inside the host name. Both parameters have defaults, so changeClass() with no
     * arguments asks for the order list of the current user id. The payload arrives as a plain
     * String inside BaseResponse, and any further parsing is left to the caller.
     */
    @GET("https://crm.{debugPath}garvabex.com/crm-transfer-application/v1/user/transfer/application/orderList")
    fun changeClass(@Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH,
                    @Query("userId") userId: Int = UserManager.getInstance().userId): Observable<BaseResponse<String>>

    @GET
    fun getUserAddressBasic(@retrofit2.http.Url url: String,
                            @Query("userId") userId: Int = UserManager.getInstance().userId): Observable<BaseResponse<UserAddressBean>>

    /**
     * Sends a PUT to the user resource named in the path. The body is a RequestBody the caller has
     * already serialized, so the media type the caller gave that body is what goes out. Because
     * userId comes first and has a default, a caller that relies on the current user must pass the
     * body by name, as modUseInfo(body = requestBody). A positional RequestBody would not
     * type-check against the Int parameter. The updated record comes back as UserInfoBean.
     */
    @PUT("/einstein-logic/v1/users/{userId}")
    fun modUseInfo(@Path("userId") userId: Int = UserManager.getInstance().userId,
                   @Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    //-----------       RxJava相关接口
    @GET("/login/v2/countryCodes")
    fun getCountryCodes(): Observable<BaseResponse<List<CountryCode>>>

    /**
     * 获取登录账号信息
     */
    @GET("/login/v2/account/info")
    fun getLoginAccountInfo(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<AccountBean>>


    /**
     * 获取手机验证码-改绑登录 phone
     */
    @GET("/login/v2/account/oauth/verifyCode")
    fun getAccountVerifyCode(@Query("phoneNumber") phoneNumber: String = "",
                             @Query("userId") userId: Int? = null)
            : Observable<BaseResponse<PhoneGetVerifyCode>>


    /**
     *  修改登录账号
     */
    @PUT("/login/v2/account/phone")
    fun modLoginAccount(@Body request: ModLoginPhoneRequest)
            : Observable<BaseResponse<ModAccountResponse>>


    /**
     * 获取手机验证码 子账号绑定手机号
     */
    @GET("/login/v1/accountLogin/phone/verifyCode/{phoneNumber}")
    fun getChildAccountVerifyCode(@Path("phoneNumber") phoneNumber: String): Observable<BaseResponse<Any>>

    /**
     * 获取手机验证码 忘记子账号密码
     */
    @GET("/login/v1/accountLogin/user/verifyCode/{userId}")
    fun getChildAccountVerifyCodeWithUserId(@Path("userId") userId: Int = UserManager.getInstance().userId): Observable<BaseResponse<Any>>

    /**
     * 设置绑定子登录账号
     */
    @PUT("/login/v1/accountLogin/phone/number")
    fun modChildAccount(@Body request: ModChildAccount): Observable<BaseResponse<Any>>


    /**
     *  删除绑定子登录账号
     */

    @HTTP(method = "DELETE", path = "/login/v1/accountLogin/phone/number", hasBody = true)
    fun unBindChildAccount(@Body request: ModChildAccount): Observable<BaseResponse<Any>>


    /**
     * 设置子账号
     */
    @PUT("/login/v1/accountLogin/user/account")
    fun setChildAccount(@Body request: SetChildAccount): Observable<BaseResponse<Any>>

    /**
     * 修改子账号密码
     */
    @PUT("/login/v1/accountLogin/user/secret")
    fun modChildPsd(@Body request: ModPsdRequest): Observable<BaseResponse<Any>>


    /**
     * 设置基本信息
     */
    @PUT("/login/v2/account/phone/info")
    fun modUserInfo(@Body request: ModUseInfoRequest): Observable<BaseResponse<Any>>


    /**
     * 获取子账号
     */
    @GET("/login/v1/accountLogin/phone/number/{userId}")
    fun getChildLoginAccount(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<NormaResponse>>


    /**
     * 设置密码
     */
    @PUT("/login/v2/account/password")
    fun setLoginPsd(@Query("mode") mode: String, @Body request: SetLoginPsdRequest)
            : Observable<BaseResponse<SetPsdResponse>>


    /**
     * 手机号密码登录 phone
     */
    @POST("/login/v2/account/oauth/password")
    fun phonePsdAuth(@Body request: PhoneAuthRequest)
            : Observable<BaseResponse<PhoneAuthResponse>>

    /**
     * 校验手机号可用 phone
     */
    @GET("/login/v2/account/oauth/phone/checkCanBebound")
    fun checkPhoneCanBind(@Query("phoneNumber") phoneNumber: String,
                          @Query("userId") userId: Int = UserManager.getInstance().userId,
                          @Query("openType") openType: String = "2",
                          @Query("countryCode") countryCode: String = "86",
                          @Query("short") short: String = "CN")
            : Observable<BaseResponse<CheckBeboundBean>>


    /**
     * 手机号验证码登录
     */
    @POST("/login/v2/account/oauth/verifyCode")
    fun phoneVerifyAuth(@Query("mode") mode: String? = null,
                        @Body request: PhoneVerifyCodeAuth)
            : Observable<BaseResponse<PhoneAuthResponse>>


    /**
     * 微信登录 phone
     * mode=htczptParents&client=parentsClient
     */
    @POST("/login/v2/account/oauth/mobileWeiXin")
    fun weiChatLogin(@Query("mode") mode: String = "htczptParents",
                     @Query("client") client: String = "parentsClient",
                     @Body request: WeChatAuthRequest)
            : Observable<BaseResponse<WechatAuthResponse>>

    /**
     * OSS
     */
    @GET("/einstein-logic/v1/oss/uptoken")
    fun getOssToken(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<OSSConfig>>

    /**
     * 确认用户是否注册
     */
    @GET("login/v2/account/oauth/checkPhoneBinding")
    fun checkPhoneIsRegister(@Query("phoneNumber") phoneNumber: String,
                             @Query("countryCode") countryCode: String)
            : Observable<BaseResponse<PhoneRegisterUserInfo>>

    /**
     * 检查版本
     */
    @GET("/md-market/v1/parentsapp/getupdate")
    fun getUpdateInfo(@Query("userId") userId: Int = UserManager.getInstance().userId,
                      @Query("deviceId") deviceId: String = AppParamsImpl.get()
                              .p.deviceId(),
                      @Query("version") version: String = AppParamsImpl.get().p
                              .versionName(),
                      @Query("platform") platform: String = "android",
                      @Query("channel") channel: String = AppParamsImpl.get()
                              .p.formatBrandToUpdateStandard())
            : Observable<BaseResponse<UpDataBean>>

    /**
     * 检查版本
     */
    @GET("/parents-app/v1/app/config")
    fun getAppUpdateInfo(@Query("appType") appType: String = "ANDROID",
                         @Query("showAppType") showAppType: Int = 4,
                         @Query("downloadChannel") downloadChannel: String = AppParamsImpl.get().p
                                 .formatBrandToUpdateStandard(),
                         @Query("version") version: String = AppParamsImpl.get().p
                                 .versionName())
            : Observable<BaseResponse<NewUpdateBean>>

    /**
     * 获取环境配置
     */
    @GET("/md-market/v1/parentsapp/getEnvVarConfig")
    fun getAppConfigInfo(@Query("env") env: String = "Android",
                         @Query("userId") userId: Int = UserManager.getInstance().userId,
                         @Query("version") version: String = AppParamsImpl.get().p
                                 .versionName(),
                         @Query("channel") channel: String = AppParamsImpl.get()
                                 .p.channel())
            : Observable<BaseResponse<AppConfigInfo>>

    /**
     * IDE版本
     */
    @Headers("X-AppID:ChildAppIDE", "X-AppOS:android")
    @GET("/client-prepare-service/v1/checkUpgrade")
    fun checkIDEVersion(@Query("userId") userId: String,
                        @Header("X-Client-Version") clientVersion: String)
            : Observable<BaseResponse<IDEUpdateBean>>

    /**
     * 获取用户信息
     */
    @GET("/md-market/pelvibex-parent/v1/users/{userId}/usercenter")
    fun getUserInfo(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<MineInfoBean>>

    /**
     * 获取消息
     */
    @GET("/message-api/v1/query/task/app")
    fun getMessageList(@Query("pageIndex") pageNum: Int,
                       @Query("pageSize") pageSize: Int,
                       @Query("channel") channel: Int = 25,
                       @Query("startTime") startTime: Long = System.currentTimeMillis() - (15552000000L),
                       @Query("endTime") endTime: Long = System.currentTimeMillis(),
                       @Query("status") status: Int = 2,
                       @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<MessageData>>

    /**
     * 获取个人中心信息
     */
    @GET("/md-market/v1/parentsapp/getPersonalPage")
    fun getProfileInfo(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<ProfileInfoBean>>

    /**
     * 获取个人中心banner
     */
    @GET("/md-market/v1/parentsapp/getProfilebanner")
    fun getProfileBannerInfo(@Query("userId") userId: Int = UserManager.getInstance().userId,
                             @Query("showAppType") showAppType: Int = 9)
            : Observable<BaseResponse<List<ProfileBannerBean>>>

    /**
     * 获取运营banner
     */
    @GET("/parent-cms/v1/operation-banners/current")
    fun getOperationInfo(): Observable<BaseResponse<OperationBean>>

    /**
     * 获取已购课程
     */
    @GET("/md-market/pelvibex-parent/v1/subjects")
    fun getPurchaseCourse(
            @Query("userId") userId: Int = UserManager.getInstance().userId
    ): Observable<BaseResponse<List<PurchaseBean>>>

    /**
     * 获取活动专属学科
     */
    @GET("/einstein-logic/v1/activityLesson")
    fun getActivityClass(@Query("userId") userId: Int = UserManager.getInstance().userId,
                         @Query("subjectId") subjectId: Int)
            : Observable<BaseResponse<List<ActivityClassBean>>>


    /**
     * 记录活动查看的信息
     */
    @POST("/einstein-logic/v1/userExtendedLesson")
    fun saveActivityLessonRecord(@Query("userId") userId: Int = UserManager.getInstance().userId,
                                 @Query("categoryId") categoryId: Int,
                                 @Query("extendedLessonId") extendedLessonId: Int)
            : Observable<BaseResponse<String>>


    /**
     * 获取呼拉圈列表
     */
    @GET("/parents-app/v1/app/moments")
    fun getCircleList(@Query("pageNum") pageNum: Int = 1,
                      @Query("pageSize") pageSize: Int = 10)
            : Observable<BaseResponse<ParentCircleListBean>>


    /**
     * 获取专属学科列表
     */
    @GET("/einstein-logic/v4/subjects")
    fun getSpesialSubject(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<SpesialSubject>>>

    /**
     * 获取支持的学科列表
     */
    @POST("/einstein-logic/v5/subjects")
    fun getAllSupportSubjects(@Body request: LatestCoursesRequest, @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<List<SubjectGroupBean>>>

    /**
     * 获取学科列表
     */
    @GET("einstein-logic/v1/constSubjects")
    fun getSubjects(@Query("userId") userId: Int = UserManager.getInstance().userId,
                    @Query("client") client: String = "parentsClient")
            : Observable<BaseResponse<List<Subject>>>

    /**
     * 获取学科列表  morton
     */
    @GET("/einstein-logic/v2/parents/constSubjectsMorton")
    fun getMortonSubjects(@Query("userId") userId: Int = UserManager.getInstance().userId,
                          @Query("client") client: String = "parentsClient")
            : Observable<BaseResponse<List<Subject>>>

    /**
     * 获取domino序列模板
     */
    @GET("/einstein-logic/v1/parents/templates")
    fun getSeriaTemplete(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<ArrayList<SeriaTempleteBean>>>

    /**
     * 获取Domino序列班级详情
     */
    @GET("/einstein-logic/v1/parents/templatePlans")
    fun getSerailDetail(@Query("subjectId") subjectId: Int,
                        @Query("templateId") templateId: Int,
                        @Query("getDetailInfo") getDetailInfo: Boolean)
            : Observable<BaseResponse<SeriaClassDetailBean>>


    /**
     * 获取最新课程
     */
    @GET("einstein-logic/v1/latestCourses")
    fun getLatestCourses(@Query("userId") userId: Int = UserManager.getInstance().userId,
                         @Query("pages") pages: String = "levelUnitList",
                         @Query("subjectId") subjectId: Int,
                         @Query("courseCategoryId") courseCategoryId: Int? = null
    ): Observable<BaseResponse<List<NewCourseItemBean>>>

    /**
     * 获取最新课程
     */
    @POST("einstein-logic/v5/parents/latestCourses")
    fun getLatestCoursesNew(@Body request: LatestCoursesRequest,
                            @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<List<CourseInfo>>>

    /**
     * 获取日历课程
     */
    @POST("einstein-logic/v5/parents/scheduleUnits")
    fun getCalendarCourseNew(@Body request: CalendarResponse, @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<List<CourseInfo>>>

    /**
     * 获取历史课程
     */
    @POST("/einstein-logic/v5/parents/learningUnits")
    fun getLearningUnits(@Body request: LearningUnitRequest,
                         @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<List<CourseInfo>>>

    /**
     * 获取课程级别列表
     */
    @POST("/einstein-logic/v5/parents/courses")
    fun getListLevel(@Body request: LearningUnitRequest,
                     @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<List<CourseLevels>>>

    /**
     * 获取最新课程  morton
     */
    @GET("einstein-logic/v2/parents/latestCoursesMorton")
    fun getLatestMortonCourses(@Query("userId") userId: Int = UserManager.getInstance().userId,
                               @Query("pages") pages: String = "levelUnitList,homework",
                               @Query("subjectId") subjectId: Int,
                               @Query("courseCategoryId") courseCategoryId: Int? = 10
    ): Observable<BaseResponse<List<NewCourseItemBean>>>


    /**
     * 获取历史课程
     */
    @GET("/einstein-logic/v1/learningUnits")
    fun getMissLessions(@Query("subjectId") subjectId: Int,
                        @Query("courseCategoryId") courseCategoryId: Int? = null,
                        @Query("pages") pages: String = "levelUnitList",
                        @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<ChapterInfoBean>>>


    /**
     * 获取历史课程  morton
     */
    @GET("/einstein-logic/v2/parents/learningUnitsMorton")
    fun geMortonMissLessions(@Query("subjectId") subjectId: Int,
                             @Query("courseCategoryId") courseCategoryId: Int? = null,
                             @Query("pages") pages: String = "levelUnitList",
                             @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<MortonCourseLearningInfoBean>>>


    /**
     * 获取单元
     */
    @GET("/einstein-logic/v2/units")
    fun getChapter(@Query("userId") userId: Int = UserManager.getInstance().userId,
                   @Query("courseId") courseId: Int,
                   @Query("subjectId") subjectId: Int,
                   @Query("pages") pages: List<String> = listOf("homeworks", "levelUnitList"),
                   @Query("courseCategoryId") courseCategoryId: Int? = null,
    )
            : Observable<BaseResponse<List<ChapterInfoBean>>>

    /**
     * 获取单元  morton
     */
    @POST("/einstein-logic/v1/listLevelUnit")
    fun getMortonChapter(@Body request: MortonRequestBody)
            : Observable<BaseResponse<MortonChapterInfoBean>>


    /**
     * 获取预录音频
     */
    @GET("/einstein-logic/v1/presetVoice/unit/{unitId}")
    fun getPreVoices(
            @Path("unitId") unitId: Int,
            @Query("classId") classId: Int): Observable<BaseResponse<List<PreAudioBean>>>


    /**
     * 获取课时（单元）
     */
    @GET("/einstein-logic/v2/chapters")
    fun getAllChapters(@Query("unitId") unitId: Int,
                       @Query("userId") userId: Int = UserManager.getInstance().userId,
                       @Query("subjectId") subjectId: Int,
                       @Query("source") source: String)
            : Observable<BaseResponse<ChapterDetailBean>>


    /**
     * 获取课程
     */
    @GET("einstein-logic/v2/courses")
    fun getCourses(
            @Query("userId") userId: Int = UserManager.getInstance().userId,
            @Query("subjectId") subjectId: Int,
            @Query("courseCategoryId") courseCategoryId: Int? = null
    ): Observable<BaseResponse<List<CourseExpendCourseItemBean>>>

    /**
     * 获取课程  morton
     */
    @POST("/einstein-logic/v1/listLevel")
    fun getMortonCourses(@Body request: MortonRequestBody)
            : Observable<BaseResponse<List<MortonCourseItemBean>>>


    /**
     * Every id in this URL is a path parameter bound by name. The Kotlin parameter order (subject,
     * course, unit, user) therefore need not match the URL order (user, subject, unit, course),
     * but positional callers must follow the Kotlin order. For example, getCourseDetails(3, 7, 12)
     * requests userid/<current user>/subjectid/3/unitid/12/courseid/7. courseCategoryId defaults
     * to null, and Retrofit leaves a null query parameter out of the URL entirely.
     */
    @GET("/md-market/v1/parentsapp/getUnitInfo/userid/{userId}/subjectid/{subjectId}/unitid/{unitId}/courseid/{courseId}")
    fun getCourseDetails(@Path("subjectId") subjectId: Int,
                         @Path("courseId") courseId: Int,
                         @Path("unitId") unitId: Int,
                         @Path("userId") userId: Int = UserManager.getInstance().userId,
                         @Query("courseCategoryId") courseCategoryId: Int? = null
    ): Observable<BaseResponse<CourseDetails>>


    /**
     * Posts a RequestBody that the caller builds. The Content-Type header parameter defaults to
     * application/json, and Retrofit applies a Content-Type header as the body's media type, so it
     * overrides whatever type the body carried. The result type is the same CourseDetails as
     * getCourseDetails, so both methods feed the same response model.
     */
    @POST("/md-market/v1/parentsapp/getUnitInfo2")
    fun getMortonCourseDetails(@Body requestBody: RequestBody,
                               @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<CourseDetails>>


    /**
     * Fetches the courses under one subject. subjectId fills the path, and userId is sent as a
     * query parameter that defaults to the UserManager value read at call time. The result is a
     * list of CourseBean.
     */
    @GET("/md-market/pelvibex-parent/v1/subjects/{subjectId}/courses")
    fun getCurrentSubjectCourseList(@Path("subjectId") subjectId: Int,
                                    @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<CourseBean>>>

    /**
     * Both subjectId and courseId are path segments and must be supplied by the caller; only
     * userId has a default. The method returns a single TeacherBean for the one course addressed
     * by the path, not a list.
     */
    @GET("/md-market/pelvibex-parent/v1/subjects/{subjectId}/courses/{courseId}/teacher")
    fun getSubjectTeacherInfo(@Path("subjectId") subjectId: Int,
                              @Path("courseId") courseId: Int,
                              @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<TeacherBean>>


    /**
     * Uses the same subject and course path as getSubjectTeacherInfo, without the trailing teacher
     * segment, and returns the course's content as CourseContent. Like its neighbours, it needs
     * both ids from the caller and fills userId from UserManager.
     */
    @GET("/md-market/pelvibex-parent/v1/subjects/{subjectId}/courses/{courseId}")
    fun getCurrentCourseUnitList(@Path("subjectId") subjectId: Int,
                                 @Path("courseId") courseId: Int,
                                 @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<CourseContent>>

    /**
     * The user id goes into the path. showAppType is a query parameter that sends 8 unless the
     * caller passes another value. The result is a list of MainBean entries.
     */
    @GET("/md-market/v1/parentsapp/getHomeInfoV190/userid/{userId}")
    fun getMainData(@Path("userId") userId: Int = UserManager.getInstance().userId,
                    @Query("showAppType") showAppType: Int = 8)
            : Observable<BaseResponse<List<MainBean>>>


    /**
     * Takes no parameters and sends no user id, so the same request goes out whoever is logged in.
     * The response is one AdvertiseBean.
     */
    @GET("/parent-cms/v1/launch-image/last")
    fun getAdvertiseInfo()
            : Observable<BaseResponse<AdvertiseBean>>

    /**
     * 按条件获取学习进度
     */
    @GET("/einstein-logic/v1/user/learningProgressByFilter")
    fun getAllLearnedChapters(@Query("filter") filter: String)
            : Observable<BaseResponse<List<ChapterLearnedBean>>>


    /**
     * Follows the same rules as getCourseDetails. The four ids are bound into the path by name,
     * the Kotlin order differs from the URL order, and a null courseCategoryId is dropped from the
     * query. The result for that unit is parsed as ReportListData.
     */
    @GET("/md-market/v1/parentsapp/getAllHomework2/userid/{userId}/subjectid/{subjectId}/unitid/{unitId}/courseid/{courseId}")
    fun getReportList(@Path("subjectId") subjectId: Int,
                      @Path("courseId") courseId: Int,
                      @Path("unitId") unitId: Int,
                      @Path("userId") userId: Int = UserManager.getInstance().userId,
                      @Query("courseCategoryId") courseCategoryId: Int? = null
    ): Observable<BaseResponse<ReportListData>>


    /**
     * Sends every id as a query parameter instead of in the path, and adds levelId and templateId,
     * which have no defaults. They come after the defaulted userId and courseCategoryId, so a
     * caller that wants those defaults must name the later arguments, as
     * getMortonReportList(subjectId = 1, courseId = 2, unitId = 3, levelId = 4, templateId = 5).
     * It returns the same ReportListData type as getReportList.
     */
    @GET("/md-market/v1/parentsapp/getAllHomework3")
    fun getMortonReportList(
            @Query("subjectId") subjectId: Int,
            @Query("courseId") courseId: Int,
            @Query("unitId") unitId: Int,
            @Query("userId") userId: Int = UserManager.getInstance().userId,
            @Query("courseCategoryId") courseCategoryId: Int? = null,
            @Query("levelId") levelId: Int,
            @Query("templateId") templateId: Int
    ): Observable<BaseResponse<ReportListData>>


    /**
     * Token转userId
     */
    @GET("/login/v1/account/changeToken")
    fun changeToken(): Observable<BaseResponse<TokenBean>>


    /***
     * 获取课程协议信息
     */
    @GET("/md-market/v1/parentsapp/getagreement")
    fun getDeclareInfo(@Query("userId") userId: Int = UserManager.getInstance().userId,
                       @Query("deviceId") deviceId: String? = AppParamsImpl.get()
                               .p.deviceId(),
                       @Query("clientVersion") version: String? = AppParamsImpl.get().p
                               .versionName(),
                       @Query("platform") platform: String? = "Android",
                       @Query("agreedVersion") agreedVersion: String
    )
            : Observable<BaseResponse<DeclareBean>>

    /**
     * The path ends in a slash, which Retrofit keeps, so the query string follows getLearningInfo/
     * directly. All five values are query parameters. Only userId is filled in by default, and the
     * response is parsed as CompanyBean.
     */
    @GET("/md-market/v1/parentsapp/getLearningInfo/")
    fun getAllChapter(@Query("courseId") courseId: Int,
                      @Query("classId") classId: Int,
                      @Query("unitId") unitId: Int,
                      @Query("subjectId") subjectId: Int,
                      @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<CompanyBean>>


    /**
     * Requests a single Chapter for the user named in the path. That user defaults to the
     * logged-in user at call time.
     */
    @GET("/md-market/v1/parentsapp/getLearningChapter/user/{userId}")
    fun getLearningChapter(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<Chapter>>

    /**
     * 获取今日课程
     */
    @GET("/md-market/v1/parentsapp/getuserschedule/userid/{userId}")
    fun getTodayCourse(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<TodayCourseBean>>>

    /**
     * 获取该用户的所有课程
     */
    @GET("md-market/v1/parentsapp/getCalendarSchedule/user/{userId}")
    fun getAllCourse(
            @Path("userId") userId: Int = UserManager.getInstance().userId,
            @Query("startTime") startTime: Long? = null,
            @Query("endTime") endTime: Long? = null,
            @Query("needUnitInfo") needUnitInfo: Boolean? = null,
            @Query("uncompleted") uncompleted: Boolean? = null

    )
            : Observable<BaseResponse<Course>>


    /**
     * The path has no leading slash, so it resolves relative to the base URL's path rather than
     * from the host root. The Kotlin startTime is sent under the query name beginTime, and either
     * time left null is omitted. subjectIds is one comma-joined string, so it becomes a single
     * subjectIds parameter whose value is 1,2,3,5 by default. By contrast, getChapter's pages list
     * is expanded by Retrofit into one pages parameter per element.
     */
    @GET("einstein-logic/v2/userSchedule")
    fun getCalendarCourse(
            @Query("userId") userId: Int = UserManager.getInstance().userId,
            @Query("beginTime") startTime: Long? = null,
            @Query("endTime") endTime: Long? = null,
            @Query("pages") pages: String = "levelUnitList",
            @Query("subjectIds") subjectIds: String = "1,2,3,5"
    )
            : Observable<BaseResponse<List<CalendarCourseBean>>>


    /**
     * Has the same request shape as getCalendarCourse but calls a separate endpoint with its own
     * defaults: courseCategoryId 10, pages that include homeworks, and subjectIds 17,19 as one
     * comma-joined value. Unlike getCalendarCourse, the path starts with a slash and therefore
     * resolves from the host root. A null begin or end time is left out of the query.
     */
    @GET("/einstein-logic/v2/parents/userScheduleMorton")
    fun getMortonCalendarCourse(
            @Query("userId") userId: Int = UserManager.getInstance().userId,
            @Query("beginTime") startTime: Long? = null,
            @Query("endTime") endTime: Long? = null,
            @Query("courseCategoryId") courseCategoryId: Int = 10,
            @Query("pages") pages: String = "levelUnitList,homeworks",
            @Query("subjectIds") subjectIds: String = "17,19"
    )
            : Observable<BaseResponse<List<CalendarCourseBean>>>


    /**
     * Binding and unbinding share the path /login/v2/account/weixin and differ only in HTTP
     * method: POST here, PUT in unBindWeiChat. The Content-Type header defaults to
     * application/json and is applied as the media type of the converted request body. The result
     * is WeiAccountData.
     */
    @POST("/login/v2/account/weixin")
    fun bindWeiChat(@Body request: BindWeiChatRequest,
                    @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<WeiAccountData>>


    /**
     * The PUT counterpart of bindWeiChat on the same path. Its payload is typed Any, so callers
     * can rely only on the BaseResponse envelope, not on any particular payload shape.
     */
    @PUT("/login/v2/account/weixin")
    fun unBindWeiChat(@Body request: UnBindWeiChatRequest,
                      @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>

    /**
     * Lists WeiAccountData entries for the current user. oauthType defaults to weixin and openType
     * to 2, both as strings. openType uses the same default value as checkPhoneCanBind.
     */
    @GET("/login/v2/token/account")
    fun getBindWeiChatList(@Query("userId") userId: Int = UserManager.getInstance().userId,
                           @Query("oauthType") oauthType: String = "weixin",
                           @Query("openType") openType: String = "2"
    ): Observable<BaseResponse<List<WeiAccountData>>>


    /**
     * Fetches WxBindConfig without any path or query parameters.
     */
    @GET("/login/v2/account/config")
    fun getMaxBindWeAccountConfig()
            : Observable<BaseResponse<WxBindConfig>>


    /**
     * salePlanId fills the path on the item service, and the response is parsed as OrderInfo.
     */
    @GET("/item-service/v1/sale_plans/sale_plan/{salePlanId}")
    fun getClassType(@Path("salePlanId") salePlanId: Int)
            : Observable<BaseResponse<OrderInfo>>

    /**
     * Posts a RequestBody built by the caller. There is no Content-Type header parameter, so the
     * media type is whatever the RequestBody was created with. The response carries OrderResponse.
     */
    @POST("/md-market/pelvibex-parent/v1/pay")
    fun createOrder(@Body requestBody: RequestBody)
            : Observable<BaseResponse<OrderResponse>>


    /**
     * The Kotlin parameter is named number but is sent as the orderNumber query parameter. It is a
     * required String with no default, and the outcome is parsed as OrderResultBean.
     */
    @GET("/md-market/pelvibex-parent/v1/payStatus")
    fun checkOrderResult(@Query("orderNumber") number: String)
            : Observable<BaseResponse<OrderResultBean>>


    /**
     * Looks up CourseOrderInfo for one order by its orderNumber query value. No user id is sent
     * with this request.
     */
    @GET("/md-market/pelvibex-parent/v1/getClassInfo")
    fun getCourseOrderInfo(@Query("orderNumber") orderNumber: String)
            : Observable<BaseResponse<CourseOrderInfo>>

    /**
     * 查看发票状态
     */
    @GET("/md-market/v1/parentsapp/getinvoice")
    fun getInvoiceState(@Query("orderNo") orderNo: String,
                        @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<InvoiceBean>>


    /**
     * Lists the orders of the user named in the path, which defaults to the current user at call
     * time.
     */
    @GET("/md-market/v1/users/{userId}/orders")
    fun getOrderList(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<OrderBean>>>

    /**
     * The URL has three path segments. userId and orderType have defaults, but orderNumber does
     * not. Because orderNumber comes last, a caller relying on the defaults must pass it by name,
     * as getOrderDetails(orderNumber = number).
     */
    @GET("/md-market/v1/users/{userId}/orders/{orderType}/{orderNumber}")
    fun getOrderDetails(@Path("userId") userId: Int = UserManager.getInstance().userId,
                        @Path("orderType") orderType: String = "",
                        @Path("orderNumber") orderNumber: String)
            : Observable<BaseResponse<OrderDetailsBean>>

    /**
     * Returns a list of PoolOrderBean. The user id is a path segment that defaults to the current
     * user.
     */
    @GET("/md-market/pelvibex-parent/v1/users/{userId}/pool-orders")
    fun getPoolOrders(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<PoolOrderBean>>>

    /**
     * 获取购买信息
     */
    @HTTP(method = "GET", path = "https://nmgapi{env}.garvabex.com/trading-service/v1/order/page")
    fun getBuyInfo(@Path("env") env: String,
                   @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<BuyInfoResponse>>>


    /* 获取弹窗信息 */
    @GET("parents-app/v1/app/popup")
    fun getPopInfo(@Query("showAppType") showAppType: Int,
                   @Query("popupType") popupType: String,
                   @Query("userId") userId: Int = UserManager.getInstance().userId,
                   @Query("channel") channel: String = AppParamsImpl.get()
                           .p.channel()
    )
            : Observable<BaseResponse<List<PopBean>>>


    /**
     * The path has no leading slash, so it resolves against the base URL's path. The user id fills
     * the path, and the result is a single GetCourseBean.
     */
    @GET("md-market/v1/parentsapp/getMonthlystarFooter/user/{userId}")
    fun getUserCourseDesc(@Path("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<GetCourseBean>>


    /**
     * Fetches ScholarShipBean for the user given in the path, which defaults to the current user.
     */
    @GET("/md-market/v1/pelvibex-parent/users/{userId}/couponInfo")
    fun getScholarShip(
            @Path("userId") userId: Int = UserManager.getInstance().userId
    ): Observable<BaseResponse<ScholarShipBean>>

    /**
     * 获取用户池信息
     */
    @GET("enrollment-plan/v3/api/userPoolInfoByToken")
    fun getUserPoolInfo(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<UserPoolInfoBean>>>

    /**
     * 获取课程白名单
     */
    @GET("/einstein-logic/v1/allowListUser")
    fun getWhiteList(@Query("allowlistId") allowlistId: Int = 1,
                     @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<WhieUser>>>

    /**
     * 获取老师信息
     */
    @GET("/md-market/v2/parentsapp/crm/teacherInfo/classId/{classId}")
    fun getTeacherInfoByClassId(
            @Path("classId") classId: Int
    ): Observable<BaseResponse<NewTeacherInfo>>


    /**
     * 作业保存
     */
    @POST("/einstein-logic/v1/homeworks")
    fun homeworks(@Body request: HomeworksRequest,
                  @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<HomeworksResponse>>


    /**
     * 保存学习进度
     */
    @POST("/einstein-logic/v1/user/learningProgress")
    fun saveLearningProgress(@Query("source") source: String = "",
                             @Body request: LearningProgressRequest,
                             @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<LearningProgressResponse>>

    /**
     * 提交物料地址
     */
    @POST
    fun postMaterialAddress(@Url url: String,
                            @Body request: MaterialAddressRequest,
                            @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>


    /**
     * 成长页面数据
     */
    @GET
    fun getGiftImage(@Url url: String,
                     @Query("id") id: Int)
            : Observable<BaseResponse<GiftInfo>>

    /**
     * 添加礼物地址
     */
    @POST("gift/v1/address")
    fun addUserAddress(@Body request: AddUserAddressRequest,
                       @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>


    /**
     * 保存学习记录
     */
    @POST("/einstein-logic/v1/parents/setLearningRecord")
    fun submitSeriesRecords(@Header("Content-Type") header: String = "application/json",
                            @Body request: SeriesRecordRequest)
            : Observable<BaseResponse<String>>


    /**
     * Returns a plain Retrofit Call rather than an Observable. Nothing is sent until the caller
     * runs execute or enqueue, and one Call instance can run only once. The body comes back as a
     * raw ResponseBody without conversion, and the caller has to close it. The URL is supplied per
     * call, and content goes out as the data query parameter, which Retrofit URL-encodes.
     */
    @GET
    fun sendStatisticData(@Url url: String,
                          @Query("data") content: String): retrofit2.Call<ResponseBody>


    /**
     * A suspend function, so it must run inside a coroutine. It returns the decoded BaseResponse
     * directly, and on a non-2xx status it throws an HttpException instead of returning. The
     * defaults ask for page 0 with a page size of 1024 and articleType PARENTCHILD.
     */
    @GET("parents-app/v1/app/article/list")
    suspend fun getKnowledgeList(@Query("articleType") articleType: String = "PARENTCHILD",
                                 @Query("pageNumber") pageNumber: Int = 0,
                                 @Query("pageSize") pageSize: Int = 1024)
            : BaseResponse<KnowledgeBean>


    /**
     * Takes the same query parameters and defaults as getKnowledgeList and decodes into the same
     * BaseResponse<KnowledgeBean>, so its result can be handled by the same code; only the path
     * differs. As a suspend function, it likewise throws on a non-2xx response.
     */
    @GET("/localhost_mock/testMockdata")
    suspend fun testMock(@Query("articleType") articleType: String = "PARENTCHILD",
                         @Query("pageNumber") pageNumber: Int = 0,
                         @Query("pageSize") pageSize: Int = 1024)
            : BaseResponse<KnowledgeBean>


    /**
     * Posts a PointRequest with the Content-Type defaulting to application/json. The payload is
     * typed Any, so only the BaseResponse envelope carries meaning for callers.
     */
    @POST("parents-app/v1/app/point")
    fun point(@Body request: PointRequest,
              @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>


    /**
     * One of three methods that post a BrowseRequest to parents-app/v1/app/browse. This one and
     * browseMainArticle return an Observable, while browseArticle is a suspend function. The
     * request itself is built the same way in all three, so the choice depends only on whether the
     * caller uses RxJava or coroutines.
     */
    @POST("parents-app/v1/app/browse")
    fun browseVideo(@Body request: BrowseRequest,
                    @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>

    /**
     * The coroutine form of the browse request. It returns BaseResponse<Any> directly and throws
     * on transport errors or non-2xx statuses, so a caller must catch exceptions instead of
     * handling an error callback.
     */
    @POST("parents-app/v1/app/browse")
    suspend fun browseArticle(@Body request: BrowseRequest,
                              @Header("Content-Type") header: String = "application/json")
            : BaseResponse<Any>

    /* article 被点击后再浏览记录接口 */
    @POST("parents-app/v1/app/browse")
    fun browseMainArticle(@Body request: BrowseRequest,
                          @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>


    /**
     * Paging here defaults to pageNumber 1, whereas getKnowledgeList defaults to 0; pageSize
     * defaults to 100. videoType PARENTCLASSROOM and showAppType 1 are sent unless overridden, and
     * userId comes from UserManager.
     */
    @GET("parents-app/v1/app/video/list")
    fun getVideoList(@Query("pageNumber") pageNumber: Int = 1,
                     @Query("pageSize") pageSize: Int = 100,
                     @Query("videoType") videoType: String = "PARENTCLASSROOM",
                     @Query("userId") userId: Int = UserManager.getInstance().userId,
                     @Query("showAppType") showAppType: Int = 1
    )
            : Observable<BaseResponse<VideoResponse>>


    /**
     * Unlike most methods here, userId is nullable and defaults to null. Retrofit skips null query
     * values, so unless the caller passes a user id, the request carries only videoId.
     */
    @GET("parents-app/v1/app/video/tjList")
    fun getRecommendVideoList(@Query("videoId") videoId: Int,
                              @Query("userId") userId: Int? = null
    )
            : Observable<BaseResponse<List<ParentClassData>>>

    /* 系统时间 */
    @GET("/client-prepare-service/v1/systemTime")
    fun systemTime(
    ): Observable<BaseResponse<SyetemTimeResponse>>


    /**
     * 查看活动
     */
    @POST("https://{baseURL}/growth-engine/api/activity/v1/get")
    fun activityGet(@Body activityObjectReq: ActivityObjectReq,
                    @Header("authorization") authorization: String = LoginManager.getInstance().loginToken,
                    @Path("baseURL") baseURL: String = Constants.ConfigConstant.URL_POSTER_BASE,
                    @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<ActivityObjectResp>>

    /**
     * 获取用户活动信息
     */
    @GET("https://{baseURL}/growth-engine/activity/posterInvitation/v1/userActivity")
    fun userActivity(@Header("authorization") authorization: String = LoginManager.getInstance().loginToken,
                     @Path("baseURL") baseURL: String = Constants.ConfigConstant.URL_POSTER_BASE,
                     @Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<ActivityBean>>


    /**
     *  上传推荐有奖留资信息（学员，手机号）
     **/
    @POST("/parent-cms/v1/recommendation/add")
    fun upLoadRecommendInfo(@Body request: RecommendInfoRequest, @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>


    /* 课程权益 */
    @GET("/md-market/v1/parentsapp/getZcInfo")
    fun getCustomerConfigInfo(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<List<String>>>

    //im---start

    /* im提交聊天信息*/
    @POST("https://im.{debugPath}garvabex.com/im-business/v1/msgSend")
    fun sendIMMsg(@Body request: ImRequest,
                  @Header("Content-Type") header: String = "application/json",
                  @Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH)
            : Observable<BaseResponse<ImResponse>>


    /* im提交信息已读*/
    @POST("/im-business/v1/msgReadStatus")
    fun msgReadStatus(@Body request: ImReadStatusRequest,
                      @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<Any>>

    /* im获取IM 信息*/
    @GET("https://im.{debugPath}garvabex.com/im-business/v1/user/ImInfos")
    fun getRongIMToken(@Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH,
                       @Query("user") user: String,
                       @Query("appId") appId: String = "uniq_channel"
    ): Observable<RongIMTokenBean>

    /* im 获取历史会话*/
    @POST("https://im.{debugPath}garvabex.com/im-business/v1/msgHistory")
    fun getIMMsgHistoryList(@Body request: IMMsgHistoryRequest,
                            @Header("Content-Type") header: String = "application/json",
                            @Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH)
            : Observable<BaseResponse<IMMsgHistoryBeanList>>

    /* im获取在线状态*/
    @POST("https://im.{debugPath}garvabex.com/im-business/v1/getBusiOnlineStatus")
    fun getBusiOnlineStatus(@Body request: OnlineStatusRequest,
                            @Header("Content-Type") header: String = "application/json",
                            @Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH)
            : Observable<BaseResponse<OnlineStatusResponse>>

    /* im获老师信息 */
    @GET("https://live.{debugPath}garvabex.com/live-api/v1/crm/teacherInfo")
    fun teacherInfo(@Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH,
                    @Query("classId") classId: Int,
                    @Query("courseCategoryId") courseCategoryId: Int? = null
    )
            : Observable<BaseResponse<TeacherInfoResponse>>

    /* im初始化*/
    @POST("/client-prepare-service/v1/prepare")
    fun getInitInfo(@Body request: InitRequest, @Header("Content-Type") header: String = "application/json")
            : Observable<BaseResponse<InitResponse>>


    /* im进教室*/
    @POST("https://im.{debugPath}garvabex.com/im-business/v1/enterRoom")
    fun enterRoom(@Body request: EnterRoomRequest,
                  @Header("Content-Type") header: String = "application/json",
                  @Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH
    )
            : Observable<BaseResponse<EnterRoomResponse>>


    /* im获取实验信息*/
    @POST("https://live.{debugPath}garvabex.com/live-api/v1/experimentInfo")
    fun experimentInfo(@Body request: ExperimentInfoRequest,
                       @Path("debugPath") debugPath: String = Constants.ConfigConstant.URL_DEBUG_PATH,
                       @Query("business") business: String = "onlineClassIm",
                       @Header("Content-Type") header: String = "application/json"
    )
            : Observable<BaseResponse<List<ExperimentInfoResponse>>>

    /**
     * The path has no leading slash, so it resolves relative to the base URL's path. The Kotlin
     * parameter giftId is bound to the {id} placeholder.
     */
    @GET("gift/v1/gift/{id}")
    fun getGiftDetails(@Path("id") giftId: Int) : Observable<BaseResponse<GiftDetailBean>>

    /**
     * projectId goes into the path, and classId and unitId are required query parameters; none of
     * the three has a default. The response is a list of AssitHintInfo.
     */
    @GET("/einstein-logic/v1/projectPrompt/project/{projectId}")
    fun getAssitInfoByProjectId(@Path("projectId") projectId: Int, @Query("classId") classId: Int, @Query("unitId") unitId: Int)
            : Observable<BaseResponse<List<AssitHintInfo>>>

    /**
     * 获取最后一次作业数据
     */
    @GET("/einstein-logic/v1/lastCommitHomework")
    fun lastCommitHomework(@Query("userId") userId: Int = UserManager.getInstance().userId,
                           @Query("subjectId") subjectId: Int,
                           @Query("type") type: Int? = 0,
                           @Query("unitId") unitId: Int,
                           @Query("projectId") projectId: Int
    )
            : Observable<BaseResponse<LastCommitHomeworkResponse>>

    /**
     * bucket defaults to history. The payload is typed Any, so the caller has to read the result
     * out of an untyped value.
     */
    @GET("/einstein-logic/v1/qiniu/uptoken")
    fun uptoken(@Query("bucket") bucket: String = "history"
    )
            : Observable<BaseResponse<Any>>

    /**
     * 获取海报分组信息
     */
    @GET("/activity-service/v1/user/{userId}/posterGroupId")
    fun getPostGroup(@Path("userId") userId: Int = UserManager.getInstance().userId, @Query("platform") platform: String = "app")
            : Observable<BaseResponse<PosterGroup>>

    /**
     * 获取海报详情
     */
    @GET("/invite-service/v2/poster")
    fun getPosterDetail(@Query("posterGroupId") posterGroupId: Int,
                        @Query("userId") userId: Int = UserManager.getInstance().userId,
                        @Query("qrCodeUrl") qrCodeUrl: String
    ): Observable<BaseResponse<PosterDetail>>

    /**
     * 获取问卷信息
     */
    @GET("/einstein-logic/v2/survey/getExamInfo")
    fun getSurveyInfo(@Query("userId") userId: Int = UserManager.getInstance().userId)
            : Observable<BaseResponse<SurveyInfo>>

    /**
     * 获取抽样实验
     */
    @POST("/sampling-service/v1/sampling")
    fun getSampling(@Query("experiments") experiments: String,
                    @Body requestBody: SimpleRequest)
            : Observable<BaseResponse<List<SimpleBean>>>

    /**
     * 上报用户信息
     */
    @POST("/einstein-logic/v1/users/info/")
    fun trackUserInfo(@Header("Content-Type") header: String = "application/json",
                      @Body request: TrackUserInfoRequest)
            : Observable<BaseResponse<TrackUserResponse>>

    @Headers("appId:scratch")
    @GET("/einstein-logic/v1/material/package")
    fun updateDynamicResource(
            @Query("userId") userId: String,
            @Query("version") version: Long
    ): Observable<BaseResponse<DynamicUpdateBean>>

    @GET("/einstein-logic/v1/nirvana/userMultiAgent")
    fun userMultiAgent(
            @Query("userId") userId: Int = UserManager.getInstance().userId,
            @Header("appId") header: String = "scratch"
    ): Observable<BaseResponse<List<VipProtocolBean>>>

    /**
     * Sends only the body, with no Content-Type header parameter, so the request uses the media
     * type produced by the configured converter. Unlike most methods here, it sends no user id
     * outside the body.
     */
    @POST("/learning-event/v1/report/learning")
    fun uploadData(
            @Body request: UploadDataRequest
    ): Observable<BaseResponse<String>>
}
