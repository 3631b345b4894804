package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.core.ServiceLocator;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.mod.list.ISeldaTia;
import seldatia.SeldaTiaHolder;

/**
 * A new start of the program's process as far as its song lists go. The holders a new process finds
 * empty (the database, the list manager, the download queue) outlive the app of an earlier test in
 * this JVM: they are filled anew the way the app's start fills them (AppDelegate: the database of
 * this app, then SeldaTiaHolder.getSeldaTia), and the lists load in the background as they do
 * there. What the database holds stays, as on a head unit.
 */
public final class ProcessRestart {

    public static ISeldaTia restart() {
        try {
            ISeldaTia old = (ISeldaTia) field(SeldaTiaHolder.class, "seldaTia").get(null);
            if (old != null) {
                old.release();
            }
            field(SeldaTiaHolder.class, "seldaTia").set(null, null);
            field(ServiceLocator.class, "downloadMgr").set(null, null);
            // this app's database, opened in place of the one held, which a job may still use
            Constructor<DatabaseManager> open = DatabaseManager.class.getDeclaredConstructor(Context.class);
            open.setAccessible(true);
            field(DatabaseManager.class, "instance").set(null, open.newInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return SeldaTiaHolder.getSeldaTia();
    }

    /** A restart, once its lists are in. */
    public static ISeldaTia loadedLists() {
        ISeldaTia lists = restart();
        await(() -> lists.getListByName("download.unfinish") != null);
        return lists;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main thread's queue; the app's own jobs that reach hidden native code stop there. */
    public static void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (LinkageError hiddenNativeCode) {
                // next job
            }
        }
    }

    /** Lets the main thread and the background pools work until done holds, for 10 s at most. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
