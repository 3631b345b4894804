package cn.zenrevik.mod.Vinyl;

/**
 * 黑胶收藏操作的结果：1 not logged in, 2 no network, 5 collected, 6 no longer collected, 7 failed
 * (the codes VinylCollectManager and CollectStateHandler report).
 */
public interface ResultCallback {
    void onResult(int resultCode);
}
