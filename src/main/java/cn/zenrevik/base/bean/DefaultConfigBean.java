package cn.zenrevik.base.bean;

/**
 * The config used for a strong-login type the server sent nothing for: no prompts.
 */
public class DefaultConfigBean extends PlayConfigBean {
    public DefaultConfigBean() {
        fromServer = false;
    }
}
