/*
 * Collects the app's navigation route strings, plus two other address strings, as named constants
 * so callers refer to a route by name instead of retyping it. Most values are slash-led paths, but
 * PATH_PHONE has no leading slash and ONLINE_SERVICE ends in "://", so code that builds or matches
 * these strings cannot assume one form. The only member that is not a constant,
 * checkLoginWhiteList, gathers sixteen of these paths into one shared list.
 */
package com.garvabex.parents.base.constant

/**
 * Holds no instance state; every value lives in the companion object, so no instance is needed to
 * read them.
 */
class RouterConstant {
    /**
     * Each path is a const val, so its text is inlined into calling code at compile time; after
     * changing a value, any module that reads it must be rebuilt to pick up the new string.
     */
    companion object {
        /**电话接口*/
        const val PATH_PHONE = "AMS/system/phone"

        /**在线咨询*/
        const val ONLINE_SERVICE = "online-service://"

        /**app*/
        const val PATH_APP_MAIN = "/app/main"
        /**
         * No two constants in this object share the same text; keep it that way, since a duplicate
         * string could not be told apart by any code that compares paths.
         */
        const val PATH_LAUNCH = "/app/launch"
        const val PATH_GUIDE = "/app/guide"
        const val PATH_LOGIN = "/app/login"
        const val PATH_LOGIN_DIALOG = "/app/login_dialog"
        const val PATH_PUSH_LOGIN = "/app/login_push"
        const val PATH_PROTOCOL = "/app/protocol"
        /**
         * Listed with the app routes, yet its first segment is "online", so matching on the
         * "/app/" prefix would not catch it.
         */
        const val PATH_ONLINE_HINT = "/online/hint"
        const val PATH_MINE_ABOUT_US = "/app/about"
        const val PATH_WEB_DETAILS = "/web/details"



        /**课程*/
        const val PATH_SERAIL_TEMPLETE = "/lessons/series"
        const val PATH_SERIAL_DETAIL = "/series/detail"
        const val PATH_COURSE_COMPANY = "/course/course_company"
        const val PATH_COURSE_DETAIL = "/unit/profile"
        /**
         * Its text differs from PATH_COURSE_DETAIL, so both routes can exist side by side, but
         * "/unit/profile" is a prefix of "/unit/profileold", so a prefix match on the newer path
         * would also hit this one.
         */
        const val PATH_COURSE_DETAIL_OLD = "/unit/profileold"
        const val PATH_TEACHER_INFO = "/teacher/profile"
        const val PATH_NEW_TEACHER_INFO = "/teacher/info"
        const val PATH_PARENT_CLASS = "/video/parent_class"
        const val PATH_SCREEN_VIDEO = "/video/screen"
        const val PATH_KNOWLEDGE_LIST = "/article/list"


        /**课程新接口*/
        const val PATH_COURSE_UNITS = "/course/units"

        /**课表*/
        const val PATH_COURSE_CALENDAR = "/course/calendar"

        /**所有课程*/
        const val PATH_ALL_COURSE = "/course/all_course"
        const val PATH_COURSE_ALL_LIST = "/course/all_list"

        /**未完成课程*/
        const val PATH_UNCOMPLETE_COURSE = "/course/uncomplete_course"

        /**上课提示*/
        const val PATH_PROMPT = "/course/prompt"

        /**复习*/
        const val PATH_REVIEW = "/course/review"


        /**分销*/
        const val PATH_CREATE_POSTER = "/user/create_poster"
        const val PATH_SHARE_POSTER = "/user/share_poster"
        const val PATH_POSTER = "/user/posterlist"


        /**课程*/
        const val PATH_COURSE_LEVEL = "/subject/courses"
        const val PATH_COURSE_INFO = "/order/course_info"
        const val PATH_COURSE_MISSED_SESSIONS = "/course/missed_sessions"
        const val PATH_COURSE_REPORT = "/course/course_report"

        /**视频课程--视频列表*/
        const val PATH_VIDEO_LIST = "/course/video_list"

        /**视频课程--视频返回详情*/
        const val PATH_VIDEO_INFO = "/course/video_info"

        /**视频课程--家长课堂*/
        const val PATH_VIDEO_PARENT_CLASSROOM = "/course/video_parent_classroom"

        /**课程--引入课程*/
        const val PATH_COURSE_CHAPTER_ALL_LIST = "/course/chapter_all_list"

        /**课程--添加微信*/
        const val PATH_ADD_OFFICIAL_WECHAT = "/course/add_official_wxchat"

        /**web*/
        const val PATH_MAIN_HOME = "/main/home"
        const val PATH_MAIN_SHOP = "/main/shop"
        const val PATH_MAIN_WEB = "/main/web"
        const val PATH_MAIN_CIRCLE = "/main/circle"
        const val PATH_MAIN_CURSE = "/main/course"
        const val PATH_MAIN_PROFILE = "/main/profile"
        const val PATH_MAIN_NET_ERROR = "/main/net_error"

        /**设置*/
        const val PATH_MINE_SETTING = "/user/settings"

        /**推荐*/
        const val PATH_MINE_RECOMMEND = "/user/recommendation"

        /**账户管理*/
        const val PATH_ACCOUNT = "/user/account"

        /**修改登录密码*/
        const val PATH_MOD_LOGIN_PSD = "/course/mod_login_psd"

        /**修改登录账号*/
        const val PATH_MOD_LOGIN_ACCOUNT = "/course/mod_login_account"

        /**订单列表*/
        const val PATH_MINE_ORDER_LIST = "/order/list"

        /**订单详情*/
        const val PATH_MINE_ORDER_DETAIL = "/main/order_detail"

        /**设置-儿童模式*/
        const val PATH_MINE_CHILD_ACCOUNT = "/main/child_account"

        /**设置-账号选择*/
        const val PATH_MINE_SET_CHILD_ACCOUNT = "/main/set_child_account"
        /**
         * 切换儿童模式的账号
         */
        const val PATH_MINE_MOD_CHILD_ACCOUNT = "/main/mod_child_account"

        /**
         * 切换儿童模式的密码
         */
        const val PATH_MINE_MOD_CHILD_PSD = "/main/mod_child_psd"
        /**
         * 儿童模式信息完善
         */
        const val PATH_MINE_CHILD_INFO = "/child/profile"
        /**
         * Both name-editing routes extend the child profile path, so "/child/profile" is a prefix
         * of all three child-info strings.
         */
        const val PATH_MINE_CHILD_INFO_MOD_NAME = "/child/profile/mod_name"
        const val PATH_MINE_CHILD_INFO_MOD_NICKNAME = "/child/profile/mod_nickname"
        /**奖学金**/
        const val PATH_MINE_SCHOLAR_SHIP = "/user/scholarship"
        /**
         * 消息中心
         */
        const val PATH_MINE_MESSAGE_CENTER = "/user/message-center"
        /**
         * 解绑微信
         */
        const val PATH_MINE_BIND_WE_ACCOUNT = "/main/bind_we_account"
        /**订单确认页*/
        const val PATH_ORDER_CONFIRM = "/order/confirm"

        /**完善地址信息*/
        const val PATH_ORDER_ADDRESS = "/order/address"

        /**报名成功*/
        const val PATH_SIGN_UP_SUCCESS = "/order/sign_up_success"

        /**账号注册信息*/
        const val PATH_ACCOUNT_REGIST_INFO = "/account/regist_info"

        /** web课程ide */
        const val PATH_WEB_IDE = "/web/test"
        const val PATH_WEB_LESSON_IDE = "/web/lesson_ide"
        /** 亲子课堂 */
        const val PATH_COURSE_ACTIVITY_LESSONS = "/coiurse/activity_lessons"


        /**
         * The val fixes only the reference; the ArrayList itself stays mutable, and because it
         * sits in the companion object, any add or remove is seen by every reader for the rest of
         * the process. It copies the sixteen constant values listed below, in order, when the
         * companion is first initialised.
         */
        val checkLoginWhiteList: ArrayList<String> = arrayListOf(
            PATH_COURSE_LEVEL,
            PATH_COURSE_UNITS,
            PATH_COURSE_DETAIL,
            PATH_TEACHER_INFO,
            PATH_COURSE_REPORT,
            PATH_MINE_MESSAGE_CENTER,
            PATH_MINE_BIND_WE_ACCOUNT,
            PATH_MINE_CHILD_INFO,
            PATH_MINE_CHILD_INFO_MOD_NAME,
            PATH_MINE_CHILD_INFO_MOD_NICKNAME,
            PATH_MINE_ORDER_LIST,
            PATH_MINE_RECOMMEND,
            PATH_MINE_SCHOLAR_SHIP,
            PATH_ORDER_CONFIRM,
            PATH_COURSE_INFO,
            PATH_SIGN_UP_SUCCESS
        )
    }

}
