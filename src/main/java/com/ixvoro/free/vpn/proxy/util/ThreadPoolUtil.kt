/*
 * Runs background work on one shared, process-wide thread pool held in the companion object. The
 * pool keeps CPU count plus one core threads, adds threads up to twice the CPU count plus one only
 * after its 100-slot queue fills, and lets those extra threads exit after 60 idle seconds. Work
 * beyond that capacity is rejected by the executor's default policy, which throws.
 */
package com.ixvoro.free.vpn.proxy.util

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ThreadPoolUtil {
    companion object {
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()//运行此java虚拟机的可用处理器数量
        private val CORE_POOL_SIZE = CPU_COUNT+1
        /**
         * For example, with 4 processors this gives 5 core threads and at most 9 in total.
         */
        private val MAX_POOL_SIZE = CPU_COUNT*2+1
        private val KEEP_ALIVE_TIME = 60
        private val blockingQueue = ArrayBlockingQueue<Runnable>(100)//阻塞的线程队列

        private val threadFactory = object : ThreadFactory{
            private val integer = AtomicInteger()
            // Numbers threads from 0 upward with an atomic counter, so names stay unique when
            // threads are created at the same time.
            override fun newThread(r: Runnable): Thread {

                return Thread(r, "thread:" + integer.getAndIncrement())
            }
        }

        private var threadPool: ThreadPoolExecutor = ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME.toLong(),
            TimeUnit.SECONDS,
            blockingQueue,
            threadFactory
        )

        fun execute(runnable: Runnable){
            threadPool.execute(runnable)
        }

        /**
         * FutureTask is a Runnable, so it takes the same path; read its result with get on the
         * task itself.
         */
        fun <T> execute(futureTask: FutureTask<T>){
            threadPool.execute(futureTask)
        }

        /**
         * Passing true interrupts the task's thread if it is running, which only stops code that
         * checks for interruption.
         */
        fun <T> cancel(futureTask: FutureTask<T>){
            futureTask.cancel(true)
        }

        /**
         * Blocks the caller until every task has finished, so calling it from the main thread
         * freezes the UI.
         */
        @Throws(InterruptedException::class)
        fun <T> invokeAll(tasks: List<Callable<T>>):List<Future<T>>{
            return threadPool.invokeAll(tasks)
        }
    }
}
