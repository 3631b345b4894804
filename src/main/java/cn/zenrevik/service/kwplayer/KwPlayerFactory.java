package cn.zenrevik.service.kwplayer;

import cn.zenrevik.service.kwplayer.core.ijk.PlayerFactory;

/**
 * Creates the audio players. Every player type is served by the ijk engine
 * ({@link PlayerFactory}); the caller's listener receives the player's events.
 */
public final class KwPlayerFactory {

    private KwPlayerFactory() {
    }

    /**
     * A player for a play controller.
     *
     * @param playerType   the controller's player type
     * @param listener     receives the player's events
     * @param musicBitrate bitrate of the music to be played
     */
    public static KwPlayer createPlayer(int playerType, PlayStateListener listener, int musicBitrate) {
        return PlayerFactory.createPlayer(listener, android.media.AudioManager.STREAM_MUSIC);
    }

    /**
     * A stand-alone player (relax sounds and similar).
     *
     * @param schemaVersion the app's config schema version
     * @param listener      receives the player's events
     * @param streamType    the audio stream to play on
     */
    public static KwPlayer create(int schemaVersion, PlayStateListener listener, int streamType) {
        return PlayerFactory.createPlayer(listener, streamType);
    }
}
