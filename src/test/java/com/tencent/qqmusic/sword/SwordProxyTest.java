package com.tencent.qqmusic.sword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.tencent.qqmusic.sword.cmd.CmdExtension;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hotfix proxy: with no patch every hooked method runs its own body; an extension takes a call
 * over only when it supports it and reports that it ran to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwordProxyTest {

    /** A registered extension that supports one method number and answers with a fixed object. */
    static class FixedExtension implements Extension {
        final int type;
        final Object answer;
        boolean finish = true;
        RuntimeException error;

        FixedExtension(int type, Object answer) {
            this.type = type;
            this.answer = answer;
        }

        @Override
        public boolean isSupportMoreArg(Object[] args, Object instance, int type) {
            return type == this.type;
        }

        @Override
        public boolean isSupportOneArg(Object instance, Object args, int type) {
            return type == this.type;
        }

        @Override
        public Object accessDispatchMoreArg(Object[] args, Object instance, int type, Extension.CallbackResult callbackResult) {
            return accessDispatchOneArg(instance, args, type, callbackResult);
        }

        @Override
        public Object accessDispatchOneArg(Object instance, Object args, int type, Extension.CallbackResult callbackResult) {
            callbackResult.hasCallSelf = true;
            callbackResult.hasCallSelfFinish = finish;
            callbackResult.throwable = error;
            return answer;
        }

        @Override
        public String describeSelfFunction() {
            return "fixed " + type;
        }

        @Override
        public void notifyListner(String title) {
        }
    }

    /** The same, sent by command: it takes the command slot. */
    static class CommandExtension extends FixedExtension implements CmdExtension {
        CommandExtension(int type, Object answer) {
            super(type, answer);
        }
    }

    @After
    public void tearDown() {
        SwordProxy.reset();
    }

    @Test
    public void withoutAPatchTheMethodRunsItsOwnBody() {
        assertFalse(SwordProxy.proxyOneArg(this, "x", 5045).isSupported);
        assertFalse(SwordProxy.proxyMoreArgs(new Object[]{1, 2}, this, 8507).isSupported);
    }

    @Test
    public void aSupportingExtensionAnswersOnlyForItsMethod() {
        SwordProxy.register(new FixedExtension(7, "patched"));
        SwordProxyResult result = SwordProxy.proxyOneArg(this, null, 7);
        assertTrue(result.isSupported);
        assertEquals("patched", result.result);
        assertFalse(SwordProxy.proxyOneArg(this, null, 8).isSupported);
    }

    @Test
    public void anExtensionThatDoesNotFinishIsNotSupported() {
        FixedExtension ext = new FixedExtension(7, "half");
        ext.finish = false;
        SwordProxy.register(ext);
        assertFalse(SwordProxy.proxyMoreArgs(new Object[0], this, 7).isSupported);
    }

    @Test
    public void theCommandExtensionComesBeforeTheList() {
        SwordProxy.register(new FixedExtension(7, "listed"));
        SwordProxy.register(new CommandExtension(7, "cmd"));
        assertEquals("cmd", SwordProxy.proxyOneArg(this, null, 7).result);
    }

    @Test
    public void anEqualExtensionIsRegisteredOnce() {
        Extension ext = new FixedExtension(7, "a");
        assertTrue(SwordProxy.register(ext));
        assertFalse(SwordProxy.register(ext));
        assertTrue(SwordProxy.unregister(ext));
        assertFalse(SwordProxy.proxyOneArg(this, null, 7).isSupported);
    }

    @Test
    public void anErrorTheExtensionRecordsReachesTheCaller() {
        FixedExtension ext = new CommandExtension(7, "x");
        IllegalStateException error = new IllegalStateException("patch failed");
        ext.error = error;
        SwordProxy.register(ext);
        try {
            SwordProxy.proxyOneArg(this, null, 7);
            fail("the recorded error is rethrown");
        } catch (IllegalStateException e) {
            assertSame(error, e);
        }
    }
}
