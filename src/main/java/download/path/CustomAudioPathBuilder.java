/*
 * Builds the final save path for tasks of the Download type under a separate storage root. The
 * folder is named by the task id and holds tingshu.<id>.<quality>.<format>.audio, with the format
 * falling back to aac when the task has none.
 */
package download.path;

import android.text.TextUtils;

import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.changtingkit.core.play.download.DownloadTask;

import java.io.File;

public class CustomAudioPathBuilder extends DownloadPathBuilder {

    protected static final String audioRootDir = StoragePaths.getPath(19);

    @Override
    public String buildPath(DownloadTask t) {
        // The root is joined to the id with no separator added, so any separator must already end
        // the root string; e.g. id 42, quality 128kmp3 and no format give
        // <root>42/tingshu.42.128kmp3.aac.audio.
        StringBuilder builder = new StringBuilder()
                .append(audioRootDir)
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
