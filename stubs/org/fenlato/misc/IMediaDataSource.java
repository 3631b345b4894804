/*
 * Stand-in for the player engine's IMediaDataSource (org.fenlato.misc.IMediaDataSource), which no
 * registry serves: media bytes the app supplies itself; the stand-in IjkMediaPlayer hands it on
 * as an android.media.MediaDataSource.
 */
package org.fenlato.misc;

import java.io.IOException;

/**
 * Media read from the app rather than from a file or URL.
 */
public interface IMediaDataSource {

    /**
     * Reads up to size bytes from position into buffer at offset; returns how many, or -1 at the
     * end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /** Length in bytes, or -1 when not known. */
    long getSize() throws IOException;

    void close() throws IOException;
}
