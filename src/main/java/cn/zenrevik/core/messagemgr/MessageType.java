/*
 * Declares the message-type constants used to register observers, each one a MessageType created
 * during class initialization in declaration order. Most of them keep the id behaviour inherited
 * from MessageIds. localType and emptyType instead override getId to report the id of another
 * object. The trailing observer-named fields are aliases that point at existing constants, not new
 * instances.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.MessageIds;

public class MessageType extends MessageIds {
    static {
        // 创建一个不保存引用的实例
        new MessageType();
    }

    /**
     * This is an anonymous subclass, so its id is whatever baseInstance reports at the moment of
     * each call, not a value fixed when it was built.
     */
    public static MessageType localType = new MessageType() {
        @Override
        public int getId() {
            return baseInstance.getId();
        }
    };
    public static MessageType connectType = new MessageType();
    public static MessageType playType = new MessageType();
    public static MessageType pauseType = new MessageType();
    public static MessageType stopType = new MessageType();
    public static MessageType seekType = new MessageType();
    /**
     * Its id is delegated at each call to EmptyMessage.instance, so the two always report the same
     * id.
     */
    public static MessageType emptyType = new MessageType() {
        @Override
        public int getId() {
            return EmptyMessage.instance.getId();
        }
    };

    public static MessageType errorType = new MessageType();
    public static MessageType loadType = new MessageType();
    public static MessageType readyType = new MessageType();
    public static MessageType preparedType = new MessageType();
    public static MessageType completeType = new MessageType();

    static {
        // 创建一个不保存引用的实例
        new MessageType();
    }

    public static MessageType cancelType = new MessageType();
    public static MessageType retryType = new MessageType();
    public static MessageType timeoutType = new MessageType();
    public static MessageType refreshType = new MessageType();
    public static MessageType loginType = new MessageType();
    public static MessageType logoutType = new MessageType();
    public static MessageType updateType = new MessageType();
    public static MessageType syncType = new MessageType();
    public static MessageType resetType = new MessageType();

    public static MessageType startType = new MessageType();
    public static MessageType finishType = new MessageType();
    public static MessageType closeType = new MessageType();
    public static MessageType openType = new MessageType();

    /**
     * The names the screens observe under, on the types their senders use: the player's events go
     * out on connectType, the list manager's on errorType, the download tasks' (MusicDetailListener)
     * on pauseType.
     */
    public static MessageType PLAY_CONTROL_OBSERVER = connectType;
    /**
     * These fields are not final and copy the reference once, at class initialization. Reassigning
     * connectType, pauseType or errorType later does not move these aliases.
     */
    public static MessageType PLAYER_MISC_OBSERVER = pauseType;
    public static MessageType LIST_OBSERVER = errorType;
    /**
     * LIST_OBSERVER and OBSERVER_LIST are the same object, so observers registered under either
     * name share one type.
     */
    public static MessageType OBSERVER_LIST = errorType;
}
