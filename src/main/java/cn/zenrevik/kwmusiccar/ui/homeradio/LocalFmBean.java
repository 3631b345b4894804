/*
 * Serializable holder of a local FM entry's name and LocalFmType. It exposes only getters, with no
 * setters or constructor parameters for these fields.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.io.Serializable;

public class LocalFmBean implements Serializable {
    private String name;
    private LocalFmType type;

    /**
     * 本地电台类型.
     */
    public enum LocalFmType {
        FM_COLLECT,
        FM_CATEGORY,
        FM_NATIONAL,
        FM_CITY
    }


    public LocalFmType getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
