package cn.zenrevik.kwmusiccar.KwCarPlay;

import cn.zenrevik.core.messagemgr.MessageObserver;

/**
 * Told, through MessageManager under MessageIds.PLAY_CONTROLLER_OBSERVER, when a play action
 * starts something new: an audiobook, a replaced play list, a song put in to play next, FM or a
 * radio. Each method does nothing unless overridden.
 */
public abstract class PlayControllerObserver implements MessageObserver {

    public void IKwPlayControllerObserver_PlayTingShu() {
    }

    public void IKwPlayControllerObserver_ReplaceAndPlay() {
    }

    public void IKwPlayControllerObserver_InsertPlay() {
    }

    public void IKwPlayControllerObserver_PlayFm() {
    }

    public void IKwPlayControllerObserver_PlayRadio() {
    }
}
