package scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐扫描器：对外提供扫描能力与回调。
 */
public interface MusicScanner {
    /**
     * 开始扫描。
     *
     * @param directories     需要扫描的目录列表
     * @param forceFullScan   是否全量扫描
     * @param listener        扫描回调
     * @param incrementalDirs 增量扫描的目标目录列表
     */
    void startScan(@NonNull List<String> directories,
                   boolean forceFullScan,
                   @Nullable ScanCallback listener,
                   @Nullable List<String> incrementalDirs);

    /**
     * 停止扫描。
     */
    void stop();

    /**
     * 是否正在扫描中。
     */
    boolean isScanning();

    /**
     * 根据文件路径获取音乐对象。
     *
     * @param path 文件路径
     */
    @Nullable
    Music getMusic(@NonNull String path);

    /**
     * 扫描回调：
     * <ol>
     *   <li>每批数据：{@link #onMusicBatch(boolean, int, int, ArrayList)}</li>
     *   <li>扫描结束：{@link #onScanFinished()}</li>
     * </ol>
     */
    interface ScanCallback {
        /**
         * 每批数据的回调。
         *
         * @param succ        当前批次是否成功
         * @param currentFile 当前文件序号
         * @param totalFiles  文件总数
         * @param musics      当前批次的曲目
         */
        void onMusicBatch(boolean succ, int currentFile, int totalFiles,
                          @Nullable ArrayList<Music> musics);

        /**
         * 扫描结束的回调。
         */
        void onScanFinished();
    }

    /**
     * 扩展扫描回调。
     */
    interface ScanResultCallback extends ScanCallback {
        /**
         * 批次加载完成后的回调。
         *
         * @param succ        批次是否成功
         * @param currentFile 当前文件序号
         * @param totalFiles  文件总数
         * @param noExistPath 本批次相关曲目
         */
        void onMusicBatchLoaded(boolean succ, int currentFile, int totalFiles,
                                @Nullable ArrayList<Music> noExistPath);
    }
}
