/*
 * Carries one course video card's data as mutable fields and lets it travel inside an Android
 * Parcel. writeToParcel writes the eleven fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order, so adding, removing or moving a field means changing both
 * together. The CREATOR companion is what Android calls to rebuild instances and typed arrays.
 */
package com.garvabex.parents.net.bean.response

import android.os.Parcel
import android.os.Parcelable

class ParentClassData() : Parcelable {

    @JvmField
    var id: Int = 0                             //课程ID
    @JvmField
    var videoPath = ""                          //视频路径
    @JvmField
    var videoCover = ""                         //视频封面
    @JvmField
    var videoName = ""                          //视频名称
    @JvmField
    var courseType = ""                         //课程体系描述
    @JvmField
    var courseDesc = ""                         //课程卡片描述
    @JvmField
    var nickName = ""                           //老师名称
    @JvmField
    var headPortrait = ""                       //老师头像
    @JvmField
    var realBrowse = 0                          //总浏览量,默认传0
    @JvmField
    var realPoint = 0                           //总点赞量,默认传0
    @JvmField
    var pointStatus = 0                         //点赞状态,默认传0

    /**
     * Builds an instance with only the video path set; every other field keeps its default.
     */
    constructor(url: String) : this() {
        videoPath = url
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // toString() keeps the field non-null: if readString() returns null, the field becomes the
        // text "null".
        videoPath = parcel.readString().toString()
        videoCover = parcel.readString().toString()
        videoName = parcel.readString().toString()
        courseType = parcel.readString().toString()
        courseDesc = parcel.readString().toString()
        nickName = parcel.readString().toString()
        headPortrait = parcel.readString().toString()
        realBrowse = parcel.readInt()
        realPoint = parcel.readInt()
        pointStatus = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(videoPath)
        parcel.writeString(videoCover)
        parcel.writeString(videoName)
        parcel.writeString(courseType)
        parcel.writeString(courseDesc)
        parcel.writeString(nickName)
        parcel.writeString(headPortrait)
        parcel.writeInt(realBrowse)
        parcel.writeInt(realPoint)
        parcel.writeInt(pointStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for Android's Parcelable lookup; newArray returns an all-null array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ParentClassData> {
        override fun createFromParcel(parcel: Parcel): ParentClassData {
            return ParentClassData(parcel)
        }

        override fun newArray(size: Int): Array<ParentClassData?> {
            return arrayOfNulls(size)
        }
    }
}
