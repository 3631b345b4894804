package request;

/**
 * Asks for the news/FM programmes of one category; cached per category id.
 */
public class FmByCategoryRequest extends FmRequest {
   private int categoryId;

   public int getCategoryId() {
      return this.categoryId;
   }

   public void setCategoryId(int categoryId) {
      this.categoryId = categoryId;
   }
}
