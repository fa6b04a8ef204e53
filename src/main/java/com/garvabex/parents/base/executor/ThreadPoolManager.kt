/*
 * Keeps one shared ThreadPoolExecutor in a companion object. Core threads equal the processor
 * count capped at 8, idle extra threads live 30 seconds, tasks wait in an unbounded queue, and
 * rejected tasks throw. Callers reach it through getExecutor and stop it with shut.
 */
package com.garvabex.parents.base.executor

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager {
    companion object {
        // 核心线程数
        private val mCoreSize = Runtime.getRuntime().availableProcessors().coerceAtMost(8)

        // 最大线程数
        private val mMaxSize = 8

        // 超过核心线程数的空闲线程等待时间
        private val mKeepAlive: Long = 30 * 1000L

        private val unit = TimeUnit.MILLISECONDS

        // 任务队列
        private val mWorkQueue = LinkedBlockingDeque<Runnable>()

        // 线程工厂
        private val mFactory = Executors.defaultThreadFactory()

        // handler
        private val mHandler: ThreadPoolExecutor.AbortPolicy =
            ThreadPoolExecutor.AbortPolicy()

        // 线程池
        private var mExecutor = ThreadPoolExecutor(
            mCoreSize, mMaxSize, mKeepAlive,
            unit, mWorkQueue, mFactory, mHandler
        )

        fun getExecutor(): ThreadPoolExecutor {
            return mExecutor
        }

        fun shut() {
            if (!mExecutor.isShutdown) {
                // shutdownNow interrupts running tasks and drops queued ones; the field is never
                // replaced, so the pool stays stopped afterwards.
                mExecutor.shutdownNow()
            }
        }
    }


}
