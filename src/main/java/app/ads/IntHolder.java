/*
 * Plain mutable holder that wraps one int value.
 */
package app.ads;

public class IntHolder {
   public int value;
}
