package cn.zenrevik.base.db;

import cn.zenrevik.kwmusiccar.util.MusicActionUtils;

/**
 * After DatabaseManager upgraded the tables, the user's cloud lists (the favourites among them)
 * are synchronised again, so the rebuilt rows are filled from the account.
 */
final class FavoriteHelper {
    private FavoriteHelper() {
    }

    /**
     * Called once per app observer when the upgrade message is delivered; the sync is throttled, so
     * it runs once.
     */
    static void refreshAfterUpgrade() {
        MusicActionUtils.syncCloudListIfDue();
    }
}
