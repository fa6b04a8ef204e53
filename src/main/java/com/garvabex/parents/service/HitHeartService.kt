/*
 * A bound Android service that repeatedly sends a heartbeat request listing the chapters the user
 * has entered along with the class, course and unit context, and tracks whether the server reports
 * the user online. A client binds through launch, which packs the context into extras; onBind
 * copies them into fields and, once all are known, builds the shared rxAction. The bound client
 * then calls begin through MyBinder to fire one heartbeat and start the RxTimer repeating it, or
 * runOnce for a single heartbeat. Each heartbeat is skipped while paused or offline, and
 * registered listeners hear only when the reported status changes. The timer, action and flags
 * live in the companion, so they are shared rather than held per instance.
 */
package com.garvabex.parents.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.rx.RxTimer
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.commondata.ChapterPaths
import com.garvabex.parents.module.im.bean.ChapterInfo
import com.garvabex.parents.module.im.bean.ClientInfo
import com.garvabex.parents.module.im.bean.MyStatusInfo
import com.garvabex.parents.module.im.bean.OnLineStatusExtention
import com.garvabex.parents.module.im.bean.OnStatusInfo
import com.garvabex.parents.module.im.bean.OnlineStatusRequest
import com.garvabex.parents.module.im.bean.OnlineStatusResponse
import com.garvabex.parents.pattern.NetWatchdog
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.NetworkHelper
import java.util.HashSet

class HitHeartService : Service() {

    companion object {

        private val TAG = HitHeartService::class.java.simpleName

        /**
         * Extra keys written by launch and read back in onBind.
         */
        val INTENT_USERS = "INTENT_USERS"
        val INTENT_CLASSID = "INTENT_CLASSID"
        val INTENT_COURSEID = "INTENT_COURSEID"
        val INTENT_UNITID = "INTENT_UNITID"
        val INTENT_UNITSEQUENCE = "INTENT_UNITSEQUENCE"
        val INTENT_COURSESEQUENCE = "INTENT_COURSESEQUENCE"

        /**
         * Created in onCreate, and cancelled and set to null in onDestroy.
         */
        var rxTimer: RxTimer? = null
        /**
         * Built at most once in onBind while null; onDestroy clears it so that a later bind with
         * full extras builds a new one.
         */
        var rxAction: RxTimer.RxAction? = null
        /**
         * Read on every tick: while true the tick sends nothing, but the timer keeps running.
         */
        var isPaused = false
        /**
         * Last status reported by the server; listeners fire only when a response differs from it.
         */
        var isOnline = false
        /**
         * The JVM name differs from the property getter, which would otherwise clash with this
         * function's signature.
         */
        @JvmName("isOnlineNow") fun isOnline(): Boolean = isOnline

        /**
         * Read once when the companion first loads, then kept current by the watchdog listener set
         * in onCreate.
         */
        var isNetConnected = NetworkHelper.isNetworkAvailable(AppParamsImpl.get().p.context())

        fun launch(users: Array<String>, classId: Int, courseId: Int, unitId: Int, unitSequence: Int, courseSequence: String, context: Context, serviceConnection: ServiceConnection) {
            // javaClass here is the companion's class; the explicit component set next replaces it
            // so the intent targets HitHeartService.
            val intent = Intent(context, javaClass)
            intent.component = ComponentName(context.packageName, HitHeartService::class.java.name)
            intent.putExtra(HitHeartService.INTENT_USERS, users)
            intent.putExtra(HitHeartService.INTENT_CLASSID, classId)
            intent.putExtra(HitHeartService.INTENT_COURSEID, courseId)
            intent.putExtra(HitHeartService.INTENT_UNITID, unitId)
            intent.putExtra(HitHeartService.INTENT_UNITSEQUENCE, unitSequence)
            intent.putExtra(HitHeartService.INTENT_COURSESEQUENCE, courseSequence)
            // Binding only creates the service and builds the action; no heartbeat is sent until
            // begin or runOnce is called.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        /**
         * Binds without extras, so onBind sets no field and can build the action only if this
         * instance's fields were already filled.
         */
        fun launch(context: Context, serviceConnection: ServiceConnection) {
            val intent = Intent(context, javaClass)
            intent.component = ComponentName(context.packageName, HitHeartService::class.java.name)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }


        fun resume() {
            isPaused = false
        }

        /**
         * Pausing does not stop the timer; it only makes each tick skip the request.
         */
        fun pause() {
            isPaused = true
        }
    }

    val mBinder :MyBinder = MyBinder()
    /**
     * Created lazily on its first use in onCreate.
     */
    val watchdog by lazy{NetWatchdog(this)}

    /**
     * Null before onCreate and after onDestroy, so add and remove throw outside that window; as a
     * HashSet it registers a repeated listener once.
     */
    private var onLineStatusListener: HashSet<OnLineStatusListener>? = null
    var users : Array<String>?  = null
    /**
     * Int.MIN_VALUE marks a value not yet supplied; onBind needs every such field set before it
     * builds the action.
     */
    var classId : Int = Int.MIN_VALUE
    var courseId : Int = Int.MIN_VALUE
    var unitId : Int = Int.MIN_VALUE
    var unitSequence : Int = Int.MIN_VALUE
    var courseSequence : String? = null


    fun addOnLineStatusListener(listener: OnLineStatusListener) {
            this.onLineStatusListener!!.add(listener)
    }

    fun removeOnLineStatusListener(listener: OnLineStatusListener) {
        this.onLineStatusListener!!.remove(listener)
    }


    /**
     * Sets up the timer and listener set before any bind, then starts the network watchdog.
     */
    override fun onCreate (){
        super.onCreate()
        rxTimer = RxTimer()
        onLineStatusListener = HashSet()
        watchdog.startWatch()
        watchdog.setNetConnectedListener(object : NetWatchdog.NetConnectedListener{
            override fun onReNetConnected(isReconnect: Boolean) {
                // Only a reconnect sets the flag; a call with isReconnect false leaves
                // isNetConnected unchanged.
                if(isReconnect) {
                    isNetConnected = true
                }

            }

            override fun onNetUnConnected() {
                isNetConnected = false
            }

        })
    }



    /**
     * Copies each extra that is present; an absent extra leaves its field at the earlier value.
     */
    override fun onBind(intent: Intent): IBinder {
        if(intent.hasExtra(INTENT_USERS)){
            users = intent.getStringArrayExtra(INTENT_USERS)
        }
        if(intent.hasExtra(INTENT_CLASSID)){
             classId = intent.getIntExtra(INTENT_CLASSID,-1)
        }
        if(intent.hasExtra(INTENT_COURSEID)){
             courseId = intent.getIntExtra(INTENT_COURSEID,-1)
        }
        if(intent.hasExtra(INTENT_UNITID)){
             unitId = intent.getIntExtra(INTENT_UNITID,-1)
        }
        if(intent.hasExtra(INTENT_UNITSEQUENCE)){
             unitSequence = intent.getIntExtra(INTENT_UNITSEQUENCE,-1)
        }
        if(intent.hasExtra(INTENT_COURSESEQUENCE)){
             courseSequence  = intent.getStringExtra(INTENT_COURSESEQUENCE)
        }

        // The action is built here but not run; begin or runOnce runs it.
        if(rxAction == null &&
                users != null &&
                classId != Int.MIN_VALUE &&
                courseId != Int.MIN_VALUE &&
                unitId != Int.MIN_VALUE &&
                unitSequence != Int.MIN_VALUE &&
                courseSequence != null){
            // Heartbeat: reports the visited chapters and updates the online status on each tick
            rxAction = object  : RxTimer.RxAction {
                // The tick count passed in is not used.
                override fun action(number: Long) {
                    if (isNetConnected && !isPaused) {
                        // Builds one ChapterInfo per entry in ChapterPaths.chapterList, pairing
                        // each chapter with the entry time at the same index in
                        // enterChapterTimeList, so the time list must be at least as long as the
                        // chapter list.
                        val chapterInfos: Array<ChapterInfo?> = arrayOfNulls(ChapterPaths.chapterList.size)
                        var index = 0
                        for (chapter in ChapterPaths.chapterList) {
                            // Times are shifted by deltaMillisTime: an enter time of 10000 with a
                            // delta of 2000 is reported as 8000.
                            chapterInfos[index] = ChapterInfo(ChapterPaths.enterChapterTimeList[index] - CustomApplication.deltaMillisTime,
                                    chapter.id,
                                    chapter.itemType,
                                    0,
                                    chapter.sequence,
                                    chapter.info.name
                            )
                            index++
                        }

                        // Identifies the sender as "student:" plus the user id, e.g. student:42.
                        val userString = "student:"+UserManager.getInstance().userId
                        // Sends one "chapter" status with the shifted current time, the heartbeat
                        // interval and the class, course, unit and client context, addressed to
                        // the bound users.
                        val request = OnlineStatusRequest("online_class", users, arrayOf(
                                MyStatusInfo(
                                        "chapter",
                                        System.currentTimeMillis() - CustomApplication.deltaMillisTime,
                                        CustomApplication.hitHeartInterval.interval ,
                                        OnLineStatusExtention(chapterInfos,
                                                classId,
                                                courseId,
                                                unitId,
                                                unitSequence,
                                                "" + courseSequence,
                                                ClientInfo(AppHelper.getVerName(CustomApplication.context),"Android"),
                                                ChapterInfos.status
                                        )
                                )),userString)
                        Log.d(TAG,"request=============")
                        Log.d(TAG,request.toString())
                        // Errors are only logged, so a failed tick changes no state and the next
                        // tick tries again.
                        DataTransformUtil.transformData(RetrofitManager.getService().getBusiOnlineStatus(request)).compose(RxTransform.executor2main()).subscribe(
                                { message :Optional<*>?  ->
                                    Log.d(TAG,"response=============")
                                    Log.d(TAG,(message!!.get() as OnlineStatusResponse).toString())
                                    val statusInfo :Array<OnStatusInfo> = (message!!.get() as OnlineStatusResponse).statusInfo
                                    // Only the first status entry decides: imStatus.status 1 means
                                    // online, any other value offline.
                                    val currentStatus = if(statusInfo[0].imStatus!!.status == 1) true else false
                                    // If isOnline is false and the response gives 1, isOnline
                                    // becomes true and each listener receives true; a repeated 1
                                    // notifies nobody, and the null check drops responses arriving
                                    // after onDestroy.
                                    if (onLineStatusListener != null && currentStatus != isOnline) {
                                        isOnline = currentStatus
                                        for (onLineStatusListener in onLineStatusListener!!) {
                                            onLineStatusListener.onStatusChanged(currentStatus)
                                        }
                                    } } ,
                                {
                                   error: Throwable? ->
                                    Log.d(TAG,"error=============")
                                    Log.d(TAG, Log.getStackTraceString(error))
                                }
                        )
                    }
                }
            }
        }
        return mBinder
    }

    /**
     * Resets the shared companion state: cancels and drops the timer, clears the listeners and the
     * action, and stops the watchdog.
     */
    override fun onDestroy () {
        super.onDestroy()
        if (rxTimer != null) {
            rxTimer!!.cancel()
        }
        rxTimer = null
        onLineStatusListener!!.clear()
        onLineStatusListener = null
        rxAction = null
        watchdog.stopWatch()
    }



    /**
     * Sends one heartbeat at once without touching the timer, and does nothing if no action has
     * been built.
     */
    @Synchronized
    fun runOnce() {
        Log.d(TAG,"run once begin=============")
        if (rxAction != null) {
            if (rxAction != null) {
                rxAction!!.action(0)
            }
        }
    }

    /**
     * Returns at once if the timer is already running; otherwise sends one heartbeat now and
     * schedules repeats every hitHeartInterval.interval times 1000, e.g. 30 becomes 30000.
     */
    @Synchronized
    fun begin() {
        // Throws if called before onCreate or after onDestroy, since rxTimer is null then.
        if (rxTimer!!.isStarted) {
            return
        }
        Log.d(TAG,"begin=============")
        if (rxAction != null) {
            if (rxAction != null) {
                rxAction!!.action(0)
            }
            if (rxTimer != null) {
                rxTimer!!.interval(CustomApplication.hitHeartInterval.interval * 1000L, rxAction)
            }
        }
    }

    override fun onStartCommand(intent: Intent,
                                flags: Int, startId: Int):Int {
        // START_STICKY asks the system to recreate the service after it is killed, if it had been
        // started.
        return START_STICKY
    }


    override fun onUnbind(intent: Intent):Boolean {
        // Returning false means later binds get no onRebind callback.
        return false
    }



     /**
      * Lets a bound client reach this service instance directly.
      */
     inner class MyBinder : Binder(){

        val service: HitHeartService
            get() = this@HitHeartService

    }

    /**
     * Receives the new online state only when it differs from the last one reported.
     */
    interface OnLineStatusListener {
        fun onStatusChanged(online: Boolean)
    }


}
