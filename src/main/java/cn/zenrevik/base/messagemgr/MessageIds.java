package cn.zenrevik.base.messagemgr;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息类型：每个实例在创建时领取一个自己的 id，MessageManager 按这个 id 保存和通知观察者。
 * <p>
 * The constants below are the message types the app sends and observes. Where several names carry
 * the same observer interface (the senders use one name, the screens another), they are the same
 * instance, so a message reaches every observer of that interface; all other names get an id of
 * their own. Subclasses (MessageType, EmptyMessage) add more types from the same counter.
 */
public class MessageIds {
    /**
     * Hands out the ids. It is declared before every constant, so it is ready when the first of
     * them is built, whichever of this class and its subclasses is loaded first.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int id;

    public MessageIds() {
        id = nextId.getAndIncrement();
    }

    public int getId() {
        return id;
    }

    /**
     * The first type handed out. MessageType.localType reports its id rather than one of its own.
     */
    protected static final MessageIds baseInstance = new MessageIds();

    // 网络连接状态 (ConnectionListener)
    public static final MessageIds OBSERVER_CONNECTION = new MessageIds();
    public static final MessageIds CONNECTION = OBSERVER_CONNECTION;
    public static final MessageIds networkType = OBSERVER_CONNECTION;
    public static final MessageIds DEEP_MODE_SWITCH = OBSERVER_CONNECTION;

    // 网络状态，附带是否 wifi (PlaybackListener): the app-event observers of MessageType.localType
    // (AppNetworkObserver) receive it, so it is that type's instance.
    public static final MessageIds NETWORK = baseInstance;

    // 本地列表变化 (ShareListener)
    public static final MessageIds SHARE = new MessageIds();
    public static final MessageIds LOCAL_LIST_CHANGED = SHARE;
    public static final MessageIds LOCAL_MUSIC_CHANGED = SHARE;

    // 本地扫描得到的列表 (PlaylistListener)
    public static final MessageIds PLAYLIST = new MessageIds();
    public static final MessageIds LOCAL_SCAN = PLAYLIST;

    // 缓冲与付费开关 (BufferListener)
    public static final MessageIds PAY_SWITCH = new MessageIds();
    public static final MessageIds PAY_SWITCH_INFO = PAY_SWITCH;
    public static final MessageIds OBSERVER_BUFFER = PAY_SWITCH;
    public static final MessageIds BUFFERING = PAY_SWITCH;
    public static final MessageIds UNAVAILABLE_MUSIC = PAY_SWITCH;

    // 曲库条目（收藏等）变化 (QukuItemListener)
    public static final MessageIds QUKU_ITEM = new MessageIds();
    public static final MessageIds QUKU_ITEM_CHANGED = QUKU_ITEM;
    public static final MessageIds QUKU_ITEM_OBSERVER = QUKU_ITEM;
    public static final MessageIds QUKU_OBSERVER = QUKU_ITEM;
    public static final MessageIds OBSERVER_QUKU = QUKU_ITEM;
    public static final MessageIds OBSERVER_QUKU_ITEM = QUKU_ITEM;
    public static final MessageIds OBSERVER_ITEM_CHANGE = QUKU_ITEM;
    public static final MessageIds ARTIST_CHANGED = QUKU_ITEM;
    public static final MessageIds SONG_LIST_OBSERVER = QUKU_ITEM;
    public static final MessageIds FAVORITE_CHANGED = QUKU_ITEM;
    public static final MessageIds MSG_ADD_SONG_LIST_FAVOR = QUKU_ITEM;
    public static final MessageIds BOOK_COLLECT = QUKU_ITEM;

    // 歌词下载 (LyricDownloadListener)
    public static final MessageIds OBSERVER_LYRICS = new MessageIds();
    public static final MessageIds OBSERVER_LYRIC = OBSERVER_LYRICS;
    public static final MessageIds LYRICS = OBSERVER_LYRICS;

    // 音效 (SuperSoundListener)
    public static final MessageIds OBSERVER_SUPER_SOUND = new MessageIds();
    public static final MessageIds AUDIO_EFFECT = OBSERVER_SUPER_SOUND;
    public static final MessageIds MSG_CHANGE_SOUND_MODE = OBSERVER_SUPER_SOUND;

    // 皮肤与主题就绪 (ReadyListener)
    public static final MessageIds SKIN_READY = new MessageIds();
    public static final MessageIds OBSERVER_THEME = SKIN_READY;
    public static final MessageIds OBSERVER_HOLIDAY_SKIN = SKIN_READY;

    // 音量 (VolumeListener)
    public static final MessageIds VOLUME = new MessageIds();
    public static final MessageIds MAIN_TAB = VOLUME;

    // 畅听模式 (FreeModeView)
    public static final MessageIds FREE_MODE = new MessageIds();
    public static final MessageIds freeModeType = FREE_MODE;

    // 取消 (CancelListener)
    public static final MessageIds OBSERVER_CANCEL = new MessageIds();

    // 广告
    public static final MessageIds OBSERVER_AD = new MessageIds();

    public static final MessageIds OBSERVER_INDEX = new MessageIds();
    public static final MessageIds OBSERVER_FM_PROGRAM = new MessageIds();
    public static final MessageIds TITLE_CHANGED = new MessageIds();
    public static final MessageIds PAGE_CHANGED = new MessageIds();
    public static final MessageIds PLAY_MODE = new MessageIds();
    public static final MessageIds PLAY_SOURCE_CHANGED = new MessageIds();
    public static final MessageIds PLAY_CONTROLLER_OBSERVER = new MessageIds();
    public static final MessageIds VIP_STATE = new MessageIds();

    // Read through MessageType by its users.
    public static final MessageIds OBSERVER_PLAYCONTROL = new MessageIds();
    public static final MessageIds OBSERVER_FM_PLAYCONTROL = new MessageIds();
    public static final MessageIds OBSERVER_PLAYER = new MessageIds();
    public static final MessageIds OBSERVER_PLAY_STATE = new MessageIds();
    public static final MessageIds OBSERVER_PLAY_TIME = new MessageIds();
    public static final MessageIds OBSERVER_USERINFO = new MessageIds();
    public static final MessageIds OBSERVER_VIP = new MessageIds();
    public static final MessageIds OBSERVER_SETTING = new MessageIds();
    public static final MessageIds PLAY_CONTROL = new MessageIds();
    public static final MessageIds LIST = new MessageIds();
    public static final MessageIds DOWNLOAD = new MessageIds();
}
