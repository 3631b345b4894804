package app.cgi;

/**
 * Holds a name with a getter only; this class never assigns it.
 */
public class NameOnlyRequest extends BaseListRequest {
   private String name;

   public String getName() {
      return this.name;
   }
}
