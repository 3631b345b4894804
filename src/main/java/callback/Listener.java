/*
 * Listener whose start, pause and stop callbacks all do nothing.
 */
package callback;

public class Listener {
   public void onStart(String value) {
   }

   public void onPause(String value) {
   }

   public void onStop(String value) {
   }
}
