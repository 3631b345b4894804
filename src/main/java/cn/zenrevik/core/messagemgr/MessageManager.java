/*
 * A process-wide facade over the base package's MessageManager. Each registration and removal
 * method fetches the base singleton on every call and passes its arguments through unchanged. This
 * class therefore holds no subscriber state, and all ordering, threading and duplicate rules
 * belong to the base manager. The nested MessageSubscriber and TypedMessageSubscriber types let
 * callers subclass the base Subscriber and Callback without naming them directly.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;

import cn.zenrevik.base.messagemgr.MessageIds;

/**
 * 转发到 {@link cn.zenrevik.base.messagemgr.MessageManager} 的包装类
 *
 */
public final class MessageManager {
    private static final MessageManager instance = new MessageManager();

    /**
     * The constructor is package-private rather than private, so code in the same package can
     * create extra instances. These still share state, because every call goes through the base
     * singleton.
     */
    MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * 按 id 注册一个消息订阅者
     *
     * @param cls
     * @param session
     * @param cb
     */
    public <T extends MessageObserver> void addObserverWithId(MessageIds cls, int session,
                                                              TypedMessageSubscriber<T> cb) {
        // The session id is passed through without any check, and the base manager decides how it
        // scopes delivery.
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addObserverWithId(cls, session, cb);
    }

    /**
     * 注册一个消息订阅者
     *
     * @param cls
     * @param cb
     */
    public <T extends MessageObserver> void addObserver(MessageIds cls, TypedMessageSubscriber<T> cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addObserver(cls, cb);
    }

    /**
     * 按 id 注册一个消息订阅者
     *
     * @param session
     * @param cb
     */
    public void addSubscriberForId(int session, MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addSubscriberForId(session, cb);
    }

    /**
     * 注册一个消息订阅者
     *
     * @param cb
     */
    public void addSubscriber(MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addSubscriber(cb);
    }

    /**
     * @param cb
     */
    public void removeSubscriber(MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().removeSubscriber(cb);
    }

    /**
     * 添加在 handler 上运行的订阅者
     *
     * @param handler
     * @param cb
     */
    public void addSubscriberOnHandler(Handler handler, MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addSubscriberOnHandler(handler, cb);
    }

    /**
     * @param cls
     * @param cb
     */
    public void addTypedObserver(MessageIds cls, MessageObserver cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addTypedObserver(cls, cb);
    }

    /**
     * @param cls
     * @param cb
     */
    public void removeTypedObserver(MessageIds cls, MessageObserver cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().removeTypedObserver(cls, cb);
    }

    /**
     * @param cb
     */
    public void cancelSubscriber(MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().cancelSubscriber(cb);
    }

    /**
     * How many deliveries this registration receives is decided by the base addTypedObserverOnce,
     * not here.
     */
    public <T extends MessageObserver> void addTypedObserverOnce(MessageIds cls,
                                                                 TypedMessageSubscriber<T> cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addTypedObserverOnce(cls, cb);
    }

    /**
     * 反注册
     *
     * @param cb
     */
    public void unregisterSubscriber(MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().unregisterSubscriber(cb);
    }

    /**
     * 添加在 handler 上运行的订阅者
     *
     * @param handler
     * @param cb
     */
    public <T extends MessageObserver> void addTypedSubscriberOnHandler(Handler handler, MessageSubscriber cb) {
        cn.zenrevik.base.messagemgr.MessageManager.getInstance().addTypedSubscriberOnHandler(handler, cb);
    }

    /**
     * Concrete subscribers extend this class. Both constructors only chain to the base Subscriber,
     * and the int form passes its id through unchanged.
     */
    public static abstract class MessageSubscriber extends cn.zenrevik.base.messagemgr.MessageManager.Subscriber {
        public MessageSubscriber() {
            super();
        }

        public MessageSubscriber(int id) {
            super(id);
        }
    }

    /**
     * Adds nothing to the base Callback except narrowing T to MessageObserver, which the generic
     * add methods here also require.
     */
    public static abstract class TypedMessageSubscriber<T extends MessageObserver>
            extends cn.zenrevik.base.messagemgr.MessageManager.Callback<T> {
    }
}
