package cn.zenrevik.service;

/**
 * Which stage of playing a track failed: fetching the anti-stealing (real) url, buffering the
 * data, or the player engine itself.
 */
public enum ErrorType {
    ANTISTEALING,
    BUFFER,
    PLAYER
}
