/*
 * Runs Runnables in order on a background HandlerThread that is started on the first addTask and,
 * when isAutoQuit is set, quit again once no task is left, so a later addTask starts a fresh
 * thread. handlerMessages is both the list of pending task Messages and the lock that addTask, the
 * looper-prepared callback, the task handler and quitIfNeeded all share. Tasks added before the
 * looper exists only wait in the list and are sent when onLooperPrepared runs. Tasks added after
 * that are sent straight to the handler. Each finished task is removed from the list, and an empty
 * list triggers the auto-quit.
 */
package cn.zenrevik.base.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import cn.zenrevik.base.log.KwLogger
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * isAutoQuit decides whether the thread quits when the pending list becomes empty, both at looper
 * preparation and after each task.
 */
class AutoHandlerThread(private val isAutoQuit: Boolean) {
    /**
     * isStarted and isPrepared are only read or written under the handlerMessages lock; a false
     * isStarted makes the next addTask create a new thread.
     */
    private var isStarted: Boolean = false
    private var isPrepared: Boolean = false
    @Volatile
    private var isDied: Boolean = false
    @Volatile
    private var isSoftDied: Boolean = false

    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Read each time a thread is created and in every log line, so it has to be set before the
     * first addTask to appear in the thread name.
     */
    var tag: String = ""

    private val handlerMessages: ArrayList<Message> = ArrayList()

    companion object {
        private const val TAG = "AutoHandlerThread"
        private const val MESSAGE_QUIT = 0
        private const val MESSAGE_TASK = 1

        // Shared by all instances, so every created thread gets a distinct number, such as
        // "AutoHandlerThread#3-<tag>", even across restarts of one instance.
        private val threadSequence: AtomicInteger = AtomicInteger(0)
    }

    private fun createThread() {
        val number = threadSequence.incrementAndGet()
        val name = "AutoHandlerThread#$number-$tag"
        thread = object : HandlerThread(name) {
            override fun onLooperPrepared() {
                // onLooperPrepared runs on the new thread, and holding the lock here means a
                // concurrent addTask either adds to the list before the replay below or sees
                // isPrepared and sends directly, so no task is lost or sent twice.
                synchronized(handlerMessages) {
                    KwLogger.debug(TAG, "$tag onLooperPrepared")
                    // An auto-quit thread with nothing queued stops at once instead of idling.
                    if (this@AutoHandlerThread.isAutoQuit && handlerMessages.isEmpty()) {
                        KwLogger.debug(TAG, "$tag onLooperPrepared-(isAutoQuit) and handlerMessages empty quite return")
                        quitIfNeeded()
                        return
                    }
                    val looper = looper
                    if (looper == null) {
                        KwLogger.debug(TAG, "$tag onLooperPrepared-but looper null")
                        quitIfNeeded()
                        return
                    }
                    KwLogger.debug(TAG, "$tag onLooperPrepared-true")
                    // isPrepared and handler are both set before the lock is released, so addTask
                    // never sees isPrepared true with a null handler from this thread.
                    isPrepared = true
                    handler = object : Handler(looper) {
                        override fun handleMessage(message: Message) {
                            if (message == null) {
                                return
                            }
                            when (message.what) {
                                MESSAGE_QUIT -> {
                                    KwLogger.debug(TAG, "$tag [run-quit]")
                                    synchronized(handlerMessages) {
                                        handlerMessages.remove(message)
                                        quitIfNeeded()
                                    }
                                }

                                MESSAGE_TASK -> {
                                    val task = message.obj as? Runnable ?: return

                                    KwLogger.debug(TAG, "$tag [task-run-start]")
                                    // The task runs outside the lock, so other threads can keep
                                    // adding tasks while it executes.
                                    task.run()

                                    synchronized(handlerMessages) {
                                        KwLogger.debug(TAG, "$tag [task-run-end] AutoHandlerThread isDied:$isDied isSoftDied:$isSoftDied")
                                        if (!isDied) {
                                            Assertions.assertCondition(
                                                handlerMessages.contains(message),
                                                "AutoHandlerThread 逻辑异常，执行的任务不在 handlerMessages 中"
                                            )
                                        }
                                        handlerMessages.remove(message)

                                        // The quit happens only if the list is still empty after
                                        // this removal, so tasks added while this one ran keep the
                                        // thread alive.
                                        if (!isDied && handlerMessages.isEmpty() && isAutoQuit) {
                                            KwLogger.debug(TAG, "$tag [run-task]-no task autoQuit")
                                            quitIfNeeded()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    KwLogger.debug(TAG, "$tag onLooperPrepared-end handlerMessages size:${handlerMessages.size}")
                    // The pending tasks are replayed in insertion order, keeping the order in
                    // which addTask queued them.
                    handlerMessages.forEach {
                        handler?.sendMessage(it)
                    }
                }
            }
        }
    }

    private fun createTaskMessage(runnable: Runnable): Message {
        // Message.obtain takes a Message from the platform pool instead of allocating a new one.
        return Message.obtain().apply {
            what = MESSAGE_TASK
            obj = runnable
        }
    }

    private fun quitIfNeeded() {
        synchronized(handlerMessages) {
            KwLogger.debug(TAG, "$tag quitIfNeeded-isStarted:$isStarted isPrepared:$isPrepared handlerMessagesSize:${handlerMessages.size}")
            // The list is cleared even when the thread was never started, dropping any tasks that
            // were waiting.
            handlerMessages.clear()
            if (isStarted) {
                KwLogger.debug(TAG, "$tag quitIfNeeded-[do quite]")
                isStarted = false
                isPrepared = false

                // Pending task and quit messages are removed before quitSafely, and handler is set
                // to null, so the stopped looper gets nothing further and a restart builds a new
                // handler.
                handler?.removeMessages(MESSAGE_TASK)
                handler?.removeMessages(MESSAGE_QUIT)

                thread?.quitSafely()

                handler = null
            }
        }
    }

    private fun startIfNeeded() {
        KwLogger.debug(TAG, "$tag startIfNeeded-isStarted:$isStarted isPrepared:$isPrepared")
        if (!isStarted) {
            KwLogger.debug(TAG, "$tag startIfNeeded-[do start]")
            isStarted = true
            createThread()
            thread?.start()
        }
    }

    fun addTask(runnable: Runnable) {
        if (isDied) {
            KwLogger.debug(TAG, "addTask-isDied-return")
            return
        }
        synchronized(handlerMessages) {
            KwLogger.debug(TAG, "$tag addTask")

            // The thread is started under the lock, so two concurrent first calls cannot both
            // create a thread.
            startIfNeeded()
            KwLogger.debug(TAG, "$tag addTask-[isPrepared:$isPrepared]")

            val message = createTaskMessage(runnable)
            handlerMessages.add(message)

            // Before preparation the message only sits in the list, and onLooperPrepared sends it
            // later.
            if (isPrepared) {
                handler?.sendMessage(message)
            }
        }
    }
}
