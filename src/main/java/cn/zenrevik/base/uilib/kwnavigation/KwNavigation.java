package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

/**
 * 页面导航器：shows each destination's fragment in the host's container (KwNavHostFragment puts
 * it in place of the stock fragment navigator, under the same name). NavigationManager builds the
 * route graph from its destinations.
 */
@Navigator.Name("fragment")
public class KwNavigation extends FragmentNavigator {

    public KwNavigation(@NonNull Context context, @NonNull FragmentManager fragmentManager, int containerId) {
        super(context, fragmentManager, containerId);
    }

    @NonNull
    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    /**
     * 一个页面：the fragment class (className) shown for a route.
     */
    public static class Destination extends FragmentNavigator.Destination {
        public Destination(@NonNull Navigator<? extends FragmentNavigator.Destination> navigator) {
            super(navigator);
        }
    }
}
