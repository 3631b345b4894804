package pay;

import cn.zenrevik.base.bean.Music;

/**
 * Turns a song's pay key into its pay info. The key is the prefix "kuwo" followed by the pay type
 * in decimal (Music.PAY_FREE, PAY_VIP, PAY_SONG, PAY_VIP_OR_SONG), e.g. "kuwo2" for a song sold on
 * its own. The raw key is kept as the pay tag.
 */
public final class PayFlags {
    private static final String PREFIX = "kuwo";

    private PayFlags() {
    }

    /**
     * A null key gives null; a key without the prefix or without a number after it counts as free.
     */
    public static Music.PayInfo fromKey(String key) {
        if (key == null) {
            return null;
        }
        Music.PayInfo info = new Music.PayInfo();
        info.payTag = key;
        info.payType = Music.PAY_FREE;
        if (key.startsWith(PREFIX)) {
            try {
                info.payType = Integer.parseInt(key.substring(PREFIX.length()));
            } catch (NumberFormatException e) {
                info.payType = Music.PAY_FREE;
            }
        }
        return info;
    }
}
