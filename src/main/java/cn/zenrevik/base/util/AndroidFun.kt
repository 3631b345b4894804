package cn.zenrevik.base.util

/**
 * Runs the block on the main thread: at once when already there, otherwise queued through
 * MessageManager (see MainThreadUtil).
 */
fun runOnMainThread(block: () -> Unit) {
    MainThreadUtil.runOnMainThread(block)
}
