package observers;

/**
 * 配置观察者：told (through ChargeEventCenter, EventType.CONFIG_OBSERVER) when a config value was
 * stored with notify set, or another app broadcast a config change.
 */
public interface ConfigObserver {
    /**
     * @param section 配置所在的段
     * @param key     配置项（may be null when the broadcast named none）
     */
    void onConfigChanged(String section, String key);
}
