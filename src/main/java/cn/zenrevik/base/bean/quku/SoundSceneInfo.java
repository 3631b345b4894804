package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

import android.text.TextUtils;

/**
 * A relaxing sound scene: its title and subtitle, pictures (wide and vertical), the sound (and a
 * second, preferred copy of it) and the scene animations for the normal, wide (pad) and
 * vertical layouts. Free scenes play without VIP.
 */
public class SoundSceneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String subTitle;
    private boolean free;
    private int priority;
    private int status;
    private String createTime;
    private String updateTime;
    private String fileAddr;
    private String fileAddr2;
    private String jsonFile;
    private String jsonFileWide;
    private String jsonFileVertical;
    private String picBig;
    private String picSmall;
    private String picBigVertical;
    private String picSmallVertical;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The scene's title. */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The line under the title. */
    public String getDetail() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAudioUrl() {
        return fileAddr;
    }

    public void setFileAddr(String fileAddr) {
        this.fileAddr = fileAddr;
    }

    /** The second copy of the sound, which is used when the server has one. */
    public String getPreferredAudioUrl() {
        return fileAddr2;
    }

    public void setFileAddr2(String fileAddr2) {
        this.fileAddr2 = fileAddr2;
    }

    public String getVideoUrl() {
        return jsonFile;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    /** The animation for wide (pad) screens, the normal one when there is none. */
    public String getPadVideoUrl() {
        return TextUtils.isEmpty(jsonFileWide) ? jsonFile : jsonFileWide;
    }

    public void setJsonFileWide(String jsonFileWide) {
        this.jsonFileWide = jsonFileWide;
    }

    /** The animation for vertical screens. */
    public String getVvUrl() {
        return jsonFileVertical;
    }

    public void setJsonFileVertical(String jsonFileVertical) {
        this.jsonFileVertical = jsonFileVertical;
    }

    /** The big picture, the small one when there is none. */
    public String getImageUrl() {
        return TextUtils.isEmpty(picBig) ? picSmall : picBig;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    /** The big vertical picture, the small vertical one when there is none. */
    public String getVerticalImageUrl() {
        return TextUtils.isEmpty(picBigVertical) ? picSmallVertical : picBigVertical;
    }

    public void setPicBigVertical(String picBigVertical) {
        this.picBigVertical = picBigVertical;
    }

    public void setPicSmallVertical(String picSmallVertical) {
        this.picSmallVertical = picSmallVertical;
    }
}
