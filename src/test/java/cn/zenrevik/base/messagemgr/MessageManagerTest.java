package cn.zenrevik.base.messagemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.core.messagemgr.MessageManager.MessageSubscriber;
import cn.zenrevik.core.messagemgr.MessageManager.TypedMessageSubscriber;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.core.messagemgr.MessageType;

/**
 * The message centre as the program reaches it, through cn.zenrevik.core.messagemgr.MessageManager:
 * observers attached per message type, notifications typed by observer interface, tasks run on the
 * main thread or a handler's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageManagerTest {

    interface VolumeObserver extends MessageObserver {
        void onVolume(int volume);
    }

    interface NetObserver extends MessageObserver {
        void onNet(boolean on);
    }

    /** Records what it is told, and on which thread. */
    static class Recorder implements VolumeObserver, NetObserver {
        final String name;
        final List<String> log;
        Thread thread;

        Recorder(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void onVolume(int volume) {
            thread = Thread.currentThread();
            log.add(name + ":volume " + volume);
        }

        @Override
        public void onNet(boolean on) {
            log.add(name + ":net " + on);
        }
    }

    /** Only a volume observer. */
    static class VolumeOnly implements VolumeObserver {
        final List<String> log;

        VolumeOnly(List<String> log) {
            this.log = log;
        }

        @Override
        public void onVolume(int volume) {
            log.add("volumeOnly:volume " + volume);
        }
    }

    private static cn.zenrevik.core.messagemgr.MessageManager mm() {
        return cn.zenrevik.core.messagemgr.MessageManager.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TypedMessageSubscriber<VolumeObserver> volume(final int v) {
        return new TypedMessageSubscriber<VolumeObserver>() {
            @Override
            public void call() {
                ob.onVolume(v);
            }
        };
    }

    private static void onOtherThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r, "sender");
        t.start();
        t.join(5000);
    }

    @Test
    public void aMessageSentFromAnotherThreadReachesItsObserverOnTheMainThread() throws Exception {
        final MessageIds type = new MessageIds();
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final Recorder rec = new Recorder("a", log);
        mm().addTypedObserver(type, rec);

        onOtherThread(new Runnable() {
            @Override
            public void run() {
                mm().addObserver(type, volume(5));
            }
        });
        assertTrue("delivered only when the main thread runs", log.isEmpty());
        idle();

        assertEquals(Collections.singletonList("a:volume 5"), log);
        assertSame(Looper.getMainLooper().getThread(), rec.thread);
        mm().removeTypedObserver(type, rec);
    }

    /**
     * A notification reaches only observers of its type that implement the callback's interface;
     * names that share an instance (or an id) share the observers; an observer is attached once.
     */
    @Test
    public void notificationsGoToTheObserversOfTheTypeThatImplementTheCallbacksInterface() {
        MessageIds type = new MessageIds();
        MessageIds other = new MessageIds();
        List<String> log = new ArrayList<>();
        Recorder both = new Recorder("both", log);
        VolumeOnly volumeOnly = new VolumeOnly(log);
        mm().addTypedObserver(type, both);
        mm().addTypedObserver(type, both);
        mm().addTypedObserver(type, volumeOnly);
        mm().addTypedObserver(other, new Recorder("other", log));

        mm().addTypedObserverOnce(type, volume(1));
        mm().addTypedObserverOnce(type, new TypedMessageSubscriber<NetObserver>() {
            @Override
            public void call() {
                ob.onNet(true);
            }
        });
        assertEquals(java.util.Arrays.asList("both:volume 1", "volumeOnly:volume 1", "both:net true"), log);

        log.clear();
        mm().removeTypedObserver(type, both);
        mm().addTypedObserverOnce(type, volume(2));
        assertEquals(Collections.singletonList("volumeOnly:volume 2"), log);
        mm().removeTypedObserver(type, volumeOnly);

        // MessageType.localType reports the id of MessageIds.NETWORK; other types have their own
        log.clear();
        Recorder app = new Recorder("app", log);
        mm().addTypedObserver(MessageType.localType, app);
        mm().addTypedObserverOnce(MessageIds.NETWORK, volume(3));
        mm().addTypedObserverOnce(MessageType.connectType, volume(4));
        mm().removeTypedObserver(MessageIds.NETWORK, app);
        mm().addTypedObserverOnce(MessageType.localType, volume(5));
        assertEquals(Collections.singletonList("app:volume 3"), log);
        assertEquals(MessageIds.QUKU_ITEM.getId(), MessageIds.FAVORITE_CHANGED.getId());
        assertTrue(MessageIds.SHARE.getId() != MessageIds.PLAYLIST.getId());
    }

    /**
     * Observers attached or detached while a notification runs: one attached is called, one
     * detached before its turn is not, and detaching the current one does not skip the next.
     * A notification sent from inside another, several levels deep, reaches its observers too.
     */
    @Test
    public void observersAttachedOrDetachedDuringANotificationAreHandledInPlace() {
        final MessageIds type = new MessageIds();
        final List<String> log = new ArrayList<>();
        final Recorder late = new Recorder("late", log);
        final Recorder third = new Recorder("third", log);
        Recorder first = new Recorder("first", log) {
            @Override
            public void onVolume(int volume) {
                super.onVolume(volume);
                mm().removeTypedObserver(type, this);
            }
        };
        Recorder second = new Recorder("second", log) {
            @Override
            public void onVolume(int volume) {
                super.onVolume(volume);
                mm().removeTypedObserver(type, third);
                mm().addTypedObserver(type, late);
            }
        };
        mm().addTypedObserver(type, first);
        mm().addTypedObserver(type, second);
        mm().addTypedObserver(type, third);

        mm().addTypedObserverOnce(type, volume(1));
        assertEquals(java.util.Arrays.asList("first:volume 1", "second:volume 1", "late:volume 1"), log);

        // nested three levels deep: each level's observer sends the next type's notification
        final MessageIds[] types = {new MessageIds(), new MessageIds(), new MessageIds()};
        log.clear();
        for (int i = 0; i < types.length; i++) {
            final int level = i;
            mm().addTypedObserver(types[i], new Recorder("n" + i, log) {
                @Override
                public void onVolume(int volume) {
                    super.onVolume(volume);
                    if (level + 1 < types.length) {
                        mm().addTypedObserverOnce(types[level + 1], volume(volume + 1));
                    }
                }
            });
            mm().addTypedObserver(types[i], new Recorder("m" + i, log));
        }
        mm().addTypedObserverOnce(types[0], volume(0));
        assertEquals(java.util.Arrays.asList("n0:volume 0", "n1:volume 1", "n2:volume 2", "m2:volume 2",
                "m1:volume 1", "m0:volume 0"), log);
        mm().removeTypedObserver(type, second);
        mm().removeTypedObserver(type, late);
    }

    @Test
    public void tasksRunOnTheMainThreadAtOnceQueuedDelayedOrCancelled() throws Exception {
        final List<String> log = new ArrayList<>();
        class Task extends MessageSubscriber {
            final String name;

            Task(String name) {
                this.name = name;
            }

            @Override
            public void call() {
                log.add(name);
            }
        }

        mm().removeSubscriber(new Task("now"));
        mm().unregisterSubscriber(new Task("queued"));
        mm().addSubscriberForId(500, new Task("delayed"));
        Task cancelled = new Task("cancelled");
        mm().addSubscriberForId(100, cancelled);
        mm().cancelSubscriber(cancelled);
        MessageIds type = new MessageIds();
        Recorder rec = new Recorder("observer", log);
        mm().addTypedObserver(type, rec);
        mm().addObserverWithId(type, 300, volume(9));
        assertEquals(Collections.singletonList("now"), log);

        idle();
        assertEquals(java.util.Arrays.asList("now", "queued"), log);
        shadowOf(Looper.getMainLooper()).idleFor(299, TimeUnit.MILLISECONDS);
        assertEquals(2, log.size());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals("observer:volume 9", log.get(2));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(java.util.Arrays.asList("now", "queued", "observer:volume 9", "delayed"), log);
        mm().removeTypedObserver(type, rec);

        // on a handler's thread: at once when already there, otherwise posted to it
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        try {
            final Handler handler = new Handler(worker.getLooper());
            final Thread[] ran = new Thread[2];
            final CountDownLatch done = new CountDownLatch(1);
            mm().addTypedSubscriberOnHandler(handler, new MessageSubscriber() {
                @Override
                public void call() {
                    ran[0] = Thread.currentThread();
                    final boolean[] inline = {false};
                    mm().addTypedSubscriberOnHandler(handler, new MessageSubscriber() {
                        @Override
                        public void call() {
                            inline[0] = true;
                            ran[1] = Thread.currentThread();
                        }
                    });
                    if (inline[0]) {
                        done.countDown();
                    }
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertSame(worker, ran[0]);
            assertSame(worker, ran[1]);
            assertNotSame(Thread.currentThread(), ran[0]);
        } finally {
            worker.quit();
        }
    }
}
