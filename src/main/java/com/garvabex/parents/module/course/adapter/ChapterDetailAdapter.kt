/*
 * Binds each chapter item into one row, using either a taller cartoon layout with a rounded cover
 * image or a shorter layout with a type icon, then styles the row by its progress state. The state
 * is picked in a fixed order: reCurrent, then isCurrent, then isFinish, otherwise locked. Each
 * state sets the background and text colour, and for non-cartoon rows also the icon. The private
 * isReStudy flag carries state from one bind to the next, so how a current row looks depends on
 * whether a reCurrent row was bound earlier. setllTopLayoutParam resizes the row container before
 * any content is filled in.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.utils.DensityHelper

class ChapterDetailAdapter(val context: Context, val data: MutableList<ChapterInfo>) :
        RecycleCommonAdapter<ChapterInfo>(context, R.layout.item_chapter_detail, data) {
    /**
     * Set to true whenever a reCurrent row is bound and never reset in this class, so its value
     * depends on which rows have been bound so far, not only on the item being bound.
     */
    private var isReStudy = false

    override fun convert(holder: ViewHolder, item: ChapterInfo, position: Int) {
        val llChapterTop = holder.getView<LinearLayout>(R.id.ll_chapter_top)
        // A cartoon row needs itemType VIDEO and videoType CARTOON. Every other item goes to the
        // non-cartoon branch, including a VIDEO with another videoType.
        if (item.itemType == "VIDEO" && !TextUtils.isEmpty(item.info.videoType) && item.info.videoType == "CARTOON") {
            /*
           卡通课
             */
            llChapterTop.setllTopLayoutParam(75f)
            // Cartoon rows are sized to 75, show the cartoon block and hide the type icon. The
            // non-cartoon branch does the reverse, so a recycled view that held the other kind is
            // set back explicitly.
            holder.setText(R.id.tv_chapter_name, item.info.name)
            holder.setVisible(R.id.rl_cartoon,View.VISIBLE)
            holder.setVisible(R.id.iv_chapter_type,View.GONE)
            HtGlide.loadRoundCornerImage(context, holder.getView(R.id.iv_chapter_cartoon), item.info.avatar, 11f)
            // Branch order sets priority. An item that is both reCurrent and isCurrent is styled
            // as reCurrent, and isFinish counts only when neither flag is set. An item with no
            // flag is locked, which shows the lock image and dimmed text.
            when {
                // Turns on re-study mode for later binds and draws this row in the highlighted
                // style with dark text.
                item.reCurrent -> {
                    //已完成重学模式
                    isReStudy = true
                    holder.setVisible(R.id.iv_cartoon_lock,View.GONE)
                    holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                    holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                }
                item.isCurrent -> {
                    //当前
                    holder.setVisible(R.id.iv_cartoon_lock,View.GONE)
                    // When a reCurrent row has already been bound, the current row is drawn like a
                    // finished one, so only the re-study row is highlighted. For example, binding
                    // a reCurrent row at 2 and then the current row at 5 leaves row 5 in the
                    // normal style.
                    if (isReStudy) {
                        holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                        holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                    } else {
                        holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                        holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                    }
                }
                item.isFinish -> {
                    //已完成
                    holder.setVisible(R.id.iv_cartoon_lock,View.GONE)
                    // Finished rows use white text on the normal background, the same look a
                    // current row gets in re-study mode.
                    holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                    holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                }
                else -> {
                    //未解锁
                    holder.setVisible(R.id.iv_cartoon_lock,View.VISIBLE)
                    // Locked rows colour the name with an alpha-prefixed colour string, so it
                    // appears partly transparent.
                    holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#4DFFFFFF"))
                    holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                }
            }
        } else {
            /*
            非卡通课
             */
            llChapterTop.setllTopLayoutParam(50f)
            // Non-cartoon rows are sized to 50, hide the cartoon block and show the type icon,
            // whose image the branch below picks.
            holder.setVisible(R.id.rl_cartoon,View.GONE)
            holder.setVisible(R.id.iv_chapter_type,View.VISIBLE)
            // Each item type repeats the same four-state logic with its own selected and normal
            // icons. An itemType or videoType that matches no branch here leaves the name and icon
            // as the view last showed them.
            when {
                // Only NORMAL and TEACH videos get the video icons.
                item.itemType == "VIDEO" && (item.info.videoType == "NORMAL" || item.info.videoType == "TEACH") -> {
                    holder.setText(R.id.tv_chapter_name, item.info.name)
                    when {
                        item.reCurrent -> {
                            //重学
                            isReStudy = true
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_video_selected)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                        }
                        item.isCurrent -> {
                            //当前
                            if (isReStudy) {
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_video_normal)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            } else {
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_video_selected)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                            }
                        }
                        item.isFinish -> {
                            //已完成
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_video_normal)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                        }
                        else -> {
                            //未解锁
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_chapter_locked)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#4DFFFFFF"))
                        }
                    }
                }
                // Project rows use the challenge icons in the same state order.
                item.itemType == "PROJECT" -> {
                    holder.setText(R.id.tv_chapter_name, item.info.name)
                    when {
                        item.reCurrent -> {
                            //重学
                            isReStudy = true
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_challenge_selected)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                        }
                        item.isCurrent -> {
                            //当前
                            if (isReStudy) {
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_challenge_normal)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                            } else {
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_challenge_selected)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                            }
                        }
                        item.isFinish -> {
                            //已完成
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_challenge_normal)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                        }
                        else -> {
                            //未解锁
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_chapter_locked)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#4DFFFFFF"))
                        }
                    }
                }
                // Exam rows differ in one respect: the name comes from info.Exam instead of info.
                item.itemType == "EXAM" -> {
                    holder.setText(R.id.tv_chapter_name, item.info.Exam.name)
                    when {
                        item.reCurrent -> {
                            //重学
                            isReStudy = true
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_exam_selectes)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                        }
                        item.isCurrent -> {
                            //当前
                            if (isReStudy) {
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_exam_normal)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                            } else {
                                holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_exam_selectes)
                                holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_selected)
                                holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#723601"))
                            }
                        }
                        item.isFinish -> {
                            //已完成
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_exam_normal)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#FFFFFF"))
                        }
                        else -> {
                            //未解锁
                            holder.setImageResource(R.id.iv_chapter_type, R.mipmap.icon_chapter_locked)
                            holder.setBackgroundRes(R.id.ll_chapter_top, R.drawable.bg_chapter_detail_normal)
                            holder.setTextColor(R.id.tv_chapter_name, Color.parseColor("#4DFFFFFF"))
                        }
                    }
                }
            }
        }


    }

    /**
     * Sets the row container to a width of 255 and the given height, each passed through
     * DensityHelper.dp2px. The same params object is assigned back so that the view picks up the
     * new size.
     */
    private fun LinearLayout.setllTopLayoutParam(height: Float) {
        val params = this.layoutParams
        params.width = DensityHelper.dp2px(255f)
        params.height = DensityHelper.dp2px(height)
        this.layoutParams = params
    }
}
