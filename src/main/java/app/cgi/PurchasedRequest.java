package app.cgi;

import cn.zenrevik.open.base.PurchasedType;

/**
 * Holds a PurchasedType through a getter only, so in this class it stays null.
 */
public class PurchasedRequest extends BaseListRequest {
   private PurchasedType purchasedType;

   public PurchasedType getPurchasedType() {
      return this.purchasedType;
   }
}
