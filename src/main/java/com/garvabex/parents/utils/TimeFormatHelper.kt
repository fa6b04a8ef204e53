/*
 * Turns durations in seconds or milliseconds into hour, minute and second parts or padded strings,
 * and turns millisecond timestamps into day boundaries and Chinese date and weekday labels. Each
 * duration method repeats the same split of whole seconds into h, m and s before formatting. The
 * date methods build on each other: getAfterDayZeroTamp adds one day to getDayZeroTimeTamp, and
 * formatTimeM_D_W appends the label from getDayWeek, which uses getWeek.
 */
package com.garvabex.parents.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeFormatHelper {

    /**
     * 格式化时间
     * @param time 需要转换的时间
     * @param model 时间格式  hh:mm:ss or hh:mm  or mm:ss  or ss
     * @return String "00:00"
     */
    fun formatTime(time: Int, model: String = "hh:mm:ss"): String {
        val builder = StringBuffer()
        var s = time % 60
        var m = 0
        var h = 0
        // Both branches give the same minutes: below 3600 seconds, time / 60 % 60 equals time / 60
        // and hours stay 0. Example: 3725 gives h = 1, m = 2, s = 5.
        if (time / 60 >= 60) {
            m = time / 60 % 60
            h = time / 60 / 60
        } else {
            m = time / 60
        }
        // A part appears only when model contains its token, so "mm:ss" drops the hours instead of
        // folding them into minutes: 3725 gives "02:05", and "01:02:05" with the default. Values
        // from 10 up are appended whole, so 100 hours print as "100".
        if (model.contains("hh")) {
            when {
                h >= 10 -> {
                    builder.append(h)
                }
                h > 0 -> {
                    builder.append("0").append(h)
                }
                else -> {
                    builder.append("00")
                }
            }
            // A colon follows a part only when a later part is also requested, so "hh:ss" yields
            // "01:05" with no trailing colon.
            if (model.contains("mm") || model.contains("ss")) {
                builder.append(":")
            }
        }
        if (model.contains("mm")) {
            when {
                m >= 10 -> {
                    builder.append(m)
                }
                m > 0 -> {
                    builder.append("0").append(m)
                }
                else -> {
                    builder.append("00")
                }
            }
            if (model.contains("ss")) {
                builder.append(":")
            }
        }
        if (model.contains("ss")) {
            when {
                s >= 10 -> {
                    builder.append(s)
                }
                s > 0 -> {
                    builder.append("0").append(s)
                }
                else -> {
                    builder.append("00")
                }
            }
        }
        return builder.toString()
    }

    /**
     * 根据毫秒级时间戳 返回时分秒
     * @param time 毫秒级时间戳
     * @return 时分秒数组 [h, m, s]
     */
    fun formatTime(time: Long): IntArray {
        // Milliseconds are truncated to whole seconds before the split, so 3725999 gives [1, 2,
        // 5].
        val time = (time / 1000).toInt()
        var s = time % 60
        var m = 0
        var h = 0
        if (time / 60 >= 60) {
            m = time / 60 % 60
            h = time / 60 / 60
        } else {
            m = time / 60
        }
        return intArrayOf(h, m, s)
    }

    /**
     * 根据毫秒级时间戳 返回分秒字符串
     * @param time 毫秒级时间戳
     * @param format 格式字符串，依次填入分、秒
     * @return String 返回指定format （eg %s:%s ）
     */
    fun formatTimeStr(time: Long, format: String): String {
        val time = (time / 1000).toInt()
        var s = time % 60
        var m = 0
        var h = 0
        if (time / 60 >= 60) {
            m = time / 60 % 60
            h = time / 60 / 60
        } else {
            m = time / 60
        }
        var outMinutes: String = ""
        var outSeconds: String = ""
        // Below one hour both parts are padded to two digits; from one hour up the hours are
        // folded into minutes, so 3725000 ms gives "62" and "05".
        if (h == 0) {
            outSeconds = if (s < 10) String.format("0%d", s) else s.toString()
            outMinutes = if (m < 10) String.format("0%d", m) else m.toString()
        } else {
            outSeconds = if (s < 10) String.format("0%d", s) else s.toString()
            outMinutes = (h * 60 + m).toString()
        }
        // format receives minutes then seconds as strings, so it needs two %s slots in that order.
        return String.format(format, outMinutes, outSeconds)
    }

    /**
     * 根据毫秒级时间戳 返回分秒字符串
     * @param time 毫秒级时间戳
     * @return String 默认返回 %s'%s''（eg 12'24''）
     */
    fun formatTimeStr(time: Long): String {
        // Example: 3725000 ms gives 62'05''.
        return formatTimeStr(time, "%s'%s''")
    }

    /**
     * 获取毫秒级时间 零时零分零秒毫秒的时间戳
     * @param time
     */
    fun getDayZeroTimeTamp(time: Long): Long {
        // 东八区时差
        var localOffset = 60 * 60 * 1000 * 8
        // Subtracts the part of the day already elapsed at UTC+8, giving that day's midnight at
        // this fixed offset whatever the device time zone. Example: 16:00 UTC plus 8 hours is
        // exactly one day, so the remainder is 0 and the input is returned unchanged.
        return time - (time + localOffset) % (24 * 60 * 60 * 1000)
    }

    /**
     * 获取次日零时零分零秒毫秒的时间戳
     * @param time
     */
    fun getAfterDayZeroTamp(time: Long): Long {
        return getDayZeroTimeTamp(time) + 24 * 60 * 60 * 1000
    }

    /**
     * 获取星期（周几）
     */
    fun getDayWeek(time: Long?): String {
        if (time == null) {
            return ""
        }
        // Both dates are formatted and parsed in the default time zone, so "today" means the same
        // calendar day on the device clock; any other day, past or future, gets a weekday name.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1: String
        val date2: String
        //选时间
        date1 = sdf.format(Date(System.currentTimeMillis()))//当前日期
        date2 = sdf.format(Date(time))
        // 日期转星期
        return if (sdf.parse(date1).time - sdf.parse(date2).time == 0L) {
            "今天"
        } else {
            val cal = Calendar.getInstance()
            val date = Date(time)
            cal.time = date
            getWeek(cal.get(Calendar.DAY_OF_WEEK))
        }
    }

    /**
     * 日期+星期
     * **年**月**日** 周几
     */
    fun formatTimeM_D_W(time: Long): String {
        val cal = Calendar.getInstance()
        val date = Date(time)
        cal.time = date
        val nowCal = Calendar.getInstance()
        // The year is shown only when the timestamp falls in an earlier year than now; later years
        // show month and day only. MONTH is zero-based, hence the + 1.
        return if (nowCal.get(Calendar.YEAR) > cal.get(Calendar.YEAR)) {
            "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DATE)}日 ${getDayWeek(
                time
            )}"
        } else {
            "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DATE)}日 ${getDayWeek(
                time
            )}"
        }
    }

    private fun getWeek(pTime: Int): String {
        // Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other value gives an
        // empty string.
        return when (pTime) {
            1 -> {
                "周日"
            }
            2 -> {
                "周一"
            }
            3 -> {
                "周二"
            }
            4 -> {
                "周三"
            }
            5 -> {
                "周四"
            }
            6 -> {
                "周五"
            }
            7 -> {
                "周六"
            }
            else -> {
                ""
            }
        }
    }
}
