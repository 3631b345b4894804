package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;

/**
 * The partner status of this installation, as the server config delivers it: 1 for a partner
 * whose users may play every quality, -1 for an installation that must not play, 0 (also when the
 * server said nothing) for an ordinary one, whose songs go through the normal free and VIP checks.
 * Only the server can grant 1; nothing here does.
 */
public class PartnerTypeManager {
    private static final String TAG = "PartnerTypeManager";
    private static final String KEY_PARTNER_TYPE = "partner_type";

    private static final PartnerTypeManager INSTANCE = new PartnerTypeManager();

    private volatile int partnerType = 0;

    public static PartnerTypeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the partner type from the stored server config; call again after the config is
     * refreshed.
     */
    public void loadPartnerConfig() {
        int type = ConfMgr.getServerInt(KEY_PARTNER_TYPE, 0);
        if (type != -1 && type != 0 && type != 1) {
            KwLogger.warn(TAG, "unknown partner type " + type + ", treated as ordinary");
            type = 0;
        }
        partnerType = type;
        KwLogger.info(TAG, "partner type " + type);
    }

    public int getPartnerType() {
        return partnerType;
    }
}
