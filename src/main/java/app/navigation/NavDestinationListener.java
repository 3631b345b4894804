/*
 * A single shared listener that forwards each NavController destination change, with its
 * controller, destination and arguments bundle, to NavigationManager.handleDestinationChanged.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
   public static final NavDestinationListener INSTANCE = new NavDestinationListener();

   /**
    * The private constructor makes INSTANCE the only instance, and the listener holds no state of
    * its own.
    */
   private NavDestinationListener() {
   }

   @Override
   public final void onDestinationChanged(NavController navController, NavDestination navDestination, Bundle bundle) {
      NavigationManager.handleDestinationChanged(navController, navDestination, bundle);
   }
}
