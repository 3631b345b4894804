/*
 * Serializable bean for one cloud song list: id, type, version, create and modify times, tags,
 * image, title, song count, info, local type and flag. createTime, tags, info and localType can be
 * set but have no getter, so outside this class they appear only in toString.
 */
package cn.zenrevik.mod.list.cloud.bean;

import java.io.Serializable;

public class CloudMusicList implements Serializable {
    private long listId;
    /**
     * Reads "UNKNOWN" until setType runs; setType(null) stores null, which toString then prints as
     * null.
     */
    private String type = "UNKNOWN";
    private int version;
    private long createTime;

    private String tags;
    private String image;
    private String title;

    /**
     * Holds whatever count setMusicNum was given; nothing in this class ties it to an actual song
     * list.
     */
    private int musicNum;
    private String info;
    private String localType;


    private long modifyTime;


    private int flag;


    public int getVersion() {
        return version;
    }

    public String getImage() {
        return image;
    }

    public int getMusicNum() {
        return musicNum;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getFlag() {
        return flag;
    }

    public long getListId() {
        return listId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    @Override
    public String toString() {
        // Prints version under the key "ver" and leaves out modifyTime and flag, so two lists that
        // differ only in those fields print the same.
        return "CloudMusicList{" +
                "listId=" + listId +
                ", ver=" + version +
                ", type='" + type + '\'' +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", musicNum=" + musicNum +
                ", info='" + info + '\'' +
                ", localType='" + localType + '\'' +
                '}';
    }
}
