/*
 * Stand-in for the player engine's ITrackInfo (org.fenlato.misc.ITrackInfo), which no registry
 * serves: one track (video, audio, subtitle) of the playing media.
 */
package org.fenlato.misc;

/**
 * A track of the media. The stand-in IjkMediaPlayer describes each of android.media.MediaPlayer's
 * tracks by it; its toString is the framework track's description.
 */
public interface ITrackInfo {
}
