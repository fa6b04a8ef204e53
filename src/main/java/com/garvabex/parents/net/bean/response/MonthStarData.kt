/*
 * Holds one video entry with its author, view count and like state, and passes it between Android
 * components as a Parcelable. The Parcel constructor must read fields in the same order and with
 * the same types that writeToParcel writes them. CREATOR rebuilds each instance through that
 * constructor.
 */
package com.garvabex.parents.net.bean.response

import android.os.Parcel
import android.os.Parcelable

class MonthStarData() : Parcelable {
    var id = 0 //视频id
    var videoCover = ""//视频封面url
    var videoName = ""//视频片名
    var nickName = ""//视频作者昵称
    var headPortrait = ""//视频作者头像url
    var videoPath: String = ""
    var realBrowse = 0 //视频被浏览次数
    var realPoint = 0//点赞次数
    var pointStatus = 0//点赞状态(0:未点赞，1:已点赞)

    /**
     * Fields are read in write order. A null from readString() becomes the text "null" through
     * toString(), not an empty string.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
       // videoPath is read second, right after id, to match the write order, even though it is
       // declared later.
       videoPath= parcel.readString().toString()
        videoCover = parcel.readString().toString()
        videoName =parcel.readString().toString()
        nickName = parcel.readString().toString()
        headPortrait = parcel.readString().toString()

        realBrowse = parcel.readInt()
        realPoint =parcel.readInt()
        pointStatus =parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)

        parcel.writeString(videoPath)

        parcel.writeString(videoCover)
        parcel.writeString(videoName)
        parcel.writeString(nickName)
        parcel.writeString(headPortrait)

        parcel.writeInt(realBrowse)
        parcel.writeInt(realPoint)
        parcel.writeInt(pointStatus)

    }

    /**
     * Zero means the parcel contents include no file descriptors.
     */
    override fun describeContents(): Int {

        return 0

    }

    companion object CREATOR : Parcelable.Creator<MonthStarData> {

        /**
         * The array starts with every slot null, ready to be filled with rebuilt instances.
         */
        override fun newArray(size: Int): Array<MonthStarData?> {

            return arrayOfNulls(size)

        }

        override fun createFromParcel(parcel: Parcel): MonthStarData {

            return MonthStarData(parcel)

        }

    }

}
