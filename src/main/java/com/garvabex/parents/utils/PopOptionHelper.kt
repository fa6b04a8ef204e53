/*
 * Picks at most one popup from a server-supplied list and remembers which popups each user has
 * already seen. optionPopCommond walks the list in order and builds a key from the popup id and
 * the current user id. It passes that key to one of two checkers, one for the launch-screen
 * trigger and one for entering the app. Each checker reads its persisted PopCache list; on a miss
 * it appends a record and writes the list back before returning true, so a check also marks the
 * popup as shown. The callback gets the first popup that passes, or null when none does.
 */
package com.garvabex.parents.utils

import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.getQuerys
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.net.bean.data.PopCache
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import java.text.SimpleDateFormat

class PopOptionHelper {
    companion object{
        /**
         * Trigger values compared against the type argument; a type matching neither shows nothing
         * and ends with the null callback.
         */
        var POP_LAUNCH = "OPEN"
        var POP_APP_IN = "APPIN"

        /**
         * Separate persisted histories for the launch and app-in triggers, so a popup seen at
         * launch can still show once on app entry.
         */
        private var popShowScreen by PreferenceHelper("pop_launch_show_cache", mutableListOf<PopCache>())
        private var popShowAppIn by PreferenceHelper("pop_app_in_show_cache", mutableListOf<PopCache>())

        /**
         * Because forEach is inline, each return inside it exits the whole function, so showAction
         * runs once: with the first qualifying item, or with null after the loop.
         */
        fun optionPopCommond(type: String, popList: List<PopBean>, showAction: (pop: PopBean?) -> Unit){
            var loop = popList;
            loop.forEach { item->
                val time = System.currentTimeMillis()
                val timeDimension = item.timeDimension
                val showTimeDimension = item.showTimeDimension
                // Key is the id followed directly by the user id, e.g. popup id 12 and user 7 give
                // "127".
                val showID = "${item.id}${UserManager.instance.getUserId()}"
                when(timeDimension){
                    "DAY" -> {  //每天
                        when(showTimeDimension){
                            "ONE" -> {  //弹出一次
                                // Date string in the default time zone; a stored record with this
                                // same string blocks the popup until the formatted date changes,
                                // giving one show per day.
                                val showTime = SimpleDateFormat("yyyy-MM-dd").format(time)
                                if(type == POP_LAUNCH){   //开屏
                                    if(getCanShowPopBeanScreen(showID, showTime, showTimeDimension, true)){
                                        showAction(item)
                                        return
                                    }
                                }else if(type == POP_APP_IN){  //进app
                                    if(getCanShowPopBeanAppIn(showID, showTime, showTimeDimension, true)){
                                        showAction(item)
                                        return
                                    }
                                }
                            }
                            "EVERY" -> {  //多次展示

                            }
                        }
                    }
                    "EVERY"->{  //永久
                        when(showTimeDimension){
                            "ONE" -> {  //弹出一次
                                if(type == POP_LAUNCH){   //开屏
                                    // An empty showTime with cTime false makes the checker ignore
                                    // dates, so any earlier record for this id and category blocks
                                    // the popup for good.
                                    if(getCanShowPopBeanScreen(showID, "", showTimeDimension, false)){
                                        showAction(item)
                                        return
                                    }
                                }else if(type == POP_APP_IN){  //进app
                                    if(getCanShowPopBeanAppIn(showID, "", showTimeDimension, false)){
                                        showAction(item)
                                        return
                                    }
                                }
                            }
                            "EVERY" -> {  //多次展示

                            }
                        }
                    }
                }
            }

            // Reached only when no item passed its check.
            showAction(null)
        }


        fun jumpPageByRouter(jumpUrl: String){
            // Does nothing when no activity is on top; otherwise the query parameters parsed from
            // the same URL are passed along with the RouterEnter built for it.
            CustomApplication.topActivity?.let {
                val routerEnter = RouterEnter(it).build(jumpUrl)
                val queryParams = jumpUrl.getQuerys()
                UrlStepRouter.pageStep(routerEnter, jumpUrl, queryParams, true)
            }
        }

        /**
         * Returns true and records the show when no entry matches; cTime true also requires the
         * stored date to match, while false matches on id and category alone. The empty-list
         * branch gives the same result as a miss.
         */
        private fun getCanShowPopBeanScreen(showId:String, showTime: String, showTimeDimension: String, cTime: Boolean): Boolean{
            val dataCache = popShowScreen
            LogUtils.e("##pop数据 screen  ${dataCache}")
            LogUtils.e("##pop数据 screen   showId  ${showId}  ${showTime}  ${showTimeDimension}")
            if(dataCache.isEmpty()){
                dataCache.add(PopCache(showId, showTime, showTimeDimension))
                // Assigning the list back goes through the PreferenceHelper delegate to store it.
                popShowScreen = dataCache
                return true
            }
            var find: PopCache? = null
            if(cTime){
                find = dataCache.find { item ->
                    item.showTime == showTime && item.id == showId && item.showCategory == showTimeDimension
                }
            }else{
                find = dataCache.find { item ->
                    item.id == showId && item.showCategory == showTimeDimension
                }
            }
            LogUtils.e("##pop数据 screen result  ${find}")
            if(find == null){
                dataCache.add(PopCache(showId, showTime, showTimeDimension))
                popShowScreen = dataCache
                return true
            }else{
                return false
            }
        }

        /**
         * Same matching and recording as getCanShowPopBeanScreen, but against the app-in history.
         */
        private fun getCanShowPopBeanAppIn(showId:String, showTime: String, showTimeDimension: String, cTime: Boolean): Boolean{
            val dataCache = popShowAppIn
            LogUtils.e("##pop数据 appin  ${dataCache}")
            LogUtils.e("##pop数据 appin   showId  ${showId}  ${showTime}  ${showTimeDimension}")
            if(dataCache.isEmpty()){
                dataCache.add(PopCache(showId, showTime, showTimeDimension))
                popShowAppIn = dataCache
                return true
            }
            var find: PopCache? = null
            if(cTime){
                find = dataCache.find { item ->
                    item.showTime == showTime && item.id == showId && item.showCategory == showTimeDimension
                }
            }else{
                find = dataCache.find { item ->
                    item.id == showId && item.showCategory == showTimeDimension
                }
            }
            LogUtils.e("##pop数据 appin result  ${find}")
            if(find == null){
                dataCache.add(PopCache(showId, showTime, showTimeDimension))
                popShowAppIn = dataCache
                return true
            }else{
                return false
            }
        }
    }
}
