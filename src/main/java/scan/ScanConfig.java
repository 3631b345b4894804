/*
 * Holds scan settings as fields with defaults. The include-path, exclude-path and
 * excluded-directory-name collections start empty, recursion and filtering are on, and hidden
 * files are kept. The size and duration thresholds start at 100 KiB and 60 seconds. Only
 * skipHidden and filterEnabled have setters, so the other fields change only from subclasses or
 * this package.
 */
package scan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 扫描配置：定义扫描的目录与过滤规则。
 */
public class ScanConfig {
    /**
     * 需要包含的根目录路径集合。
     */
    protected Collection<String> includePaths = new ArrayList<>();
    /**
     * 需要排除的根目录路径集合。
     */
    protected Collection<String> excludePaths = new ArrayList<>();
    /**
     * 需要排除的目录名集合。
     */
    protected Collection<String> excludeDirs = new ArrayList<>();
    /**
     * 是否递归遍历子目录。
     */
    protected boolean recursive = true;
    /**
     * 是否启用过滤规则。
     */
    protected boolean filterEnabled = true;
    /**
     * 最小文件大小（字节）。
     */
    protected int minFileSize = 100 * 1024;
    /**
     * 是否跳过隐藏文件。
     */
    protected boolean skipHidden = false;
    /**
     * 最小时长(秒)。
     */
    protected int minDuration = 60;

    /**
     * Returns the live collection, so adding to the result changes this config; the same holds for
     * the other collection getters.
     */
    public Collection<String> getIncludePaths() {
        return includePaths;
    }

    public Collection<String> getExcludePaths() {
        return excludePaths;
    }

    /**
     * Default is 100 * 1024 = 102400 bytes.
     */
    public int getMinFileSize() {
        return minFileSize;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public Collection<String> getExcludeDirs() {
        return excludeDirs;
    }

    public boolean isSkipHidden() {
        return skipHidden;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }
}
