/*
 * Exposes the cloud list id that a task works on.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

/**
 * 获取歌单ID的类
 */
public interface ListIdProvider {
    long getListId();
}
