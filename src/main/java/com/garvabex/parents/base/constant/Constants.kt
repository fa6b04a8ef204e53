/*
 * Holds the app's shared keys, input patterns, subject tables and service URLs in the companion of
 * a class that cannot be instantiated. On first access the companion reads the debug flag once and
 * reads the debug host setting through PreferenceHelper. From these it derives LOCAL_HOST,
 * WEB_HOST and API_HOST in declaration order. Many later URLs are joined onto WEB_HOST, while
 * others pick a testing or production literal from the same flag. Every derived value is fixed
 * during that initialization, so a changed host setting is only seen once the class is loaded
 * again in a new process.
 */
package com.garvabex.parents.base.constant

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.user.PreferenceHelper

/**
 * The private constructor blocks instances, so members are used through the companion; Java
 * callers reach its non-const members through Constants.ConfigConstant.
 */
class Constants private constructor() {
    companion object ConfigConstant {
        const val KEY_URL: String = "url"
        const val KEY_PUSH_PARAMS: String = "push_params"
        const val ADD_TEACHER_VIEW_SHOW_FLAG_KEY = "add_teacher_view_show_flag"
        // 是否为白名单用户
        const val IS_WHITE_USER = "is_white_user"
        const val ANDROID_ID = "android_id"
        const val APP_UPDATE_INFO = "app_update_info"

        private const val API_HOST_PRE = "https://api."
        private const val API_HOST_PRODUCT_END = "parentsapp.example/"
        private const val WEB_HOST_PRE = "https://h5."
        const val CHANGE_ENVIRONMENT_DEBUG = "change_environment"
        const val CHANGE_HOST_FLAG_KEY = "api_host_end"
        // 隐私政策是否同意的标识
        const val PRIVATE_CONTRACT_AGREEMENT = "private_contract_agreement"
        const val PRIVATE_14_CHECK = "private_14old_check"
        const val USER_Set_PASSWORD_KEY = "user_set_password"
        const val ONLINE_RECENT_VERSION_CODE_KEY = "online_recent_version_code"
        const val USER_PROTOCOL_VERSION = "user_protocol_version"
        // 权限检查更新弹框版本记录
        const val NORMAL_PERMISSION_CHECK_VERSION_KEY = "normal_permission_check_version"
        const val USER_PROTOCOL_TIMES = "user_Protocol_time"
        // 消息推送相关权限更新弹框版本记录
        const val MESSAGE_PUSH_PERMISSION_CHECK_VERSION_KEY =
            "message_push_permission_check_version"
        const val LOGIN_PUSH_PERMISSION_CHECK_VERSION_KEY = "login_push_permission_check_version"
        /*app 软件更新记录更新时间*/
        const val UPDATE_LATER_KEY = "UPDATE_LATER_KEY"
        /*pop弹框启动时缓存*/
        const val POP_LAUNCH_SHOW_CACHE = "pop_launch_show_cache"
        /*pop弹框app内部缓存*/
        const val POP_APP_IN_SHOW_CACHE = "pop_app_in_show_cache"
        /*一次性资源只弹一次缓存*/
        const val ONCE_SHOW_MAX_CAPACITY = 16
        const val ONCE_SHOWED = "once_dialog_showed"
        /* 用户到达后台的时间*/
        const val APP_TO_BACKGROUND_TIME_KEY = "app_to_background_time_key"


        const val USER_LOGIN_INFO_KEY = "user_info_content"
        const val USER_ACCOUNT_PHONE_KEY = "user_account_phone_key"
        /*用户登录token*/
        const val USER_LOGIN_TOKEN_KEY = "user_login_token"
        /*用户登录区号*/
        const val USER_LOGIN_QUHAO_KEY = "user_quhao"
        const val LOGIN_TYPE_PHONE = "phone"
        const val LOGIN_TYPE_WECHAT = "wechat"

        /**
         * 用户最近一次的登录方式
         */
        const val USER_LOGIN_TYPE_KEY = "user_login_type"

        // 解锁资源内容
        const val ASSIT_HINT_UNLOCK_INFO = "assit_hint_unlock_info"
        const val RECEIVED_ASSIT_HINT_INFO = "received_assit_hint_info"

        // 是否有新的作业报告标识
        const val NEW_HOMEWORK_REPORT_FLAG_KEY = "new_homework_report_record"

        // 护眼模式切换标识
        const val EYE_SAVE_MODEL_TOGGLE_FLAG = "eye_save_model_toggle_flag"
        // 上次停留的课程界面
        const val LAST_COURSE_TAB_POSITION = "last_course_tab_position"
        const val HARDWARE_PROJECT = "HARDWARE_PROJECT"

        const val URL_PUBLICITY = "https://parentsapp.example/publicity"
        /**
         * Matches exactly 11 digits starting with 1: "13800000000" passes, while a 10-digit
         * "1380000000" fails.
         */
        const val phoneRegex = "^1[0-9]{10}$"
        /**
         * Accepts 6 to 18 ASCII letters or digits: "abc123" passes, "abc12" is too short, and
         * "abc_123" fails because of the underscore.
         */
        const val psdRegex = "^[a-zA-Z0-9]{6,18}$"

        /**
         * Evaluated once in the companion initializer, so AppParamsImpl.get() must already be
         * usable when Constants is first touched. Every later branch here reads this cached value.
         */
        private val isDebug = AppParamsImpl.get().p.isDebug()

        // 调试环境下可切换的API域名
        private var  api_host_end by PreferenceHelper(
            CHANGE_HOST_FLAG_KEY,
            "testing.parentsapp.example/"
        )

        /**
         * Debug builds only: a whole URL in the host setting (e.g. "http://127.0.0.1:8766/", a local
         * server) serves the API, the web pages and every other host the app calls.
         */
        val LOCAL_HOST: String? = if (isDebug && api_host_end.contains("://")) api_host_end else null

        /**
         * Initializers run in textual order, so this must stay below LOCAL_HOST, and every URL
         * built from WEB_HOST must stay below this line. Moving such a URL above it would read an
         * unset field and produce a string beginning with "null". Only URLs concatenated from
         * WEB_HOST follow a local host; URLs written as full literals choose by isDebug alone.
         */
        private val WEB_HOST = LOCAL_HOST ?: if (isDebug) "https://h5.testing.parentsapp.example/"
        else "https://h5.parentsapp.example/"

        private val API_HOST = LOCAL_HOST ?:
            if (isDebug) API_HOST_PRE + api_host_end else API_HOST_PRE +
                    API_HOST_PRODUCT_END

        /**
         * Returns the flag cached at initialization; it is not read again.
         */
        fun isDebug(): Boolean {
            return isDebug
        }

        /**
         * Java-style accessor for the private WEB_HOST, which is fixed once the companion has
         * initialized.
         */
        fun getWEB_HOST(): String {
            return WEB_HOST
        }

        /**
         * Java-style accessor for the private API_HOST, which is likewise fixed at initialization.
         */
        fun getAPI_HOST(): String {
            return API_HOST
        }

        /**
         * Declared var, so a reassignment anywhere is seen by every later reader for the rest of
         * the process.
         */
        var PATH_GIVE_LESSON_MINI_PROGRAM = "pages/giftCourse/giftCourse?entrance=gift_app_mine"

        var URL_USER_PROTOCOL_URL =
            "https://static.parentsapp.example/protocol/app/serviceApp.html"

        var URL_PRIVATE_URL =
            "https://static.parentsapp.example/protocol/app/privacyApp.html"

        var URL_CHILD_PRIVATE_URL =
            "https://static.parentsapp.example/protocol/app/childrenPrivacyApp.html"

        val URL_REFUND_URL = WEB_HOST + "fe-parent-service/protocol/refund"
        /**
         * Ends with "userId=", so the caller appends the id directly after it.
         */
        var URL_USER_SELL_SERVER = WEB_HOST + "webview-parent/service/after-sale?userId="
        var URL_HELP_AND_CUSTOMER = WEB_HOST + "webview-parent/help"
        var URL_GOODS_DETAILS =
            "https://plans." + (if (!isDebug) "" else "testing.") + "lessonplans.example/pages/1707/index.html"
        var URL_BUY_NEW_DETAILS = if (isDebug) "https://plans.parentsapp.example/pages_test/testing/402/index.html?adtag=10040788" else "https://plans.parentsapp.example/pages/156/index.html?adtag=10040788"
        var URL_RIGHTS =
            if (isDebug) "https://b.testing.sharecenter.example/share-center" else "https://f.sharecenter.example/share-center"
        var URL_POSTER_BASE = if (isDebug) "nmgapi.testing.parentsapp.example" else "nmgapi.parentsapp.example" // 海报服务
        var URL_CHANGE_CLASS = WEB_HOST + "webview-parent/adjustclass"
        /**
         * The %s placeholder takes the order number through String.format, e.g. "ABC1" gives
         * ".../refund?orderNumber=ABC1".
         */
        var URL_REFUND = WEB_HOST + "webview-parent/application/refund?orderNumber=%s"
        var URL_SHARE_GOODS =
            (if (isDebug) "https://a.testing.sharecenter.example/share-courtesy" else "https://a.sharecenter.example/share-courtesy") + "?entrance=app_mine_item"
        /**
         * A hostname fragment: "testing." in debug and "" in release, meant to sit right after a
         * scheme or subdomain.
         */
        var URL_DEBUG_PATH = if (isDebug) "testing." else ""
        val URL_GIFT =
            if (isDebug) "https://console.testing.parentsapp.example/goods-service/v1/sendScene/id" else "https://console.parentsapp.example/goods-service/v1/sendScene/id"

        /**
         * 提交订单实物地址
         */
        val URL_POST_MATERIAL_ADDRESS =
            (if (isDebug) "https://console.testing.codingconsole.example" else "https://console.codingconsole.example") +
                "/goods-service/vv/materialObject/order/address"


        /**
         * 获取订单默认地址
         */
        val URL_GET_ADDRESS_DEFAULT = (if (!isDebug) "https://console.codingconsole.example" else "https://console.testing.codingconsole.example") + "/goods-service/vv/basic/address/default"
        /**
         * 海报
         */
        val URL_MINE_POSTER = (if (isDebug) "https://h5.testing.parentsapp.example/webview-parent/posterinapp"
        else "https://h5.parentsapp.example/webview-parent/posterinapp") + "?entrance=app_special_block"


        /*地址管理*/
        val URL_ADDRESS_MANAGER = if (isDebug) "https://h5.testing.parentsapp.example/fe-meterial/addressList" else "https://h5.parentsapp.example/fe-meterial/addressList"
        /*订单管理*/
        val URL_ORDER_MANAGER = if (isDebug) "https://h5.testing.parentsapp.example/fe-meterial/expressInquiry" else "https://h5.parentsapp.example/fe-meterial/expressInquiry"
        /*文章详情*/
        val URL_ARTICLE_DETAIL = if (isDebug) "https://h5.testing.parentsapp.example/webview-parent/parentingknowledge" else "https://h5.parentsapp.example/webview-parent/parentingknowledge"
        val URL_MINE_UPLOAD_IMG =
            (if (!isDebug) "https://a.sharecenter.example/share-courtesy" else "https://a.testing.sharecenter.example/share-courtesy") + "?entrance=app_mine"

        /*建议记录*/
        val URL_MINE_ADVICE_RECORD =
            (if (isDebug) "https://a.testing.sharecenter.example/record" else "https://a.sharecenter.example/record") + "?entrance=app_mine"

        /**
         * Built from WEB_HOST, so the question and answer text travel as the query string of that
         * page.
         */
        var URL_NOT_FIND_ORDER =
            WEB_HOST + "webview-parent/help/qa?question=查不到订单怎么办&answer=您好，如果在App里没有查到您的订单，请您到当时购买服务的平台进行查询。"

        /**
         * Two placeholders in order, %d for the user id and then %s for the token. Arguments
         * passed to String.format must follow that order, or the %d conversion fails on a
         * non-integer.
         */
        val URL_RELEASE_ACCOUNT =
            if (isDebug) "https://h5.testing.parentsapp.example/fe-login/logout/step_1?userId=%d&token=%s&HT_PLATFORM=wap&mode=htbcczpt" else "https://h5.parentsapp.example/fe-login/logout/step_1?userId=%d&token=%s&HT_PLATFORM=wap&mode=htbcczpt"

        val URL_IPC = "https://beian.miit.gov.cn"

        val URL_TEACHER_WX = if (isDebug) "https://h5.testing.parentsapp.example/webview-parent/teacher" else "https://h5.parentsapp.example/webview-parent/teacher"


        val URL_NEXT_COURSE_INFO = WEB_HOST + "webview-parent/landingpage/course-info"


        var URL_CERTIFICATION = if (isDebug) "https://m.testing.parentsapp.example/fe-wx-pub/certificate" else "https://m.parentsapp.example/fe-wx-pub/certificate"
        var URL_POSTER_INVATED_RECORD = "https://c.sharecenter.example/record"

        /**
         * Joined onto WEB_HOST and ending in "userId=", so the caller appends the id.
         */
        var URL_POSTER_SHARE_RULE = WEB_HOST+"webview-parent/posterinapp/rule?userId="


        /**
         * RongYunIM
         */
        val RONGYUN_APP_KEY = if (isDebug) "YOUR_RONGYUN_DEBUG_APP_KEY" else "YOUR_RONGYUN_APP_KEY"

        // 商城tab页面
        val URL_TAB_SHOP = if (isDebug) "https://m.testing.parentsapp.example/mall/index?entrance=app_tab_mall&istab=1" else "https://m.parentsapp.example/mall/index?entrance=app_tab_mall&istab=1"


        /**
         * A lookup of an id that a hashMapOf has no entry for returns null. For example,
         * courseSubjectMap[1] is null, even though 1 is in this list.
         */
        val courseSubjectIdFilterList = arrayListOf(1,2,3,5,17,19)

        /**
         * The ids are one higher than in stuSubjectMap for the same name: "Python" is 3 here but 2
         * there. A lookup must use the map that matches the id's source.
         */
        val courseSubjectMap = hashMapOf(2 to "Scratch",
            3 to "Python",
            4 to "C++",
            5 to "Math",
            6 to "ScratchJr")

        /**
         * The same names as courseSubjectMap, each under an id one lower; for example, "Scratch"
         * is 1 here and 2 there.
         */
        val stuSubjectMap = hashMapOf(1 to "Scratch",
            2 to "Python",
            3 to "C++",
            4 to "Math",
            5 to "ScratchJr")

        const val CDN_URL_KEY = "init_info_key"

        const val CUSTOMER_CONFIG_KEY = "customer_config_key"

        const val TRACK_USER_INFO = "track_user_info"

        const val STORE_TAB_CONFIG_KEY = "store_tab_config_key"

        // 跳转区分
        const val KEY_JUMP_TYPE = "jump_type"
        const val KEY_101 = 101
        const val IDE_VERSION = "ide_version"
        // 小程序参数
        const val KEY_PAGE_PATH = "pagePath"

        const val KEY_TASK_ID = "task_id"

        // 家长圈相关key
        const val PARENT_CIRCLE_LAST_NEWEST_TIME = "parent_circle_last_newest_time"
        const val PARENT_CIRCLE_NEWSEST_TIME = "parent_circle_newsest_time"
        const val IS_PARENT_CIRCLE_CLICK = "is_parent_circle_click"
        const val PARENT_CIRCLE_READED_IDS = "parent_circle_readed_ids"
        const val PARENT_CIRCLE_CLICK_TIME = "parent_circle_click_time"

        /**
         * 家长圈是否显示红点
         */
        const val PARENT_RED_POINT_SHOW = "parent_red_point_show"

        /**
         * 海报引导是否显示
         */
        const val IS_SHOW_POSTER_GUIDE = "is_show_poster_guide"

        /**
         * 消息中心最近一条消息的时间戳
         */
        const val RECENT_MESSAGE_TIME = "recent_message_time"

        /**
         * 上次请求心跳的间隔时间
         */
        const val HIT_HEART_INTERVAL = "hit_heart_interval"

        const val TYPE_PARENT_PREPARE_COURSE = 0
        const val TYPE_L1 = 1
        const val TYPE_CERTIFICATION = 2
        /**
         * These type values are 0, 1, 2 and 4, so a check against them must match exact values; 3
         * is not one of them.
         */
        const val TYPE_CHILD_INFO = 4
    }

    /** "entrance" values tracked for a click on the old course tab's today card. */
    object FromTypeContent {
        const val PDF = "pdf"
        const val REPORT = "report"
        const val COMPANY = "company"
        const val CARD = "card"
    }

    /** Keys of values passed to a page. */
    object BundleConstant {
        /**
         * Key under which a course is placed among the values passed to a page.
         */
        const val COURSE = "course"
    }
}
