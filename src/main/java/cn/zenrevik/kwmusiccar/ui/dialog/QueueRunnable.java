/*
 * Runnable that, when run, calls DialogQueue.dismissCurrent with the queue given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public final class QueueRunnable implements Runnable {
    public final DialogQueue queue;

    public QueueRunnable(DialogQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        DialogQueue.dismissCurrent(queue);
    }
}
