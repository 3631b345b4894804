package app.cgi;

/**
 * Final request with getter-only fields. title starts as null, while subtitle starts as an empty
 * string.
 */
public final class TitledRequest extends BaseListRequest {
   private String title;
   private String subtitle = "";

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final String getTitle() {
      return this.title;
   }
}
