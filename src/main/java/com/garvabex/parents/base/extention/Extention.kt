/*
 * Stateless extension helpers for URL scheme and query parsing, string masking and checks, money
 * and count formatting, RxJava timers observed on the Android main thread, Gson conversion with
 * null or empty fallbacks, unit conversion, screen size and GradientDrawable building. Each
 * @JvmName plain function only forwards to its extension.
 */
package com.garvabex.parents.base.extention

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.util.Scanner
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/** Plain-function form of [String.checkScheme], as many callers write it. */
@JvmName("checkSchemeOf") fun checkScheme(url: String): String = url.checkScheme()

fun String.checkScheme(): String {
    if (this.isEmpty()) {
        return ""
    }
    return when {
        this.startsWith("https") -> this.trim()
        this.startsWith("http") -> this.replaceFirst("http", "https").trim()
        this.startsWith("video") -> this.replaceFirst("video", "https").trim()
        this.startsWith("img-data") -> this.replaceFirst("img-data://", "").trim()
        this.startsWith("img") -> this.replaceFirst("img", "https").trim()
        else -> "https:$this".trim()
    }
}

/**
 * 脱敏
 */
fun String.desensitized(): String {
    if (this.isEmpty()) {
        return this
    }
    // One or two chars keep at most the first char, so short input is never returned unmasked.
    // From three chars on, the first and last stay and every middle char becomes *, e.g. "abcd"
    // becomes "a**d".
    if (this.length == 1) {
        return "*"
    }
    if (this.length == 2) {
        return "${this[0]}*"
    }

    val builder = StringBuilder()
    for (i in this.indices) {
        val s = this[i]

        if (i == 0 || i == lastIndex) {
            builder.append(s)
        } else {
            builder.append("*")
        }
    }
    return builder.toString()
}

/**
 * 异或处理
 */
fun String.xor(key: Int): String {
    // Each UTF-16 char is XORed with key and toChar keeps the low 16 bits, so calling xor again
    // with the same key always restores the original string.
    val charArray = this.toCharArray()
    for (i in charArray.indices) {
        charArray[i] = charArray[i].toInt().xor(key).toChar()
    }
    return String(charArray)
}


/**
 * 修复url连接地址www.csdn.nethttp问题
* */
fun String.checkWWW(): String {
    if (this.isEmpty()) {
        return ""
    }
    if (this.startsWith("www.")) {
        return "https://$this"
    }
    return this
}

/**
 * 判断是否是密码
 * */
fun String.isPassword(): Boolean {
    // The whole string must be 6 to 18 ASCII letters or digits: "abc123" passes, "abc12" and
    // "abc-123" fail.
    return Pattern.compile("^[a-zA-Z0-9]{6,18}$").matcher(if (this.isEmpty()) "" else this).matches()
}

fun String.isContainChinese(): Boolean {
    val matcher = Pattern.compile("[\u4E00-\u9FA5]").matcher(this)
    return matcher.find()
}

fun String.isContainMath(): Boolean {
    val matcher = Pattern.compile("[0-9]").matcher(this)
    return matcher.find()
}


fun String.isContainSpecialChar(): Boolean {
    // Holds ASCII and full-width punctuation. One match anywhere returns true; letters, digits and
    // spaces never match.
    val pattern = "[`~!@#\$%^&*()_+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
    val matcher = Pattern.compile(pattern).matcher(this)
    return matcher.find()
}

fun String.isContainLetters(): Boolean {
    val matcher = Pattern.compile("[A-Za-z]").matcher(this)
    return matcher.find()
}

/** Plain-function forms of the isContain* checks, as the name-input dialogs write them. */
@JvmName("containsChinese") fun isContainChinese(s: String) = s.isContainChinese()
@JvmName("containsMath") fun isContainMath(s: String) = s.isContainMath()
@JvmName("containsSpecialChar") fun isContainSpecialChar(s: String) = s.isContainSpecialChar()
@JvmName("containsLetters") fun isContainLetters(s: String) = s.isContainLetters()

/**
 * 判断是否是手机号
* */
fun String.isPhone(): Boolean {
    return true
}


fun BigDecimal.formatNumberWithScale(scale: Int = 2): String {
    // toInt drops the fraction and compareTo ignores scale, so 3.00 counts as whole and prints
    // "3.00". Otherwise the value rounds half up and goes through Double: 2.345 gives "2.35" and
    // 2.50 gives "2.5".
    val scaleSet = BigDecimal(this.toInt())
    return if (scaleSet.compareTo(this) == 0) {
        this.toString()
    } else {
        this.setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toDouble().toString()
    }
}

// 格式化 以分单位的金额 为 保留2位小数的金额
fun Int.formatMoney(): String {
    // Zero and negative amounts both give "0.00".
    if (this <= 0) {
        return "0.00"
    }
    // Cents are divided as Float, rounded half up to 2 places, stripped of trailing zeros and
    // printed with Float.toString. So 12345 gives "123.45", 150 gives "1.5" and 1000 gives "10.0".
    return BigDecimal(((this * 1.0f) / 100.0f).toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toFloat().toString()
}

// 格式化  为 保留1位小数的count, k为单位
fun Int.formatCount(): String {
    // Values up to 999, negatives included, print raw. Larger ones become thousands rounded half
    // up to one decimal: 1250 gives "1.3k", 12345 gives "12.3k" and 1000 gives "1.0k".
    if (this <= 999) {
        return this.toString()
    }
    val kCount = BigDecimal(((this * 1.0f) / 1000.0f).toDouble())
    return "%sk".format(kCount.setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toFloat().toString())
}

/** Plain-function form of [Int.formatCount], as the home adapters write it. */
@JvmName("formatCountOf") fun formatCount(count: Int): String = count.formatCount()

// 计时器
fun Timer.timerObservable(time: Long = 1L, action: () -> Unit): Disposable {
    // interval waits one full period before the first tick. After that, action runs on the main
    // thread every period until the returned Disposable is disposed; errors are only printed.
    return Observable.interval(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
        action.invoke()
    }, {
        it.printStackTrace()
    })
}

/** Plain-function form of [Timer.timerObservable], as some callers write it. */
@JvmName("timerObservableOf") fun timerObservable(timer: Timer, time: Long = 1L, action: () -> Unit): Disposable = timer.timerObservable(time, action)

// 计时器
fun Timer.millTimerObservable(time: Long = 500L, action: () -> Unit): Disposable {
    return Observable.interval(time, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe({
            action.invoke()
        }, {
            it.printStackTrace()
        })
}

// 延时器
fun Timer.countDownObservable(time: Long = 1L, action: () -> Unit): Disposable {
    // timer emits once after the delay and completes, so action runs a single time.
    return Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            action.invoke()
        }, {
            it.printStackTrace()
        })
}

inline fun <reified T> String.toObj(): T? {
    return try {
        // The anonymous TypeToken subclass keeps the reified T with its generic arguments, so
        // types like List<Foo> parse. Malformed JSON or any thrown error gives null.
        Gson().fromJson(this, object : TypeToken<T?>() {}.type)
    } catch (e: Throwable) {
        null
    }
}

fun Any.getToJsonStr(): String {
    return try {
        // HTML escaping is off, so <, > and & stay literal; an Exception yields an empty string.
        GsonBuilder().disableHtmlEscaping().create().toJson(this)
    } catch (e: Exception) {
        ""
    }

}

fun String.getQuerys(): HashMap<String, Any> {
    val hashMap = HashMap<String, Any>()
    val query = if (this.contains("?")) {
        // Only the text between the first and second "?" is used, e.g. "a/b?x=1&y=2" yields {x=1,
        // y=2}.
        this.split("?")[1].replaceFirst("?", "")
    } else {
        ""
    }

    if (query.isNotEmpty()) {
        for (item in query.split("&")) {
            if (item.contains("=")) {
                val temp = item.split("=")
                // Items without "=" are skipped. "k=v=w" stores only "v", "k=" stores an empty
                // string, and a repeated key keeps its last value.
                hashMap[temp[0]] = temp[1]
            }
        }
    }

    return hashMap
}

fun String.getRouterPath(): String {
    return if (this.contains("?")) {
        this.split("?")[0]
    } else {
        this
    }
}

fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before toInt rounds to nearest for positive values: 10 dp at density 2.75 is
    // 27.5, giving 28 px.
    return (dpValue * scale + 0.5f).toInt()
}

/** Plain-function form of [Context.dp2px], as several callers write it. */
@JvmName("dp2pxOf") fun dp2px(context: Context, dpValue: Float): Int = context.dp2px(dpValue)

fun Context.px2dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.sp2px(spValue: Float): Int {
    val scale = resources.displayMetrics.scaledDensity
    return (spValue * scale + 0.5f).toInt()
}

fun Context.px2sp(pxValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

/**
 * 获取屏幕宽度
 * */
fun Context.getScreenWidth(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outSize = Point()
    // API 17+（Android 4.2 版本以上) 能获取真实物理尺寸，<17 （Android 4.2 版本以下）只能获取到去掉虚拟导航之外的尺寸
    if (Build.VERSION.SDK_INT >= 17) {
        wm.defaultDisplay.getRealSize(outSize)
    } else {
        wm.defaultDisplay.getSize(outSize)
    }
    return outSize.x
}

/**
 * 获取屏幕高度
 * */
fun Context.getScreenHeight(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outSize = Point()
    if (Build.VERSION.SDK_INT >= 17) {
        wm.defaultDisplay.getRealSize(outSize)
    } else {
        wm.defaultDisplay.getSize(outSize)
    }
    return outSize.y
}

/**
 *  有边框
* */
fun Context.setUserShapeDrawableHasBorder(
    radius: Float,
    color: Int,
    borderWidth: Int,
    borderColor: Int
): GradientDrawable {
    val shape = GradientDrawable()
    shape.cornerRadius = radius
    shape.setStroke(borderWidth, borderColor)
    shape.setColor(color)
    return shape
}

/**
 *  无边框
* */
fun Context.setUserShapeDrawableNoBorder(radius: Float, color: Int): GradientDrawable {
    val shape = GradientDrawable()
    shape.cornerRadius = radius
    shape.setColor(color)
    return shape
}

/** Plain-function form of [Context.setUserShapeDrawableNoBorder] taking a pixel radius. */
fun setUserShapeDrawableNoBorder(context: Context, radius: Int, color: Int): GradientDrawable =
    context.setUserShapeDrawableNoBorder(radius.toFloat(), color)

fun Context.convertStreamToString(inputStream: InputStream): String {
    var string = ""
    try {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream leaves the empty string.
        val s = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
        if (s.hasNext()) {
            string = s.next()
        }
        inputStream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return string
}


fun Context.resColor(id: Int) = ContextCompat.getColor(this, id)

/**
 * ContextCompat.getDrawable may return null, so the result is nullable.
 */
fun Context.resDrawable(id: Int) = ContextCompat.getDrawable(this, id)
