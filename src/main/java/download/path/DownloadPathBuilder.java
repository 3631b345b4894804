/*
 * Supplies the download-strategy behaviour shared by the audio path builders. A task keeps its own
 * filePath as its save path unless that path is invalid, in which case the subclass's buildPath
 * makes one. The temporary path is always built under this class's root and ends in .dat.
 * Completeness is checked against the expected file size, and the format is read out of the
 * quality string.
 */
package download.path;

import android.text.TextUtils;

import cn.zenrevik.base.util.StoragePaths;
import cn.zenrevik.changtingkit.core.play.download.DownloadTask;
import cn.zenrevik.changtingkit.core.play.download.DownloadUtils;

import downloadstrategy.DownloadStrategy;

import java.io.File;

public abstract class DownloadPathBuilder implements DownloadStrategy<DownloadTask> {
    protected static final String rootDir = StoragePaths
            .getPath(16);

    @Override
    public boolean isFileValid(DownloadTask t) {
        // The check looks at the task's stored filePath, not at a path getSavePath might build.
        return DownloadUtils.isFileComplete(t.filePath, t.fileSize);
    }

    @Override
    public String getFormat(DownloadTask t, String sUrl) {
        // sUrl is not consulted; e.g. quality 320kaac gives aac, while a null quality or hq falls
        // back to the first match in 128kmp3, which is mp3.
        return matchOrDefault(t.quality, "mp3|aac", "128kmp3");
    }

    /**
     * The first of formats (a regex of alternatives) named in quality ("128kmp3" gives "mp3"), or
     * the one named in fallback when quality names none.
     */
    private static String matchOrDefault(String quality, String formats, String fallback) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(formats);
        if (quality != null) {
            java.util.regex.Matcher m = pattern.matcher(quality);
            if (m.find()) {
                return m.group();
            }
        }
        // The fallback goes through the same pattern, so a fallback that contains an alternative
        // yields only that alternative, and any other fallback is returned whole.
        java.util.regex.Matcher m = pattern.matcher(fallback);
        return m.find() ? m.group() : fallback;
    }

    @Override
    public String getSavePath(DownloadTask t) {
        // A task that already carries a usable filePath keeps it, so a path recorded earlier wins
        // over the one buildPath would make now; DownloadUtils decides what counts as invalid.
        return DownloadUtils.isInvalidPath(t.filePath) ?
                buildPath(t) :
                t.filePath;
    }

    @Override
    public String getTempPath(DownloadTask t) {
        // Uses the same name layout as the final paths, so with the default builder the temp and
        // final files differ only in suffix; e.g. id 42, quality 128kmp3 and no format give
        // <root>42/tingshu.42.128kmp3.aac.dat.
        StringBuilder builder = new StringBuilder()
                .append(rootDir)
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
                .append("dat");
        return builder.toString();
    }

    /**
     * Called by getSavePath only when the task's own filePath is invalid; each subclass picks the
     * root.
     */
    public abstract String buildPath(DownloadTask t);


}
