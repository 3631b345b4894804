/*
 * Routes an intercepted method call to an extension that claims it. proxyMoreArgs and proxyOneArg
 * first ask cmdExtension, then each registered extension in list order, whether it supports the
 * call, and the first that says yes is parked in a per-thread slot. The matching accessDispatch
 * method takes that extension out of the slot, clears it, notifies the registered extensions with
 * the chosen one's description, and lets it handle the call. The proxy result counts as supported
 * only if dispatch returned normally and the callback record shows both hasCallSelf and
 * hasCallSelfFinish; a throwable stored in that record is rethrown to the caller.
 */
package com.tencent.qqmusic.sword;

import com.tencent.qqmusic.sword.cmd.CmdExtension;

import java.util.ArrayList;

public class SwordProxy {

    public static final String TAG = "Sword##SwordProxy";

    /**
     * register and unregister never change a list in place: each builds a copy and assigns it, so
     * the loops in the isSupport methods and notify walk a stable snapshot without locking.
     */
    private static volatile ArrayList<Extension> registerExtensionList;

    /**
     * Hands the extension chosen by an isSupport check to the accessDispatch call that follows on
     * the same thread.
     */
    private static ThreadLocal<Extension> swordExtensionThreadLocal = new ThreadLocal<>();

    /**
     * Asked before the registered list, so while set it wins over every registered extension; only
     * one is held, and a newer CmdExtension registration replaces it.
     */
    private static CmdExtension cmdExtension = null;

    public static final String DEFAULT_SWORD = "DEFAULT";

    public static String SWORD_ID = DEFAULT_SWORD;

    /**
     * One shared instance is returned for every unclaimed call, so a change to it by one caller is
     * seen by all callers.
     */
    private static final SwordProxyResult NO_SWORD_PROXY_RESULT = new SwordProxyResult();

    static {
        NO_SWORD_PROXY_RESULT.isSupported = false;
    }

    /**
     * An exception from cmdExtension's check is logged and the search falls through to the list;
     * an exception inside the loop ends the search and returns false without asking the remaining
     * extensions.
     */
    private static boolean isSupportMoreArg(Object[] args, Object instance, int type) {
        try {
            //首先判断是否指定了cmd
            if (cmdExtension != null && cmdExtension.isSupportMoreArg(args, instance, type)) {
                swordExtensionThreadLocal.set(cmdExtension);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            SwordLog.getInstance().logE(TAG, "isSupport error", throwable);
        }
        //遍历注册的Extension列表，判断是否有支持当前方法的
        if (registerExtensionList != null && !registerExtensionList.isEmpty()) {
            try {
                for (Extension ext : registerExtensionList) {
                    if (ext.isSupportMoreArg(args, instance, type)) {
                        // Stays on this thread until accessDispatchMoreArg removes it or a later
                        // successful check overwrites it.
                        swordExtensionThreadLocal.set(ext);
                        return true;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                SwordLog.getInstance().logE(TAG, "isSupport error", throwable);
            }
        }
        return false;
    }

    private static boolean isSupportOneArg(Object instance, Object args, int type) {
        try {
            //首先判断是否指定了cmd
            if (cmdExtension != null && cmdExtension.isSupportOneArg(instance, args, type)) {
                swordExtensionThreadLocal.set(cmdExtension);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            SwordLog.getInstance().logE(TAG, "isSupport error", throwable);
        }

        //遍历注册的Extension列表，判断是否有支持当前方法的
        if (registerExtensionList != null && !registerExtensionList.isEmpty()) {
            try {
                for (Extension ext : registerExtensionList) {
                    if (ext.isSupportOneArg(instance, args, type)) {
                        swordExtensionThreadLocal.set(ext);
                        return true;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                SwordLog.getInstance().logE(TAG, "isSupport error", throwable);
            }
        }
        return false;
    }

    /**
     * An exception from notifyListner is not caught here; it leaves the dispatch method and is
     * logged by the proxy method's catch, leaving the result unsupported.
     */
    private static void notify(String title) {
        if (registerExtensionList == null) {
            return;
        }
        for (Extension ext : registerExtensionList) {
            ext.notifyListner(title);
        }
    }

    /**
     * 方法接入 超过一个参数的方法
     * @param args 方法参数
     * @param instance 调用方法的对象
     * @param type 方法编号
     */
    public static SwordProxyResult proxyMoreArgs(Object[] args, Object instance, int type) {
        if (isSupportMoreArg(args, instance, type)) {
            final SwordProxyResult result = new SwordProxyResult();
            // Starts false so that an exception from dispatch leaves the call marked unsupported.
            result.isSupported = false;
            final Extension.CallbackResult callbackResult = new Extension.CallbackResult();
            try {
                Object r = accessDispatchMoreArg(args, instance, type, callbackResult);
                result.result = r;
                result.isSupported = true;
            } catch (Throwable throwable) {
                SwordLog.getInstance().logE(TAG, "proxy accessDispatch error", throwable);
                throwable.printStackTrace();
            } finally {
                // Throwing from finally replaces both the return and any exception caught above,
                // so an error the extension recorded reaches the caller.
                if (callbackResult.throwable != null) {
                    throw callbackResult.throwable;
                }
                // Example: dispatch returns a value but the extension set only hasCallSelf;
                // result.result keeps that value while isSupported becomes false.
                if (!callbackResult.hasCallSelf || !callbackResult.hasCallSelfFinish) {
                    //未调用callSelf或未完成callSelfFinish时视为不支持
                    result.isSupported = false;
                }
            }
            return result;
        }
        return NO_SWORD_PROXY_RESULT;
    }

    public static SwordProxyResult proxyOneArg(Object instance, Object args, int type) {
        if (isSupportOneArg(instance, args, type)) {
            final SwordProxyResult result = new SwordProxyResult();
            result.isSupported = false;
            final Extension.CallbackResult callbackResult = new Extension.CallbackResult();
            try {
                Object r = accessDispatchOneArgs(instance, args, type, callbackResult);
                result.result = r;
                result.isSupported = true;
            } catch (Throwable throwable) {
                SwordLog.getInstance().logE(TAG, "proxy accessDispatch error", throwable);
                throwable.printStackTrace();
            } finally {
                if (callbackResult.throwable != null) {
                    throw callbackResult.throwable;
                }
                if (!callbackResult.hasCallSelf || !callbackResult.hasCallSelfFinish) {
                    //未调用callSelf或未完成callSelfFinish时视为不支持
                    result.isSupported = false;
                }
            }
            return result;
        }
        return NO_SWORD_PROXY_RESULT;
    }

    public static Object accessDispatchMoreArg(Object[] args, Object instance, int type, Extension.CallbackResult callbackResult) {
        Object result = null;
        Extension ext = swordExtensionThreadLocal.get();
        // Cleared before dispatch, so a proxied call made from inside the extension starts with an
        // empty slot and cannot reuse this choice.
        swordExtensionThreadLocal.remove();
        // Null when no successful check preceded this call on the thread, or when reset replaced
        // the ThreadLocal in between; the method then returns null and notifies no one.
        if (ext != null) {
            notify(ext.describeSelfFunction());
            result = ext.accessDispatchMoreArg(args, instance, type, callbackResult);
        }
        return result;
    }

    public static Object accessDispatchOneArgs(Object instance, Object args, int type, Extension.CallbackResult callbackResult) {
        Object result = null;
        final Extension ext = swordExtensionThreadLocal.get();
        swordExtensionThreadLocal.remove();
        if (ext != null) {
            notify(ext.describeSelfFunction());
            result = ext.accessDispatchOneArg(instance, args, type, callbackResult);
        }
        return result;
    }
    /**
     * 注册Extension
     */
    public static synchronized boolean register(Extension swordExtension) {
        SwordLog.getInstance().logI(TAG, "register swordExtension = " + swordExtension);
        if (swordExtension instanceof CmdExtension) {
            cmdExtension = (CmdExtension) swordExtension;
            return true;
        }
        if (registerExtensionList == null) {
            registerExtensionList = new ArrayList<>();
        }
        if (!registerExtensionList.contains(swordExtension)) {
            // The copy is assigned in one volatile write.
            ArrayList<Extension> newList = new ArrayList<>(registerExtensionList);
            boolean added = newList.add(swordExtension);
            registerExtensionList = newList;
            return added;
        }
        return false;
    }

    /**
     * Replacing the ThreadLocal drops extensions chosen but not yet dispatched on every thread.
     */
    public static void reset() {
        cmdExtension = null;
        registerExtensionList = null;
        swordExtensionThreadLocal = new ThreadLocal<>();
    }

    public static synchronized boolean unregister(Extension swordExtension) {
        SwordLog.getInstance().logI(TAG, "unregister swordExtension = " + swordExtension);
        // Any CmdExtension passed here clears the slot, whether or not it is the instance
        // currently held.
        if (swordExtension instanceof CmdExtension) {
            cmdExtension = null;
            return true;
        }
        if (registerExtensionList != null) {
            // A copy is assigned even when remove finds nothing and false is returned.
            ArrayList<Extension> newList = new ArrayList<>(registerExtensionList);
            boolean removed = newList.remove(swordExtension);
            registerExtensionList = newList;
            return removed;
        }
        return false;
    }
}
