package cn.zenrevik.base.log;

/**
 * How a search was started: typed and confirmed by the user (active), a hot word, a history entry
 * or a suggestion picked while typing. The name goes into the SEARCHFROM field of the search log;
 * the search pages pass it on in their arguments under "key_from".
 */
public enum SearchFrom {
    active,
    hotword,
    history,
    suggestion
}
