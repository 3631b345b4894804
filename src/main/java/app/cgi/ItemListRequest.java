/*
 * Carries a name and a list of ListItem entries. Each entry stores a title, count, subtitle and
 * author. The accept methods on both classes have empty bodies, so values passed to them are not
 * kept.
 */
package app.cgi;

import java.util.List;

public class ItemListRequest extends BaseListRequest {
   private String name;
   /**
    * The setter stores the caller's list reference as is, and the field stays null until set.
    */
   private List<ItemListRequest.ListItem> items;

   public List<ItemListRequest.ListItem> getItems() {
      return this.items;
   }

   public String getName() {
      return this.name;
   }

   public void setItems(List<ItemListRequest.ListItem> items) {
      this.items = items;
   }

   /**
    * The body is empty; the count passed in is discarded, and the request has no count field.
    */
   public void acceptCount(Integer count) {
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * One list entry. The setters store title, count, subtitle and author, while acceptTag,
    * acceptTime, acceptRank and acceptNote discard their arguments.
    */
   public static class ListItem {
      private String title;
      /**
       * count is a boxed Integer and may be null, so unboxing getCount() needs a null check.
       */
      private Integer count;
      private String subtitle;
      private String author;

      public String getAuthor() {
         return this.author;
      }

      public String getTitle() {
         return this.title;
      }

      public Integer getCount() {
         return this.count;
      }

      public String getSubtitle() {
         return this.subtitle;
      }

      public void setAuthor(String author) {
         this.author = author;
      }

      public void acceptTag(String tag) {
      }

      public void setTitle(String title) {
         this.title = title;
      }

      public void setCount(Integer count) {
         this.count = count;
      }

      public void setSubtitle(String subtitle) {
         this.subtitle = subtitle;
      }

      public void acceptTime(long time) {
      }

      public void acceptRank(Integer rank) {
      }

      public void acceptNote(String note) {
      }
   }
}
