/*
 * Holds a rectangle's position and size as package-visible floats with accessors. There is no
 * setter for y, so y can be set only through the four-argument constructor or from within the
 * package.
 */
package app.animation;

public class RectBounds extends AnimElement {
   float height;
   float width;
   float x;
   float y;

   public RectBounds() {
   }

   public RectBounds(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public float getWidth() {
      return this.width;
   }

   public float getHeight() {
      return this.height;
   }

   public float getX() {
      return this.x;
   }

   public float getY() {
      return this.y;
   }

   public void setWidth(float width) {
      this.width = width;
   }

   public void setHeight(float height) {
      this.height = height;
   }

   public void setX(float x) {
      this.x = x;
   }
}
