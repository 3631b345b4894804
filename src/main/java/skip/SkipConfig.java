package skip;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 听书跳过片头片尾：how much of the start and of the end of each chapter of a book is skipped. The
 * choice is kept per book in seconds ("PlayControl" / "tingshuSkipHead" + bookId, as the skip
 * dialog stores it, and "tingshuSkipTail" + bookId); the getters answer in milliseconds.
 */
public final class SkipConfig {
    private static final String SECTION = "PlayControl";
    private static final String KEY_HEAD = "tingshuSkipHead";
    private static final String KEY_TAIL = "tingshuSkipTail";

    private static final SkipConfig INSTANCE = new SkipConfig();

    private SkipConfig() {
    }

    public static SkipConfig getInstance() {
        return INSTANCE;
    }

    /** Milliseconds to skip at the start of each chapter of the book; 0 when none is chosen. */
    public long getHeadSkip(long bookId) {
        return ConfMgr.getInt(SECTION, KEY_HEAD + bookId, 0) * 1000L;
    }

    /** Milliseconds to skip at the end of each chapter of the book; 0 when none is chosen. */
    public long getTailSkip(long bookId) {
        return ConfMgr.getInt(SECTION, KEY_TAIL + bookId, 0) * 1000L;
    }
}
