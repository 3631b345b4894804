package event;

/**
 * 听书事件中心（{@link ChargeEventCenter}）的事件类型。
 * <p>
 * Observers are attached under a type and callers notify a type, so a sender and its receivers
 * must use the same instance. Where the senders use one name and the screens another for the same
 * observer interface, the names below are the same instance; the event center then hands each
 * notification only to observers of the Caller's interface.
 */
public final class EventType {
    private final String name;

    private EventType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    // 播放状态 (PlayObserver, PlayStateObserver, TingShuPlayObserver ...)
    public static final EventType PLAY_CONTROL = new EventType("PLAY_CONTROL");
    public static final EventType PLAY_OBSERVER = PLAY_CONTROL;
    public static final EventType PLAYER = PLAY_CONTROL;
    public static final EventType PLAYER_EVENT = PLAY_CONTROL;
    public static final EventType TINGSHU_PLAY = PLAY_CONTROL;
    public static final EventType CHAPTERS_UPDATED = PLAY_CONTROL;

    // 书籍收藏与订阅 (BookObserver)
    public static final EventType BOOK = new EventType("BOOK");
    public static final EventType BOOK_CHANGED = BOOK;
    public static final EventType BOOK_COLLECT = BOOK;
    public static final EventType COLLECT = BOOK;
    public static final EventType SUBSCRIBE_CHANGED = BOOK;

    // 章节下载与购买 (ChapterObserver)
    public static final EventType CHAPTER = new EventType("CHAPTER");
    public static final EventType CHAPTER_EVENT = CHAPTER;
    public static final EventType CHARGE_EVENT = CHAPTER;
    public static final EventType DOWNLOAD = CHAPTER;

    // 配置变化 (ConfigObserver)
    public static final EventType CONFIG_OBSERVER = new EventType("CONFIG_OBSERVER");

    // 用户登录 (PrinedorObserver)
    public static final EventType USER_LOGIN = new EventType("USER_LOGIN");

    // 下载模块内部事件 (EventObserver)
    public static final EventType LISTENER = new EventType("LISTENER");
}
