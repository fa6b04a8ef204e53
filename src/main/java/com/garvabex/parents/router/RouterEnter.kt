/*
 * Turns a route string into a RouterAble without navigating to it. build chooses a resolver by the
 * shape of the string, and each resolver returns a concrete router, or an IllegalRouter that holds
 * a reason and the original string. Strings starting with "AMS/" are system paths and strings
 * containing "://" are external links. Everything else is matched exactly against in-app paths,
 * and "htp" links and the poster-in-app link are also sent back into that in-app match. The
 * optional activity is shared with the routers that need a host screen, such as the phone,
 * online-service and login routers.
 */
package com.garvabex.parents.router

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.RouterConstant
import com.garvabex.parents.base.getQuerys
import com.garvabex.parents.base.getUrl
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.utils.WXHelper
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder

/**
 * @items 路由跳转入口
 */
class RouterEnter {

    /**
     * This stays null with the no-argument constructor, so every router that receives it gets
     * null. SystemPhoneRouter, for example, then only shows a toast.
     */
    private var activity: AppCompatActivity? = null
    constructor() : super()
    /**
     * Any Activity that is not an AppCompatActivity makes this cast throw ClassCastException. A
     * null activity just leaves the field unset.
     */
    constructor(activity: Activity?) : super() {
        activity?.let {
            this.activity = activity as AppCompatActivity
        }

    }

    /**
     * Branch order settles overlaps. A string starting with "AMS/" is a system path even if it
     * also contains "://". Only strings with neither marker reach the exact in-app match.
     */
    fun build(url: String, options: () -> Unit = {}): RouterAble {
        return when {
            // An empty string never reaches the resolvers, and the IllegalRouter makes
            // UrlStepRouter.pageStep return without pushing anything.
            url.isEmpty() -> {
                IllegalRouter("跳转页面为空", url)
            }
            //系统路径
            url.startsWith("AMS/") -> {
                systemPath(url)
            }
            //外链路径
            url.contains("://") -> {
                outPath(url, options)
            }
            //最终内部路径
            else -> {
                innerPath(url)
            }
        }
    }
    //系统路径
    private fun systemPath(url: String): RouterAble {
        // "AMS/system/phone" is the only system path this knows. Any other system path, including
        // one with extra segments or a query, falls to IllegalRouter.
        return when (url) {
            "AMS/system/phone" -> {
                SystemPhoneRouter(activity)
            }
            else -> {
                IllegalRouter("无法找到需要跳转的页面—系统路由出错", url)
            }
        }
    }

    //外链路径
    private fun outPath(url: String, options: () -> Unit = {}): RouterAble {
        // Conditions are tried from top to bottom, so the poster-in-app check wins over the "http"
        // prefix. "https" links also match the "http" prefix.
        return when {
            // This goes through innerPath, so the login check applies. Later,
            // UrlStepRouter.pageStep pushes the query values of the original link to the router
            // returned here.
            url.contains("webview-parent/posterinapp?") -> {
                innerPath("/user/posterlist")
            }
            url.startsWith("video") -> {
                VideoRouter()
            }
            url.startsWith("online-service") -> {
                OnLineServiceRouter(activity)
            }
            url.startsWith("http") -> {
                WebRouter()
            }
            url.startsWith("htp") -> {
                // If the string cannot be parsed as a URI, outPath returns an IllegalRouter at
                // once instead of throwing.
                val uri = try { URI(url) } catch (e: URISyntaxException) { return IllegalRouter("无法找到需要跳转的页面—外部路由出错", url) }
                val query = uri.query
                val loc = if (!query.isNullOrEmpty()) {
                  url.split("?")[0]
                } else url
                val pathTemp = loc.replaceFirst("${uri.scheme}:/", "")
                innerPath(pathTemp)
            }
            // The mini program is launched right here, while build runs. The IllegalRouter
            // returned afterwards makes pageStep skip any push. The "path" query value is
            // URL-decoded as UTF-8, so "pages%2Findex" becomes "pages/index", and a missing path
            // becomes an empty string.
            url.startsWith("mini-program://") -> {
                val params = url.getQuerys()
                val miniPid = url.getUrl()
                val realUrl = miniPid.replaceFirst("mini-program://", "")
                val path = params["path"]?.toString() ?: ""
                val realPath = URLDecoder.decode(path, "UTF-8")
                WXHelper.launchMiniProgram(realUrl, realPath)
                IllegalRouter("无跳转，去跳小程序了", url)
            }
            else -> {
                IllegalRouter("无法找到需要跳转的页面—外部路由出错", url)
            }
        }
    }

    //内部路径
    private fun innerPath(url: String): RouterAble {
        LogUtils.e("url~~  $url")
        // Paths in checkLoginWhiteList need a signed-in user. While LoginManager reports no login,
        // LoginRouter(activity) is returned instead and the requested router is never built. Paths
        // not in the list skip this check.
        if (RouterConstant.checkLoginWhiteList.contains(url)) {
            //检查是否白名单，是否有跳转登录的权限
            if (!LoginManager.getInstance().isLogin()) {
                return LoginRouter(activity)
            }
        }
        // Matching is exact and case-sensitive, so "/app/main?tab=1" or "/app/main/" falls to
        // IllegalRouter. Only MainPageRouter and CommonRouter receive the path, which lets one
        // class serve several entries. The other routers take no path.
        return when (url) {
            "/app/main" -> {
                MainPageRouter(url)
            }
            "/user/account" -> {
                AccountRouter()
            }
            "/main/profile" -> {
                MainPageRouter(url)
            }
            "/main/course" -> {
                MainPageRouter(url)
            }
            "/app/login_dialog" -> {
                LoginRouter(activity)
            }
            "/app/login_push" -> {
                LoginPushActivityRouter(activity)
            }
            "/app/login" -> {
                LoginActivityRouter()
            }
            "/user/message-center" -> {
                CommonRouter(url)
            }
            "/user/settings" -> {
                CommonRouter(url)
            }
            "/app/protocol" -> {
                CommonRouter(url)
            }
            "/app/about" -> {
                CommonRouter(url)
            }
            "/app/launch" -> {
                CommonRouter(url)
            }
            "/main/home" -> {
                MainPageRouter(url)
            }
            "/child/profile" -> {
                CommonRouter(url)
            }
            "/course/uncomplete_course" -> {
                CommonRouter(url)
            }
            "/user/recommendation" -> {
                CommonRouter(url)
            }
            "/user/scholarship" -> {
                CommonRouter(url)
            }
            "/main/order_detail" -> {
                OrderDetailsRouter()
            }
            "/order/list" -> {
                CommonRouter(url)
            }
            "/course/mod_login_account" -> {
                CommonRouter(url)
            }
            "/course/mod_login_psd" -> {
                CommonRouter(url)
            }
            "/unit/profile" -> {
                CourseDetailsRouter()
            }
            "/course/course_report" -> {
                ReportListRouter()
            }
            "/course/calendar" -> {
                CalendarRouter()
            }
            "/course/review" -> {
                ReviewRouter()
            }
            "/course/video_parent_classroom" -> {
                ParentClassRoomRouter()
            }
            "/course/course_company" -> {
                CourseCompanyRouter()
            }
            "/course/prompt" -> {
                PromptRouter()
            }
            "/course/units" -> {
                CourseUnitRouter()
            }
            "/order/confirm" -> {
                OrderConfirmRouter()
            }
            "/order/address" -> {
                OrderAddressRouter()
            }
            "/order/course_info" -> {
                CourseInfoRouter()
            }
            "/order/sign_up_success" -> {
                OrderPaySuccessRouter()
            }
            "/course/video_info" -> {
                VideoRouter()
            }
            "/subject/courses" -> {
                CourseLevelRouter()
            }
            "/course/all_course" -> {
                AllCourseRouter()
            }
            "/course/add_official_wxchat" -> {
                AddOfficialWechat()
            }
            "/course/video_list" -> {
                VideoListRouter()
            }
            "/video/parent_class" -> {
                ParentVideoListRouter()
            }
            "/teacher/info" -> {
                NewTeacherInfoRouter()
            }
            "/teacher/profile" -> {
                TeacherInfoRouter()
            }
            "/user/create_poster" -> {
                CreatePoster()
            }
            "/user/share_poster" -> {
                SharePoster()
            }
            "/app/guide" -> {
                GuideRouter()
            }
            "/web/details" -> {
                WebRouter()
            }
            "/user/posterlist" -> {
                PosterRouter()
            }
            "/online/hint" -> {
                AssitHintRouter()
            }
            "/web/test" -> {
                WebTestRouter()
            }
            "/video/screen" -> {
                ScreenVideoRouter()

            }

            //更换孩子姓名
            "/child/profile/mod_name" -> {
                ModChildNameRouter()
            }
            //更换孩子昵称
            "/child/profile/mod_nickname" -> {
                ModChildNickNameRouter()
            }
            //切换孩子
            "/main/set_child_account" -> {
                CommonRouter(url)
            }
            "/main/mod_child_account" -> {
                CommonRouter(url)
            }
            "/main/mod_child_psd" -> {
                CommonRouter(url)
            }
            //绑定微信
            "/main/bind_we_account" -> {
                CommonRouter(url)
            }
            //注册信息
            "/account/regist_info" -> {
                AccountRegistInfo()
            }
            //缺课补录
            "/course/missed_sessions" -> {
                CourseMissLessions()
            }
            //webview_lessonide
            "/web/lesson_ide" -> {
                WebLessonRouter()
            }
            //全部课程
            "/course/all_list" -> {
                CourseAllList()
            }
            "/lessons/series" -> {
                SeriaClassRouter()
            }
            "/series/detail" -> {
                SeriaClassDetailRouter()
            }
            "/course/chapter_all_list" -> {
                CourseChapterAllList()
            }
            "/article/list" -> {
                CommonRouter(url)
            }
            "/main/circle" -> {
                CommonRouter(url)
            }

            "/coiurse/activity_lessons" -> {
                CourseActivityLessons()
            }

            else -> {
                // Any path not listed above ends here, including one that differs from a listed
                // path only by a query string. The path is kept in the IllegalRouter.
                IllegalRouter("无法找到需要跳转的页面—内部路由出错", url)
            }
        }
    }
}
