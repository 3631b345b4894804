package cn.zenrevik.mod.Vinyl;

/**
 * 黑胶收藏状态的查询结果: 1 not logged in, 2 no network, 3 collected, 4 not collected (checkCollected),
 * 5 collected and 6 not collected (a check answered by the server).
 */
public interface CollectCallback {
    void onCollectState(int state);
}
