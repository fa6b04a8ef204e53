package com.garvabex.parents.base.utils

import android.text.InputFilter
import android.text.Spanned

class InputFilterUtils {

    /** Keeps the text to at most [max] characters. */
    class LengthFilter(max: Int) : InputFilter.LengthFilter(max)

    /** Lets the text hold one space at most; an edit that would add a second is refused. */
    class OneSpaceOnly : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
            return if (result.count { it == ' ' } > 1) "" else null
        }
    }
}
