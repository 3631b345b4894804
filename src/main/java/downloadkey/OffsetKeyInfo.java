/*
 * KeyInfo whose two int getters return fields that its setters change, instead of the base class's
 * fixed values.
 */
package downloadkey;

public class OffsetKeyInfo extends KeyInfo {
   private int primary = 0;
   private int secondary = 0;

   @Override
   public int getPrimaryValue() {
      return this.primary;
   }

   @Override
   public int getSecondaryValue() {
      return this.secondary;
   }

   public void setPrimaryValue(int primary) {
      this.primary = primary;
   }

   public void setSecondaryValue(int secondary) {
      this.secondary = secondary;
   }
}
