/*
 * Tracks one ad's lifecycle as a State value and passes each step on to an AdModel built from the
 * given id. reset moves to Init and starts the model, and onAdShown moves to Showing and notifies
 * the model. The close, event, finish and error callbacks set an end state, and all but an error
 * outside Showing call finish on the model. Each method except the getters, clearState and
 * onAdProgress first checks a SwordSwitches bit, and returns early when SwordProxy reports the
 * call as supported.
 */
package cn.zenrevik.kwmusiccar.ad.base;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import callback.AdCallback;

import admodel.AdModel;

public class AdController implements AdCallback, IAdController {
    private AdModel adModel;
    /**
     * Starts as null, not Init, so getState returns null until reset or a callback runs;
     * clearState puts it back to null.
     */
    private State state = null;
    public AdController(String id){
        adModel = new AdModel(id);
    }

    @Override
    public void onAdError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[183] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 1472).isSupported) {
            return;
        }
        // Only an ad that is already Showing finishes the model on error and ends as Fail; from
        // null, Init or any other state the model is left alone and the state becomes NoAd.
        if (state == State.Showing) {
            state = State.Fail;
            adModel.finish();
        } else {
            state = State.NoAd;
        }
    }

    @Override
    public void onFinish() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[184] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1477).isSupported) {
            return;
        }
        state = State.Showed;
        adModel.finish();
    }

    @Override
    public void onAdEvent(String title, String msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[183] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{title, msg}, this, 1468).isSupported) {
            return;
        }
        // The title and msg values are not read; any event counts as a skip and ends the model.
        state = State.Skipped;
        adModel.finish();
    }

    @Override
    public void onAdShown() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[187] >> 2 & 1) > 0) {
            int i = 1 << 0;
            if (SwordProxy.proxyOneArg(null, this, 1499).isSupported) {
                return;
            }
        }
        state = State.Showing;
        adModel.onShow();
    }

    @Override
    public void onAdProgress(int dialogId) {

    }

    @Override
    public void onAdClosed() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[181] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1456).isSupported) {
            return;
        }
        state = State.Skipped;
        adModel.finish();
    }

    @Override
    public AdModel getAdModel() {
        return adModel;
    }

    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[187] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1502).isSupported) {
            return;
        }
        // Init is set before the model starts, so a callback raised while start runs sees Init
        // rather than an older state.
        state = State.Init;
        adModel.start();
    }

    public void clearState() {
        // Clears only the tracked state; unlike reset, it neither starts nor finishes the model.
        state = null;
    }

    @Override
    public State getState() {
        return state;
    }
}
