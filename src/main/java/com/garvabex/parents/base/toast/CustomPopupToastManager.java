/*
 * Queues CustomPopupToast instances and shows them one at a time on the main thread, using a
 * Handler whose callback is this class. add queues a toast and starts showNextToast when nothing
 * is showing. showNextToast posts MSG_SHOW_TOAST for the queue head, showToast displays it and
 * schedules MSG_HIDE_TOAST after the toast's duration, and hideToast dismisses it and posts
 * MSG_SHOW_NEXT. The queue and the isShowing flag are shared by all these steps, and the lifecycle
 * methods pause, resume or drop the toasts that belong to one context.
 */
package com.garvabex.parents.base.toast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class CustomPopupToastManager implements Handler.Callback {
    /**
     * Created lazily by getInstance under the class lock and then reused for every caller.
     */
    private static CustomPopupToastManager sCustomPopupToastHandler = null;

    //是否显示
    private boolean isShowing = false;

    //消息
    private static final int MSG_SHOW_TOAST = 1;
    private static final int MSG_HIDE_TOAST = 2;
    private static final int MSG_SHOW_NEXT = 3;
    /**
     * Not a message type but an arg1 marker set on hide messages from showToast, which
     * handleMessage turns into the shouldDismiss argument.
     */
    private static final int MSG_WHAT1 = 4;

    //最大消息数
    private int mQueueLength = 6;

    //msg队列
    private Handler mHandler;

    //消息队列
    private final Queue<CustomPopupToast> mCustomPopupToastQueue;

    //获取当前队列
    public static synchronized CustomPopupToastManager getInstance() {
        if (sCustomPopupToastHandler != null) {
            return sCustomPopupToastHandler;
        }
        sCustomPopupToastHandler = new CustomPopupToastManager(
                Looper.getMainLooper());
        return sCustomPopupToastHandler;
    }

    private CustomPopupToastManager(Looper mainLooper) {
        // Passing this as the callback routes every message posted here into handleMessage on the
        // main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mCustomPopupToastQueue = new LinkedList<>();
    }

    /**
     * activity切换后台时 activity的所有toast也要从队列里删除，不然会出现第一个显示的toast不是当前的activity的toast导致显示不了这个被移除栈底后面的toast
     */
    public void onStop(Context context) {
        // Dropping a pending MSG_SHOW_NEXT first stops a stale request from showing a toast of the
        // stopping activity before the queue is filtered.
        mHandler.removeMessages(MSG_SHOW_NEXT);
        // The size is read before the loop, so each entry is polled exactly once and entries from
        // other contexts are re-added at the tail in their old order. For example, [A1, B, A2]
        // stopped for context A becomes [B].
        int length = mCustomPopupToastQueue.size();
        for (int i = 0; i < length; i++) {
            CustomPopupToast toast = mCustomPopupToastQueue.poll();
            if (toast != null) {
                if (toast.getContext() == context) { //已经拿出来的消息也要删除
                    // Removing by object cancels only this toast's pending hide, leaving hides
                    // queued for other toasts intact.
                    mHandler.removeMessages(MSG_HIDE_TOAST, toast);
                    toast.onStop();//多余的东西全部清理
                } else {
                    mCustomPopupToastQueue.add(toast);
                }
            }
        }
        if (!mCustomPopupToastQueue.isEmpty()) {
            showNextToast();
        }
        // This is safe after showNextToast because that only posts MSG_SHOW_TOAST, and showToast
        // sets isShowing to true later, when the message is handled.
        isShowing = false;
    }

    /**
     * 切换到后台时候
     */
    public void onPause(Context context) {
        // The queue itself is left unchanged; only toasts whose context is identical to the given
        // one are told to pause.
        Iterator<CustomPopupToast> iterator = mCustomPopupToastQueue.iterator();
        while (iterator.hasNext()) {
            CustomPopupToast toast = iterator.next();
            if (toast != null && toast.getContext() == context) {
                toast.onPause();
            }
        }
    }

    /**
     * 切换到前台时候
     */
    public void onResume(Context context) {
        Iterator<CustomPopupToast> iterator = mCustomPopupToastQueue.iterator();
        while (iterator.hasNext()) {
            CustomPopupToast toast = iterator.next();
            if (toast != null && toast.getContext() == context) {
                toast.onResume();
            }
        }
    }

    /**
     * 新增一个toast
     */
    public void add(CustomPopupToast cToast) {
        // The size check uses <=, so the queue can reach seven entries: with six queued, 6 <= 6
        // still admits one more. The same instance already in the queue is not added twice.
        if (!mCustomPopupToastQueue.contains(cToast) && mCustomPopupToastQueue.size() <= mQueueLength) {
            mCustomPopupToastQueue.offer(cToast);
            //队列只显示一个
            if (!isShowing) {
                showNextToast();
            }
        }
    }


    /**
     * This only takes the toast out of the queue; it neither dismisses it nor cancels messages
     * already posted for it.
     */
    public void remove(CustomPopupToast cToast) {
        mCustomPopupToastQueue.remove(cToast);
    }

    /**
     * 展示队列的下一个
     */
    public void showNextToast() {
        if (mCustomPopupToastQueue.isEmpty()) {
            return;
        }
        CustomPopupToast customToast = mCustomPopupToastQueue.peek();
        // A released head is dismissed and dropped, and the recursion repeats with the new head
        // until a live toast or an empty queue remains. A head that is already showing gets no new
        // message.
        if (customToast.isToastRelease()) {
            customToast.dismiss();
            mCustomPopupToastQueue.poll();//移除
            showNextToast();
        } else if (!customToast.isShowing()) { //队列首部自定义toast是否正在显示
            //未显示 发送指定显示toast的消息
            Message message = Message.obtain();
            message.what = MSG_SHOW_TOAST;
            message.obj = customToast;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 隐藏
     */
    public void hideToast(final CustomPopupToast cToast, boolean shouldDismiss) {
        // A toast that is not showing or is released is dismissed at once, removed wherever it
        // sits in the queue, and the next toast is requested.
        if (!cToast.isShowing() || cToast.isToastRelease()) {
            cToast.dismiss();
            isShowing = false;
            mCustomPopupToastQueue.remove(cToast);
            mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
        } else if (mCustomPopupToastQueue.contains(cToast)) {
            AnimatorSet animatorSet = cToast.getHideAnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            //消除toast后发出一个显示下一个的消息
            //延时根据隐藏动画的时长而定

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cToast.dismiss();
                    isShowing = false;
                    //隐藏成功
                    mHandler.removeMessages(MSG_HIDE_TOAST);
                    mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
                }
            }, animatorSet.getDuration() + 50);
            animatorSet.start();
            mCustomPopupToastQueue.poll();//显示之后移除队列首部，因为此时消息队列中不会在有代表首部toast的消息，否则会无线循环显示

        } else {
            // A showing toast that has already left the queue, for example through remove or
            // onStop, only resets the flag and moves on to the next toast.
            isShowing = false;
            mHandler.removeMessages(MSG_HIDE_TOAST);
            mHandler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }


    /**
     * 显示toast，并在其时长之后发送隐藏消息
     */
    private void showToast(CustomPopupToast toast) {
        // Skipping an already visible toast keeps a repeated MSG_SHOW_TOAST from starting a second
        // show animation and a second hide timer.
        if (toast.isShowing()) {
            return;
        }
        toast.show();
        isShowing = true;
        toast.getShowAnimatorSet().start();
        Message message = Message.obtain();
        message.what = MSG_HIDE_TOAST;
        message.obj = toast;
        message.arg1 = MSG_WHAT1;
        // The hide fires the toast's duration after the show; for PopupToast that is 1800 or 3500
        // ms.
        mHandler.sendMessageDelayed(message, toast.getDuration());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        // The cast runs for every message; MSG_SHOW_NEXT carries no object, so toast is null in
        // that case, which is never read.
        CustomPopupToast toast = (CustomPopupToast) msg.obj;
        switch (msg.what) {
            case MSG_SHOW_TOAST:
                //显示
                showToast(toast);
                break;
            case MSG_HIDE_TOAST:
                hideToast(toast, msg.arg1 == MSG_WHAT1);
                break;
            case MSG_SHOW_NEXT:
                showNextToast();
                break;
        }
        return true;
    }
}
