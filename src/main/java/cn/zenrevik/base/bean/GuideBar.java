package cn.zenrevik.base.bean;

/**
 * A guide bar as the guide bar parser builds it. The lists it fills are handed on as guide bar
 * data, so it is one.
 */
public class GuideBar extends GuideBarData {
    /** Role of a bar that does not say whom it is for. */
    public static final int DEFAULT_TARGET_USER_ROLE = 0;
}
