package cn.zenrevik.kwmusiccar;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part of a process start: a head unit starts the program once per process, these tests
 * start it once per test in one JVM. Each start chains the program's crash handlers onto the
 * default it finds, so starts in a row would chain them into a loop; before each test the default
 * is the host's own again. It reports a worker thread's uncaught end (such as a job that reaches
 * hidden native code) in one line and lets that thread end, as the program's handlers hand it on.
 */
public class HostCrashListener extends RunListener {
    private static final Thread.UncaughtExceptionHandler HOST = (thread, e) ->
            System.out.println("[host] thread " + thread.getName() + " ended: " + e);

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(HOST);
    }
}
