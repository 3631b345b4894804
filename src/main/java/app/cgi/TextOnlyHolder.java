/*
 * List request that holds one string field, read back through getText.
 */
package app.cgi;

/**
 * 不暴露setText接口
 */
public class TextOnlyHolder extends BaseListRequest {
    private String text;

    public String getText() {
        return text;
    }
}
