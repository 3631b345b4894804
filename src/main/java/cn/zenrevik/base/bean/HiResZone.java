package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Hi-Res zone and its modules (song lists or albums). The zone parser stores the zone's name
 * as its zone id and the digest of its entries as its title; a module's digest ("8" song list,
 * "13" album) is its module id and its item id is kept as its timestamp.
 */
public class HiResZone implements Serializable {
    private static final long serialVersionUID = 1L;

    private String zoneId;
    private String title;
    private List<HiResModule> modules;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Same as {@link #getZoneId()}: the zone's name. */
    public String getName() {
        return zoneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The digest of the zone's entries, which tells how to open them. */
    public String getType() {
        return title;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    public void setModules(List<HiResModule> modules) {
        this.modules = modules;
    }

    /**
     * One entry of a Hi-Res zone. The parser keeps the entry's picture as description and its
     * artist as picUrl.
     */
    public static class HiResModule implements Serializable {
        private static final long serialVersionUID = 1L;

        private String moduleId;
        private long timestamp;
        private String name;
        private String description;
        private String picUrl;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        /** Same as {@link #getModuleId()}: the digest. */
        public String getType() {
            return moduleId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /** The entry's id, which the parser keeps as the timestamp. */
        public long getId() {
            return timestamp;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /** The entry's picture, which the parser keeps as the description. */
        public String getImageUrl() {
            return description;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        /** The entry's artist, which the parser keeps as picUrl. */
        public String getArtist() {
            return picUrl;
        }
    }
}
