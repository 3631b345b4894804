/*
 * Declares no members of its own, so its single public instance gets all of its behaviour from
 * MessageIds.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.MessageIds;

/**
 * {@link MessageType#emptyType} 返回本实例的 id。
 *
 */
public class EmptyMessage extends MessageIds {
    public static final MessageIds instance = new EmptyMessage();
}
