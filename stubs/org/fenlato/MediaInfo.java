/*
 * Stand-in for the player engine's MediaInfo (org.fenlato.MediaInfo), which no registry serves:
 * says which player plays the media.
 */
package org.fenlato;

/**
 * About the player of an {@link IMediaPlayer}.
 */
public class MediaInfo {

    /** The class that plays the media, e.g. android.media.MediaPlayer. */
    public String mMediaPlayerName;
}
