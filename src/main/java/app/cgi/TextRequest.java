package app.cgi;

/**
 * Final request holding one text string, which is null until set.
 */
public final class TextRequest extends BaseListRequest {
   private String text;

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }
}
