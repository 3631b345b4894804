/*
 * Plain serializable record of a name, a description, two int ids and two URL strings, with public
 * fields set directly and no logic beyond toString.
 */
package cn.zenrevik.mod.audioeffect.supersound.bean;

import java.io.Serializable;

public class KwSuperSoundItem implements Serializable {

    public String name;
    public String desc;
    public int id;
    public int typeId;
    public String iconUrl;
    public String imageUrl;

    /**
     * Lists id first and wraps each string field in single quotes, so a null field prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "KwSuperSoundItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", typeId=" + typeId +
                ", desc='" + desc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

}
