/*
 * Binds each MessageBean row with its content, title and send time. A detail link is shown only
 * when the message has a usable target. Type 2 checks androidUrl and type 3 checks url. Every
 * other type keeps the link hidden.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.LvCommonAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.net.bean.response.MessageBean
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat

class MessageAdapter(val context: Context, val data: MutableList<MessageBean>) : LvCommonAdapter<MessageBean>(context, R.layout.item_message, data) {
    override fun convert(holder: ViewHolder, item: MessageBean, position: Int) {
        holder.setText(R.id.tv_message_content, item.content)
        holder.setText(R.id.tv_message_title, item.title)

        // The formatter is created anew for each row and uses the default locale and time zone.
        // For example, 09:05 on 3 March renders as "03月03日 09:05".
        val sdf = SimpleDateFormat("MM月dd日 HH:mm")
        val time = sdf.format(item.sendTime)
        holder.setText(R.id.tv_message_time, time)

        // Each bind starts with the link hidden, so only the branches below can make it visible.
        holder.setVisible(R.id.tv_message_detail, View.GONE)
        when (item.jumpType) {
            2 -> {
                // A malformed androidUrl hides the link. The link shows only with a scheme and when
                // the URL isn't the message-center path.
                val uri = try { URI(item.androidUrl) } catch (e: URISyntaxException) { null }
                var isValid = uri != null && !uri.scheme.isNullOrEmpty()
                if (item.androidUrl.contains("/user/message-center")) {
                    isValid = false
                }
                if (isValid) {
                    holder.setVisible(R.id.tv_message_detail, View.VISIBLE)
                }
            }
            3 -> {
                val uri = item.url
                // A null or empty url keeps the link hidden.
                if (!TextUtils.isEmpty(uri)) {
                    holder.setVisible(R.id.tv_message_detail, View.VISIBLE)
                }
            }
            else -> {
                holder.setVisible(R.id.tv_message_detail, View.GONE)
            }
        }
    }
}
