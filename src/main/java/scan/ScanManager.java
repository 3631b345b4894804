/*
 * Process-wide singleton that lazily creates one ScanExecutor and forwards callback registration,
 * scan starts and status queries to it. The instance and the executor both use double-checked
 * locking on one shared lock with volatile fields, so concurrent first calls create only one of
 * each.
 */
package scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.unkeep.mod.scan.ScanExecutor;

import java.util.List;

/**
 * 扫描管理器：进程级单例，简化扫描调用与回调管理。
 */
public class ScanManager {
    private static volatile ScanManager instance;
    private static final Object lock = new Object();
    private volatile ScanExecutor scanner;

    /**
     * 获取单例实例。
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取或初始化底层扫描器。
     */
    private ScanExecutor getScanner() {
        // Every public method goes through here, so a callback set before a scan is registered on
        // the same executor that later runs it.
        if (scanner == null) {
            synchronized (lock) {
                if (scanner == null) {
                    scanner = new ScanExecutor();
                }
            }
        }
        return scanner;
    }

    /**
     * 注册/更新扫描回调。
     */
    public void setCallback(@Nullable MusicScanner.ScanCallback scanCallback) {
        getScanner().setListener(scanCallback);
    }

    /**
     * 使用已构造的 {@link ScanConfig} 发起扫描。
     *
     * @return 是否成功开始扫描
     */
    public boolean scan(@NonNull List<String> scanVolumes, @NonNull ScanConfig scanConfig) {
        // Same call as startScan; the result comes straight from the executor.
        return startScan(scanVolumes, scanConfig);
    }

    /**
     * 使用已构造的 {@link ScanConfig} 发起扫描。
     *
     * @return 是否成功开始扫描
     */
    public boolean startScan(@NonNull List<String> scanVolumes, @NonNull ScanConfig scanConfig) {
        return getScanner().startScan(scanVolumes, scanConfig);
    }

    /**
     * 仅查询当前扫描状态，不做其他处理。
     */
    public void resetScan() {
        // The result is discarded; the only effect seen here is that the executor gets created if
        // it does not exist yet.
        isRunning();
    }

    /**
     * 当前是否处于扫描中。
     */
    public boolean isRunning() {
        return getScanner().isScanning();
    }
}
