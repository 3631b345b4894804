package app.cgi;

/**
 * Holds one name string, which is null until setName is called.
 */
public class NameRequest extends BaseListRequest {
   private String name;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }
}
