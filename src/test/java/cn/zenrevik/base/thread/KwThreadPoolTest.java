package cn.zenrevik.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The background pools: each job type has its own pool, so one kind of work never holds up another. */
public class KwThreadPoolTest {

    @Test
    public void aJobRunsOnABackgroundThreadNamedForTheCallWhileItRuns() throws Exception {
        final AtomicReference<Thread> thread = new AtomicReference<>();
        final AtomicReference<String> nameWhileRunning = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                nameWhileRunning.set(Thread.currentThread().getName());
                ran.countDown();
            }
        }, "Thread42");

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), thread.get());
        assertEquals("Thread42", nameWhileRunning.get());
        // the pool thread gets its own name back once the job is over
        long end = System.currentTimeMillis() + 5000;
        while (thread.get().getName().equals("Thread42") && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(thread.get().getName(), thread.get().getName().startsWith("KwThreadPool-NET-"));
    }

    /**
     * NORMAL runs at most three jobs at once and queues the rest; IMMEDIATELY and NET jobs still
     * start while NORMAL is full, and IMMEDIATELY never queues.
     */
    @Test
    public void aFullNormalPoolQueuesItsJobsButHoldsUpNoOtherType() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch normalStarted = new CountDownLatch(3);
        final CountDownLatch fourthStarted = new CountDownLatch(1);
        final CountDownLatch immediateStarted = new CountDownLatch(8);
        final CountDownLatch netStarted = new CountDownLatch(1);
        try {
            for (int i = 0; i < 3; i++) {
                KwThreadPool.runThread(blocking(normalStarted, release));
            }
            assertTrue(normalStarted.await(5, TimeUnit.SECONDS));
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, blocking(fourthStarted, release));
            for (int i = 0; i < 8; i++) {
                KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, blocking(immediateStarted, release));
            }
            KwThreadPool.runThread(KwThreadPool.JobType.NET, blocking(netStarted, release));

            assertTrue("IMMEDIATELY jobs start at once", immediateStarted.await(5, TimeUnit.SECONDS));
            assertTrue("NET is not held up by NORMAL", netStarted.await(5, TimeUnit.SECONDS));
            assertFalse("a fourth NORMAL job waits", fourthStarted.await(300, TimeUnit.MILLISECONDS));
        } finally {
            release.countDown();
        }
        assertTrue("the queued job runs once a thread is free", fourthStarted.await(5, TimeUnit.SECONDS));
    }

    private static Runnable blocking(final CountDownLatch started, final CountDownLatch release) {
        return new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }
}
