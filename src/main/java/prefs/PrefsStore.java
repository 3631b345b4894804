package prefs;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 预置配置：read-only values that take precedence over the stored preferences (ConfigStore asks
 * here first). They are read once, when the store is made, from the ini file {@value #FILE_NAME}
 * in the app's config directory:
 * <pre>
 * [section]
 * key=value
 * </pre>
 * Lines starting with '#' or ';' are comments. Keys before any [section] belong to the section "".
 * Without the file the store holds nothing.
 */
public class PrefsStore {
    private static final String TAG = "PrefsStore";
    static final String FILE_NAME = "tingshu.ini";

    /** section -> (key -> value) */
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public PrefsStore() {
        String dir = null;
        try {
            dir = DirectoryUtils.getDirectory(32);
        } catch (Throwable tr) {
            KwLogger.warn(TAG, "no config dir: " + tr.getMessage());
        }
        if (!TextUtils.isEmpty(dir)) {
            load(new File(dir, FILE_NAME));
        }
    }

    /**
     * The value stored under section and key as written in the file, or defValue when the file
     * has none.
     */
    public String getValue(String section, String key, String defValue) {
        Map<String, String> values = sections.get(section == null ? "" : section);
        if (values == null || key == null) {
            return defValue;
        }
        String value = values.get(key);
        return value != null ? value : defValue;
    }

    private void load(File file) {
        if (!file.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Map<String, String> current = section("");
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = section(line.substring(1, line.length() - 1).trim());
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) {
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            KwLogger.info(TAG, "loaded " + file.getPath());
        } catch (Exception e) {
            KwLogger.warn(TAG, "read " + file.getPath() + " failed: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private Map<String, String> section(String name) {
        Map<String, String> values = sections.get(name);
        if (values == null) {
            values = new HashMap<>();
            sections.put(name, values);
        }
        return values;
    }
}
