/*
 * Carries one text string through a plain getter and setter.
 */
package app.cgi;

public class TextHolder extends BaseListRequest {
    private String text;
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
