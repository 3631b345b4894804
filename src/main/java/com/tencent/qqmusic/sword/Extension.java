package com.tencent.qqmusic.sword;

/**
 * A patch that takes over hooked methods. SwordProxy asks each registered extension whether it
 * supports a call (by method number), then dispatches the call to the first one that does.
 */
public interface Extension {

    boolean isSupportMoreArg(Object[] args, Object instance, int type);

    boolean isSupportOneArg(Object instance, Object args, int type);

    Object accessDispatchMoreArg(Object[] args, Object instance, int type, CallbackResult callbackResult);

    Object accessDispatchOneArg(Object instance, Object args, int type, CallbackResult callbackResult);

    String describeSelfFunction();

    void notifyListner(String title);

    /**
     * Filled by the extension while it runs a call: whether it ran the replacement through to the
     * end, and the error it wants rethrown to the caller.
     */
    class CallbackResult {

        public boolean hasCallSelf;

        public boolean hasCallSelfFinish;

        public RuntimeException throwable;
    }
}
