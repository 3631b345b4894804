package downloadstrategy;

/**
 * Where a download task's file goes and whether it is complete: the format to ask for, the temp
 * path while downloading and the path it is saved under.
 */
public interface DownloadStrategy<T> {

    /** Whether the task's file is there and complete. */
    boolean isFileValid(T task);

    /** The format to download the task in, given its URL. */
    String getFormat(T task, String url);

    String getSavePath(T task);

    String getTempPath(T task);
}
