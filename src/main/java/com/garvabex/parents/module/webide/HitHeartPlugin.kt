/*
 * Ties a HitHeartService connection to a lifecycle owner. attach stores the class, course and unit
 * values and registers this object as an observer. On ON_CREATE, those values and conn are passed
 * to HitHeartService.launch. conn keeps the binder, registers the status listener and calls begin.
 * On ON_DESTROY, runOnce is called and the service is unbound. The connection callbacks and
 * onStateChanged share isBinded and hitHeartBinder.
 */
package com.garvabex.parents.module.webide

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.garvabex.parents.net.bean.response.TeacherInfoInClass
import com.garvabex.parents.service.HitHeartService

class HitHeartPlugin : LifecycleEventObserver {

    var TAG = "HitHeartPlugin"
    var mTeacherInfo: TeacherInfoInClass? = null
    var mUnitId: Int = 0
    var mCurrentUnitSequence: Int = 0
    var mClassId = 0
    var mCourseId: Int = 0
    var mCurrentCourseLevel: Int = 0
    var isBinded = false
    var mOnLineStatusListener: HitHeartService.OnLineStatusListener? = null
    var mAttachedLifecycleOwner:LifecycleOwner? = null
    var hitHeartBinder: HitHeartService.MyBinder? = null
    var mContext : Context? = null

    private val conn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            isBinded = false
            mOnLineStatusListener?.onStatusChanged(false)
            // The listener is detached from the service before the binder reference is cleared on
            // the next line.
            mOnLineStatusListener?.let { hitHeartBinder!!.service.removeOnLineStatusListener(it) }
            hitHeartBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isBinded = true
            hitHeartBinder = service as HitHeartService.MyBinder
            mOnLineStatusListener?.let { hitHeartBinder!!.service.addOnLineStatusListener(it) }
            if (mOnLineStatusListener != null) {
                // Sends the current online state right away, so the listener starts with the
                // correct value.
                mOnLineStatusListener!!.onStatusChanged(HitHeartService.isOnline())
            }
            hitHeartBinder!!.service.begin()
        }
    }

    fun attach(
        owner: LifecycleOwner, teacherInfo: TeacherInfoInClass, classId: Int,
        courseId: Int, unitId: Int, currentUnitSequence: Int, currentCourseLevel: Int,
        onLineStatusListener: HitHeartService.OnLineStatusListener?
    ) {
        // mContext is set only when the owner is itself a Context. Otherwise ON_CREATE never
        // launches the service.
        if(owner is Context){
            mContext = owner
        }
        mTeacherInfo = teacherInfo
        mClassId = classId
        mCourseId = courseId
        mUnitId = unitId
        mCurrentUnitSequence = currentUnitSequence
        mCurrentCourseLevel = currentCourseLevel
        mOnLineStatusListener = onLineStatusListener
        mAttachedLifecycleOwner = owner
        if(teacherInfo != null){
            // An observer added after the owner is already created still receives ON_CREATE,
            // because observers are brought up to the current state.
            owner.lifecycle.addObserver(this)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if(event == Lifecycle.Event.ON_CREATE){
            // isBinded prevents a second launch while a connection is already live.
            if(mTeacherInfo != null  && mContext != null && !isBinded) {
                HitHeartService.launch(
                        arrayOf("teacher:" + mTeacherInfo!!.id), mClassId, mCourseId,
                        mUnitId, mCurrentUnitSequence, mCurrentCourseLevel.toString(), mContext!!, conn
                )
            }
        }else if(event == Lifecycle.Event.ON_DESTROY){

            // runOnce is called while the binder is still held, before the unbind below.
            hitHeartBinder?.service?.runOnce()
            if (isBinded) {
                mContext?.unbindService(conn)
            }
        }
    }

}
