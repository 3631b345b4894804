/*
 * Maps a download type to a new path strategy: Play and Prefetch get the default builder, Download
 * gets the custom one, and any other type yields null, which callers must handle.
 */
package download.path;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;

import downloadstrategy.DownloadStrategy;

public class DownloadPathBuilderFactory {
    public static final DownloadStrategy create(DownloadType type) {
        switch (type) {
            case Play:
            case Prefetch:
                return new DefaultAudioPathBuilder();
            case Download:
                return new CustomAudioPathBuilder();
            default:
                return null;
        }
    }
}
