/*
 * Exposes an ad controller's AdModel and its current lifecycle State, one of six values.
 */
package cn.zenrevik.kwmusiccar.ad.base;

import admodel.AdModel;

public interface IAdController {
    enum State {
        Init, NoAd, Showing, Fail, Skipped, Showed;

        static {
            int i = 3 << 0;
        }
    }

    AdModel getAdModel();

    State getState();
}
