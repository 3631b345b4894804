package cn.zenrevik.base.bean;

/**
 * The VIP tip of the linked-account (link7) offer: the text to show and when it expires.
 */
public class Link7VipInfo {
    public String tipText;
    public String expireTime;
}
