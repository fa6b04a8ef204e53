/*
 * Shows a poster share dialog with one suggested text that the user can cycle through before
 * sharing. currentFlushIndex is shared by the flush and share handlers: flush advances it and
 * reports the new entry through onFlushAction, and share passes the current entry plus the
 * on-screen text to onShareAction. Closing through the icon reports onShareAction(null, "") so the
 * caller learns nothing was chosen.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.Poster

class SharePosterDialog(context: Context, val poster: Poster,val textList:ArrayList<PostText>,
                        private val onShareAction: (PostText?,String) -> Unit, private val onFlushAction:(PostText)->Unit, ) : BaseAlertDialog(context) {
    /**
     * Index into textList of the shown text; -1 means the last entry is shown and the next flush
     * wraps to 0.
     */
    private var currentFlushIndex = 0

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
            onShareAction(null,"")
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // Only the first entry of poster.textList is displayed at first, and the index stays at 0.
        poster.textList.forEachIndexed { index, postText ->
            if(index == 0){
                currentFlushIndex = index
                findViewById<TextView>(R.id.tv_suggest)?.text = postText.content
            }
        }
        // With zero or one text there is nothing to cycle to, so the flush button is hidden.
        findViewById<TextView>(R.id.tv_flush).visibility = if (textList.size <= 1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_flush)?.setOnClickListener {
            // Example with 3 texts: 0→1, then 1→2 and a reset to -1, then -1→0, which shows the
            // first text again.
            if(currentFlushIndex < textList.size - 1){
                findViewById<TextView>(R.id.tv_suggest)?.text = textList.get(++currentFlushIndex).content
                onFlushAction(textList.get(currentFlushIndex))
                // Wrap around: the next flush starts again from the first text
                if(currentFlushIndex >= textList.size -1){
                    currentFlushIndex = -1
                }
            }
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_share)?.setOnClickListener {
            // -1 means the last text is shown, so it is mapped to the last index before the lookup.
            // textList must be non-empty here.
            if(currentFlushIndex == -1){
                currentFlushIndex = textList.size - 1
            }
            val content = textList.get(currentFlushIndex)
            // The second argument is read from the view, so it is the text actually displayed
            // rather than a field of content.
            onShareAction(content,findViewById<TextView>(R.id.tv_suggest)?.text.toString())
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }


    private fun colorContent(content: String){
        val strBuilder  = SpannableString(content)
        strBuilder.setSpan(BackgroundColorSpan(Color.parseColor("#FFEBDE")), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_suggest).text = strBuilder
    }

    override fun getCustomerAnimStyle() = R.style.dialog_Animation

    override fun getLayoutId() = R.layout.dialog_share_poster

    override fun isCancelOnTouchOutSide() = false
}
