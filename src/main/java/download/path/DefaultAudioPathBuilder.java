/*
 * Builds the save path for Play and Prefetch tasks under the root inherited from
 * DownloadPathBuilder, in the layout <root><id>/tingshu.<id>.<quality>.<format or aac>.audio.
 */
package download.path;

import android.text.TextUtils;

import cn.zenrevik.changtingkit.core.play.download.DownloadTask;

import java.io.File;

public class DefaultAudioPathBuilder extends DownloadPathBuilder {


    @Override
    public String buildPath(DownloadTask t) {
        // rootDir is static in the parent, so every instance shares one root, and this path
        // differs from the parent's temp path only in ending .audio instead of .dat.
        StringBuilder builder = new StringBuilder()
                .append(this.rootDir)
                .append(t.id)
                .append(File.separator)
                .append("tingshu")
                .append(".")
                .append(t.id)
                .append(".")
                .append(t.quality)
                .append(".");

        if (TextUtils.isEmpty(t.format)) {
            builder.append("aac");
        } else {
            builder.append(t.format);
        }
        builder.append(".")
                .append("audio");
        return builder.toString();
    }
}
