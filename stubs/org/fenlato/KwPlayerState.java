/*
 * Stand-in for the player engine's KwPlayerState (org.fenlato.KwPlayerState), which no registry
 * serves: the stages of opening and playing a track, whose ordinals are the "what" codes of the
 * engine's info events.
 */
package org.fenlato;

/**
 * Stages the engine reports while a track opens and plays, in the order they happen. An info
 * event carries the stage's ordinal() as what, and as extra the time the stage was reached (or,
 * for the INFO_ entries, the bytes cached and the download speed).
 */
public enum KwPlayerState {
    STATE_PREPARING,
    STATE_WILL_HTTP_OPEN,
    STATE_WILL_TCP_OPEN,
    STATE_DID_TCP_OPEN,
    STATE_DID_HTTP_OPEN,
    STATE_PREPARED,
    STATE_PLAYING,
    INFO_CACHE_BYTES,
    INFO_HTTP_SPEED
}
