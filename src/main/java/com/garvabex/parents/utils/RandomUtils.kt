/*
 * Builds random strings in three styles: concatenated numbers, mixed digits and letters, and
 * characters picked from a fixed alphabet. Each call is independent and keeps no state.
 */
package com.garvabex.parents.utils

import java.util.Random

class RandomUtils {
    companion object{
        /**
         * 由 len 个 0~61 的随机整数拼接成的字符串
         */
        fun createRandomStr(len: Int): String {
            val r = Random()
            val str: StringBuffer = java.lang.StringBuffer("")
            // A len of zero or less yields an empty string.
            if (len > 0) {
                for (i in 0 until len) {
                    val ceil: Int = r.nextInt(62)
                    // Appends the number in decimal, so each step adds one or two characters; with
                    // len 3, draws 5, 42 and 7 give "5427", four characters long.
                    str.append(ceil)
                }
            }
            return str.toString()
        }


        /**
         * 产生随机的字母或数字组合的字符串
         *
         * @param len 字符串长度
         */
        fun getNumLargeSmallLetter(len: Int): String {
            val sb = StringBuffer()
            var isDigitFlag = true
            val r = Random()
            if (len > 0) {
                for (i in 0 until len) {
                    // Each position is a digit or a letter with equal odds; letters are then upper
                    // or lower case with equal odds, so each case has a one in four chance.
                    isDigitFlag = if (r.nextInt(2) % 2 == 0) {
                        false
                    } else {
                        true
                    }
                    if (isDigitFlag) { // 数字
                        sb.append(r.nextInt(10))
                    } else { // 字母
                        val isUpperFlag = if (r.nextInt(2) % 2 == 0) true else false
                        if (isUpperFlag) { // 大写
                            // Adding an Int to a Char gives a Char, so this appends a letter from
                            // A to Z.
                            sb.append('A' + r.nextInt(26))
                        } else { // 小写
                            sb.append('a' + r.nextInt(26))
                        }
                    }
                }
            }
            return sb.toString()
        }

        fun getRadomStr(length: Int): String {
            val sb = StringBuffer()
            val char = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASFGHJKLZXCVBNM".split("")
            // Loops until the buffer holds length characters; a length of zero or less returns an
            // empty string.
            while (sb.length <= length - 1) {
                sb.append(char[(Math.random() * 60).toInt()])
            }
            return sb.toString()
        }
    }


}
