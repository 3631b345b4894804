package app.cgi;

/**
 * Holds a name and a boxed Integer count. getCount returns null until it is set, so unboxing it
 * without a check can throw.
 */
public class CountedNameRequest extends BaseListRequest {
   private String name;
   private Integer count;

   public Integer getCount() {
      return this.count;
   }

   public String getName() {
      return this.name;
   }

   public void setCount(Integer count) {
      this.count = count;
   }

   public void setName(String name) {
      this.name = name;
   }
}
