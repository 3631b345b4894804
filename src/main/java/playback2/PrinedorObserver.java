/*
 * Marker interface that only inherits ErrorListener and adds no methods.
 */
package playback2;

import listener.ErrorListener;

public interface PrinedorObserver extends ErrorListener {
}
