/*
 * A lazily created singleton that maps a list id and list type to a SongListSourceType through a
 * pluggable provider. Until a provider is set, getSourceType returns NONE. Each source type
 * carries a fixed int code readable through getValue.
 */
package cn.zenrevik.base.log;

public class SongListBehaviourHelper {
    private static SongListBehaviourHelper instance;
    private SourceTypeProvider provider;

    public enum SongListSourceType {
        NONE(-1),
        LOCAL_SONG(1),
        HIRES_ZONE(4),
        BILLBOARD(6),
        SEARCH_SONG(9),
        SINGER_DETAIL_PAGE(10),
        RECENTLY_PLAYED(16),
        THIRTY_SONGS_PER_DAY(22),
        LOCAL_SINGER(29),
        SEARCH_PLAY_LIST(98),
        RECOMMEND_PLAY_LIST(99),
        COLLECT_SONG(101),
        COLLECT_TINGSHU(104),
        COLLECT_PLAY_LIST(107),
        SELF_BUILD_PLAY_LIST(108),
        FIVEONE_ALBUM(1018),
        RECOMMEND_BILLBOARD(2000),
        COLLECT_VINYL(2001),
        COLLECT_SINGER(2002),
        COLLECT_ALBUM(2003),
        TINGSHU_RECOMMEND(2004),
        TINGSHU_CHOICE_MUSIC(2005),
        ZHENXUAN_VINYL(2006),
        ZHENXUAN_VIP(2007),
        CLASSFIED_PLAY_LIST(2008),
        DIGITAL_ALBUM(2009),
        DOWNLOADED_SONG(2010),
        DOWNLOADED_TIGNSHU(2011),
        DOWNLOADED_TIGNSHU_KIDS(2012);
        
        /**
         * Codes are not contiguous; NONE uses -1, and the rest range from 1 up to 2012.
         */
        private int value;

        /**
         * Runs once per constant when the enum class initializes, so a debug line is logged for
         * each constant at that moment.
         */
        private SongListSourceType(int value) {
            KwLogger.debug("SongListBehaviourHelper", "");
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public interface SourceTypeProvider {
        /**
         * Whatever this returns, including null, is passed back by getSourceType unchanged.
         */
        SongListSourceType resolveSourceType(String id, String listType);
    }

    private SongListBehaviourHelper() {
    }

    public static SongListBehaviourHelper getInstance() {
        if (instance == null) {
            instance = new SongListBehaviourHelper();
        }
        return instance;
    }

    /**
     * A missing provider yields NONE. Otherwise the provider's answer is returned with no check or
     * fallback.
     */
    public SongListSourceType getSourceType(String id, String listType) {
        if (this.provider == null) {
            return SongListSourceType.NONE;
        }
        return this.provider.resolveSourceType(id, listType);
    }

    /**
     * Replaces any earlier provider; passing null restores the NONE result.
     */
    public void setProvider(SourceTypeProvider provider) {
        this.provider = provider;
    }
}
