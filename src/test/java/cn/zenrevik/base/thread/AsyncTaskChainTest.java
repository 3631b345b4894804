package cn.zenrevik.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Work on a pool thread, then the done step on the main thread with what the work stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncTaskChainTest {

    /** Runs the main thread's queue until the condition holds (the work step runs on a real pool thread). */
    private static void idleUntil(AtomicInteger counter, int value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (counter.get() < value && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(value, counter.get());
    }

    @Test
    public void theWorkRunsInTheBackgroundAndTheDoneStepOnTheMainThreadWithItsData() throws Exception {
        final Thread[] threads = new Thread[2];
        final Object[] seen = new Object[1];
        final AtomicInteger done = new AtomicInteger();
        AsyncTaskChain.with(new Object())
                .doWork(new AsyncTaskChain.Step() {
                    @Override
                    public void run(AsyncTaskChain chain) {
                        threads[0] = Thread.currentThread();
                        chain.setData("loaded");
                    }
                })
                .onDone(new AsyncTaskChain.Step() {
                    @Override
                    public void run(AsyncTaskChain chain) {
                        threads[1] = Thread.currentThread();
                        seen[0] = chain.getData();
                        done.incrementAndGet();
                    }
                })
                .execute();

        idleUntil(done, 1);
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
        assertEquals("loaded", seen[0]);
    }

    /** Work steps of chains on one target never overlap; chains on different targets may run together. */
    @Test
    public void workStepsOfChainsOnTheSameTargetRunOneAtATime() throws Exception {
        final Object store = new Object();
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger most = new AtomicInteger();
        final AtomicInteger finished = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            AsyncTaskChain.with(store).doWork(new AsyncTaskChain.Step() {
                @Override
                public void run(AsyncTaskChain chain) {
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    running.decrementAndGet();
                    finished.incrementAndGet();
                }
            }).execute();
        }
        idleUntil(finished, 3);
        assertEquals(1, most.get());

        // two chains on different targets: each work step waits for the other, so both must run at once
        final CountDownLatch both = new CountDownLatch(2);
        final AtomicInteger met = new AtomicInteger();
        for (int i = 0; i < 2; i++) {
            AsyncTaskChain.with(new Object()).doWork(new AsyncTaskChain.Step() {
                @Override
                public void run(AsyncTaskChain chain) {
                    both.countDown();
                    try {
                        if (both.await(5, TimeUnit.SECONDS)) {
                            met.incrementAndGet();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }).execute();
        }
        idleUntil(met, 2);
    }
}
